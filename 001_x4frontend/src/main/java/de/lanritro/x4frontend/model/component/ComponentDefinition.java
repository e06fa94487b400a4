/*
 * Describes one component offered in the editor palettes: the component object, its name and
 * palette text, icons in four sizes, and the menu group and order that place it.
 */
package de.lanritro.x4frontend.model.component;

import de.lanritro.x4frontend.ui.Icons;

public interface ComponentDefinition
{
	public Object getComponent();

	public String getComponentName();

	public String getComponentPaletteDescription();

	public Icons getComponentTinyIcon();

	public Icons getComponentSmallIcon();

	public Icons getComponentNormalIcon();

	public Icons getComponentLargeIcon();

	public MenuGroup getMenuGroup();

	public int getMenuOrder();

	public enum MenuGroup
	{
		BPM_INTERMEDIATE_EVENT, BPM_END_EVENT, BPM_ACTIVITIES, BPM_DATA, BPM_GATEWAYS, WRF_CONTROL, WRF_DATA, WRF_MODULES, PLD_ELEMENTS;
	}
}
