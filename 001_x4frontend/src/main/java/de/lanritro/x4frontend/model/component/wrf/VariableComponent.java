/*
 * Models a flow-diagram variable step that holds a variable name and one of the operations put,
 * get, remove or test. It exposes both as property-sheet entries and as the "key" and "action"
 * component parameters. The operation is stored as a string from operationItems, while the
 * property sheet works with its combo index. operationLabels holds the display text at the same
 * index and is filled only by initializePropertyDescriptors, which must run before tree labels or
 * property changes use it. Property edits and setComponentParam go through setPropertyValue, which
 * rewrites a generated label, stores the value and refreshes the icons. The class is also its own
 * palette definition.
 */
package de.lanritro.x4frontend.model.component.wrf;

import de.lanritro.x4frontend.Messages;
import de.lanritro.x4frontend.model.FileTypes;
import de.lanritro.x4frontend.model.Type;
import de.lanritro.x4frontend.model.component.ComponentDefinition;
import de.lanritro.x4frontend.model.component.FlowComponentModel;
import de.lanritro.x4frontend.model.component.types.VariableType;
import de.lanritro.x4frontend.model.propertydescriptor.CustomComboBoxPropertyDescriptor;
import de.lanritro.x4frontend.model.propertydescriptor.CustomTextPropertyDescriptor;
import de.lanritro.x4frontend.model.propertydescriptor.PropertyCategory;
import de.lanritro.x4frontend.model.propertydescriptor.TextPropertyDescriptor;
import de.lanritro.x4frontend.ui.Icons;
import de.lanritro.x4frontend.util.PropertySortHelper;

import java.util.Arrays;
import java.util.List;
import java.util.Optional;

import org.eclipse.jface.resource.ImageDescriptor;
import org.eclipse.ui.views.properties.IPropertyDescriptor;

/**
 * Model of VariableComponent
 *
 */
public class VariableComponent extends FlowComponentModel implements ComponentDefinition {

   /**
    * Parameter ids that the component-parameter methods match ignoring case; "key" maps to the
    * variable name and "action" to the operation.
    */
   private static final String KEY = "key";
   private static final String ACTION = "action";

   /**
    * Stored operation values; they must stay lower case because setPropertyValue lowercases
    * incoming strings before looking them up.
    */
   private final static String PUT = "put";
   private final static String GET = "get";
   private final static String REMOVE = "remove";
   private static final String TEST = "test";

   public final static String NAME_PROP = "variableComponent.name"; // NON-NLS-1$
   public final static String OPERATION_PROP = "variableComponent.operation"; // NON-NLS-1$
   /**
    * Position matters: entry i pairs with operationLabels[i] and is the combo index the property
    * sheet reads and writes, with the empty string at index 0 meaning unassigned.
    */
   private final List<String> operationItems = Arrays.asList("", PUT, GET, REMOVE, TEST); //$NON-NLS-1$
   /**
    * Display labels in the same order as operationItems; null until initializePropertyDescriptors
    * runs.
    */
   private String[] operationLabels;

   private String name;
   protected String operation;

   /**
    * Constructs new VariableComponent
    */
   public VariableComponent() {

      // Limits this component to a single source connection.
      this.maxSourceConnections = 1;
      this.name = ""; //$NON-NLS-1$
      // default operation set on first element in list
      this.operation = getOperationItems().get(0);
   }

   /**
    * {@inheritDoc}
    */
   @Override
   protected void initIcons() {
      Icons[] defaultIcons = { Icons.VARIABLE_ICON_LARGE, Icons.VARIABLE_ICON_NORMAL_EMPTY, Icons.VARIABLE_ICON_SMALL, Icons.VARIABLE_ICON_TINY };
      setDefaultIcons(defaultIcons);
      Icons[] customIcons = { Icons.VARIABLE_ICON_LARGE, Icons.VARIABLE_ICON_NORMAL, Icons.VARIABLE_ICON_SMALL, Icons.VARIABLE_ICON_TINY };
      setCustomIcons(customIcons);
   }

   /**
    * {@inheritDoc}
    */
   @Override
    protected void updateIcons(String operation) {
      // Result kept only when a known VariableType has no icons of its own.
      Icons[] icons = new Icons[5];
      // A non-empty operation picks the VariableType icons for that operation and name, and an
      // unknown combination shows UNKNOWN. With no operation, a non-empty name also shows UNKNOWN.
      // Only an empty operation and empty name show the default empty icons.
      if (operation != null && !operation.isEmpty()) {
		// The lookup uses the name as well as the operation, which is why setName also refreshes
		// the icons.
		VariableType varType = VariableType.getType(operation, this.name);
         if (varType == null) {
            setIcons(VariableType.UNKNOWN.getIcons());
            return;
         }
		Icons[] searchResult = varType.getIcons();
         if (searchResult != null) {
            icons = searchResult;
         }
      }
      else if (name != null && !name.isEmpty()) {
         icons = VariableType.UNKNOWN.getIcons();
      }
      else {
         icons = getDefaultIcons();
      }
      setIcons(icons);
   }

   /**
    * {@inheritDoc}
    */
   @Override
   protected List<IPropertyDescriptor> initializePropertyDescriptors() {

      List<IPropertyDescriptor> descriptorList = super.initializePropertyDescriptors();

      // comment
      TextPropertyDescriptor commentPropertyDescriptor = new TextPropertyDescriptor("component.comment", PropertySortHelper.COMMENT.getDisplayName(), true); //$NON-NLS-1$
      commentPropertyDescriptor.setCategory(PropertyCategory.TECHNICAL.toString());
      // The comment entry sits in the TECHNICAL category and carries the advanced-properties
      // filter flag.
      commentPropertyDescriptor.setFilterFlags(FILTER_ADVANCED_PROPERTIES);
      descriptorList.add(commentPropertyDescriptor);

      // name
      CustomTextPropertyDescriptor namePropertyDescriptor = new CustomTextPropertyDescriptor(NAME_PROP, PropertySortHelper.VARIABLE_NAME.getDisplayName());
      namePropertyDescriptor.setCategory(PropertyCategory.TECHNICAL.toString());
      descriptorList.add(namePropertyDescriptor);

      // operation
      this.operationLabels = new String[] { Messages.NOT_ASSIGNED, Messages.VariableComponent_put, Messages.VariableComponent_get, Messages.REMOVE, Messages.VariableComponent_test };
      CustomComboBoxPropertyDescriptor operationDescriptor = new CustomComboBoxPropertyDescriptor(OPERATION_PROP, PropertySortHelper.OPERATION.getDisplayName(), operationLabels);
      operationDescriptor.setCategory(PropertyCategory.TECHNICAL.toString());
      descriptorList.add(operationDescriptor);

      return descriptorList;
   }

   /**
    * {@inheritDoc}
    */
   @Override
   public VariableComponent clone() throws CloneNotSupportedException {

      // The clone returned by super.clone receives this component's name and operation.
      VariableComponent clone = (VariableComponent)super.clone();
      clone.name = name;
      clone.operation = operation;
      return clone;
   }

   /**
    * {@inheritDoc}
    */
   @Override
   public String getComponentParamName(String paramName) {

      // Matching ignores case, so "KEY" or "Action" also match; any other parameter name yields
      // null.
      if (paramName.equalsIgnoreCase(KEY)) {
         return PropertySortHelper.VARIABLE_NAME.getDisplayName();
      }
      else if (paramName.equalsIgnoreCase(ACTION)) {
         return PropertySortHelper.OPERATION.getDisplayName();
      }
      return null;
   }

   /**
    * {@inheritDoc}
    */
   @Override
   public String getComponentParamValue(String paramName) {

      if (paramName.equalsIgnoreCase(KEY)) {
         return getName();
      }
      else if (paramName.equalsIgnoreCase(ACTION)) {
         return getOperation();
      }
      return null;
   }

   /**
    * {@inheritDoc}
    */
   @Override
   public FileTypes getFileType() {
      return null;
   }

   /**
    * {@inheritDoc}
    */
   @Override
   protected Optional<ImageDescriptor> getIconDecoration() {
      // An empty operation is the unassigned state, and the ADJUST decoration marks it.
      if (getOperation().equals("")) { //$NON-NLS-1$
         return Optional.of(Icons.ADJUST.getImageDescriptor());
      }
      return super.getIconDecoration();
   }

   /**
    * Getter of name field
    *
    * @return name
    */
   public String getName() {

      return name;
   }

   /**
    * Getter of operation field
    *
    * @return operation
    */
   public String getOperation() {

      return operation;
   }

   /**
    * Getter of operationItems field
    *
    * @return operationItems
    */
   public List<String> getOperationItems() {

      return this.operationItems;

   }

   public String[] getOperationLabels() {
      return this.operationLabels;
   }

   /**
    * {@inheritDoc}
    */
   @Override
   public String[] getParametersName() {
      return new String[] { KEY, ACTION };
   }

   /**
    * {@inheritDoc}
    */
   @Override
   public Object getPropertyValue(Object propertyId) {

      // The operation is answered as its position in operationItems, so "get" gives 2 and selects
      // the matching combo entry; a value not in the list gives -1.
      if (NAME_PROP.equals(propertyId)) {
         return getName();
      }
      else if (OPERATION_PROP.equals(propertyId)) {
         // return combo box index
         return getOperationItems().lastIndexOf(getOperation());
      }
      else {
         return super.getPropertyValue(propertyId);
      }

   }

   /**
    * {@inheritDoc}
    */
   @Override
   public String getTreeLabel() {

	   String currentOperation = getOperation();
       // Appends the current operation's display label in parentheses: for example, operation
       // "put" gives index 1 and the text of Messages.VariableComponent_put.
       int operationIndex = getOperationItems().lastIndexOf(currentOperation);
       String completeOperation = getOperationLabels()[operationIndex];
       return super.getTreeLabel() + " (" + completeOperation + ")"; //$NON-NLS-1$ //$NON-NLS-2$
   }

   /**
    * {@inheritDoc}
    */
   @Override
   public Type getType() {

      return Type.VARIABLE;
   }

   /**
    * {@inheritDoc}
    */
   @Override
   public boolean isComponentParamsId(String paramName) {

      boolean result = false;

      // Each check uses |=, so the result is true when the name matches either id, ignoring case.
      result |= paramName.equalsIgnoreCase(KEY);
      result |= paramName.equalsIgnoreCase(ACTION);

      return result;
   }

   /**
    * {@inheritDoc}
    */
   @Override
   public void setComponentParam(String name, String value) {

      // Values go through setPropertyValue so that the label, field, icons and superclass all see
      // the same update; an action given as text is looked up ignoring case.
      if (name.equalsIgnoreCase(KEY)) {
         setPropertyValue(NAME_PROP, value);
      }
      else if (name.equalsIgnoreCase(ACTION)) {
         setPropertyValue(OPERATION_PROP, value);
      }
   }

   /**
    * Setter of name field, call by {@link #setPropertyValue(Object, Object) setPropertyValue}
    *
    * @param name
    */
   protected void setName(String name) {

      this.name = name;
      // The icons depend on the name too, so they are refreshed with the current operation.
      updateIcons(operation);
   }

   /**
    * Setter of operation field, call by {@link #setPropertyValue(Object, Object) setPropertyValue}
    *
    * @param operation
    */
   protected void setOperation(String operation) {
      this.operation = operation;
      updateIcons(operation);
   }

   /**
    * {@inheritDoc}
    */
   @Override
   public void setPropertyValue(Object propertyId, Object value) {

      // name
      if (NAME_PROP.equals(propertyId)) {

         // Label of the current operation, used to tell whether the existing label was generated
         // from the operation and name.
         final String op = getOperation();
         final int opIndex = getOperationItems().lastIndexOf(op);
         final String uiOp = getOperationLabels()[opIndex];

         final boolean isLabelEqualsName = getLabel().equalsIgnoreCase(getType().getName());
         final boolean isLabelEmpty = getLabel().isEmpty();

         final boolean isLabelStartsWithOp = getLabel().toLowerCase().startsWith(uiOp.toLowerCase());
         final boolean isLabelEqualsUiOp = getName() != null && getLabel().equals(uiOp + " " + getName()); //$NON-NLS-1$

         // The label becomes "<operation label> <new name>" only while it still looks generated:
         // equal to the type name, empty, starting with the operation label, or exactly
         // "<operation label> <old name>". Any other label is kept. Example: with operation "get",
         // name "a" and label "<get label> a", setting name "b" gives "<get label> b".
         if (isLabelEqualsName || isLabelEmpty || isLabelStartsWithOp || isLabelEqualsUiOp) {
            setLabel(getOperationLabels()[opIndex] + " " + (String)value); //$NON-NLS-1$
         }

         // The name is stored only after the label check, because isLabelEqualsUiOp compares
         // against the old name.
         this.setName((String)value);
      }
      // operation, value is either the index of the selected combo box entry or the operation name
      else if (OPERATION_PROP.equals(propertyId)) {
         // Stays empty when the value is neither an Integer index nor a known operation string, so
         // such a value resets the operation to unassigned.
         String op = ""; //$NON-NLS-1$
         // set label with new selected operation value on index ((Integer)value)
         if(value instanceof Integer) {
            // The Integer must be a valid index into operationItems (0 to 4); the new label uses
            // the current name.
            setLabel(getOperationLabels()[(Integer)value] + " " + getName()); //$NON-NLS-1$
            op = getOperationItems().get((Integer)value);
         }
         else if (value instanceof String) {
            // Lowercased so that "PUT" matches "put" at index 1; super.setPropertyValue also
            // receives this lowercased value.
            value = ((String)value).toLowerCase();
            int i = getOperationItems().lastIndexOf(value);
            if (i > -1) {
               setLabel(getOperationLabels()[i] + " " + getName()); //$NON-NLS-1$
               op = getOperationItems().get(i);
            }
         }
         this.setOperation(op);
      }
      // Every property, including name and operation, is passed on to the superclass after the
      // local handling.
      super.setPropertyValue(propertyId, value);
   }

@Override
public boolean isEditableLabel() {
	// The label is not editable in place; setPropertyValue derives it from the operation and name.
	return false;
}

@Override
public Object getComponent() {
	// Palette factory: each call returns a new component with an empty name and no operation.
	return new VariableComponent();
}

@Override
public String getComponentName() {
	return Type.VARIABLE.getName();
}

@Override
public String getComponentPaletteDescription() {
	return "Add Variable component"; //$NON-NLS-1$
}

@Override
public Icons getComponentTinyIcon() {
	return Icons.VARIABLE_ICON_TINY;
}

@Override
public Icons getComponentSmallIcon() {
	return Icons.VARIABLE_ICON_SMALL;
}

@Override
public Icons getComponentNormalIcon() {
	return Icons.VARIABLE_ICON_NORMAL;
}

@Override
public Icons getComponentLargeIcon() {
	return Icons.VARIABLE_ICON_LARGE;
}

@Override
public MenuGroup getMenuGroup() {
	// Placed in the WRF data menu group; getMenuOrder gives 600 here, while XMLComponent uses 100
	// in the same group.
	return ComponentDefinition.MenuGroup.WRF_DATA;
}

@Override
public int getMenuOrder() {
	return 600;
}

}
