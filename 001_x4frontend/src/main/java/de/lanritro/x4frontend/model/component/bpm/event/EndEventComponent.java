/*
 * Models a BPM end event in the editor. Each instance holds the chosen end event kind as its BPM
 * code, an optional linked case state, and further properties handled by a PropertyHelper.
 * Property reads and writes and serialized parameters go first to the kind and the case state,
 * then to the helper, and otherwise to StopComponent. The kind selects the icons through
 * EndEventTypes, and a linked case state supplies the displayed label. Most members use
 * caseStateProperty and propertyHelper, which are created in initializePropertyDescriptors.
 */
package de.lanritro.x4frontend.model.component.bpm.event;

import de.lanritro.x4.server.shared.casemanagement.casestates.CaseState;
import de.lanritro.x4frontend.model.Type;
import de.lanritro.x4frontend.model.component.ComponentDefinition;
import de.lanritro.x4frontend.model.component.ProcessComponentType;
import de.lanritro.x4frontend.model.component.ProcessType;
import de.lanritro.x4frontend.model.component.wrf.StopComponent;
import de.lanritro.x4frontend.model.process.WorkflowProcessModel;
import de.lanritro.x4frontend.model.propertydescriptor.CaseStateComboBoxPropertyDescriptor;
import de.lanritro.x4frontend.model.propertydescriptor.DecoratedComboBoxPropertyDescriptor;
import de.lanritro.x4frontend.model.propertydescriptor.PropertyCategory;
import de.lanritro.x4frontend.ui.Icons;
import de.lanritro.x4frontend.util.PropertySortHelper;
import de.lanritro.x4frontend.util.Utils;
import de.lanritro.x4frontend.util.properties.PropertyHelper;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.swt.graphics.Image;
import org.eclipse.ui.views.properties.IPropertyDescriptor;

/**
 * represent End Event in a workflow
 */
@ProcessComponentType(processTypes = ProcessType.BPM)
public class EndEventComponent extends StopComponent implements ComponentDefinition {

    /** id for property event */
    public static final String EVENT_PROP = "endEventComponent.event"; //$NON-NLS-1$
    /**
     * Serves both as property id and as parameter name for the linked case state.
     */
    private static final String CASE_STATE = "CaseState";
    /**
     * Parameter name under which the BPM code of the kind is serialized.
     */
    private static final String ACTION = "eventtype"; //$NON-NLS-1$

    /**
     * BPM codes of the EndEventTypes constants in declaration order; a list index equals the combo
     * index. It is filled by the constructor that takes an EndEventTypes.
     */
    private List<String> operationItems;

    /**
     * Display names in the same order as operationItems, built during descriptor setup.
     */
    private String[] operationLabels;

    /**
     * Current BPM code, such as "bpmevent_terminate_end". It may be empty or unknown, and then the
     * default icons are shown.
     */
    private String operation;
    private PropertyHelper propertyHelper;
    private CaseStateProperty caseStateProperty;


    /**
     * default constructor
     */
    public EndEventComponent() {
    }

    /**
     * Construct with EndEventTypes.
     * 
     * @param eventOperation event operation type
     */
    public EndEventComponent(EndEventTypes eventOperation) {
        initOperationItems();
        // Seeds operation with the first code, "bpmevent_general_end", before the requested kind
        // is applied.
        operation = getOperationItems().get(0);
        setOperation(eventOperation.getName());
        // The label starts as the kind's display name, so setPropertyValue treats it as unedited
        // and keeps it in step with later kind changes.
        setLabel(eventOperation.getFeName());
    }

    /**
     * Sets the parent and hands its BPM process model to the case state property.
     * 
     * @param parent parent model
     * 
     * @see de.lanritro.x4frontend.model.WorkflowComponentModel#setParent(de.lanritro.x4frontend.model.process.
     *      WorkflowProcessModel)
     */
    @Override
    public void setParent(WorkflowProcessModel parent) {
        super.setParent(parent);
        // The case state property accepts one binding, so calling setParent twice on the same
        // property throws IllegalStateException.
        caseStateProperty.initialize(getBpmProcessModel());
    }

    /*
     * (non-Javadoc)
     * @see
     * de.lanritro.x4frontend.model.component.FlowComponentModel#initializePropertyDescriptors
     * ()
     */
    @Override
    protected List<IPropertyDescriptor> initializePropertyDescriptors() {
        // A fresh, unbound case state property for each descriptor setup; setParent binds it.
        caseStateProperty = new CaseStateProperty();
        List<IPropertyDescriptor> descriptorList = super.initializePropertyDescriptors();

        operationLabels = initOperationLabels();
        Image[] operationImages = initOperationImages();

        propertyHelper = new PropertyHelper();
        // The helper's descriptors come before the event combo and the case state combo.
        descriptorList.addAll(propertyHelper.createPropertyDescriptors(null));

        DecoratedComboBoxPropertyDescriptor operationDescriptor = new DecoratedComboBoxPropertyDescriptor(
                EVENT_PROP,
                PropertySortHelper.EVENT.getDisplayName(), operationLabels, operationImages);
        // The combo's labels and images come from EndEventTypes in declaration order, so a
        // selected index maps directly into operationItems.
        operationDescriptor.setCategory(PropertyCategory.TECHNICAL.toString());
        descriptorList.add(operationDescriptor);

        // Passing a method reference instead of the model lets the descriptor get the BPM model
        // when it needs it.
        descriptorList.add(new CaseStateComboBoxPropertyDescriptor(CASE_STATE, this::getBpmProcessModel));

        return descriptorList;
    }

    /*
     * (non-Javadoc)
     * @see
     * de.lanritro.x4frontend.model.component.wrf.StopComponent#getComponentParamName(java.lang
     * .String)
     */
    @Override
    public String getComponentParamName(String name) {
        // Case-insensitive. The case state key has no entry here, so it falls through to the
        // helper and then to the superclass.
        if (name.equalsIgnoreCase(ACTION)) {
            return PropertySortHelper.EVENT.getDisplayName();
        } else {
            String value = propertyHelper.getComponentParamName(name);
            if (value != null) {
                return value;
            }
        }
        return super.getComponentParamName(name);
    }

    /*
     * (non-Javadoc)
     * @see
     * de.lanritro.x4frontend.model.component.wrf.StopComponent#getComponentParamValue(java.lang
     * .String)
     */
    @Override
    public String getComponentParamValue(String name) {
        if (name.equalsIgnoreCase(ACTION)) {
            return getOperation();
        } else if (CASE_STATE.equalsIgnoreCase(name)) {
            // The case state is serialized as its UUID string, which is empty when no state is
            // linked.
            return caseStateProperty.getCaseStateUuidAsString();
        } else {
            String value = propertyHelper.getComponentParamValue(name);
            // A null from the helper means it does not own the name, so the superclass answers.
            if (value != null) {
                return value;
            }
        }
        return super.getComponentParamValue(name);
    }

    /**
     * return event operation type
     * 
     * @return the eventOperation
     */
    public String getOperation() {
        return operation;
    }

    /**
     * @return the operationItems
     */
    public List<String> getOperationItems() {
        return operationItems;
    }

    /**
     * @return the operationLabels
     */
    public String[] getOperationLabels() {
        return operationLabels;
    }

    /*
     * (non-Javadoc)
     * @see de.lanritro.x4frontend.model.WorkflowComponentModel#getParametersName()
     */
    @Override
    public String[] getParametersName() {
        String[] params;
        // The case state is listed only when it is linked. With a UUID set the result starts with
        // eventtype and CaseState; otherwise it is just eventtype. The helper's names follow.
        if (!caseStateProperty.getCaseStateUuidAsString().isEmpty()) {
            params = new String[] { ACTION, CASE_STATE };
        } else {
            params = new String[] { ACTION };
        }
        String[] newParams = propertyHelper.getParametersName();
        return Utils.joinArrays(params, newParams);
    }

    /*
     * (non-Javadoc)
     * @see de.lanritro.x4frontend.model.WorkflowComponentModel#getPropertyValue(java.lang.Object)
     */
    @Override
    public Object getPropertyValue(Object propertyId) {
        Object value = propertyHelper.getPropertyValue(propertyId);
        if (value != null) {
            // Helper values are always returned as strings.
            return value.toString();
        } else if (EVENT_PROP.equals(propertyId)) {
            // Returns the combo index of the current code, such as 2 for "bpmevent_message_end",
            // or -1 when the code is not in the list.
            return getOperationItems().lastIndexOf(getOperation());
        } else if (CASE_STATE.equals(propertyId)) {
            // Looked up in the model on each call; null if unset or no longer present.
            return caseStateProperty.getCaseState();
        }
        return super.getPropertyValue(propertyId);
    }

    @Override
    public Type getType() {
        return Type.STOP_BPM_EVENT;
    }

    @Override
    protected void initIcons() {
        // These icons are shown when the operation matches no EndEventTypes constant.
        Icons[] defaultIcons = { Icons.END_UNKNOWN_ICON_LARGE, Icons.END_UNKNOWN_ICON_NORMAL, Icons.END_UNKNOWN_ICON_SMALL,
                Icons.END_UNKNOWN_ICON_TINY };
        setDefaultIcons(defaultIcons);
    }

    private Image[] initOperationImages() {
        List<Image> operationImages = new ArrayList<>();
        for (EndEventTypes t : EndEventTypes.values()) {
            // Index 3 holds the tiny icon in every EndEventTypes icon array.
            operationImages.add(t.getIcons()[3].getImage());
        }
        return operationImages.toArray(new Image[operationImages.size()]);
    }

    private void initOperationItems() {
        operationItems = new ArrayList<>();
        for (EndEventTypes t : EndEventTypes.values()) {
            operationItems.add(t.getName());
        }
    }

    private String[] initOperationLabels() {
        List<String> operationLabelsList = new ArrayList<>();
        for (EndEventTypes t : EndEventTypes.values()) {
            operationLabelsList.add(t.getFeName());
        }
        return operationLabelsList.toArray(new String[operationLabelsList.size()]);
    }

    

    /**
     * set new event operation type
     * 
     * @param operation the eventOperation to set
     */
    public void setOperation(String operation) {
        this.operation = operation;
        // Every change of operation refreshes the icons.
        updateIcons(operation);
    }

    /*
     * (non-Javadoc)
     * @see
     * de.lanritro.x4frontend.model.component.FlowComponentModel#setPropertyValue(java.lang.Object
     * , java.lang.Object)
     */
    @Override
    public void setPropertyValue(Object propertyId, Object value) {
        if (EVENT_PROP.equals(propertyId)) {
            EndEventTypes type = EndEventTypes.getEventType(getOperation());
            // The label follows the kind only while it still equals, ignoring case, the display
            // name of the current kind, so a label the user typed is kept.
            boolean updateLabel = type != null && type.getFeName().equalsIgnoreCase(getLabel());
            String op = "";
            // An Integer is a combo index. For example, 1 selects "bpmevent_terminate_end" and,
            // when updateLabel holds, its display name.
            if (value instanceof Integer) {
                if (updateLabel) {
                    setLabel(getOperationLabels()[(Integer) value]);
                }
                op = getOperationItems().get((Integer) value);
            } else if (value instanceof String) {
                // A String is a BPM code; an unknown code leaves op empty and the label unchanged.
                int i = getOperationItems().lastIndexOf(value);
                // safe set label
                if (i > -1 && updateLabel) {
                    setLabel(getOperationLabels()[i]);
                }
                op = i > -1 ? getOperationItems().get(i) : op;
            }
            // An empty op, which also results from a value of any other type, matches no kind, so
            // the default icons are shown.
            setOperation(op);
        }
        if (CASE_STATE.equals(propertyId)) {
            // Null clears the link to the case state.
            caseStateProperty.setCaseState((CaseState) value);
        }
        // The superclass receives every id, including the two handled above.
        super.setPropertyValue(propertyId, value);
    }

    /*
     * (non-Javadoc)
     * @see de.lanritro.x4frontend.model.component.DefaultWorkflowComponentModel#updateIcons(
     * java.lang.String)
     */
    @Override
    protected void updateIcons(String code) {
        // A known code swaps in that kind's four-size icon set; for example, "bpmevent_signal_end"
        // gives the signal icons.
        EndEventTypes t = EndEventTypes.getEventType(code);
        if (t != null) {
            setCustomIcons(t.getIcons());
            setIcons(getCustomIcons());
        } else {
            setIcons(getDefaultIcons());
        }
    }

    /*
     * (non-Javadoc)
     * @see
     * de.lanritro.x4frontend.model.component.wrf.StopComponent#setComponentParam(java.lang.String
     * , java.lang.String)
     */
    @Override
    public void setComponentParam(String name, String value) {
        // The action name is matched case-sensitively here. Names not taken by the case state or
        // the helper reach the superclass only when the helper returns false.
        if (ACTION.equals(name)) {
            setOperation(value);
        } else if (CASE_STATE.equalsIgnoreCase(name)) {
            caseStateProperty.setCaseStateUuid(value);
        } else if (!propertyHelper.setComponentParam(name, value)) {
            super.setComponentParam(name, value);
        }
    }

    /*
     * (non-Javadoc)
     * @see
     * de.lanritro.x4frontend.model.component.wrf.StopComponent#isComponentParamsId(java.lang.String
     * )
     */
    @Override
    public boolean isComponentParamsId(String name) {
        boolean result = false;
        result |= name.equalsIgnoreCase(ACTION);
        result |= name.equalsIgnoreCase(CASE_STATE);
        // The |= chain evaluates all three checks, so the helper is always consulted.
        result |= propertyHelper.isComponentParamsId(name);
        return result;
    }

    @Override
    public String getLabel() {
        // A linked case state's name overrides the stored label. For example, a linked state named
        // Closed displays as Closed whatever label was stored.
        return caseStateProperty.getCaseStateName().orElse(super.getLabel());
    }
    
    @Override
    public void setLabel(String label) {
        // A label equal to the linked state's name is not stored, so the earlier label remains as
        // the fallback once the link is cleared.
        if (!caseStateProperty.isCurrentCaseStateName(label)) {
            super.setLabel(label);
        }
    }

    @Override
    public Object getComponent() {
        // Palette drops start as a none end event with its display name and icons.
        return new EndEventComponent(EndEventTypes.NONE_END);
    }

    @Override
    public String getComponentName() {
        return "End Event"; //$NON-NLS-1$
    }

    @Override
    public String getComponentPaletteDescription() {
        return "Add None End Event"; //$NON-NLS-1$
    }

    @Override
    public Icons getComponentTinyIcon() {
        return Icons.END_GENERAL_ICON_TINY;
    }

    @Override
    public Icons getComponentSmallIcon() {
        return Icons.END_GENERAL_ICON_SMALL;
    }

    @Override
    public Icons getComponentNormalIcon() {
        return Icons.END_GENERAL_ICON_NORMAL;
    }

    @Override
    public Icons getComponentLargeIcon() {
        return Icons.END_GENERAL_ICON_LARGE;
    }

    @Override
    public MenuGroup getMenuGroup() {
        return MenuGroup.BPM_END_EVENT;
    }

    @Override
    public int getMenuOrder() {
        return 100;
    }
}
