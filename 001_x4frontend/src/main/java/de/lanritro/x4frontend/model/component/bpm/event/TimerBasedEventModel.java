/*
 * Models a timer-based intermediate event in a BPM process. Its timing is held in a PauseData that
 * is either a duration or a scheduled date-time, plus a dynamic config process; it also keeps a
 * case state and whatever extra properties PropertyHelper contributes. Values travel two ways: by
 * parameter name through getParametersName, getComponentParamValue and setComponentParam, and by
 * descriptor id through getPropertyValue and setPropertyValue for the property sheet.
 * propertyHelper and caseStateProperty are only created in initializePropertyDescriptors. Most
 * parameter and property methods, and setParent, dereference them, so that method must have run
 * first.
 */
package de.lanritro.x4frontend.model.component.bpm.event;

import com.rits.cloning.Cloner;

import de.lanritro.x4.server.shared.casemanagement.casestates.CaseState;
import de.lanritro.x4frontend.data.PauseData;
import de.lanritro.x4frontend.model.FileTypes;
import de.lanritro.x4frontend.model.Type;
import de.lanritro.x4frontend.model.component.ComponentDefinition;
import de.lanritro.x4frontend.model.component.FlowComponentModel;
import de.lanritro.x4frontend.model.component.ProcessComponentType;
import de.lanritro.x4frontend.model.component.ProcessType;
import de.lanritro.x4frontend.model.process.WorkflowProcessModel;
import de.lanritro.x4frontend.model.propertydescriptor.CaseStateComboBoxPropertyDescriptor;
import de.lanritro.x4frontend.model.propertydescriptor.PausePropertyDescriptor;
import de.lanritro.x4frontend.model.propertydescriptor.PropertyCategory;
import de.lanritro.x4frontend.model.propertydescriptor.TextPropertyDescriptor;
import de.lanritro.x4frontend.ui.Icons;
import de.lanritro.x4frontend.util.PropertySortHelper;
import de.lanritro.x4frontend.util.Utils;
import de.lanritro.x4frontend.util.properties.PropertyHelper;

import java.time.format.DateTimeFormatter;
import java.util.List;

import org.eclipse.ui.views.properties.IPropertyDescriptor;

@ProcessComponentType(processTypes = { ProcessType.BPM })
public class TimerBasedEventModel extends FlowComponentModel implements ComponentDefinition {
    //Properties
    private PropertyHelper propertyHelper;

    // This string is both the property-descriptor id and the parameter name. Property methods
    // compare it exactly, while parameter methods ignore case.
    private static final String CASE_STATE_PROP = "CaseState";
    private static final String DYNAMIC_CONFIG_PROCESS_PROP = "dynamicConfigProcess";

    //model data
    private PauseData pauseData = new PauseData();
    // This is null until initializePropertyDescriptors runs. Each later run replaces it with a
    // fresh instance, dropping any case state set before.
    private CaseStateProperty caseStateProperty;

    public TimerBasedEventModel() {
        maxSourceConnections = 1;
    }

    @Override
    protected void initIcons() {
        final Icons[] icons = new Icons[] { Icons.INTERMEDIATE_TIMER_ICON_LARGE, Icons.INTERMEDIATE_TIMER_ICON_NORMAL,
                Icons.INTERMEDIATE_TIMER_ICON_SMALL, Icons.INTERMEDIATE_TIMER_ICON_TINY };
        setDefaultIcons(icons);
    }

    @Override
    protected void updateIcons(final String code) {
        // The code argument is ignored, so the default timer icons are always used.
        setIcons(getDefaultIcons());
    }

    @Override
    public Type getType() {
        return Type.TIMER_BASED_EVENT;
    }

    @Override
    public FileTypes getFileType() {
        return null;
    }

    @Override
    protected List<IPropertyDescriptor> initializePropertyDescriptors() {
        // Both helpers are created here, and every later parameter and property call depends on
        // them.
        caseStateProperty = new CaseStateProperty();
        List<IPropertyDescriptor> descriptorList = super.initializePropertyDescriptors();
        propertyHelper = new PropertyHelper();
        descriptorList.addAll(propertyHelper.createPropertyDescriptors());
        // A reference to getBpmProcessModel is passed rather than its current result. The
        // descriptor therefore gets the process model whenever it invokes it, not at construction
        // time.
        descriptorList.add(new CaseStateComboBoxPropertyDescriptor(CASE_STATE_PROP, this::getBpmProcessModel));

        TextPropertyDescriptor labelPropertyDescriptor = new TextPropertyDescriptor("component.label", PropertySortHelper.LABEL.getDisplayName(), true);
        labelPropertyDescriptor.setCategory(PropertyCategory.TECHNICAL.toString());
        descriptorList.add(labelPropertyDescriptor);
        TextPropertyDescriptor commentPropertyDescriptor = new TextPropertyDescriptor("component.comment", PropertySortHelper.COMMENT.getDisplayName(), true);
        commentPropertyDescriptor.setCategory(PropertyCategory.TECHNICAL.toString());
        commentPropertyDescriptor.setFilterFlags(FILTER_ADVANCED_PROPERTIES);
        descriptorList.add(commentPropertyDescriptor);

        // The id "Duration" must match the literal checked in setPropertyValue and
        // getPropertyValue; the value exchanged under it is the whole PauseData.
        PausePropertyDescriptor durationPropertyDescriptor = new PausePropertyDescriptor("Duration", PropertySortHelper.DURATION.getDisplayName(), this, true);
        durationPropertyDescriptor.setCategory(PropertyCategory.TECHNICAL.toString());
        descriptorList.add(durationPropertyDescriptor);

        return descriptorList;
    }

    @Override
    public String[] getParametersName() {
        // Only one timing parameter is exported, chosen by the current mode. A duration-based
        // pause gives {CaseState, dynamicConfigProcess, sleep_time}, followed by the names from
        // propertyHelper.
        final String durationParam = pauseData.isDurationBased() ? "sleep_time" : "sleep_until";
        final String[] params = new String[] { CASE_STATE_PROP, DYNAMIC_CONFIG_PROCESS_PROP, durationParam };

        final String[] newParams = propertyHelper.getParametersName();
        return Utils.joinArrays(params, newParams);
    }

    @Override
    public String getComponentParamName(String name) {
        // Both timing parameters show under the same Duration display name; every other name is
        // labelled by propertyHelper.
        if (name.equalsIgnoreCase("sleep_time") || name.equalsIgnoreCase("sleep_until")) {
            return PropertySortHelper.DURATION.getDisplayName();
        } else {
            return propertyHelper.getComponentParamName(name);
        }
    }

    @Override
    public String getComponentParamValue(String name) {
        if (CASE_STATE_PROP.equalsIgnoreCase(name)) {
            return caseStateProperty.getCaseStateUuidAsString();
        } else if ("sleep_time".equalsIgnoreCase(name)) {
            return pauseData.getDurationTime();
        } else if ("sleep_until".equalsIgnoreCase(name)) {
            // The schedule is written with the ISO_DATE_TIME formatter, which also outputs an
            // offset and zone id when the value carries them.
            return DateTimeFormatter.ISO_DATE_TIME.format(pauseData.getScheduleDateTime());
        } else if (DYNAMIC_CONFIG_PROCESS_PROP.equalsIgnoreCase(name)) {
            return pauseData.getDynamicConfigProcess();
        }
        // Names not matched above are answered by propertyHelper.
        return propertyHelper.getComponentParamValue(name);
    }

    @Override
    protected void setComponentParam(String name, String value) {
        // Names are matched case-insensitively. Names not listed here are passed on to
        // propertyHelper.
        if (CASE_STATE_PROP.equalsIgnoreCase(name)) {
            // The value is passed on as the stored case state UUID string, the same form
            // getComponentParamValue returns.
            caseStateProperty.setCaseStateUuid(value);
        } else if ("sleep_time".equalsIgnoreCase(name)) {
            pauseData.setPauseDataBySleepTimeParameter(value);
        } else if ("sleep_until".equalsIgnoreCase(name)) {
            pauseData.setPauseDataBySleepUntilParameter(value);
        } else if (DYNAMIC_CONFIG_PROCESS_PROP.equalsIgnoreCase(name)) {
            pauseData.setDynamicConfigProcess(value);
        } else {
            propertyHelper.setComponentParam(name, value);
        }
    }

    @Override
    public void setPropertyValue(Object propertyId, Object value) {
        // Every id is offered to propertyHelper first, then handled locally, then passed to super.
        // A single value can therefore reach up to three stores.
        propertyHelper.setPropertyValue(propertyId, value);
        if (CASE_STATE_PROP.equals(propertyId)) {
            // The cast requires a CaseState here; any other type throws ClassCastException.
            caseStateProperty.setCaseState((CaseState) value);
        } else if ("Duration".equals(propertyId)) {
            // The editor's PauseData object itself becomes the model's, so later edits to that
            // object show up here without another set.
            pauseData = (PauseData) value;
        }
        super.setPropertyValue(propertyId, value);
    }

    @Override
    public Object getPropertyValue(Object propertyId) {
        // Values from propertyHelper win and come back as strings; the local ids are consulted
        // only when it returns null. component.comment is not handled here and falls through to
        // super.
        Object value = propertyHelper.getPropertyValue(propertyId);
        if (value != null) {
            return value.toString();
        } else if (CASE_STATE_PROP.equals(propertyId)) {
            return caseStateProperty.getCaseState();
        } else if ("Duration".equals(propertyId)) {
            return pauseData;
        } else if ("component.label".equals(propertyId)) {
            return getLabel();
        } else {
            return super.getPropertyValue(propertyId);
        }
    }

    @Override
    public boolean isComponentParamsId(String name) {
        // This accepts the four local names, ignoring case, plus any name propertyHelper claims.
        if (CASE_STATE_PROP.equalsIgnoreCase(name) || DYNAMIC_CONFIG_PROCESS_PROP.equalsIgnoreCase(name)
                || "sleep_time".equalsIgnoreCase(name) || "sleep_until".equalsIgnoreCase(name) || propertyHelper.isComponentParamsId(name)) {
            return true;
        } else {
            return false;
        }
    }

    @Override
    public void setParent(WorkflowProcessModel parent) {
        super.setParent(parent);
        // This runs after super.setParent, so the process model handed to caseStateProperty is
        // taken with the new parent in place.
        caseStateProperty.initialize(getBpmProcessModel());
    }

    @Override
    public FlowComponentModel clone() throws CloneNotSupportedException {
        TimerBasedEventModel clone = (TimerBasedEventModel) super.clone();
        // pauseData is deep-cloned so the copy and the original never share timing data. The copy
        // also loses its dynamic config process.
        PauseData clonedPauseData = Cloner.standard().deepClone(clone.pauseData);
        clonedPauseData.setDynamicConfigProcess(null);
        clone.pauseData = clonedPauseData;
        return clone;
    }

    public boolean isFreeFlowMode() {
        // This delegates to the BPM process model, so a process model must be available when it is
        // called.
        return getBpmProcessModel().isFreeFlowMode();
    }

    public String getConfigProcessUrl() {
        return pauseData.getDynamicConfigProcess();
    }

    public void setConfigProcessUrl(String configProcess) {
        pauseData.setDynamicConfigProcess(configProcess);
    }

    @Override
    public Object getComponent() {
        // Each call builds a fresh, unconfigured instance rather than returning this one.
        return new TimerBasedEventModel();
    }

    @Override
    public String getComponentName() {
        return Type.TIMER_BASED_EVENT.getName();
    }

    @Override
    public String getComponentPaletteDescription() {
        return "Add Timer-based intermediate event";
    }

    @Override
    public Icons getComponentTinyIcon() {
        return Icons.INTERMEDIATE_TIMER_ICON_TINY;
    }

    @Override
    public Icons getComponentSmallIcon() {
        return Icons.INTERMEDIATE_TIMER_ICON_SMALL;
    }

    @Override
    public Icons getComponentNormalIcon() {
        return Icons.INTERMEDIATE_TIMER_ICON_NORMAL;
    }

    @Override
    public Icons getComponentLargeIcon() {
        return Icons.INTERMEDIATE_TIMER_ICON_LARGE;
    }

    @Override
    public MenuGroup getMenuGroup() {
        return MenuGroup.BPM_INTERMEDIATE_EVENT;
    }

    @Override
    public int getMenuOrder() {
        // This is the sort position within the BPM_INTERMEDIATE_EVENT menu group.
        return 200;
    }
}
