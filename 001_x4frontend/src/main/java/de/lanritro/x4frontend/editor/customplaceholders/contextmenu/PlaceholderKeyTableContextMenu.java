/*
 * Attaches a popup menu to the key table that offers copying only while a row is selected.
 */
package de.lanritro.x4frontend.editor.customplaceholders.contextmenu;

import org.eclipse.jface.action.MenuManager;
import org.eclipse.jface.viewers.CheckboxTableViewer;

/**
 * Popup menu of the key table: copies the full qualified name of the selected key.
 */
public class PlaceholderKeyTableContextMenu {

	public void create(CheckboxTableViewer viewer) {
		MenuManager menuManager = new MenuManager("#PopupMenu");
		menuManager.setRemoveAllWhenShown(true);
		menuManager.addMenuListener(manager -> {
			// With several rows selected the item still appears once; with none, the menu opens
			// empty.
			if (!viewer.getSelection().isEmpty()) {
				manager.add(PlaceholderMenuItem.COPY_FQN_TO_CLIP.createMenuAction());
			}
		});
		viewer.getControl().setMenu(menuManager.createContextMenu(viewer.getControl()));
	}
}
