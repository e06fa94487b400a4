/*
 * Models the BPM exclusive synchronizing gateway by building on PauseZero and overriding the parts
 * tied to pausing. It reports no parameters, ignores any pause data it is given, clears its label
 * during init and always shows its default icons. Its property sheet adds a label entry at the
 * front and a comment entry at the end, both in the technical category.
 */
package de.lanritro.x4frontend.model.component.bpm.gateway;

import de.lanritro.x4frontend.data.PauseData;
import de.lanritro.x4frontend.model.Type;
import de.lanritro.x4frontend.model.component.ComponentDefinition;
import de.lanritro.x4frontend.model.component.ProcessComponentType;
import de.lanritro.x4frontend.model.component.ProcessType;
import de.lanritro.x4frontend.model.component.wrf.PauseZero;
import de.lanritro.x4frontend.model.propertydescriptor.PropertyCategory;
import de.lanritro.x4frontend.model.propertydescriptor.TextPropertyDescriptor;
import de.lanritro.x4frontend.ui.Icons;
import de.lanritro.x4frontend.util.PropertySortHelper;

import java.util.List;

import org.eclipse.ui.views.properties.IPropertyDescriptor;

@ProcessComponentType(processTypes=ProcessType.BPM)
public class XorJoinComponent extends PauseZero implements ComponentDefinition
{

	@Override
	protected void initIcons()
	{

		Icons[] defaultIcons = new Icons[]
		                                 {
				Icons.XOR_JOIN_ICON_LARGE,
				Icons.XOR_JOIN_ICON_NORMAL,
				Icons.XOR_JOIN_ICON_SMALL,
				Icons.XOR_JOIN_ICON_TINY
		                                 };

		setDefaultIcons(defaultIcons);
	}

	@Override
	public String[] getParametersName()
	{
		// Returns an empty array rather than null, so callers can loop over it without a null
		// check.
		return new String[0];
	}

	@Override
	protected List<IPropertyDescriptor> initializePropertyDescriptors() {
		// Starts from the inherited descriptors and changes that same list before returning it.
		List<IPropertyDescriptor> descriptorList = super.initializePropertyDescriptors();

		// label

		TextPropertyDescriptor labelPropertyDescriptor = new TextPropertyDescriptor("component.label", PropertySortHelper.LABEL.getDisplayName(), true);
		labelPropertyDescriptor.setCategory(PropertyCategory.TECHNICAL.toString());
		// Index 0 puts the label ahead of every inherited descriptor.
		descriptorList.add(0, labelPropertyDescriptor);

		// comment

		TextPropertyDescriptor commentPropertyDescriptor = new TextPropertyDescriptor("component.comment", PropertySortHelper.COMMENT.getDisplayName(), true);
		commentPropertyDescriptor.setCategory(PropertyCategory.TECHNICAL.toString());
		// Unlike the label, the comment is flagged as an advanced property and appended after all
		// the others.
		commentPropertyDescriptor.setFilterFlags(FILTER_ADVANCED_PROPERTIES);
		descriptorList.add(commentPropertyDescriptor);

		return descriptorList;
	}

	@Override
	public void init()
	{
		super.init();
		// Runs after super.init, so any label set there is replaced with an empty one.
		setLabel("");
	}

	@Override
	public Type getType()
	{
		return Type.XORJOIN;
	}

	/**
	 * The body is empty, so pause data passed here is never stored on this component.
	 */
	@Override
	public void setPauseData(PauseData pauseData)
	{

	}

	@Override
	protected void updateIcons(String code) {
		// The code argument is ignored, so the default icons are always the ones shown.
		setIcons(getDefaultIcons());
	}

	@Override
	public Object getComponent()
	{
		// Each call returns a fresh, separate component.
		return new XorJoinComponent();
	}


	@Override
	public String getComponentName()
	{
		return "Exclusive Gateway (Synchronizing)";
	}


	@Override
	public String getComponentPaletteDescription()
	{
		return "Add Exclusive Gateway (Synchronizing)";
	}


	@Override
	public Icons getComponentTinyIcon()
	{
		return Icons.XOR_JOIN_ICON_PALETTE_TINY;
	}


	@Override
	public Icons getComponentSmallIcon()
	{
		return Icons.XOR_JOIN_ICON_SMALL;
	}


	@Override
	public Icons getComponentNormalIcon()
	{
		return Icons.XOR_JOIN_ICON_NORMAL;
	}


	@Override
	public Icons getComponentLargeIcon()
	{
		return Icons.XOR_JOIN_ICON_LARGE;
	}


	@Override
	public MenuGroup getMenuGroup()
	{
		return MenuGroup.BPM_GATEWAYS;
	}


	@Override
	public int getMenuOrder()
	{
		// This one takes 600, the highest of the 100-to-600 values used by the gateway classes
		// here.
		return 600;
	}
}
