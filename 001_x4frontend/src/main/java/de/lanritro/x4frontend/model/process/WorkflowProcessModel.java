package de.lanritro.x4frontend.model.process;

import com.google.common.base.Strings;

import de.lanritro.x4.server.shared.debug.DebugExecutionResult;
import de.lanritro.x4.server.shared.debug.DebugProcessCallstack;
import de.lanritro.x4.server.shared.debug.rest.beans.DebugStateResponse;
import de.lanritro.x4frontend.FrontEnd;
import de.lanritro.x4frontend.ProductVersion;
import de.lanritro.x4frontend.command.handler.debug.DebugState;
import de.lanritro.x4frontend.data.Data;
import de.lanritro.x4frontend.data.Parameter;
import de.lanritro.x4frontend.data.ValidationData;
import de.lanritro.x4frontend.figure.debug.ResultFileFigure;
import de.lanritro.x4frontend.model.BaseModel;
import de.lanritro.x4frontend.model.ComponentModel;
import de.lanritro.x4frontend.model.Type;
import de.lanritro.x4frontend.model.component.ComponentWithActionID;
import de.lanritro.x4frontend.model.component.FlowComponentModel;
import de.lanritro.x4frontend.model.component.bpm.event.IntermediateEventComponent;
import de.lanritro.x4frontend.model.component.control.ControlComponent;
import de.lanritro.x4frontend.model.component.wrf.StartComponent;
import de.lanritro.x4frontend.model.component.wrf.StopComponent;
import de.lanritro.x4frontend.model.connection.ConnectionModel;
import de.lanritro.x4frontend.model.connection.TransitionModel;
import de.lanritro.x4frontend.model.propertydescriptor.CheckboxPropertyDescriptor;
import de.lanritro.x4frontend.model.propertydescriptor.IntegerPropertyDescriptor;
import de.lanritro.x4frontend.model.propertydescriptor.ManageMetadataPropertyDescriptor;
import de.lanritro.x4frontend.model.propertydescriptor.PropertyCategory;
import de.lanritro.x4frontend.model.propertydescriptor.SchemaPropertyDescriptor;
import de.lanritro.x4frontend.model.propertydescriptor.TextPropertyDescriptor;
import de.lanritro.x4frontend.server.fs.RepositoryFile;
import de.lanritro.x4frontend.ui.Icons;
import de.lanritro.x4frontend.util.PropertySortHelper;
import de.lanritro.x4frontend.util.UIConstants;
import de.lanritro.x4frontend.util.Utils;
import de.lanritro.x4frontend.util.properties.IProperty;
import de.lanritro.x4frontend.util.properties.PropertyHelper;
import de.lanritro.x4frontend.util.properties.TechnicalProcessProperty;

import java.beans.PropertyChangeEvent;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.UUID;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.stream.Collectors;

import org.apache.commons.io.FilenameUtils;
import org.dom4j.Attribute;
import org.dom4j.Document;
import org.dom4j.DocumentHelper;
import org.dom4j.Element;
import org.dom4j.Node;
import org.dom4j.Text;
import org.eclipse.gef.Disposable;
import org.eclipse.jface.preference.IPreferenceStore;
import org.eclipse.jface.viewers.StructuredSelection;
import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.graphics.Font;
import org.eclipse.swt.graphics.GC;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.graphics.ImageData;
import org.eclipse.swt.graphics.Resource;
import org.eclipse.ui.views.properties.IPropertyDescriptor;

public class WorkflowProcessModel extends BaseModel implements Disposable {
    /** helper managing the configurable process properties */
    private PropertyHelper propertyHelper;

    public static final int DEFAULT_ICONSIZE = 32;

    public static final String CHILD_ADDED_PROP = "process.childAdded";
    public static final String CHILD_REMOVED_PROP = "process.childRemoved";
    public static final String TYPE_PROP = "process.type";
    public static final String DOCUMENT_PROP = "process.document";
    public static final String COMMENT_PROP = "process.comment";
    public static final String CANSTOP_PROP = "process.canStop";
    public static final String STOPONERROR_PROP = "process.stopOnError";
    public static final String INSERVICE_PROP = "process.inService";
    public static final String INSTANCELIMIT_PROP = "process.instanceLimit";
    public static final String OWNER_PROP = "process.owner";
    public static final String SCHEMA_DECLARATION = "process.schema";

    private static final String DEFAULT_VALUE = "";

    /**
     * Keys reserved for header attributes and documentation properties. Property elements with
     * these keys are never listed or written as custom metadata.
     */
    private static final List<String> DEFAULT_METADATA = Arrays.asList("in_service", "stopOnError", "stop", "instance",
            "created", "createdby", "lastupdate", "lastupdateby", "engine", "iconsize", "owner", "version",
            "projectname", "processTitle", "showProcessTitle");

    private static String extractProcessProperty(Object propertyId) {
        // Process property ids are the fully qualified class name, a dot and the property name.
        // Removing the class name and the dot turns "...WorkflowProcessModel.version" into
        // "version". Only valid for ids that pass isProcessProperty.
        return String.valueOf(propertyId).substring(WorkflowProcessModel.class.getName().length() + 1);
    }

    private static boolean isProcessProperty(Object propertyId) {
        // Any id that starts with the class name counts as a process property.
        return String.valueOf(propertyId).startsWith(WorkflowProcessModel.class.getName());
    }

    private static String processProperty(String property) {
        return new StringBuilder(String.valueOf(WorkflowProcessModel.class.getName())).append(".").append(property)
                .toString();
    }

    /**
     * Maps each action id to the single component registered for it. A later registration under
     * the same id replaces the earlier one.
     */
    private Map<Integer, ComponentModel> actionIdMap = new HashMap<>();

    /**
     * @param graphicsElement
     * @return detected icon size (24, 32 or 48) or 0 if it could not be determined
     */
    private static int getIconSize(Element graphicsElement) {
        // Image positions are taken to lie on a grid of icon size plus one pixel, so the moduli
        // 25, 33 and 49 stand for the sizes 24, 32 and 48. The first image whose position fits
        // exactly one grid decides the size. It returns 0 when there is no image or every position
        // fits more than one grid. The element must have an svg child, otherwise this throws a
        // NullPointerException, and a missing or non-integer x or y throws NumberFormatException.
        List<?> gElements = graphicsElement.element("svg").elements("g");
        // derive the icon size from the grid the image positions fit into
        for (Object o : gElements) {
            Element gElement = (Element) o;
            Element imageElement = gElement.element("image");
            if (imageElement != null) {
                int x = Integer.parseInt(imageElement.attributeValue("x"));
                int y = Integer.parseInt(imageElement.attributeValue("y"));
                int modX = x % 25;
                int modY = y % 25;
                // Example: x=50, y=25 fits the 25 grid but neither 33 (50%33=17) nor 49 (50%49=1),
                // so the size is 24. x=0, y=0 fits all three grids and is skipped.
                if (0 == modX && 0 == modY) {
                    // fits the 24 pixel grid, but is ambiguous if it also fits a larger one
                    modX = x % 33;
                    modY = y % 33;
                    if (0 == modX && 0 == modY) {
                        continue;
                    }
                    modX = x % 49;
                    modY = y % 49;
                    if (0 == modX && 0 == modY) {
                        continue;
                    }
                    return 24;
                }
                // Example: x=66, y=33 fails the 25 grid (66%25=16) and fits the 33 grid but not
                // the 49 grid (66%49=17), so the size is 32.
                modX = x % 33;
                modY = y % 33;
                if (0 == modX && 0 == modY) {
                    // fits the 32 pixel grid, ambiguous if it also fits the 48 pixel grid
                    modX = x % 49;
                    modY = y % 49;
                    if (0 == modX && 0 == modY) {
                        continue;
                    }
                    return 32;
                }
                // Example: x=98, y=49 fails the 25 grid (98%25=23) and the 33 grid (98%33=32) and
                // fits the 49 grid, so the size is 48.
                modX = x % 49;
                modY = y % 49;
                if (0 == modX && 0 == modY) {
                    return 48;
                }
            }
        }
        return 0;
    }

    /**
     * Creates a process model from the given DOM and repository file.
     * 
     * @param doc the process DOM
     * @param file the repository file of the process
     */
    public static WorkflowProcessModel parseProcess(Document doc, RepositoryFile file) {
        // create wrf process model
        WorkflowProcessModel process = new WorkflowProcessModel();
        // set filename
        process.setFileName(file.getName());
        // File name and DOM must be set before parseProcessInfo, which reads the DOM and compares
        // processTitle with the file name.
        process.setDocument(file.getPath().toRepositoryPathString());
        // set dom
        process.setDom(doc);
        // parse std and wrf process values
        process.parseProcessInfo();
        return process;
    }

    /**
     * parse the needed settings from the process DOM
     */
    protected void parseProcessInfo() {
        // get preference store
        IPreferenceStore prefStore = FrontEnd.getDefault().getPreferenceStore();
        // get dom workflow element
        Element workflow = getDom().getRootElement();

        // --- main element data ---

        // id
        id = workflow.attributeValue("id", UUID.randomUUID().toString());

        int iconSize = 0;

        Attribute iconSizeAtt = workflow.attribute("iconsize");
        // A missing or empty iconsize attribute makes the size be derived from the Graphics SVG.
        if (iconSizeAtt == null || iconSizeAtt.getText().isEmpty()) {
            // parse icon size from process by analyzing svg element
            iconSize = getIconSize(workflow.element("Graphics"));
        } else {
            // parse icon size from workflow model root element
            iconSize = Integer.parseInt(workflow.attribute("iconsize").getText());
        }
        // The resulting size is written back into the DOM. Later reads and the next header
        // therefore use the same value, and a size that could not be derived is stored as 0.
        if (iconSizeAtt != null) {
            workflow.attribute("iconsize").setText(Integer.toString(iconSize));
        } else {
            workflow.addAttribute("iconsize", Integer.toString(iconSize));
        }

        // set parsed or preference value
        setIconSize(iconSize);

        // set grid size
        setGridSize((iconSize / 2) + 1);

        String inServiceString = workflow.attributeValue("in_service");

        // Only "true", ignoring case, parses as true. A missing or empty attribute uses the
        // preference instead.
        boolean inService = Boolean.parseBoolean(inServiceString);
        if (inServiceString == null || inServiceString.isEmpty()) {
            inService = prefStore.getBoolean("In Service");
        }
        setInService(inService);

        String stopOnErrorString = workflow.attributeValue("stopOnError");
        boolean stopOnError = Boolean.parseBoolean(stopOnErrorString);
        if (stopOnErrorString == null || stopOnErrorString.isEmpty()) {
            stopOnError = prefStore.getBoolean("Stop on Error");
        }
        setStopOnError(stopOnError);

        String canStopString = workflow.attributeValue("stop");
        boolean canStop = Boolean.parseBoolean(canStopString);
        if (canStopString == null || canStopString.isEmpty()) {
            canStop = prefStore.getBoolean("Can Stop");
        }
        setCanStop(canStop);

        int instance = 0;
        String instanceString = workflow.attributeValue("instance");
        // A missing or empty attribute takes the preference maximum only when the instance limit
        // preference is enabled, otherwise 0. A non-numeric attribute throws
        // NumberFormatException.
        if (instanceString == null || instanceString.isEmpty()) {
            boolean enabled = prefStore.getBoolean("Instance Limit");
            if (enabled) {
                instance = prefStore.getInt("Instance Limit Max");
            }
        } else {
            instance = Integer.parseInt(instanceString);
        }
        setInstance(instance);

        // owner
        String owner = workflow.attributeValue("owner");
        setOwner(owner == null ? "" : owner);

        // comment
        setComment(workflow.element("Comment").getText());

        // get validation element
        Element validationElement = workflow.element("validation");
        // if exists
        if (validationElement != null) {
            // create validation content
            // add data to newly created one
            setValidationData(ValidationData.parseValidation(validationElement));
        }

        // load schema declaration elements
        Element schemaDeclarationElement = workflow.element("SchemaDeclaration");
        // An empty SchemaDeclaration element leaves the declaration unset. A missing Input or
        // Output gives a null entry.
        if (schemaDeclarationElement != null && schemaDeclarationElement.hasContent()) {
            Element inputElement = schemaDeclarationElement.element("Input");
            Element outputElement = schemaDeclarationElement.element("Output");
            SchemaDeclaration.Entry inputEntry = null;
            SchemaDeclaration.Entry outputEntry = null;
            if (inputElement != null) {
                inputEntry = new SchemaDeclaration.Entry(inputElement.attributeValue("documentType"),
                        inputElement.attributeValue("schemaType"), inputElement.attributeValue("schemaUrl"));
            }
            if (outputElement != null) {
                outputEntry = new SchemaDeclaration.Entry(outputElement.attributeValue("documentType"),
                        outputElement.attributeValue("schemaType"), outputElement.attributeValue("schemaUrl"));
            }

            setSchemaDeclaration(new SchemaDeclaration(inputEntry, outputEntry));
        }

        // parse property helper
        propertyHelper.parseAttributesToProperties(workflow);

        // set default value if not set
        Attribute title = workflow.attribute("processTitle");
        // A title that is missing, empty or equal to the file name is replaced by the file name
        // and not kept in the DOM. Such a process keeps showing its current file name after a
        // rename.
        if (title == null || Strings.isNullOrEmpty(title.getValue()) || title.getValue().equals(getFileName())) {
            propertyHelper.setComponentParamOrDefault("processTitle", getFileName());
            if (title != null) {
                workflow.remove(title);
            }
        }

    }

    /** child components of this process */
    private final ArrayList<ComponentModel> children = new ArrayList<>();
    /** label of the process */
    private String label;
    /** default iconSize */
    private int iconSize = DEFAULT_ICONSIZE;
    /** default zoomLevel */
    private double zoomLevel = 1;
    /** default gridSize */
    private int gridSize = (iconSize / 2) + 1;
    /** Main comment of a process */
    private String comment = "";
    /** repository path of the process */
    private String document;
    /** property descriptors of the process */
    protected ArrayList<IPropertyDescriptor> properties = new ArrayList<>();

    // PROPERTIES OF WRF PROCESSES

    /** Defines if the process is configured to be stopped anytime. */
    private boolean canStop;
    /** if the process should stop in case of an error */
    private boolean stopOnError;
    /** how many instance of this workflow can run */
    private int instance;
    /** defines if process is in service */
    private boolean inService;
    /** the owner of this process */
    private String owner = "";

    /** the file name of the model without file extension */
    private String fileName;

    /** workflow id */
    private String id;

    /** the schema declaration of the workflow */
    private SchemaDeclaration schemaDeclaration;

    /** the dom of the model */
    private Document dom;

    /** images created for debug markings, disposed with the model */
    private List<Image> createdImages = new ArrayList<>();

    /**
     * Creates a process model with the technical process properties.
     */
    public WorkflowProcessModel() {
        this(TechnicalProcessProperty.values());
    }

    /**
     * Create a WorkflowProcessModel with the given properties.
     * 
     * @param props the properties to provide in this process model.
     */
    protected WorkflowProcessModel(IProperty... props) {
        // The helper must exist before createPropertyDescriptors is called below.
        propertyHelper = new PropertyHelper(props);

        // TECHNICAL
        // schema
        SchemaPropertyDescriptor schemaPropDesc =
            new SchemaPropertyDescriptor(SCHEMA_DECLARATION, PropertySortHelper.SCHEMA_DECLARATION.getDisplayName());
        schemaPropDesc.setCategory(PropertyCategory.TECHNICAL.toString());
        schemaPropDesc.setFilterFlags(FILTER_ADVANCED_PROPERTIES);

        properties.add(schemaPropDesc);

        // type
        TextPropertyDescriptor typePropDesc =
            new TextPropertyDescriptor(TYPE_PROP, PropertySortHelper.TYPE.getDisplayName(), false);
        typePropDesc.setCategory(PropertyCategory.TECHNICAL.toString());
        typePropDesc.setFilterFlags(FILTER_ADVANCED_PROPERTIES);
        properties.add(typePropDesc);

        // document
        TextPropertyDescriptor documentPropDesc =
            new TextPropertyDescriptor(DOCUMENT_PROP, PropertySortHelper.PROCESSLOCATION.getDisplayName(), false);
        documentPropDesc.setCategory(PropertyCategory.TECHNICAL.toString());
        documentPropDesc.setFilterFlags(FILTER_ADVANCED_PROPERTIES);
        properties.add(documentPropDesc);

        // comment
        TextPropertyDescriptor commentPropDesc =
            new TextPropertyDescriptor(COMMENT_PROP, PropertySortHelper.COMMENT.getDisplayName(), true);
        commentPropDesc.setCategory(PropertyCategory.TECHNICAL.toString());
        commentPropDesc.setFilterFlags(FILTER_ADVANCED_PROPERTIES);
        properties.add(commentPropDesc);

        // can stop
        CheckboxPropertyDescriptor stopPropDesc =
            new CheckboxPropertyDescriptor(CANSTOP_PROP, PropertySortHelper.PROCESS_CAN_STOP.getDisplayName());
        stopPropDesc.setCategory(PropertyCategory.TECHNICAL.toString());
        properties.add(stopPropDesc);

        // stop on error
        CheckboxPropertyDescriptor errorPropDesc =
            new CheckboxPropertyDescriptor(STOPONERROR_PROP, PropertySortHelper.PROCESS_STOP_ON_ERROR.getDisplayName());
        errorPropDesc.setCategory(PropertyCategory.TECHNICAL.toString());
        properties.add(errorPropDesc);

        // in service
        CheckboxPropertyDescriptor inservicePropDesc =
            new CheckboxPropertyDescriptor(INSERVICE_PROP, PropertySortHelper.PROCESS_IN_SERVICE.getDisplayName());
        inservicePropDesc.setCategory(PropertyCategory.TECHNICAL.toString());
        properties.add(inservicePropDesc);

        // instance limit
        IntegerPropertyDescriptor instancePropDesc = new IntegerPropertyDescriptor(INSTANCELIMIT_PROP,
                PropertySortHelper.PROCESS_INSTANCE_LIMIT.getDisplayName(), true);
        instancePropDesc.setCategory(PropertyCategory.TECHNICAL.toString());
        properties.add(instancePropDesc);

        // owner
        TextPropertyDescriptor ownerPropDesc =
            new TextPropertyDescriptor(OWNER_PROP, PropertySortHelper.PROCESS_OWNER.getDisplayName(), true);
        ownerPropDesc.setCategory(PropertyCategory.TECHNICAL.toString());
        ownerPropDesc.setFilterFlags(FILTER_ADVANCED_PROPERTIES);
        properties.add(ownerPropDesc);

        // init values
        label = DEFAULT_VALUE;
        comment = DEFAULT_VALUE;

        // helper properties
        properties.addAll(propertyHelper.createPropertyDescriptors(provideContextForProperties()));

        // create created property
        TextPropertyDescriptor created = new TextPropertyDescriptor(processProperty("created"),
                PropertySortHelper.PROCESSCREATED.getDisplayName(), false);
        created.setCategory(PropertyCategory.DOCUMENTATION.toString());
        properties.add(created);

        // create created by property
        TextPropertyDescriptor createdBy = new TextPropertyDescriptor(processProperty("createdby"),
                PropertySortHelper.PROCESSCREATEDBY.getDisplayName(), false);
        createdBy.setCategory(PropertyCategory.DOCUMENTATION.toString());
        properties.add(createdBy);

        // create last update property
        TextPropertyDescriptor lastUpdate = new TextPropertyDescriptor(processProperty("lastupdate"),
                PropertySortHelper.PROCESSLASTUPDATE.getDisplayName(), false);
        lastUpdate.setCategory(PropertyCategory.DOCUMENTATION.toString());
        properties.add(lastUpdate);

        // create last update by property
        TextPropertyDescriptor lastUpdatedBy = new TextPropertyDescriptor(processProperty("lastupdateby"),
                PropertySortHelper.PROCESSLASTUPDATEBY.getDisplayName(), false);
        lastUpdatedBy.setCategory(PropertyCategory.DOCUMENTATION.toString());
        properties.add(lastUpdatedBy);

        // create version property
        TextPropertyDescriptor version = new TextPropertyDescriptor(processProperty("version"),
                PropertySortHelper.PROCESSVERSION.getDisplayName(), true);
        version.setCategory(PropertyCategory.DOCUMENTATION.toString());
        properties.add(version);

        // create projectname property
        TextPropertyDescriptor projectname = new TextPropertyDescriptor(processProperty("projectname"),
                PropertySortHelper.PROCESSPROJECTNAME.getDisplayName(), true);
        projectname.setCategory(PropertyCategory.DOCUMENTATION.toString());
        projectname.setFilterFlags(FILTER_ADVANCED_PROPERTIES);
        properties.add(projectname);

        // create metadata properties
        ManageMetadataPropertyDescriptor parameterPropertyDescriptor = new ManageMetadataPropertyDescriptor(
                processProperty("Metadata"), PropertySortHelper.MANAGE_METADATA.getDisplayName(), DEFAULT_METADATA) {
        };
        parameterPropertyDescriptor.setCategory(PropertyCategory.METADATA.toString());
        parameterPropertyDescriptor.setFilterFlags(BaseModel.FILTER_ADVANCED_PROPERTIES);
        properties.add(parameterPropertyDescriptor);
    }

    /**
     * @return the context for the init of properties.
     */
    protected Map<IProperty, Object> provideContextForProperties() {
        // Called from the constructor, so an override runs before the subclass's own field
        // initializers and must not rely on them.
        return new HashMap<>();
    }

    private void modelChanged(PropertyChangeEvent event) {
        // interface from BaseModel
        firePropertyChange(event.getPropertyName(), event.getOldValue(), event.getNewValue());
    }

    /**
     * Adds a child element to this elementModel
     * 
     * @param component the child component
     * @return the success of this operation
     */
    public boolean addChild(ComponentModel component) {
        // Always returns true and does not check for duplicates. The added event is fired after
        // parent and action id are set.
        children.add(component);
        // Child property events are re-fired by this process with the child's property names and
        // values.
        component.addPropertyChangeListener(this::modelChanged);
        component.setParent(this);
        // assign actionId if needed
        assignActionId(component, false);
        if (component instanceof IntermediateEventComponent) {
            ((IntermediateEventComponent) component).updateOperationPropertyDescriptor();
        }
        // fire an event
        firePropertyChange(CHILD_ADDED_PROP, null, component);
        return true;
    }

    /**
     * Integer.MIN_VALUE marks a component without an action id. In that case, or when forced, the
     * component gets the smallest id from 1 upward that is not yet in actionIdMap. With 1, 2 and 4
     * taken, for example, it gets 3. In every case the component is then registered under its id
     * and replaces any other component held for that id. needsReassign and reassignActionId detect
     * exactly that.
     */
    protected void assignActionId(ComponentModel component, boolean force) {
        if (component instanceof ComponentWithActionID) {
            // Control components are never entered in actionIdMap, even when they carry an id.
            if (component instanceof ControlComponent) {
                // control components get no action id
                return;
            }

            int actionId = component.getActionId();
            // tell the component if not assigned
            if (actionId == Integer.MIN_VALUE || force) {
                // force is used for reassignment
                // find usable actionId
                int id = 1;
                // do search for an id
                while (actionIdMap.get(id) != null) {
                    id++;
                }
                actionId = id;
                ((ComponentWithActionID) component).setActionId(actionId);
            }
            actionIdMap.put(actionId, component);
        }

    }

    /**
     * Reassigns an ActionID for a child.
     * 
     * @param child The child to reassign.
     * @return True when a reassignment took place.
     */
    public boolean reassignActionId(ComponentModel child) {
        // A collision means actionIdMap holds a different component under this child's id. The
        // child then gets a fresh id, while the other component keeps the old entry. Start and
        // stop components are never reassigned.
        if (checkTypeForReassign(child)) {
            // check if action id already registered and does not match
            ComponentModel result = actionIdMap.get(child.getActionId());
            if (result != null && result != child) {
                assignActionId(child, true);
                return true;
            }
        }
        return false;
    }

    /**
     * @return True when at least one child needs to reassign its actionId.
     */
    public boolean needsReassign() {
        for (int i = 0; i < children.size(); i++) {
            ComponentModel child = children.get(i);
            if (checkTypeForReassign(child)) {
                int actionId = child.getActionId();
                // Also true when nothing is registered under the child's id, since the child does
                // not equal null.
                if (!child.equals(actionIdMap.get(actionId))) {
                    return true;
                }
            }
        }
        return false;
    }

    protected boolean checkTypeForReassign(ComponentModel child) {
        if (child instanceof ComponentWithActionID && !(child instanceof ControlComponent)
                && !(child instanceof StartComponent) && !(child instanceof StopComponent)) {
            return true;
        }
        return false;
    }

    /**
     * @return canStop
     */
    private boolean canStop() {
        return canStop;
    }

    /**
     * Builds a new Workflow root from the model's current state. Creation and last-update values
     * come from the old root, or are empty when missing or empty there. The version attribute is
     * set to the current time in milliseconds on every call.
     */
    public Element createWorkflowHeader() {

        Element workflow = DocumentHelper.createElement("Workflow");
        Document oldDom = getDom();
        String softwareVersion = ProductVersion.getDesignerVersion().getFullVersion();

        // try to reuse values of old metadata attributes of workflow element
        Attribute createdAtt = oldDom.getRootElement().attribute("created");
        Attribute createdbyAtt = oldDom.getRootElement().attribute("createdby");
        Attribute updatedAtt = oldDom.getRootElement().attribute("lastupdate");
        Attribute updatedByAtt = oldDom.getRootElement().attribute("lastupdateby");

        Optional<Node> metadata = Optional.ofNullable(oldDom.selectSingleNode("Workflow/Metadata"));
        if (metadata.isPresent()) {
            Element metadataCopy = ((Element) metadata.get()).createCopy();
            //deep copy -> remove newlines and other text
            List<Node> elements = new ArrayList<>(metadataCopy.content());
            elements.stream().filter(e -> e instanceof Text).forEach(metadataCopy::remove);
            workflow.add(metadataCopy);
        } else {
            // Without an old Metadata element an empty one is added.
            workflow.addElement("Metadata");
        }
        workflow.addAttribute("in_service", Boolean.toString(isInService()));
        workflow.addAttribute("stopOnError", Boolean.toString(isStopOnError()));
        workflow.addAttribute("stop", Boolean.toString(canStop()));
        workflow.addAttribute("instance", Integer.toString(getInstance()));
        workflow.addAttribute("created", getTextOrDefault(createdAtt, ""));
        workflow.addAttribute("createdby", getTextOrDefault(createdbyAtt, ""));
        workflow.addAttribute("lastupdate", getTextOrDefault(updatedAtt, ""));
        workflow.addAttribute("lastupdateby", getTextOrDefault(updatedByAtt, ""));
        workflow.addAttribute("engine", softwareVersion);
        workflow.addAttribute("wsdl", "");
        workflow.addAttribute("testpage", "");
        workflow.addAttribute("iconsize", Integer.toString(getIconSize()));
        workflow.addAttribute("owner", getOwner());
        workflow.addAttribute("version", String.valueOf(System.currentTimeMillis()));
        workflow.addAttribute("id", id);

        // save all property values to dom
        propertyHelper.addAllPropertiesAsAttributes(workflow);

        // if processTitle equals the file name, drop it and use the fallback
        Attribute title = workflow.attribute("processTitle");

        // Same rule as in parseProcessInfo: a title equal to the file name is never stored.
        if (title != null && title.getValue().equals(getFileName())) {
            workflow.remove(title);
        }
        return workflow;
    }

    /**
     * Returns the text of the given attribute or the given default value if attribute is null or the text is empty.
     * 
     * @param attribute to check
     * @param defaultValue to return if text is empty or attribute is null
     * @return text of the given attribute or default value
     */
    private String getTextOrDefault(Attribute attribute, String defaultValue) {
        return attribute == null || attribute.getText().isEmpty() ? defaultValue : attribute.getText();
    }

    /**
     * Returns the direct child components of this process
     * 
     * @return List<ComponentModel>
     */
    public List<ComponentModel> getChildren() {
        // Returns the internal list. Changing it directly skips the listener, action id
        // bookkeeping and events of addChild and removeChild.
        return children;
    }

    /**
     * @return comment String
     */
    private String getComment() {
        return comment;
    }

    /**
     * Returns all FlowComponents of this workflow model.
     * 
     * @return All flow in this process.
     */
    public List<FlowComponentModel> getFlowComponents() {
        return getChildrenInstanceOf(FlowComponentModel.class);
    }

    /**
     * @param <T>
     * @param clazz
     * @return List with elements of same instance as clazz
     */
    protected <T> List<T> getChildrenInstanceOf(Class<T> clazz) {
        return getChildren().stream().filter(clazz::isInstance).map(clazz::cast).collect(Collectors.toList());
    }

    /**
     * Returns all connections of this workflow model.
     * 
     * @return All connections in this process.
     */
    public List<ConnectionModel> getConnections() {
        List<ConnectionModel> connections = new ArrayList<>();
        for (ComponentModel child : children) {
            if (child instanceof FlowComponentModel) {
                FlowComponentModel childComponent = (FlowComponentModel) child;
                for (ConnectionModel sourceConnect : childComponent.getSourceConnections()) {
                    // A connection between two children is the source of one and the target of the
                    // other, so duplicates are skipped. The contains check makes this quadratic in
                    // the number of connections.
                    if (!connections.contains(sourceConnect)) {
                        connections.add(sourceConnect);
                    }
                }
                for (ConnectionModel targetConnect : childComponent.getTargetConnections()) {
                    if (!connections.contains(targetConnect)) {
                        connections.add(targetConnect);
                    }
                }
            }
        }
        return connections;
    }

    /**
     * Returns all transitions of this workflow model.
     * 
     * @return All transitions in this process.
     */
    public List<TransitionModel> getTransitions() {
        List<TransitionModel> transitions = new ArrayList<>();
        // Unlike getConnections, transitions are collected from every child, not only from flow
        // components.
        for (ComponentModel child : children) {
            ComponentModel childComponent = child;
            for (TransitionModel sourceTrans : childComponent.getSourceTransitions()) {
                if (!transitions.contains(sourceTrans)) {
                    transitions.add(sourceTrans);
                }
            }
            for (TransitionModel targetTrans : childComponent.getTargetTransitions()) {
                if (!transitions.contains(targetTrans)) {
                    transitions.add(targetTrans);
                }
            }
        }
        return transitions;
    }

    public String getDocument() {
        return document;
    }

    /**
     * The repository path in the form compared with debug callstack and result paths.
     */
    public String getDocumentForSerializer() {
        String doc = getDocument();
        return Utils.trimStringAtStart(doc, "/");
    }

    public Document getDom() {
        return dom;
    }

    public int getGridSize() {
        return gridSize;

    }

    public int getIconSize() {
        return iconSize;

    }

    /**
     * @return instance int
     */
    private int getInstance() {
        return instance;
    }

    public String getLabel() {
        return label;
    }

    /**
     * @return owner String
     */
    private String getOwner() {
        return owner;
    }

    public String getFileName() {
        return fileName;
    }

    @Override
    public IPropertyDescriptor[] getPropertyDescriptors() {
        // copy so the custom metadata descriptors are not added to the stored list
        List<IPropertyDescriptor> result = new ArrayList<>(properties);
        // Custom metadata descriptors are rebuilt from the DOM on each call, with ids of the form
        // class name, ".Metadata." and the key.
        getMetadataCustomProperties().stream().map(this::registerMetadataCustomPropertyDescriptor).forEach(result::add);
        return result.toArray(new IPropertyDescriptor[0]);
    }

    @Override
    public Object getPropertyValue(Object propertyId) {
        // A non-null helper value is always returned as a String, so helper-managed ids never
        // reach the branches below.
        Object value = propertyHelper.getPropertyValue(propertyId);
        if (value != null) {
            return value.toString();
        }

        if (TYPE_PROP.equals(propertyId)) {
            return getType().getName().toUpperCase();
        } else if (DOCUMENT_PROP.equals(propertyId)) {
            return getDocument();
        } else if (COMMENT_PROP.equals(propertyId)) {
            return getComment();
        } else if (CANSTOP_PROP.equals(propertyId)) {
            // Checkbox properties return a Boolean, while the instance limit is returned as a
            // String.
            return canStop();
        } else if (STOPONERROR_PROP.equals(propertyId)) {
            return isStopOnError();
        } else if (INSERVICE_PROP.equals(propertyId)) {
            return isInService();
        } else if (INSTANCELIMIT_PROP.equals(propertyId)) {
            return Integer.toString(getInstance());
        } else if (OWNER_PROP.equals(propertyId)) {
            return getOwner();
        } else if (SCHEMA_DECLARATION.equals(propertyId)) {
            return getSchemaDeclaration();
        } else if (isProcessProperty(propertyId)) {
            String property = extractProcessProperty(propertyId);
            switch (property) {
                // The bare "Metadata" id must be caught here before the prefix test below, which
                // it would also pass.
                case "Metadata":
                    // return the whole parameter list
                    return getMetadataCustomParameters();
                default:
            }
            if (property.startsWith("Metadata")) {
                // return one metadata
                return getMetadataProperty(property.replaceAll("^([^\\.]*\\.)+([^\\.]*)$", "$2"), DEFAULT_VALUE);
            }
            // return specific property (return their current value)
            return getMetadataProperty(property.replaceAll("^([^\\.]*\\.)+([^\\.]*)$", "$2"),
                    getWorkflowAttributeValue(property));
        }

        return super.getPropertyValue(propertyId);
    }

    /**
     * Converts any attribute from header if available to property.
     * 
     * @param attribute The attribute to find
     * @return The property value of the attribute
     */

    private String getWorkflowAttributeValue(String attribute) {
        return selectValue(new StringBuilder("Workflow/@").append(attribute).toString());
    }

    private TextPropertyDescriptor registerMetadataCustomPropertyDescriptor(Element e) {
        TextPropertyDescriptor propertyDescriptor = new TextPropertyDescriptor(
                processProperty(new StringBuilder("Metadata.").append(e.attributeValue("key")).toString()),
                e.attributeValue("key"), true);
        propertyDescriptor.setCategory(PropertyCategory.METADATA.toString());
        return propertyDescriptor;
    }

    private List<Parameter> getMetadataCustomParameters() {
        AtomicInteger position = new AtomicInteger();
        // Positions are numbered from 1 in document order. The AtomicInteger serves only as a
        // counter the lambda can change.
        return getMetadataCustomProperties().stream()
                .map(e -> new Parameter(position.incrementAndGet(), e.attributeValue("key"), e.getStringValue()))
                .collect(Collectors.toList());
    }

    private void setMetadataCustomParameters(List<Parameter> parameters) {
        // Custom entries are detached before rewriting, so parameters removed from the list also
        // disappear from the DOM. Without that, setMetadataProperty would only update keys that
        // still exist. Default keys are skipped, so a custom parameter cannot overwrite a header
        // or documentation value.
        getMetadataCustomProperties().forEach(e -> e.detach());
        // transform and write to dom
        parameters.stream()
                // do not write existing default metadata property parameter again
                .filter(p -> !DEFAULT_METADATA.contains(p.getName()))
                .forEach(p -> setMetadataProperty(p.getName(), p.getValue()));
    }

    private List<Element> getMetadataCustomProperties() {
        List<Element> properties = (List) getDom().selectNodes("Workflow/Metadata/Property");
        // only include custom properties (exclude default property values)
        return properties.stream().filter(e -> !DEFAULT_METADATA.contains(e.attributeValue("key")))
                .collect(Collectors.toList());
    }

    private String getMetadataProperty(String name, String defaultValue) {
        return selectValue(
                new StringBuilder("Workflow/Metadata/Property[@key='").append(name).append("']").toString(),
                defaultValue);
    }

    private void setMetadataProperty(String name, String value) {
        Element metadata = getOrCreateMetadataElement();
        Optional<Node> property = Optional
                .ofNullable(metadata.selectSingleNode(new StringBuilder("Property[@key='").append(name).append("']").toString()));
        if (!property.isPresent()) {
            // The Property element and its key are created on the first write. setText then
            // replaces any existing content.
            property = Optional.of(metadata.addElement("Property"));
            ((Element) property.get()).addAttribute("key", name);
        }
        property.get().setText(value);
    }

    private Element getOrCreateMetadataElement() {
        Optional<Element> metadata = Optional.ofNullable(getDom().getRootElement().element("Metadata"));
        if (!metadata.isPresent()) {
            // The Metadata element is created under the root element on first use.
            return getDom().getRootElement().addElement("Metadata");
        }
        return metadata.get();
    }

    private String selectValue(String xpath) {
        return selectValue(xpath, DEFAULT_VALUE);
    }

    private String selectValue(String xpath, String defaultValue) {
        Optional<Node> attributeNode = Optional.ofNullable(getDom().selectSingleNode(xpath));
        if (attributeNode.isPresent()) {
            // For an attribute this is its value, and for an element the text of all its
            // descendants.
            return attributeNode.get().getStringValue();
        }
        return defaultValue;
    }

    @Override
    protected Type getType() {
        return Type.PROCESS;
    }

    public double getZoomLevel() {
        return zoomLevel;
    }

    public boolean hasChild(ComponentModel child) {
        return children.contains(child);
    }

    @Override
    protected Data[] initDataArray() {
        return new Data[] {new ValidationData(true)};
    }

    /**
     * @return inService
     */
    private boolean isInService() {
        return inService;
    }

    /**
     * @return stopOnError
     */
    private boolean isStopOnError() {
        return stopOnError;
    }

    public boolean removeChild(ComponentModel component) {
        // A null or unknown component returns false without an event.
        if (component != null && children.remove(component)) {
            if (component instanceof FlowComponentModel) {
                // Only flow components release their id here, which makes it available to the next
                // assignActionId.
                actionIdMap.remove(component.getActionId());
            }
            if (component instanceof Disposable) {
                ((Disposable) component).dispose();
            }
            // fire an event
            firePropertyChange(CHILD_REMOVED_PROP, null, component);
            return true;
        }
        return false;
    }

    /**
     * @param canStop canStop to set
     */
    private void setCanStop(boolean canStop) {
        this.canStop = canStop;
    }

    private void setComment(String comment) {
        this.comment = comment;
    }

    protected void setDocument(String document) {
        // A null document is stored as the default value.
        this.document = (document != null ? document : DEFAULT_VALUE);
    }

    public void setDom(Document doc) {
        dom = doc;
    }

    public void setGridSize(int gridSize) {
        this.gridSize = gridSize;
    }

    public void setIconSize(int iconSize) {
        this.iconSize = iconSize;
    }

    /**
     * @param inService Inservice to set
     */
    private void setInService(boolean inService) {
        this.inService = inService;
    }

    /**
     * @param instance instance to set
     */
    private void setInstance(int instance) {
        this.instance = instance;
    }

    public void setLabel(String label) {
        this.label = label;
    }

    /**
     * @param owner owner to set
     */
    private void setOwner(String owner) {
        this.owner = owner;
    }

    /**
     * @param fileName fileName to set
     */
    protected void setFileName(String fileName) {
        // A null name is ignored. Otherwise path and extension are dropped, so "proc/order.wrf"
        // gives "order".
        if (fileName != null) {
            this.fileName = FilenameUtils.getBaseName(fileName);
        }
    }

    @Override
    public void setPropertyValue(Object propertyId, Object value) {
        // Every id goes to the helper first. Ids handled in the chain below also reach
        // super.setPropertyValue at the end.
        propertyHelper.setPropertyValue(propertyId, value);

        // update attributes
        if (COMMENT_PROP.equals(propertyId)) {
            setComment((String) value);
        } else if (DOCUMENT_PROP.equals(propertyId)) {
            setDocument((String) value);
        } else if (CANSTOP_PROP.equals(propertyId)) {
            setCanStop(((Boolean) value));
        } else if (STOPONERROR_PROP.equals(propertyId)) {
            setStopOnError(((Boolean) value));
        } else if (INSERVICE_PROP.equals(propertyId)) {
            setInService(((Boolean) value));
        } else if (INSTANCELIMIT_PROP.equals(propertyId)) {
            // Expects a String, matching what getPropertyValue returns for this id. A non-numeric
            // value throws NumberFormatException.
            setInstance(Integer.parseInt(((String) value)));
        } else if (OWNER_PROP.equals(propertyId)) {
            setOwner((String)value);
        } else if (SCHEMA_DECLARATION.equals(propertyId)) {
            setSchemaDeclaration((SchemaDeclaration) value);
        } else if (isProcessProperty(propertyId)) {
            String property = extractProcessProperty(propertyId);
            switch (property) {
                // These two are written as metadata Property elements, not as Workflow attributes.
                case "projectname":
                case "version":
                    // both are stored as metadata
                    setMetadataProperty(property, String.valueOf(value));
                    super.setPropertyValue(propertyId, value);
                    return;
                case "Metadata":
                    // value is whole parameter list
                    setMetadataCustomParameters((List<Parameter>) value);
                    super.setPropertyValue(propertyId, value);
                    return;
                default:
            }
            if (property.startsWith("Metadata")) {
                // value is a concrete parameter
                setMetadataProperty(property.substring("Metadata".length() + 1), String.valueOf(value));
            }
            super.setPropertyValue(propertyId, value);
            return;
        }
        // let the base model handle the property
        super.setPropertyValue(propertyId, value);
    }

    /**
     * @param stopOnError stopOnError to set
     */
    private void setStopOnError(boolean stopOnError) {
        this.stopOnError = stopOnError;
    }

    private void setValidationData(ValidationData vd) {
        // Validation data lives in slot 0, which initDataArray fills.
        getData()[0] = vd;
    }

    /**
     * @param zoomLevel zoomLevel to set
     */
    public void setZoomLevel(double zoomLevel) {
        this.zoomLevel = zoomLevel;
    }

    private final void removePropertyDescriptor(String id) {
        super.removePropertyDescriptor(id, properties);
    }

    /**
     * Remove property descriptors which are related to wrf processes
     */
    public void removeWrfProcessPropertyDescriptors() {
        // Only removes descriptors from the stored list. getPropertyValue and setPropertyValue
        // still handle these ids.
        removePropertyDescriptor(WorkflowProcessModel.CANSTOP_PROP);
        removePropertyDescriptor(WorkflowProcessModel.INSERVICE_PROP);
        removePropertyDescriptor(WorkflowProcessModel.STOPONERROR_PROP);
        removePropertyDescriptor(WorkflowProcessModel.INSTANCELIMIT_PROP);
        removePropertyDescriptor(WorkflowProcessModel.OWNER_PROP);
    }

    @Override
    public void dispose() {
        // Images that are already disposed are skipped, and Disposable children are disposed as
        // well.
        createdImages.stream().filter(i -> !i.isDisposed()).forEach(Resource::dispose);
        for (ComponentModel child : children) {
            if (child instanceof Disposable) {
                ((Disposable) child).dispose();
            }
        }
    }

    /**
     * @return the schema declaration
     */
    public SchemaDeclaration getSchemaDeclaration() {
        return schemaDeclaration;
    }

    /**
     * Sets a new schema declaration.
     * 
     * @param decl The new declaration.
     */
    private void setSchemaDeclaration(SchemaDeclaration decl) {
        schemaDeclaration = decl;
    }

    /**
     * Analyzes and sets the debug state on this process model.
     * 
     * @param debugState the debug state to analyze and to set for this process model
     * @param projectId the projectId for the documenreference lookups
     * @param executedSteps executed steps before and after this state (for coloring)
     * @return true, if this process contains the point where the debug execution stops
     */
    public boolean applyDebugState(DebugState debugState, UUID projectId,
            Collection<DebugStateResponse> executedSteps) {
        // Executed markings are applied before the current or step-into marking, because marking
        // an executed action resets debugMode and stepInto. In the reverse order, the action where
        // execution stops would lose its marking if it had also run before.
        Optional<DebugProcessCallstack> processDebugState = debugState
                .findFirstProcessDebugState(getDocumentForSerializer());

        if (!executedSteps.isEmpty()) {
            executedSteps
                .forEach(e -> e.getLastResult().ifPresent(lr -> markExecutedDebugAction(lr, projectId)));
        }
        // mark all that is already executed
        if (debugState.getDebugStateResponse() != null) {
            debugState.getDebugStateResponse().getLastResult().ifPresent(e -> markExecutedDebugAction(e, projectId));
        }

        // mark all what comes to debug run
        if (processDebugState.isPresent()) {
            // In the process where execution stopped, its action is marked for execution. In a
            // process further up the callstack, the action is marked as step into.
            if (debugState.isCurrentProcessDebugState(getDocumentForSerializer())) {
                processDebugState.map(DebugProcessCallstack::getActionId).ifPresent(this::markForDebugExecution);
            } else {
                processDebugState.map(DebugProcessCallstack::getActionId).ifPresent(this::markStepInto);
            }
        }
        // True whenever the callstack contains this process, not only when it is the current one.
        return processDebugState.isPresent();
    }

    /**
     * Searches a flow component model by its action id.
     * 
     * @param actionId the action id to search for flow components
     * @return the flow component or an empty Optional
     */
    public Optional<FlowComponentModel> getFlowComponent(int actionId) {
        // Scans all flow components, and the first one with the id wins.
        return getFlowComponents().stream().filter(f -> f.getActionId() == actionId).findFirst();
    }

    /**
     * Marks the component as debug execution.
     * 
     * @param actionId the id of the flow component to mark as debug execution
     */
    public void markForDebugExecution(int actionId) {
        getFlowComponent(actionId).ifPresent(c -> {
            c.setDebugMode(true);
            c.setStepInto(false);
        });
    }

    /**
     * Marks the component as step into.
     * 
     * @param actionId the id of the flow component to mark as step into
     */
    public void markStepInto(int actionId) {
        getFlowComponent(actionId).ifPresent(c -> {
            c.setDebugMode(true);
            c.setStepInto(true);
        });
    }

    /**
     * Remove all debug execution markings.
     */
    public void clearDebugStates() {
        for (FlowComponentModel c : getFlowComponents()) {
            c.setDebugMarking(null);
            c.setDebugMode(false);
            c.setStepInto(false);
        }
        createdImages.stream().filter(i -> !i.isDisposed()).forEach(Resource::dispose);
        createdImages.clear();
        if (getEditPart() != null) {
            // Also clears the viewer selection when an edit part exists.
            getEditPart().getViewer().setSelection(new StructuredSelection());
        }
    }

    /**
     * Marks a component as already executed in given process workflow.
     * 
     * @param actionDebugState the debug state of executed component
     * @param projectId project id for debuggedDocument loading
     */
    public void markExecutedDebugAction(DebugExecutionResult actionDebugState, UUID projectId) {
        Optional<FlowComponentModel> component = getFlowComponent(actionDebugState.getActionId());
        // Results are applied only when the action id exists here and the result's process path
        // equals this process's path. Results of other processes that use the same action ids are
        // therefore ignored.
        if (component.isPresent()
                && getDocumentForSerializer().equals(actionDebugState.getProcessPath().toRepositoryPathString())) {
            ResultFileFigure marking;
            int status = actionDebugState.getStatus();
            // Status -1 and 1 get the false and true icons, and 0 gets an empty icon without
            // document reference. Any other status is drawn as a number, e.g. 3 in green and -2 in
            // red.
            if (status == -1) {
                marking = new ResultFileFigure(Icons.DEBUG_FALSE.getImage(),
                        actionDebugState.getDocumentReference().orElse(null), projectId);
            } else if (status == 1) {
                marking = new ResultFileFigure(Icons.DEBUG_TRUE.getImage(),
                        actionDebugState.getDocumentReference().orElse(null), projectId);
            } else if (status <= 1 && status >= -1) {
                marking = new ResultFileFigure(Icons.DEBUG_EMPTY.getImage(), null, projectId);
            } else {
                Color fgColor = null;
                if (status > 1) {
                    fgColor = FrontEnd.getDefault().initColor(UIConstants.RGB_DEBUG_OK_GREEN);
                } else {
                    fgColor = FrontEnd.getDefault().initColor(UIConstants.RGB_DEBUG_ERROR_RED);
                }
                // create image & draw string
                Image img = Icons.TRANSPARENT_BASE.getImage();
                ImageData clonedImageData = img.getImageData();
                // make the white pixels transparent
                clonedImageData.transparentPixel = clonedImageData.palette.getPixel(UIConstants.RGB_WHITE);
                // A new image is created on every call and kept in createdImages so that dispose
                // can release it. The GC is released right after drawing.
                Image transparentIdeaImage = new Image(null, clonedImageData);

                GC gc = new GC(transparentIdeaImage);
                gc.setForeground(fgColor);
                Font f = FrontEnd.getDefault().initFont("Tahoma", 18, 0);
                gc.setFont(f);

                String statusString = String.valueOf(status);
                gc.drawText(statusString, 10, 0, true);
                gc.dispose();
                marking = new ResultFileFigure(transparentIdeaImage,
                        actionDebugState.getDocumentReference().orElse(null), projectId);
                createdImages.add(transparentIdeaImage);
            }

            // reset marking of step into or for debug execution(debugMode)
            component.get().setDebugMode(false);
            component.get().setStepInto(false);
            // set executed action
            component.get().setDebugMarking(marking);
        }

    }

}
