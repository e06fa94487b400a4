/*
 * Concrete pause node that keeps its PauseData in slot 4 of the data array laid out by PauseZero.
 * It exposes that data in the property sheet under the id Duration, edited through a
 * PausePropertyDescriptor. Its icons never change, because only default icons are registered and
 * updateIcons always applies them. Cloning gives the copy its own PauseData.
 */
package de.lanritro.x4frontend.model.component.wrf;

import de.lanritro.x4frontend.data.PauseData;
import de.lanritro.x4frontend.model.Type;
import de.lanritro.x4frontend.model.component.ComponentDefinition;
import de.lanritro.x4frontend.model.propertydescriptor.PausePropertyDescriptor;
import de.lanritro.x4frontend.model.propertydescriptor.PropertyCategory;
import de.lanritro.x4frontend.model.propertydescriptor.TextPropertyDescriptor;
import de.lanritro.x4frontend.ui.Icons;
import de.lanritro.x4frontend.util.PropertySortHelper;

import java.util.List;

import org.eclipse.ui.views.properties.IPropertyDescriptor;

/**
 * pause component
 *
 *
 */
public class PauseComponent extends PauseZero implements ComponentDefinition {

	public PauseComponent() {
		super();
		maxSourceConnections = 1;
	}

	@Override
	protected void initIcons() {
		Icons[] defaultIcons = {
				Icons.PAUSE_ICON_LARGE,Icons.PAUSE_ICON_NORMAL,
				Icons.PAUSE_ICON_SMALL,Icons.PAUSE_ICON_TINY
		};
		// No custom icon set is registered, so updateIcons has only this set to apply.
		setDefaultIcons(defaultIcons);
	}

	@Override
	protected void updateIcons(String code) {
		// Always the default set, whatever code is passed.
		setIcons(getDefaultIcons());
	}

	@Override
	protected List<IPropertyDescriptor> initializePropertyDescriptors() {
		final List<IPropertyDescriptor> descriptorList = super.initializePropertyDescriptors();

		// custom labels
		TextPropertyDescriptor labelPropertyDescriptor = new TextPropertyDescriptor("component.label", PropertySortHelper.LABEL.getDisplayName(), true);
		labelPropertyDescriptor.setCategory(PropertyCategory.TECHNICAL.toString());
		descriptorList.add(0, labelPropertyDescriptor);

		// custom comments
		TextPropertyDescriptor commentPropertyDescriptor = new TextPropertyDescriptor("component.comment", PropertySortHelper.COMMENT.getDisplayName(), true);
		commentPropertyDescriptor.setCategory(PropertyCategory.TECHNICAL.toString());
		commentPropertyDescriptor.setFilterFlags(FILTER_ADVANCED_PROPERTIES);
		descriptorList.add(commentPropertyDescriptor);

		// The id Duration must equal the string checked in getPropertyValue and setPropertyValue;
		// the descriptor also receives this component.
		PausePropertyDescriptor durationPropertyDescriptor = new PausePropertyDescriptor("Duration", PropertySortHelper.DURATION.getDisplayName(),this,false);
		durationPropertyDescriptor.setCategory(PropertyCategory.TECHNICAL.toString());
		descriptorList.add(durationPropertyDescriptor);

		return descriptorList;
	}

	@Override
	public PauseComponent clone() throws CloneNotSupportedException {
		PauseComponent clone = (PauseComponent) super.clone();

		// Puts a copy of the original's PauseData into the clone, so the two share no instance.
		clone.setPauseData((PauseData) getPauseData().copy());

		return clone;
	}

	@Override
	public Object getPropertyValue(Object propertyId) {
		if ("Duration".equals(propertyId)) {
			// Returns the PauseData object held in slot 4 of the data array.
			return getPauseData();
		}
		return super.getPropertyValue(propertyId);
	}

	@Override
	public Type getType() {
		return Type.PAUSE;
	}
	
	
	@Override
	public void setPauseData(PauseData pauseData) {
		// Index 4 is the PauseData slot laid out by PauseZero.initDataArray; getPauseData casts
		// whatever sits there.
		getData()[4] = pauseData;
	}

	@Override
	public void setPropertyValue(Object propertyId, Object value) {
		if ("Duration".equals(propertyId)) {
			// Stores the value first and still passes the same id and value on to the superclass.
			setPauseData((PauseData) value);
		}
		super.setPropertyValue(propertyId, value);
	}

	@Override
	public Object getComponent() {
		return new PauseComponent();
	}

	@Override
	public String getComponentName() {
		// The palette name comes from the PAUSE type.
		return Type.PAUSE.getName();
	}

	@Override
	public String getComponentPaletteDescription() {
		return "Add Pause component";
	}

	@Override
	public Icons getComponentTinyIcon() {
		return Icons.PAUSE_ICON_TINY;
	}

	@Override
	public Icons getComponentSmallIcon() {
		return Icons.PAUSE_ICON_SMALL;
	}

	@Override
	public Icons getComponentNormalIcon() {
		return Icons.PAUSE_ICON_NORMAL;
	}

	@Override
	public Icons getComponentLargeIcon() {
		return Icons.PAUSE_ICON_LARGE;
	}

	@Override
	public MenuGroup getMenuGroup() {
		return MenuGroup.WRF_CONTROL;
	}

	@Override
	public int getMenuOrder() {
		return 600;
	}
}
