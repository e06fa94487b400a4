/*
 * Marks the end of a flow. No source connections are allowed, while the target limit keeps the
 * base default. Like the start component, it ignores documents and parameters: lookups return null
 * or false, and the parameter name list is null. The property sheet holds only a label and an
 * advanced comment. Through ComponentDefinition it also supplies its palette entry: a fresh
 * instance, name, icons, description and position in the control menu group.
 */
package de.lanritro.x4frontend.model.component.wrf;

import de.lanritro.x4frontend.model.FileTypes;
import de.lanritro.x4frontend.model.Type;
import de.lanritro.x4frontend.model.component.ComponentDefinition;
import de.lanritro.x4frontend.model.component.FlowComponentModel;
import de.lanritro.x4frontend.model.propertydescriptor.PropertyCategory;
import de.lanritro.x4frontend.model.propertydescriptor.TextPropertyDescriptor;
import de.lanritro.x4frontend.ui.Icons;
import de.lanritro.x4frontend.util.PropertySortHelper;

import java.util.List;

import org.eclipse.ui.views.properties.IPropertyDescriptor;

public class StopComponent extends FlowComponentModel implements ComponentDefinition
{
    public StopComponent()
    {
        // Zero source connections; the target connection limit is left as the base class sets it.
        this.maxSourceConnections = 0;
    }

    @Override
    protected void initIcons()
    {
        Icons[] defaultIcons = {Icons.STOP_ICON_LARGE, Icons.STOP_ICON_NORMAL, Icons.STOP_ICON_SMALL, Icons.STOP_ICON_TINY};
        this.setDefaultIcons(defaultIcons);
    }

    /**
     * The argument is ignored; the default icons are always used.
     */
    protected void updateIcons(String code)
    {
        this.setIcons(getDefaultIcons());
    }

    @Override
    protected void setDocument(String document) {
        //no document for stop
    }

    @Override
    public void setComponentParam(String param, String value) {
        //no params for stop
    }

    @Override
    public boolean isComponentParamsId(String paramName) {
        return false;
    }
    @Override
    public String[] getParametersName() {
        return null;
    }

    @Override
    protected List<IPropertyDescriptor> initializePropertyDescriptors()
    {
        // The comment is appended and the label then inserted at index 0, so the label is always
        // first.
        List<IPropertyDescriptor> descriptorList =  super.initializePropertyDescriptors();

        TextPropertyDescriptor commentPropertyDescriptor = new TextPropertyDescriptor("component.comment", PropertySortHelper.COMMENT.getDisplayName(), true);
        commentPropertyDescriptor.setCategory(PropertyCategory.TECHNICAL.toString());
        commentPropertyDescriptor.setFilterFlags(FILTER_ADVANCED_PROPERTIES);
        descriptorList.add(commentPropertyDescriptor);

        TextPropertyDescriptor labelPropertyDescriptor = new TextPropertyDescriptor("component.label", PropertySortHelper.LABEL.getDisplayName(), true);
        labelPropertyDescriptor.setCategory(PropertyCategory.TECHNICAL.toString());
        descriptorList.add(0, labelPropertyDescriptor);
        return descriptorList;
    }

    @Override
    public FileTypes getFileType()
    {
        return null;
    }

    @Override
    public Type getType()
    {
        return Type.STOP;
    }

    @Override
    public String getComponentParamName(String paramName) {
        return null;
    }

    @Override
    public String getComponentParamValue(String paramName) {
        return null;
    }

    @Override
    public Object getComponent()
    {
        return new StopComponent();
    }

    @Override
    public String getComponentName()
    {
        return Type.STOP.getName();
    }

    @Override
    public String getComponentPaletteDescription()
    {
        return "Add Stop component";
    }

    @Override
    public Icons getComponentTinyIcon() {
        return Icons.STOP_ICON_TINY;
    }

    @Override
    public Icons getComponentSmallIcon() {
        return Icons.STOP_ICON_SMALL;
    }

    @Override
    public Icons getComponentNormalIcon() {
        return Icons.STOP_ICON_NORMAL;
    }

    @Override
    public Icons getComponentLargeIcon() {
        return Icons.STOP_ICON_LARGE;
    }

    @Override
    public MenuGroup getMenuGroup() {
        return MenuGroup.WRF_CONTROL;
    }

    @Override
    public int getMenuOrder() {
        return 100;
    }
}
