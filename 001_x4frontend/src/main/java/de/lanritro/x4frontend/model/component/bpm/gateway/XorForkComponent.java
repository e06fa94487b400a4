/*
 * Declares the BPM exclusive forking gateway as a ConditionComponent, so its connection and
 * parameter handling come from that superclass. The class itself only supplies its type, its icons
 * and its palette entry in the BPM gateway group.
 */
package de.lanritro.x4frontend.model.component.bpm.gateway;

import de.lanritro.x4frontend.model.Type;
import de.lanritro.x4frontend.model.component.ComponentDefinition;
import de.lanritro.x4frontend.model.component.ProcessComponentType;
import de.lanritro.x4frontend.model.component.ProcessType;
import de.lanritro.x4frontend.model.component.control.condition.ConditionComponent;
import de.lanritro.x4frontend.ui.Icons;

@ProcessComponentType(processTypes=ProcessType.BPM)
public class XorForkComponent extends ConditionComponent implements ComponentDefinition
{
	@Override
	protected void initIcons()
	{
		Icons[] icons = new Icons[] {Icons.XOR_FORK_ICON_LARGE,
				Icons.XOR_FORK_ICON_NORMAL, Icons.XOR_FORK_ICON_SMALL, Icons.XOR_FORK_ICON_TINY};

		setDefaultIcons(icons);
		// The same array serves as both the default and the custom icon set, so both start as the
		// exclusive-fork images.
		setCustomIcons(icons);
	}

	@Override
	public Type getType()
	{
		return Type.XORFORK;
	}

	@Override
	public Object getComponent()
	{
		// Each call returns a fresh, separate component.
		return new XorForkComponent();
	}

	@Override
	public String getComponentName()
	{
		return "Exclusive Gateway (Forking)";
	}


	@Override
	public String getComponentPaletteDescription()
	{
		return "Add Exclusive Gateway (Forking)";
	}


	@Override
	public Icons getComponentTinyIcon()
	{
		return Icons.XOR_FORK_ICON_PALETTE_TINY;
	}


	@Override
	public Icons getComponentSmallIcon()
	{
		return Icons.XOR_FORK_ICON_SMALL;
	}


	@Override
	public Icons getComponentNormalIcon()
	{
		return Icons.XOR_FORK_ICON_NORMAL;
	}


	@Override
	public Icons getComponentLargeIcon()
	{
		return Icons.XOR_FORK_ICON_LARGE;
	}


	@Override
	public MenuGroup getMenuGroup()
	{
		return MenuGroup.BPM_GATEWAYS;
	}


	@Override
	public int getMenuOrder()
	{
		// Of the 100-to-600 values used by the gateway classes here, this one takes 500.
		return 500;
	}
}
