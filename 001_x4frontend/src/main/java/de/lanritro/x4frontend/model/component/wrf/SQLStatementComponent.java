/*
 * Represents a read-only SQL statement resource. The constructor applies the shared defaults, then
 * narrows the operation list to the single "read", so combo index 0 maps to read. No operation
 * arrow is drawn. The filled normal icon is used only when the document is set and its file
 * exists, and the palette metadata comes through ComponentDefinition.
 */
package de.lanritro.x4frontend.model.component.wrf;

import de.lanritro.x4frontend.Messages;
import de.lanritro.x4frontend.model.FileTypes;
import de.lanritro.x4frontend.model.Type;
import de.lanritro.x4frontend.model.component.ComponentDefinition;
import de.lanritro.x4frontend.ui.Icons;

import java.util.Arrays;
import java.util.List;
import java.util.Optional;

import org.eclipse.jface.resource.ImageDescriptor;
import org.eclipse.ui.views.properties.IPropertyDescriptor;

public class SQLStatementComponent extends ResourceComponent implements ComponentDefinition {

    public SQLStatementComponent() {
        super();
        initializeResourceType();
        // Must come after initializeResourceType, which reads index 1 and would fail on this
        // one-element list.
        operationItems = Arrays.asList("read");
        operation = READ;
    }

    @Override
    protected void initIcons()
    {
        // The default and custom sets differ only in the normal-size icon: an empty one versus a
        // filled one.
        Icons[] defaultIcons = { Icons.SQL_ICON_LARGE, Icons.SQL_ICON_NORMAL_EMPTY, Icons.SQL_ICON_SMALL, Icons.SQL_ICON_TINY };
        this.setDefaultIcons(defaultIcons);

        Icons[] customIcons =  { Icons.SQL_ICON_LARGE, Icons.SQL_ICON_NORMAL,  Icons.SQL_ICON_SMALL, Icons.SQL_ICON_TINY};
        this.setCustomIcons(customIcons);
    }

    /**
     * Suppresses the top-right arrow, but decorateImage still adds the buffer overlay for a
     * buffered read.
     */
    @Override
    protected Optional<ImageDescriptor> getIconDecoration() {
        return Optional.empty();
    }

    @Override
    protected void updateIcons(String document)
    {
        // The null and empty checks come first, so fileOfComponentExist only ever sees a non-empty
        // path.
        if (document != null && !document.isEmpty() && fileOfComponentExist(document))
        {
            setIcons(getCustomIcons());
        }
        else {
            setIcons(getDefaultIcons());
        }
    }

    @Override
    protected List<IPropertyDescriptor> initializePropertyDescriptors() {
        List<IPropertyDescriptor> descriptorList =  super.initializePropertyDescriptors();
        // The single label matches the single entry at index 0 of operationItems.
        String [] operationLabels = { Messages.XMLComponent_read };
        addPropertyDescriptors(descriptorList, operationLabels);
        return descriptorList;
    }

    @Override
    public FileTypes getFileType()
    {
        return FileTypes.STATEMENT;
    }

    @Override
    public Type getType()
    {
        return Type.SQL_STATEMENT;
    }

    @Override
    public Object getComponent() {
        // Each call yields a fresh instance, so components created from the palette share no
        // state.
        return new SQLStatementComponent();
    }

    @Override
    public String getComponentName() {
        return Type.SQL_STATEMENT.getName();
    }

    @Override
    public String getComponentPaletteDescription() {
        return "add empty SQL Statement component";
    }

    @Override
    public Icons getComponentTinyIcon() {
        return Icons.SQL_ICON_TINY;
    }

    @Override
    public Icons getComponentSmallIcon() {
        return Icons.SQL_ICON_SMALL;
    }

    @Override
    public Icons getComponentNormalIcon() {
        return Icons.SQL_ICON_NORMAL;
    }

    @Override
    public Icons getComponentLargeIcon() {
        return Icons.SQL_ICON_LARGE;
    }

    @Override
    public MenuGroup getMenuGroup() {
        return MenuGroup.WRF_DATA;
    }

    @Override
    public int getMenuOrder() {
        // Position of this entry within the WRF data menu group.
        return 400;
    }
}
