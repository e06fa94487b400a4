/*
 * Marks the entry point of a flow. It allows one source connection and no target connections. It
 * has no document and no parameters, so the document and parameter setters do nothing, lookups
 * return null or false, and the parameter name list is null. The property sheet offers only a
 * label, placed first, and an advanced comment.
 */
package de.lanritro.x4frontend.model.component.wrf;

import de.lanritro.x4frontend.model.FileTypes;
import de.lanritro.x4frontend.model.Type;
import de.lanritro.x4frontend.model.component.FlowComponentModel;
import de.lanritro.x4frontend.model.propertydescriptor.PropertyCategory;
import de.lanritro.x4frontend.model.propertydescriptor.TextPropertyDescriptor;
import de.lanritro.x4frontend.ui.Icons;
import de.lanritro.x4frontend.util.PropertySortHelper;

import java.util.List;

import org.eclipse.ui.views.properties.IPropertyDescriptor;

public class StartComponent extends FlowComponentModel
{
    public boolean inputSet;

    public StartComponent()
    {
        maxSourceConnections = 1;
        maxTargetConnections = 0;
        this.setActionId(1);
    }

    @Override
    public String[] getParametersName() {
        // Null rather than an empty array, so callers must check for null before iterating.
        return null;
    }

    @Override
    protected void initIcons()
    {
        Icons[] defaultIcons = { Icons.START_ICON_LARGE, Icons.START_ICON_NORMAL, Icons.START_ICON_SMALL, Icons.START_ICON_TINY };
        this.setDefaultIcons(defaultIcons);
    }

    @Override
    protected void updateIcons(String code) {
        this.setIcons(getDefaultIcons());

    }

    @Override
    public void setComponentParam(String paramName, String value)
    {
        //start components don't have any properties
    }


    @Override
    public boolean isComponentParamsId(String paramName)
    {
        return false;
    }

    @Override
    protected void setDocument(String oClass)
    {
        //start components don't have a document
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
    public int getActionId()
    {
        return 0;
    }

    @Override
    public FileTypes getFileType() {
        return null;
    }

    @Override
    public Type getType()
    {
        return Type.START;
    }

    @Override
    public String getComponentParamName(String name) {
        return null;
    }

    @Override
    public String getComponentParamValue(String name) {
        return null;
    }


}
