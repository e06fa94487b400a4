/*
 * Models a BPM start event whose selected start-event type sets its icons, its default label and
 * the event combo in the property sheet; the event can be tied to a case state. Unlike the
 * intermediate event, it offers every StartEventTypes value whatever the parent, has no workflow
 * parameter, and always reports START_BPM_EVENT. caseStateProperty and propertyHelper are created
 * only in initializePropertyDescriptors, and setParent then points the case state at the BPM
 * process model. Reads and writes go to the operation or case state first, then to PropertyHelper,
 * then to the superclass.
 */
package de.lanritro.x4frontend.model.component.bpm.event;

import de.lanritro.x4.server.shared.casemanagement.casestates.CaseState;
import de.lanritro.x4frontend.model.Type;
import de.lanritro.x4frontend.model.component.ProcessComponentType;
import de.lanritro.x4frontend.model.component.ProcessType;
import de.lanritro.x4frontend.model.component.wrf.StartComponent;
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

@ProcessComponentType(processTypes = ProcessType.BPM)
public class StartEventComponent extends StartComponent {
   /**
    * property identifier for {@link StartEventComponent#operation}
    */
   public final static String EVENT_PROP     = "startEventComponent.event";
   /**
    * Matched case-insensitively by getComponentParamName, getComponentParamValue and
    * isComponentParamsId, but exactly by setComponentParam.
    */
   private static final String            ACTION    ="eventtype";
   private final static String             CASE_STATE       = "CaseState";

   private List<String>             operationItems;
   private String[]                 operationLabels;
   private String                   operation;
   private PropertyHelper           propertyHelper;
   private CaseStateProperty             caseStateProperty;

   /**
    * The items come from all StartEventTypes in declaration order, and the operation briefly holds
    * the first of them. setOperation then replaces it with the requested type and refreshes the
    * icons, and the label starts as that type's frontend name.
    */
   public StartEventComponent(StartEventTypes eventOperation) {
      super();

      initOperationItems();
      operation = getOperationItems().get(0);
      this.setOperation(eventOperation.getName());
      setLabel(eventOperation.getFeName());
   }

   @Override
   public void setParent(WorkflowProcessModel parent) {
      super.setParent(parent);
      caseStateProperty.initialize(getBpmProcessModel());
   }

   /**
    * PropertyHelper's descriptors are created with a null argument here. The combo labels and
    * images cover every start-event type, and the images are not kept in a field.
    */
   @Override
   protected List<IPropertyDescriptor> initializePropertyDescriptors() {
      List<IPropertyDescriptor> descriptorList;
      Image[] operationImages;

      caseStateProperty = new CaseStateProperty();
      descriptorList = super.initializePropertyDescriptors();

      operationLabels = initOperationLabels();
      operationImages = initOperationImages();

      propertyHelper = new PropertyHelper();
      descriptorList.addAll(propertyHelper.createPropertyDescriptors(null));
      final DecoratedComboBoxPropertyDescriptor operationDescriptor = new DecoratedComboBoxPropertyDescriptor(
            EVENT_PROP, PropertySortHelper.EVENT.getDisplayName(), operationLabels,
            operationImages);
      operationDescriptor.setCategory(PropertyCategory.TECHNICAL.toString());
      descriptorList.add(operationDescriptor);
      descriptorList.add(new CaseStateComboBoxPropertyDescriptor(CASE_STATE,this::getBpmProcessModel));
      return descriptorList;
   }

   @Override
   public String getComponentParamName(String name) {
      if (name.equalsIgnoreCase(ACTION)) {
         return PropertySortHelper.EVENT.getDisplayName();
      }
      else {
         String value = propertyHelper.getComponentParamName(name);
         if (value != null) {
            return value;
         }
         else {
            return super.getComponentParamName(name);
         }
      }
   }

   /**
    * Checked in order: eventtype, CaseState, PropertyHelper, and the superclass last when the
    * helper returns null.
    */
   @Override
   public String getComponentParamValue(String name) {
      if (name.equalsIgnoreCase(ACTION)) {
         return this.getOperation();
      }
      if(CASE_STATE.equalsIgnoreCase(name)) {
         return caseStateProperty.getCaseStateUuidAsString();
      }
      else {
         String value = propertyHelper.getComponentParamValue(name);
         if (value != null) {
            return value;
         }
         else {
            return super.getComponentParamValue(name);
         }
      }
   }

   public String getOperation() {
      return operation;
   }

   public List<String> getOperationItems() {
      return operationItems;
   }

   public String[] getOperationLabels() {
      return operationLabels;
   }

   /**
    * isEmpty is called directly, so getCaseStateUuidAsString must not return null here. CaseState
    * is listed only for a non-empty uuid.
    */
   @Override
   public String[] getParametersName() {
       String[] params,newParams;

       if(!caseStateProperty.getCaseStateUuidAsString().isEmpty()) {
          params = new String[] { ACTION,CASE_STATE };

       }
       else {
          params = new String[] { ACTION };
       }
       newParams = propertyHelper.getParametersName();
       return Utils.joinArrays(params, newParams);
      }

   /**
    * PropertyHelper answers first and its non-null values come back as strings. The event property
    * yields the operation's index in operationItems, or -1 when it is absent. There is no label
    * branch, so labels come from the superclass.
    */
   @Override
   public Object getPropertyValue(Object propertyId) {
      Object value;

      value = propertyHelper.getPropertyValue(propertyId);
      if (value != null) {
         return value.toString();
      }
      else if (EVENT_PROP.equals(propertyId)) {
         return getOperationItems().lastIndexOf(this.getOperation());
      }
      else if (CASE_STATE.equals(propertyId)) {
         return caseStateProperty.getCaseState();
      }
      else {
         return super.getPropertyValue(propertyId);
      }
   }

   @Override
   public Type getType() {
      return Type.START_BPM_EVENT;
   }

   /**
    * Each type contributes its fourth icon (index 3). The loop order matches initOperationItems
    * and initOperationLabels, so combo index i refers to the same type in all three.
    */
   private Image[] initOperationImages() {
      List<Image> operationImages;

      operationImages = new ArrayList<>();
      for(StartEventTypes t:StartEventTypes.values()) {
         operationImages.add(t.getIcons()[3].getImage());
      }
      return operationImages.toArray(new Image[operationImages.size()]);
   }

   private void initOperationItems() {

      operationItems = new ArrayList<String>();
      for(StartEventTypes t:StartEventTypes.values()) {
         operationItems.add(t.getName());
      }
   }

   private String[] initOperationLabels() {

      List<String> operationLabelsList;

      operationLabelsList = new ArrayList<String>();
      for(StartEventTypes t:StartEventTypes.values()) {
         operationLabelsList.add(t.getFeName());
      }

      return operationLabelsList.toArray(new String[operationLabelsList.size()]);
   }

   @Override
   public void setIcons(Icons icons[]) {
      super.setIcons(icons);
   }

   public void setOperation(String operation) {
      this.operation = operation;
      // Here the operation name itself is passed to updateIcons, which looks up the type from that
      // argument.
      updateIcons(operation);
   }

   /**
    * PropertyHelper always sees the value first and the superclass always last. The label follows
    * a new event type only if it still equals the old type's frontend name, ignoring case.
    */
   @Override
   public void setPropertyValue(Object propertyId, Object value) {
      String op;
      StartEventTypes type;
      boolean updateLabel;
      int i;

      propertyHelper.setPropertyValue(propertyId, value);
      if (EVENT_PROP.equals(propertyId)) {
         op = "";
         
         type = StartEventTypes.getEventType(this.getOperation());
         updateLabel = (type != null && type.getFeName().equalsIgnoreCase(this.getLabel()));
         // An Integer is a combo index and must lie within operationItems. A String that is not one
         // of the names leaves the operation empty.
         if (value instanceof Integer) {
            if (updateLabel) {
               setLabel(this.getOperationLabels()[(Integer) value]);
            }
            op = this.getOperationItems().get((Integer)value);
         }
         else if (value instanceof String) {
            i = this.getOperationItems().lastIndexOf(value);
            if (i > -1 && updateLabel) {
               setLabel(this.getOperationLabels()[i]);
            }
            op = i > -1 ? this.getOperationItems().get(i) : op;
         }
         this.setOperation(op);
      }
      if(CASE_STATE.equals(propertyId)) {
         // The value is cast to CaseState.
         caseStateProperty.setCaseState((CaseState) value);
      }
      super.setPropertyValue(propertyId, value);
   }

   @Override
   protected void initIcons() {
      Icons[] defaultIcons;

      defaultIcons = new Icons[] {
            Icons.START_UNKNOWN_ICON_BPM_LARGE,
            Icons.START_UNKNOWN_ICON_BPM_NORMAL,
            Icons.START_UNKNOWN_ICON_BPM_SMALL,
            Icons.START_UNKNOWN_ICON_BPM_TINY
      };

      this.setDefaultIcons(defaultIcons);
   }

   /**
    * A known type installs and shows its own icons. Otherwise the defaults from initIcons are
    * shown; unlike the intermediate event, they are not re-created here.
    */
   @Override
   protected void updateIcons(String code) {
      StartEventTypes t;

      t = StartEventTypes.getEventType(code);
      if (t != null) {
         setCustomIcons(t.getIcons());
         setIcons(getCustomIcons());
      }
      else {
         setIcons(getDefaultIcons());
      }
   }

   @Override
   public void setComponentParam(String name, String value) {
      // Exact match; a value for this name is stored without checking it against operationItems.
      if (ACTION.equals(name)) {
         setOperation(value);
      }
      else if(CASE_STATE.equalsIgnoreCase(name)) {
         caseStateProperty.setCaseStateUuid(value);
      }
      else if (!propertyHelper.setComponentParam(name, value)) {
         super.setComponentParam(name, value);
      }
   }

   /**
    * Non-short-circuit |=, so PropertyHelper is always consulted. Unlike the intermediate event,
    * workflow is not claimed.
    */
   @Override
   public boolean isComponentParamsId(String name) {
      boolean result = false;
      result |= name.equalsIgnoreCase(ACTION);
      result |= name.equalsIgnoreCase(CASE_STATE);
      result |= propertyHelper.isComponentParamsId(name);

      return result;
   }
   /**
    * The case-state name, when present, overrides the stored label.
    */
   @Override
   public String getLabel() {
       return (String) caseStateProperty.getCaseStateName().orElse(super.getLabel());
   }
   
   @Override
   public void setLabel(String label) {
       // call the super method only if the label is not the current CaseState name
       if(!caseStateProperty.isCurrentCaseStateName(label)) {
          super.setLabel(label);
       }
   }
   
}
