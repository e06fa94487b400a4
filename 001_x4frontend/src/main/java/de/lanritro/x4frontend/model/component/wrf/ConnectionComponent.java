/*
 * Palette component for WRF and BPM processes that links flow steps and carries no settings of its
 * own. It extends PauseZero but drops pause data, clears its label on init, exposes no parameters,
 * shows only the label and comment descriptors, and uses fixed connection icons in the WRF control
 * menu group.
 */
package de.lanritro.x4frontend.model.component.wrf;

import de.lanritro.x4frontend.data.PauseData;
import de.lanritro.x4frontend.model.Type;
import de.lanritro.x4frontend.model.component.ComponentDefinition;
import de.lanritro.x4frontend.model.component.ProcessComponentType;
import de.lanritro.x4frontend.model.component.ProcessType;
import de.lanritro.x4frontend.model.propertydescriptor.PropertyCategory;
import de.lanritro.x4frontend.model.propertydescriptor.TextPropertyDescriptor;
import de.lanritro.x4frontend.ui.Icons;
import de.lanritro.x4frontend.util.PropertySortHelper;

import java.util.List;

import org.eclipse.ui.views.properties.IPropertyDescriptor;

@ProcessComponentType(processTypes = { ProcessType.WRF, ProcessType.BPM })
public class ConnectionComponent extends PauseZero implements ComponentDefinition {
	
	public ConnectionComponent() {
		super();
		// Set after super() so this limit of one source connection replaces any value set by the
		// parent constructor.
		this.maxSourceConnections = 1;
	}
	
	// Left empty so pause data handed to this component is never stored.
	@Override
	public void setPauseData(PauseData pauseData) {
		//override by removing functionality from super class
	}
	
	@Override
	public void init() {
		super.init();
		// Runs after super.init so the empty label replaces any label set there.
		this.setLabel(""); //$NON-NLS-1$
	}

	@Override
	public String[] getParametersName() {
		return new String[] {};
	}

	@Override
	protected List<IPropertyDescriptor> initializePropertyDescriptors() {
		List<IPropertyDescriptor> descriptorList = super.initializePropertyDescriptors();

		// Label at index 0 ahead of inherited descriptors; comment appended and shown only under
		// the advanced filter.
		TextPropertyDescriptor labelPropertyDescriptor = new TextPropertyDescriptor("component.label", PropertySortHelper.LABEL.getDisplayName(), true); //$NON-NLS-1$
		labelPropertyDescriptor.setCategory(PropertyCategory.TECHNICAL.toString());
		descriptorList.add(0, labelPropertyDescriptor);

		TextPropertyDescriptor commentPropertyDescriptor = new TextPropertyDescriptor("component.comment", PropertySortHelper.COMMENT.getDisplayName(), //$NON-NLS-1$
				true);
		commentPropertyDescriptor.setCategory(PropertyCategory.TECHNICAL.toString());
		commentPropertyDescriptor.setFilterFlags(FILTER_ADVANCED_PROPERTIES);
		descriptorList.add(commentPropertyDescriptor);

		return descriptorList;
	}

	@Override
	protected void initIcons() {
		// Slots run large, normal, small, tiny; the large slot is null, and getComponentLargeIcon
		// returns the normal icon instead.
		Icons[] defaultIcons = {
				null,
				Icons.CONNECTION_COMPONENT_NORMAL,
				Icons.CONNECTION_COMPONENT_SMALL,
				Icons.CONNECTION_COMPONENT_TINY
		};
		setDefaultIcons(defaultIcons);
	}
	
	@Override
	protected void updateIcons(String code) {
		setIcons(getDefaultIcons());
	}
	

	@Override
	public Type getType() {
		return Type.CONNECTIONCOMPONENT;
	}

	@Override
	public Object getComponent() {
		// Acts as a factory, returning a fresh instance on every call.
		return new ConnectionComponent();
	}

	@Override
	public String getComponentName() {
		return Type.CONNECTIONCOMPONENT.getName();
	}
	
	@Override
	public String getComponentPaletteDescription() {
		return "Add Connection component"; //$NON-NLS-1$
	}

	@Override
	public Icons getComponentTinyIcon() {
		return Icons.CONNECTION_COMPONENT_TINY;
	}

	@Override
	public Icons getComponentSmallIcon() {
		return Icons.CONNECTION_COMPONENT_SMALL;
	}

	@Override
	public Icons getComponentNormalIcon() {
		return Icons.CONNECTION_COMPONENT_NORMAL;
	}

	@Override
	public Icons getComponentLargeIcon() {
		return Icons.CONNECTION_COMPONENT_NORMAL; //TODO large icon
	}

	@Override
	public MenuGroup getMenuGroup() {
		return MenuGroup.WRF_CONTROL;
	}

	@Override
	public int getMenuOrder() {
		// Places this entry relative to CounterComponent's 700 within the same WRF_CONTROL group.
		return 800;
	}
	

}
