/*
 * A flow-control component that routes along outgoing Branch connections, each guarded by a
 * Condition tree. Its data array holds an image, a ConditionData map from connection to condition,
 * and a label, at indexes 0, 1 and 2. addConnection and removeConnection keep that map in step
 * with the component's own outgoing branches, and the map is exposed as an editable property under
 * CONDITION_PROP. The class also acts as its own palette definition: icons, menu placement and a
 * factory for new instances.
 */
package de.lanritro.x4frontend.model.component.control.condition;

import de.lanritro.x4frontend.Messages;
import de.lanritro.x4frontend.data.Data;
import de.lanritro.x4frontend.data.ImageData;
import de.lanritro.x4frontend.data.TextData;
import de.lanritro.x4frontend.model.FileTypes;
import de.lanritro.x4frontend.model.Type;
import de.lanritro.x4frontend.model.component.ComponentDefinition;
import de.lanritro.x4frontend.model.component.control.ControlComponent;
import de.lanritro.x4frontend.model.connection.Branch;
import de.lanritro.x4frontend.model.connection.ConnectionModel;
import de.lanritro.x4frontend.model.propertydescriptor.ConditionPropertyDescriptor;
import de.lanritro.x4frontend.ui.Icons;
import de.lanritro.x4frontend.util.Utils;

import java.util.List;
import java.util.Map;

import org.eclipse.ui.views.properties.IPropertyDescriptor;

public class ConditionComponent extends ControlComponent implements ComponentDefinition {

	/**
	 * Property id under which the connection-to-condition map is read and written.
	 */
	public static final String CONDITION_PROP = "conditionComponent.condition"; //$NON-NLS-1$

	public ConditionComponent() {
		// The descriptor is bound to this instance, which is why clone adds a fresh one bound to
		// the copy.
		this.properties.add(new ConditionPropertyDescriptor(CONDITION_PROP, Messages.CONDITION, ConditionComponent.this));

		// At most one incoming connection is allowed.
		this.maxTargetConnections = 1;
	}
	
	@Override
	public void addConnection(ConnectionModel conn) {
		// Only branches leaving this component get an entry, and an existing entry is never
		// overwritten. A branch without a condition gets a new RootOperation holding the empty
		// placeholder. put also writes the condition back onto the branch.
		if (conn instanceof Branch) {
			ConditionData conditions = (ConditionData) getData()[1];
			if (conditions != null && conn.getSource() == this && !conditions.containsKey(conn)) {
				Condition cond = ((Branch)conn).getCondition();
				conditions.put(conn, cond == null ? new RootOperation() : cond);
			}
		}
		super.addConnection(conn);
	}

	@Override
	public ConditionComponent clone() throws CloneNotSupportedException {
		// The descriptor goes in at position 0 so the copy edits its own map. The current map is
		// then copied into a new HashMap via setConditions; the keys and Condition objects
		// themselves are not cloned here.
		ConditionComponent clone = (ConditionComponent) super.clone();
		clone.properties.add(0, new ConditionPropertyDescriptor(CONDITION_PROP, Messages.CONDITION, clone));
		clone.setConditions(getConditions());
		return clone;
	}

	@Override
	public String getComponentParamName(String id) {
		return null;
	}

	@Override
	public String getComponentParamValue(String id) {
		return null;
	}

	public ConditionData getConditionData() {
		return (ConditionData) getData()[1];
	}

	/**
	 * get condition map
	 * 
	 * @return map
	 */
	private Map<ConnectionModel, Condition> getConditions() {
		ConditionData conditions = (ConditionData) getData()[1];
		return conditions.getConditions();
	}

	@Override
	public FileTypes getFileType() {
		return null;
	}

	@Override
	public String[] getParametersName() {
		return null;
	}

	@Override
	public Object getPropertyValue(Object property) {
		// Returns the live map held by ConditionData, not a copy.
		if (CONDITION_PROP.equals(property))
			return getConditions();
		return super.getPropertyValue(property);	
	}
	
	@Override
	public Type getType() {
		return Type.CONDITION;
	}


	@Override
	protected TextData getLabelData() {
		return (TextData) getData()[2];
	}

	@Override
	protected Data[] initDataArray() {
		return new Data[] { new ImageData(), new ConditionData(), new TextData() };
	}

	@Override
	public boolean isComponentParamsId(String id) {
		return false;
	}

	@Override
	public void removeConnection(ConnectionModel conn) {
		// Only connections that start here own an entry; the data is read before the null check,
		// so the slot must not be null.
		ConditionData conditions = (ConditionData) getData()[1];
		if (conn != null && conn.getSource() == this) {
				conditions.remove(conn);
		}
		super.removeConnection(conn);
	}

	@Override
	public void setComponentParam(String id, String param) {}

	public void setConditionData(ConditionData conditionData) {
		getData()[1] = conditionData;
	}

	private void setConditions(Map<ConnectionModel, Condition> value) {
		ConditionData conditions = (ConditionData) getData()[1];
		conditions.setConditions(value);
	}

	@Override
	public void setPropertyValue(Object propName, Object value) {
		if (CONDITION_PROP.equals(propName))
			Utils.castedOptionalOfNullable(Map.class, value).ifPresent(this::setConditions);
		super.setPropertyValue(propName, value);
	}

	@Override
	protected void setLabelData(TextData labelData) {
		getData()[2] = labelData;
	}

	@Override
	protected void initIcons() {
		// The custom set differs from the default only at normal size, where the empty variant is
		// used.
		Icons[] defaultIcons = new Icons[] { 
				Icons.CONDITION_ICON_LARGE,
				Icons.CONDITION_ICON_NORMAL,
				Icons.CONDITION_ICON_SMALL,
				Icons.CONDITION_ICON_TINY 
				};
		setDefaultIcons(defaultIcons);

		Icons[] warningIcons = new Icons[] { 
				Icons.CONDITION_ICON_LARGE,
				Icons.CONDITION_ICON_NORMAL_EMPTY,
				Icons.CONDITION_ICON_SMALL,
				Icons.CONDITION_ICON_TINY
				};
		setCustomIcons(warningIcons);
	}

	@Override
	protected void updateIcons(String code) {
		// The code argument is ignored, so the default icons are always restored.
		setIcons(getDefaultIcons());
	}

	@Override
	protected List<IPropertyDescriptor> initializePropertyDescriptors() {
		// The rotation descriptor is moved to the end of the list and marked as an advanced
		// property.
		List<IPropertyDescriptor> descriptorList = super.initializePropertyDescriptors();
		descriptorList.remove(rotationPropertyDescriptor);
		rotationPropertyDescriptor.setFilterFlags(FILTER_ADVANCED_PROPERTIES);
		descriptorList.add(rotationPropertyDescriptor);

		return descriptorList;
	}

	@Override
	public Object getComponent() {
		// Palette factory: each call yields a fresh, unconnected component.
		return new ConditionComponent();
	}

	@Override
	public String getComponentName() {
		return Type.CONDITION.getName();
	}

	@Override
	public String getComponentPaletteDescription() {
		return "Add Condition component";
	}

	@Override
	public Icons getComponentTinyIcon() {
		return Icons.CONDITION_ICON_TINY;
	}

	@Override
	public Icons getComponentSmallIcon() {
		return Icons.CONDITION_ICON_SMALL;
	}

	@Override
	public Icons getComponentNormalIcon() {
		return Icons.CONDITION_ICON_NORMAL;
	}

	@Override
	public Icons getComponentLargeIcon() {
		return Icons.CONDITION_ICON_LARGE;
	}

	@Override
	public MenuGroup getMenuGroup() {
		return MenuGroup.WRF_CONTROL;
	}

	@Override
	public int getMenuOrder() {
		// Position within the WRF_CONTROL menu group.
		return 400;
	}
}
