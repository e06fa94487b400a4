/*
 * Models a BPM intermediate event. Its selected event type (the operation) sets its icons, its
 * default label and the event combo box in the property sheet, and the event can be tied to a case
 * state. caseStateProperty and propertyHelper are created only in initializePropertyDescriptors,
 * so every method that uses them depends on that having run first. setParent later points the
 * case-state property at the BPM process model. Parameter and property reads and writes go first
 * to the operation or case-state branches, then to PropertyHelper, then to the superclass. Once a
 * case-state uuid is set, the case-state name overrides the label, the type becomes CASE_STATE and
 * hasDocument reports false.
 */
package de.lanritro.x4frontend.model.component.bpm.event;

import com.google.common.base.Strings;

import de.lanritro.x4.server.shared.casemanagement.casestates.CaseState;
import de.lanritro.x4frontend.model.FileTypes;
import de.lanritro.x4frontend.model.Type;
import de.lanritro.x4frontend.model.component.ComponentDefinition;
import de.lanritro.x4frontend.model.component.ProcessComponentType;
import de.lanritro.x4frontend.model.component.ProcessType;
import de.lanritro.x4frontend.model.component.wrf.NestedProcessComponent;
import de.lanritro.x4frontend.model.process.WorkflowProcessModel;
import de.lanritro.x4frontend.model.propertydescriptor.CaseStateComboBoxPropertyDescriptor;
import de.lanritro.x4frontend.model.propertydescriptor.DecoratedComboBoxPropertyDescriptor;
import de.lanritro.x4frontend.model.propertydescriptor.PropertyCategory;
import de.lanritro.x4frontend.ui.Icons;
import de.lanritro.x4frontend.util.PropertySortHelper;
import de.lanritro.x4frontend.util.Utils;
import de.lanritro.x4frontend.util.properties.PropertyHelper;

import java.util.EnumSet;
import java.util.List;
import java.util.stream.Collectors;

import org.eclipse.swt.graphics.Image;
import org.eclipse.ui.views.properties.IPropertyDescriptor;

@ProcessComponentType(processTypes = ProcessType.BPM)
public class IntermediateEventComponent extends NestedProcessComponent implements ComponentDefinition {
   /**
    * property identifier for {@link IntermediateEventComponent#operation}
    */
   public final static String       EVENT_PROP       = "eventComponent.event";

   /**
    * Used both as the component parameter name (matched case-insensitively) and as the property id
    * of the case-state combo (matched exactly).
    */
   private final static String      CASE_STATE       = "CaseState";
   private final static String      EVENTTYPE        = "eventtype";
   /**
    * Internal event names, kept in the same order as operationLabels and operationImages, so one
    * combo index selects matching entries in all three.
    */
   private List<String>             operationItems;
   private String[]                 operationLabels;
   private Image[]                  operationImages;
   /**
    * Name of the current event type; it may be empty or not match any type, and then updateIcons
    * falls back to the unknown-event icons.
    */
   private String                   operation;
   private PropertyHelper           propertyHelper;
   private DecoratedComboBoxPropertyDescriptor operationDescriptor;
   private CaseStateProperty                   caseStateProperty;

   /**
    * No operation is set here, and operationItems stays null until the other constructor or
    * updateOperationPropertyDescriptor fills it.
    */
   public IntermediateEventComponent() {
      super();
   }

   /**
    * The items are built before the operation is set. setOperation refreshes the icons for the
    * given type, and the label starts as that type's frontend name.
    */
   public IntermediateEventComponent(IntermediateEventTypes eventOperation) {
      super();
      operationItems = initOperationItems();
      setOperation(eventOperation.getName());
      setLabel(eventOperation.getFeName());
   }

   /**
    * Appends three things to the superclass descriptors: PropertyHelper's descriptors, the event
    * combo (in the technical category, with labels and images taken from the current parent's
    * event set) and the case-state combo. The case-state combo gets a method reference, so the
    * process model is looked up when the combo uses it, not now.
    */
   @Override
   protected List<IPropertyDescriptor> initializePropertyDescriptors() {
      List<IPropertyDescriptor> descriptorList;

      caseStateProperty = new CaseStateProperty();
      descriptorList = super.initializePropertyDescriptors();
      propertyHelper = new PropertyHelper();
      descriptorList.addAll(propertyHelper.createPropertyDescriptors());

      operationLabels = initOperationLabels();
      operationImages = initOperationImages();

      operationDescriptor = new DecoratedComboBoxPropertyDescriptor(EVENT_PROP, 
                                                                    PropertySortHelper.EVENT.getDisplayName(),
                                                                    operationLabels, 
                                                                    operationImages);
      operationDescriptor.setCategory(PropertyCategory.TECHNICAL.toString());
      descriptorList.add(operationDescriptor);
      descriptorList.add(new CaseStateComboBoxPropertyDescriptor(CASE_STATE,this::getBpmProcessModel));
      return descriptorList;
   }

   @Override
   public void setParent(WorkflowProcessModel parent) {
      // The case-state property is initialised after super.setParent, so it works against the
      // model reached through the new parent.
      super.setParent(parent);
      caseStateProperty.initialize(getBpmProcessModel());
   }

   /**
    * Rebuilds all three lists from the parent's current state and pushes labels and images into
    * the existing combo descriptor. operationDescriptor must already exist, so
    * initializePropertyDescriptors must have run.
    */
   public void updateOperationPropertyDescriptor() {
      operationLabels = this.initOperationLabels();
      operationImages = this.initOperationImages();
      operationItems = this.initOperationItems();

      // update Property Descriptor
      operationDescriptor.setImages(operationImages);
      operationDescriptor.setItems(operationLabels);
   }

   /**
    * The operation is copied through setOperation so the clone's icons are refreshed too. The case
    * state is copied by uuid string into the clone's caseStateProperty.
    */
   @Override
   public IntermediateEventComponent clone() throws CloneNotSupportedException {
      IntermediateEventComponent clone;

      clone = (IntermediateEventComponent) super.clone();

      clone.setOperation(this.getOperation());

      clone.caseStateProperty.setCaseStateUuid( caseStateProperty.getCaseStateUuidAsString());

      return clone;
   }

   /**
    * "eventtype" (in any case) maps to the event display name. Any other name goes to
    * PropertyHelper, and to the superclass only when the helper returns null.
    */
   @Override
   public String getComponentParamName(String name) {
      if (name.equalsIgnoreCase(EVENTTYPE)) {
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
      if (EVENTTYPE.equalsIgnoreCase(name)) {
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

   @Override
   public FileTypes getFileType() {
      return FileTypes.PROCESS;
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
    * CaseState is listed only while a case-state uuid is set. PropertyHelper's parameter names are
    * appended after the fixed ones.
    */
   @Override
   public String[] getParametersName() {
      String[] params;
      String[] newParams;

      if(hasCaseState()) {
         params = new String[] {"workflow", EVENTTYPE,CASE_STATE};
      }
      else {
         params = new String[] {"workflow", EVENTTYPE};
      }
      newParams = propertyHelper.getParametersName();

      return Utils.joinArrays(params, newParams);
   }


   /**
    * PropertyHelper answers first, and any non-null value it returns comes back as its string
    * form. The event property yields the operation's index in operationItems, or -1 when the
    * operation is not among them. The label goes through getLabel, so a case-state name shows when
    * one is set.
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
      else if("component.label".equals(propertyId)) {
         return this.getLabel();
      }
      else {
         return super.getPropertyValue(propertyId);
      }
   }

   @Override
   public Type getType() {
      // CASE_STATE whenever a non-empty case-state uuid is set, otherwise EVENT.
      return hasCaseState() ? Type.CASE_STATE : Type.EVENT;
   }

   @Override
   protected void initIcons() {
      Icons[] defaultIcons;

      defaultIcons = new Icons[] {
            Icons.INTERMEDIATE_UNKNOWN_ICON_BPM_LARGE,
            Icons.INTERMEDIATE_UNKNOWN_ICON_BPM_NORMAL,
            Icons.INTERMEDIATE_UNKNOWN_ICON_BPM_SMALL,
            Icons.INTERMEDIATE_UNKNOWN_ICON_BPM_TINY
      };

      this.setDefaultIcons(defaultIcons);
   }

   /**
    * Under an unexecutable BPM parent every event is offered; otherwise the non-interrupting
    * events are left out. Each type contributes its fourth icon (index 3); the icon arrays in this
    * file put the tiny icon at that slot.
    */
   private Image[] initOperationImages() {
      EnumSet<IntermediateEventTypes> enumSet;
      
      if(Utils.isParentUnexecutableBPM(this)) {
         enumSet = IntermediateEventTypes.getAllEvents();
      }
      else {
         enumSet = EnumSet.complementOf(IntermediateEventTypes.getNonInterruptingEvents());
      }
      return enumSet.stream().map(e -> e.getIcons()[3].getImage()).toArray(Image[]::new);
   }

   /**
    * This must use the same selection rule as the images and labels. EnumSet streams in enum
    * declaration order, so index i refers to the same type in all three lists.
    */
   private List<String> initOperationItems() {
      EnumSet<IntermediateEventTypes> enumSet;

      if(Utils.isParentUnexecutableBPM(this)) {
         enumSet = IntermediateEventTypes.getAllEvents();
      }
      else {
         enumSet = EnumSet.complementOf(IntermediateEventTypes.getNonInterruptingEvents());
      }

      return enumSet.stream().map(IntermediateEventTypes::getName).collect(Collectors.toList());
   }


   /**
    * The combo labels are the frontend names, in the same order as the items.
    */
   private String[] initOperationLabels() {
      EnumSet<IntermediateEventTypes> enumSet;

      if(Utils.isParentUnexecutableBPM(this)) {
         enumSet = IntermediateEventTypes.getAllEvents();
      }
      else {
         enumSet = EnumSet.complementOf(IntermediateEventTypes.getNonInterruptingEvents());
      }

      return enumSet.stream().map(IntermediateEventTypes::getFeName).toArray(String[]::new);
   }

   /**
    * Uses non-short-circuit |=, so PropertyHelper is always consulted. The result is true if the
    * name is eventtype, workflow or CaseState (ignoring case) or if the helper knows the name.
    */
   @Override
   public boolean isComponentParamsId(String name) {
      boolean result = false;

      result |= name.equalsIgnoreCase(EVENTTYPE);
      result |= name.equalsIgnoreCase("workflow");
      result |= name.equalsIgnoreCase(CASE_STATE);
      result |= propertyHelper.isComponentParamsId(name);

      return result;
   }

   /**
    * An eventtype value is stored as it is, without checking it against operationItems. The
    * superclass receives the parameter only when PropertyHelper reports it did not handle it.
    */
   @Override
   public void setComponentParam(String name, String value) {
      if (EVENTTYPE.equalsIgnoreCase(name)) {
         setOperation(value);
      }
      else if(CASE_STATE.equalsIgnoreCase(name)) {
         caseStateProperty.setCaseStateUuid(value);
      }
      else if (!propertyHelper.setComponentParam(name, value)) {
         super.setComponentParam(name, value);
      }
   }

   public void setOperation(String operation) {
      this.operation = operation;
      // updateIcons here ignores its argument and reads the operation field, so the field must be
      // assigned first.
      updateIcons(getDocument());
   }

   /**
    * PropertyHelper always sees the value first and the superclass always sees it last, whatever
    * branch runs. The label follows a new event type only if it still equals the old type's
    * frontend name, ignoring case; a label the user renamed is kept.
    */
   @Override
   public void setPropertyValue(Object propertyId, Object value) {
      propertyHelper.setPropertyValue(propertyId, value);
      if (EVENT_PROP.equals(propertyId)) {
         String op = "";
         IntermediateEventTypes type = IntermediateEventTypes.getEventType(this.getOperation());
         boolean updateLabel = (type != null && type.getFeName().equalsIgnoreCase(this.getLabel()));
         // An Integer is a combo index and must lie within operationItems and operationLabels.
         if (value instanceof Integer) {
            if (updateLabel) {
               setLabel(this.getOperationLabels()[(Integer) value]);
            }
            op = this.getOperationItems().get((Integer)value);
         }
         else if (value instanceof String) {
            // A String that is not one of the current operation names leaves the operation empty.
            int i = this.getOperationItems().lastIndexOf(value);
            if (i > -1 && updateLabel) {
               setLabel(this.getOperationLabels()[i]);
            }
            op = i > -1 ? this.getOperationItems().get(i) : op;
         }
         this.setOperation(op);
      }
      if (CASE_STATE.equals(propertyId)) {
         // The value is cast to CaseState, so this property only accepts CaseState values.
         caseStateProperty.setCaseState((CaseState) value);
      }

      super.setPropertyValue(propertyId, value);
   }

   /**
    * The case-state name, when present, overrides the stored label.
    */
   @Override
   public String getLabel() {
      return caseStateProperty.getCaseStateName().orElse(super.getLabel());
   }
   
   /**
    * A label equal to the current case-state name is not stored, so the label kept underneath the
    * case-state name is not replaced by it.
    */
   @Override
   public void setLabel(String label) {
       if(!caseStateProperty.isCurrentCaseStateName(label)) {
          super.setLabel(label);
       }
   }

   /**
    * The argument is unused. A known type installs its own icons as the custom icons and shows
    * them. A null, empty or unknown operation re-installs the unknown-event defaults and shows
    * those instead.
    */
   @Override
   protected void updateIcons(String document) {
      IntermediateEventTypes t;

      t = IntermediateEventTypes.getEventType(operation);
      if (t != null) {
         setCustomIcons(t.getIcons());
         setIcons(getCustomIcons());
      }
      else {
         Icons[] icons = {Icons.INTERMEDIATE_UNKNOWN_ICON_BPM_LARGE,
                          Icons.INTERMEDIATE_UNKNOWN_ICON_BPM_NORMAL,
                          Icons.INTERMEDIATE_UNKNOWN_ICON_BPM_SMALL,
                          Icons.INTERMEDIATE_UNKNOWN_ICON_BPM_TINY};
         setDefaultIcons(icons);
         setIcons(getDefaultIcons());
      }
   }

   /**
    * True only for a non-null, non-empty uuid string.
    */
   protected boolean hasCaseState() {
      return !Strings.isNullOrEmpty(caseStateProperty.getCaseStateUuidAsString());
   }

   /**
    * Reports no document while a case state is set, otherwise defers to the superclass.
    */
   @Override
   public boolean hasDocument() {
      // we do not have a document if we have a casestate
      if(hasCaseState() || !super.hasDocument()) {
         return false;
      }
      else {
         return true;
      }
   }
   
   /**
    * Palette factory: each call returns a new component preset to the NONE_INTERMEDIATE event.
    */
   @Override
   public Object getComponent() {
       return new IntermediateEventComponent(IntermediateEventTypes.NONE_INTERMEDIATE);
   }

   @Override
   public String getComponentName() {
       return "Intermediate Event";
   }

   @Override
   public String getComponentPaletteDescription() {
       return "Add None Intermediate Event";
   }

   @Override
   public Icons getComponentTinyIcon() {
       return Icons.INTERMEDIATE_GENERAL_ICON_TINY;
   }

   @Override
   public Icons getComponentSmallIcon() {
       return Icons.INTERMEDIATE_GENERAL_ICON_SMALL;
   }

   @Override
   public Icons getComponentNormalIcon() {
       return Icons.INTERMEDIATE_GENERAL_ICON_NORMAL;
   }

   @Override
   public Icons getComponentLargeIcon() {
       return Icons.INTERMEDIATE_GENERAL_ICON_LARGE;
   }
   
   @Override
   public MenuGroup getMenuGroup() {
       return MenuGroup.BPM_INTERMEDIATE_EVENT;
   }

   @Override
   public int getMenuOrder() {
       return 100;
   }
}
