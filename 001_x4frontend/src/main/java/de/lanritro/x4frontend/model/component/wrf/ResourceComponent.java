/*
 * Models a flow component tied to a document that is either a buffer or a resource, and that is
 * either read or written. Both choices appear as serializer parameters and as combo boxes in the
 * property sheet. The two string fields resourceType and operation are the shared state. Property
 * edits, parameter loading and the switch methods all write these fields, then notify the optional
 * listener and call the subclass's updateIcons with the current document. Combo boxes hold
 * indices, so the property accessors translate through resourceTypeItems and operationItems, and a
 * document path containing "TemporaryFiles" forces buffer type.
 */
package de.lanritro.x4frontend.model.component.wrf;

import com.google.common.base.Strings;

import de.lanritro.x4frontend.Messages;
import de.lanritro.x4frontend.model.component.FlowComponentModel;
import de.lanritro.x4frontend.model.propertydescriptor.CustomComboBoxPropertyDescriptor;
import de.lanritro.x4frontend.model.propertydescriptor.PropertyCategory;
import de.lanritro.x4frontend.model.propertydescriptor.TextPropertyDescriptor;
import de.lanritro.x4frontend.ui.Icons;
import de.lanritro.x4frontend.util.PropertySortHelper;

import java.util.Arrays;
import java.util.List;
import java.util.Optional;

import org.eclipse.jface.resource.ImageDescriptor;
import org.eclipse.jface.viewers.DecorationOverlayIcon;
import org.eclipse.jface.viewers.IDecoration;
import org.eclipse.swt.graphics.Image;
import org.eclipse.ui.views.properties.IPropertyDescriptor;

public abstract class ResourceComponent extends FlowComponentModel
{
    /**
     * Substring that isTemporaryFile looks for anywhere in the document path.
     */
    private static final String TEMPORARY_FILES = "TemporaryFiles";
    /**
     * typeLabels and resourceTypeItems are parallel by index: 0 is buffer and 1 is resource, so a
     * combo index maps straight to the stored value.
     */
    private final String[] typeLabels = {Messages.Buffer, Messages.Resource};
    private final List<String> resourceTypeItems = Arrays.asList("buffer", "resource");
    /**
     * Index 0 is the empty operation, so combo index 1 means read and 2 means write; a subclass
     * may replace this list, which shifts every index.
     */
    protected List<String> operationItems = Arrays.asList("", "read", "write");

    //Property Ids
    private static final String TYPE_PROP       = "resourceComponent.type";
    /**
     * Combo box property ids, kept apart from the case-insensitive serializer parameter names
     * below.
     */
    private static final String OPERATION_PROP  = "resourceComponent.operation";


    //Param Ids
    private static final String ACTION = "action";
    private static final String BINARY = "binary";
    private static final String FILENAME = "file_name";
    private static final String TYPE = "type";

    //Komponenten Values
    private static final String BUFFER = "buffer";
    private static final String RESOURCE = "resource";
    protected static final String READ = "read";
    private static final String WRITE   = "write";

    /**
     * May be null; both trigger methods check before calling it.
     */
    private ResourceComponentListener listener;

    private String resourceType;
    protected String operation;
    /**
     * Kept so the previous type combo can be removed from properties before a new one is added.
     */
    private CustomComboBoxPropertyDescriptor comboBoxPropertyResourceTypeDescriptor;

    public ResourceComponent() {
        super();
    }

    /**
     * A null or empty document is never temporary; otherwise this is a plain substring test on the
     * path.
     */
    public boolean isTemporaryFile() {
        if(Strings.isNullOrEmpty(document) ||  !document.contains(TEMPORARY_FILES)) {
            return false;
        }
        return true;
    }

    /**
     * Buffer becomes resource unless the document is temporary, in which case it stays buffer; any
     * other value, including null, becomes buffer.
     */
    public void switchResourceType() {
        if (BUFFER.equals(resourceType) && !isTemporaryFile()) {
            resourceType = RESOURCE;
        } else {
            resourceType = BUFFER;
        }
        triggerResourceListener();
        updateIcons(document);
    }

    /**
     * Case-sensitive: read becomes write, and anything else, including the empty operation or
     * null, becomes read.
     */
    public void switchOperationType() {
        if (READ.equals(operation)) {
            operation = WRITE;
        }
        else {
            operation = READ;
        }
        triggerOperationListener();
        updateIcons(document);
    }

    public boolean hasWriteOperationSelected() {
        return WRITE.equalsIgnoreCase(operation);
    }

    public boolean isResource() {
        return RESOURCE.equalsIgnoreCase(resourceType);
    }

    public void setListener(ResourceComponentListener newListener) {
        listener = newListener;
    }

    /**
     * Calls setDocument after copying resourceType, so the clone rebuilds its type combo and
     * icons, and a temporary document still forces buffer.
     */
    @Override
    public ResourceComponent clone() throws CloneNotSupportedException {
        ResourceComponent clone = (ResourceComponent) super.clone();
        clone.resourceType = resourceType;
        clone.operation = operation;
        clone.setDocument(document);
        return clone;
    }

    /**
     * Maps a serializer parameter name, in any case, to its display name; an unknown name gives
     * null.
     */
    @Override
    public String getComponentParamName(String name) {

        if(name.equalsIgnoreCase(FILENAME)) {
            return PropertySortHelper.DOCUMENT.getDisplayName();
        }
        else if(name.equalsIgnoreCase(BINARY)) {
            return PropertySortHelper.BINARY.getDisplayName();
        }
        else if(name.equalsIgnoreCase(TYPE)) {
            return PropertySortHelper.TYPE.getDisplayName();
        }
        else if(name.equalsIgnoreCase(ACTION)) {
            return PropertySortHelper.OPERATION.getDisplayName();
        }
        return null;
    }


    /**
     * The binary flag is always "true"; type and action return the raw strings, which are null
     * until initializeResourceType runs.
     */
    @Override
    public String getComponentParamValue(String name) {

        if(name.equalsIgnoreCase(FILENAME)) {
            return getDocumentForSerializer();
        }
        else if(name.equalsIgnoreCase(BINARY)) {
            return String.valueOf(Boolean.TRUE);
        }
        else if(name.equalsIgnoreCase(TYPE)) {
            return resourceType;
        }
        else if(name.equalsIgnoreCase(ACTION)) {
            return operation;
        }
        return null;
    }

    /**
     * Appends the operation in parentheses, so a base label X becomes "X (write)".
     */
    @Override
    public String getTreeLabel() {
        return super.getTreeLabel() + " (" + operation + ")";
    }

    /**
     * Returns a list index, or -1 when the stored value is not in the list.
     */
    @Override
    public Object getPropertyValue(Object propertyId) {

        if (OPERATION_PROP.equals(propertyId)) {
            return operationItems.indexOf(operation);
        }
        else if (TYPE_PROP.equals(propertyId)) {
            return resourceTypeItems.indexOf(resourceType);
        }
        return super.getPropertyValue(propertyId);
    }

    /**
     * The value must be an Integer within the list bounds, e.g. 2 on the default list sets "write"
     * and fires onWriteChanged; every id also reaches super before the icons refresh.
     */
    @Override
    public void setPropertyValue(Object propertyId, Object value) {

        if (OPERATION_PROP.equals(propertyId)) {
            operation = operationItems.get((Integer) value);
            triggerOperationListener();
        }
        else if (TYPE_PROP.equals(propertyId)) {
            resourceType = resourceTypeItems.get((Integer) value);
            triggerResourceListener();
        }
        super.setPropertyValue(propertyId, value);
        updateIcons(document);
    }

    /**
     * Case-insensitive membership test, so "FILE_NAME" matches file_name.
     */
    @Override
    public boolean isComponentParamsId(String name) {
        return Arrays.asList(getParametersName()).stream().anyMatch(name::equalsIgnoreCase);
    }

    @Override
    public String[] getParametersName() {
        return new String[] {FILENAME, ACTION, BINARY, TYPE};
    }

    /**
     * The file name goes through setPropertyValue so the base class stores the document; type and
     * action are stored verbatim without checking the item lists, and icons refresh for every
     * name.
     */
    @Override
    protected void setComponentParam(String paramName, String value)
    {
        if(paramName.equalsIgnoreCase(FILENAME)) {
            setPropertyValue("component.document", value);
        }
        else if(paramName.equalsIgnoreCase(TYPE)) {
            resourceType = value;
            triggerResourceListener();
        }
        else if(paramName.equalsIgnoreCase(ACTION)) {
            operation = value;
            triggerOperationListener();
        }
        updateIcons(document);
    }

    /**
     * Subclass constructors call this to set the defaults read and buffer, with one source
     * connection; it reads index 1, so it must run while operationItems still has three entries.
     */
    protected void initializeResourceType() {
        maxSourceConnections = 1;
        operation = operationItems.get(1);
        resourceType = resourceTypeItems.get(0);
    }

    /**
     * The base class stores doc first because isTemporaryFile reads the document field; the type
     * combo is rebuilt on each call, with only the buffer label for temporary files.
     */
    @Override
    protected void setDocument(String doc) {
        super.setDocument(doc);
        if (isTemporaryFile()) {
            resourceType = BUFFER;
            createTypeComboboxPropertyDescriptor(new String[]{Messages.Buffer});
        }
        else {
            createTypeComboboxPropertyDescriptor(typeLabels);
        }
        updateIcons(doc);
    }

    /**
     * Adds the operation overlay first, then a buffer overlay at top left only for a buffered
     * read; each createImage yields a new SWT Image.
     */
    @Override
    protected Image decorateImage(Image image) {

        Image decoratedImage = decorateImageWithOperation(image);
        if (BUFFER.equalsIgnoreCase(this.resourceType) && READ.equalsIgnoreCase(operation)) {
            DecorationOverlayIcon icon = new DecorationOverlayIcon(decoratedImage, Icons.BUFFER.getImageDescriptor(), IDecoration.TOP_LEFT);
            return icon.createImage();
        }
        return decoratedImage;
    }

    /**
     * Write gives a red down arrow, read a green up arrow, and anything else, such as the empty
     * operation, the adjust icon, so this version never returns empty.
     */
    @Override
    protected Optional<ImageDescriptor> getIconDecoration() {
        if (READ.equalsIgnoreCase(operation) || WRITE.equalsIgnoreCase(operation)) {
            ImageDescriptor imageDescriptor;
            if (WRITE.equalsIgnoreCase(operation)) {
                imageDescriptor = Icons.RED_ARROW_DOWN.getImageDescriptor();
            }
            else {
                imageDescriptor = Icons.GREEN_ARROW_UP.getImageDescriptor();
            }
            return Optional.of(imageDescriptor);
        }
        return Optional.of(Icons.ADJUST.getImageDescriptor());
    }

    /**
     * The operation labels must line up by index with operationItems; the label goes to the front,
     * and the type combo is registered in properties rather than descriptorList.
     */
    protected void addPropertyDescriptors(List<IPropertyDescriptor> descriptorList,String[] operationLabels) {
        TextPropertyDescriptor labelPropertyDescriptor = new TextPropertyDescriptor("component.label", PropertySortHelper.LABEL.getDisplayName(), true);
        labelPropertyDescriptor.setCategory(PropertyCategory.TECHNICAL.toString());
        descriptorList.add(0, labelPropertyDescriptor);

        TextPropertyDescriptor commentPropertyDescriptor = new TextPropertyDescriptor("component.comment", PropertySortHelper.COMMENT.getDisplayName(), true);
        commentPropertyDescriptor.setCategory(PropertyCategory.TECHNICAL.toString());
        commentPropertyDescriptor.setFilterFlags(FILTER_ADVANCED_PROPERTIES);
        descriptorList.add(commentPropertyDescriptor);

        CustomComboBoxPropertyDescriptor comboPropertyDescriptor = new CustomComboBoxPropertyDescriptor(OPERATION_PROP, PropertySortHelper.OPERATION.getDisplayName(),operationLabels);
        comboPropertyDescriptor.setCategory(PropertyCategory.TECHNICAL.toString());
        descriptorList.add(comboPropertyDescriptor);

        descriptorList.add(createFileSelectionPropertyDescriptor());

        createTypeComboboxPropertyDescriptor(new String[] {Messages.Buffer, Messages.Resource});
    }

    /**
     * Called after every state change with the document to choose the icon set.
     */
    abstract protected void updateIcons(String document);

    /**
     * Removing the old descriptor first keeps exactly one type combo in properties across repeated
     * calls.
     */
    private void createTypeComboboxPropertyDescriptor(String[] labels) {
        if (comboBoxPropertyResourceTypeDescriptor != null) {
            properties.remove(comboBoxPropertyResourceTypeDescriptor);
        }
        comboBoxPropertyResourceTypeDescriptor = new CustomComboBoxPropertyDescriptor(TYPE_PROP, PropertySortHelper.TYPE.getDisplayName(), labels);
        comboBoxPropertyResourceTypeDescriptor.setCategory(PropertyCategory.TECHNICAL.toString());
        properties.add(comboBoxPropertyResourceTypeDescriptor);
    }

    /**
     * An empty decoration returns the image unchanged.
     */
    private Image decorateImageWithOperation(Image image) {
        return getIconDecoration()
            .map(iconDecorator -> new DecorationOverlayIcon(image, iconDecorator, IDecoration.TOP_RIGHT))
            .map(DecorationOverlayIcon::createImage)
            .orElse(image);
    }

    /**
     * Anything other than read, including empty or null, is reported as a write.
     */
    private void triggerOperationListener() {
        if (this.listener != null) {
            if (READ.equalsIgnoreCase(operation)) {
                this.listener.onReadChanged();
            }
            else {
                this.listener.onWriteChanged();
            }
        }
    }

    /**
     * Anything other than buffer, including null, is reported as a resource change.
     */
    private void triggerResourceListener() {
        if (this.listener != null) {
            if (BUFFER.equalsIgnoreCase(resourceType)) {
                this.listener.onBufferChanged();
            }
            else {
                this.listener.onResourceChanged();
            }
        }
    }

    /**
     * Each trigger fires exactly one of these callbacks, with no argument, so receivers read the
     * new state back from the component.
     */
    public interface ResourceComponentListener {
        void onResourceChanged();
        void onBufferChanged();
        void onWriteChanged();
        void onReadChanged();
    }
}
