/*
 * Models a flow step that holds a single transaction operation, chosen from the fixed list empty,
 * begin, commit and rollback. The operation arrives in one of two ways. The property sheet sends a
 * combo index through setPropertyValue, and parameter loading sends a string under the name
 * "action" through setComponentParam. Both paths end in setOperation, which stores the string and
 * refreshes the icons. Reading turns the string back into an index for the property sheet, or
 * returns it as is for parameters, and an empty operation adds an adjust decoration to the icon.
 */
package de.lanritro.x4frontend.model.component.wrf;

import de.lanritro.x4frontend.Messages;
import de.lanritro.x4frontend.model.FileTypes;
import de.lanritro.x4frontend.model.Type;
import de.lanritro.x4frontend.model.component.ComponentDefinition;
import de.lanritro.x4frontend.model.component.FlowComponentModel;
import de.lanritro.x4frontend.model.component.types.TransactionType;
import de.lanritro.x4frontend.model.propertydescriptor.CustomComboBoxPropertyDescriptor;
import de.lanritro.x4frontend.model.propertydescriptor.PropertyCategory;
import de.lanritro.x4frontend.model.propertydescriptor.TextPropertyDescriptor;
import de.lanritro.x4frontend.ui.Icons;
import de.lanritro.x4frontend.util.PropertySortHelper;

import java.util.Arrays;
import java.util.List;
import java.util.Optional;

import org.eclipse.jface.resource.ImageDescriptor;
import org.eclipse.ui.views.properties.IPropertyDescriptor;

public class TransactionComponent extends FlowComponentModel
		implements ComponentDefinition {

	public static final String OPERATION_PROP = "transactionComponent.operation"; //$NON-NLS-1$

	private static final String ACTION = "action"; //$NON-NLS-1$

	/**
	 * The order here must match operationLabels in initializePropertyDescriptors, because one
	 * combo index selects both: index 2 shows the commit label and stores "commit".
	 */
	private final List<String> operationItems = Arrays.asList("", "begin", "commit", "rollback"); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$ //$NON-NLS-4$
	/**
	 * Starts as the empty first item, meaning not assigned, which is what makes getIconDecoration
	 * add the adjust marker.
	 */
	private String operation = operationItems.get(0);

	public TransactionComponent() {
		super();
		// This is set after super() so it replaces whatever value the superclass constructor left
		// in the inherited limit.
		this.maxSourceConnections = 1;
	}

	@Override
	protected List<IPropertyDescriptor> initializePropertyDescriptors() {
		List<IPropertyDescriptor> descriptorList = super.initializePropertyDescriptors();

		TextPropertyDescriptor labelPropertyDescriptor = new TextPropertyDescriptor("component.label", PropertySortHelper.LABEL.getDisplayName(), true); //$NON-NLS-1$
		labelPropertyDescriptor.setCategory(PropertyCategory.TECHNICAL.toString());
		// Inserting at index 0 puts the label ahead of every descriptor from the superclass, while
		// comment and operation are appended at the end.
		descriptorList.add(0, labelPropertyDescriptor);

		TextPropertyDescriptor commentPropertyDescriptor = new TextPropertyDescriptor("component.comment", PropertySortHelper.COMMENT.getDisplayName(), true); //$NON-NLS-1$
		commentPropertyDescriptor.setCategory(PropertyCategory.TECHNICAL.toString());
		// The comment descriptor also gets the inherited advanced filter flag, which the label
		// descriptor does not.
		commentPropertyDescriptor.setFilterFlags(FILTER_ADVANCED_PROPERTIES);
		descriptorList.add(commentPropertyDescriptor);

		// The labels are positional: label i describes operationItems entry i, so index 0 shows
		// NOT_ASSIGNED for the empty string.
		String[] operationLabels = new String[] { Messages.NOT_ASSIGNED,
				Messages.TransactionComponent_begin,
				Messages.TransactionComponent_commit,
				Messages.TransactionComponent_rollback };

		CustomComboBoxPropertyDescriptor operationPropertyDescriptor = new CustomComboBoxPropertyDescriptor(OPERATION_PROP,
				PropertySortHelper.OPERATION.getDisplayName(), operationLabels);
		operationPropertyDescriptor.setCategory(PropertyCategory.TECHNICAL.toString());
		descriptorList.add(operationPropertyDescriptor);

		return descriptorList;
    }

	@Override
	public TransactionComponent clone() throws CloneNotSupportedException {
		TransactionComponent clone = (TransactionComponent) super.clone();
		// A String is immutable, so the clone can share the same reference without either copy
		// affecting the other.
		clone.operation = this.operation;
		return clone;
	}

	@Override
	public String getComponentParamName(String name) {
		// The match ignores case, so "ACTION" also works, and any other name gives null; name must
		// not be null because equalsIgnoreCase is called on it.
		if (name.equalsIgnoreCase(ACTION)) {
			return PropertySortHelper.OPERATION.getDisplayName();
		}
		return null;
	}

	@Override
	public String getComponentParamValue(String name) {
		if (name.equalsIgnoreCase(ACTION)) {
			return getOperation();
		}
		return null;
	}

	@Override
	public FileTypes getFileType() {
		return null;
	}

	@Override
	protected void updateIcons(String operation) {
		Icons[] transactionIcons = getDefaultIcons();
		if ((operation == null) || operation.isEmpty()) {
			setIcons(transactionIcons);
			return;
		}

		TransactionType transactionType = TransactionType.getType(operation);
		if (transactionType == null) {
			setIcons(getDefaultIcons());
			return;
		}

		Icons[] searchResult = transactionType.getIcons();
		if (searchResult != null) {
			transactionIcons = searchResult;
		}

		setIcons(transactionIcons);
	}

	private String getOperation() {
		return this.operation;
	}

	@Override
	public String[] getParametersName() {
		return new String[] { ACTION };
	}

	@Override
	public Object getPropertyValue(Object propertyId) {
		if (OPERATION_PROP.equals(propertyId)) {
			// Returns -1 when the stored string is not in the list, for example "BEGIN" loaded
			// through setComponentParam; "rollback" gives 3.
			return operationItems.lastIndexOf(getOperation());
		} else {
			return super.getPropertyValue(propertyId);
		}
	}

	@Override
	public String getTreeLabel() {
		// Appends the operation in parentheses, so an empty operation leaves a trailing "()" after
		// the base label.
		return super.getTreeLabel() + " (" + getOperation() + ")"; //$NON-NLS-1$ //$NON-NLS-2$
	}

	@Override
	public Type getType() {
		return Type.TRANSACTION;
	}

	@Override
	public boolean isComponentParamsId(String name) {
		return name.equalsIgnoreCase(ACTION);
	}

	@Override
	public void setComponentParam(String name, String value) {
		if (name.equalsIgnoreCase(ACTION)) {
			// Other names are ignored silently, and the value is stored without checking it
			// against operationItems.
			setOperation(value);
		}
	}

	private void setOperation(String value) {
		this.operation = value;
		updateIcons(this.operation);
	}

	@Override
	public void setPropertyValue(Object propertyId, Object value) {
		if (TransactionComponent.OPERATION_PROP.equals(propertyId)) {
			// The value must be an Integer from 0 to 3. After that, super.setPropertyValue still
			// runs for every id, including this one.
			setOperation(operationItems.get((Integer) value));
		}
		super.setPropertyValue(propertyId, value);
	}

	@Override
	protected Optional<ImageDescriptor> getIconDecoration() {
		// Only the empty first item matches, so the adjust marker shows exactly while no operation
		// is assigned.
		if (this.getOperation().equalsIgnoreCase(this.operationItems.get(0))) {
			return Optional.of(Icons.ADJUST.getImageDescriptor());
		} else {
			return super.getIconDecoration();
		}
	}

	@Override
	protected void initIcons() {
		// The order is large, normal, small, tiny; the second slot uses the empty variant, which
		// updateIcons replaces with type-specific icons.
		Icons defaultIcons[] = { Icons.TRANSACTION_ICON_LARGE,
				Icons.TRANSACTION_ICON_NORMAL_EMPTY, Icons.TRANSACTION_ICON_SMALL,
				Icons.TRANSACTION_ICON_TINY };
		setDefaultIcons(defaultIcons);
	}

	@Override
	public Object getComponent() {
		// Each call returns a new, unconfigured instance, so palette users never share state.
		return new TransactionComponent();
	}

	@Override
	public String getComponentName() {
		return Type.TRANSACTION.getName();
	}

	@Override
	public String getComponentPaletteDescription() {
		return "Add Transaction component"; //$NON-NLS-1$
	}

	@Override
	public Icons getComponentTinyIcon() {
		return Icons.TRANSACTION_ICON_TINY;
	}

	@Override
	public Icons getComponentSmallIcon() {
		return Icons.TRANSACTION_ICON_SMALL;
	}

	@Override
	public Icons getComponentNormalIcon() {
		return Icons.TRANSACTION_ICON_LARGE;
	}

	@Override
	public Icons getComponentLargeIcon() {
		return Icons.TRANSACTION_ICON_LARGE;
	}

	@Override
	public MenuGroup getMenuGroup() {
		return MenuGroup.WRF_CONTROL;
	}

	@Override
	public int getMenuOrder() {
		// Sets where this entry sits among the other entries of the WRF_CONTROL group.
		return 500;
	};
}
