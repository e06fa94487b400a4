/*
 * Attaches a popup menu to the group tree, whose items depend on the first selected element.
 */
package de.lanritro.x4frontend.editor.customplaceholders.contextmenu;

import de.lanritro.x4frontend.server.service.placeholder.beans.Group;
import de.lanritro.x4frontend.server.service.placeholder.beans.Placeholder;

import org.eclipse.jface.action.MenuManager;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.jface.viewers.TreeViewer;

/**
 * Popup menu of the group tree, filled from the selection each time it opens: the root offers
 * creating a group and exporting, a group offers renaming and deleting it.
 */
public class PlaceholderEditorContextMenu {

	public void create(TreeViewer viewer) {
		MenuManager menuManager = new MenuManager("#PopupMenu");
		// Empties the menu before each showing, so the listener's items don't pile up from one
		// opening to the next.
		menuManager.setRemoveAllWhenShown(true);
		menuManager.addMenuListener(manager -> {
			// Only the first element counts: an empty selection or any other element type leaves
			// the menu empty. New actions are made on every showing.
			Object selected = ((IStructuredSelection) viewer.getSelection()).getFirstElement();
			if (selected instanceof Placeholder) {
				manager.add(PlaceholderMenuItem.CREATE_GROUP.createMenuAction());
				manager.add(PlaceholderMenuItem.EXPORT_CONFIG.createMenuAction());
			} else if (selected instanceof Group) {
				manager.add(PlaceholderMenuItem.RENAME_GROUP.createMenuAction());
				manager.add(PlaceholderMenuItem.DELETE_GROUP.createMenuAction());
			}
		});
		// The menu is not registered with a part site, so no other contributions join it.
		viewer.getControl().setMenu(menuManager.createContextMenu(viewer.getControl()));
	}
}
