// Stand-in for the mapping editor library's target tree menu (de.lanritro.xslteditor).
package de.lanritro.xslteditor.core.ui.lineviewer;

import de.lanritro.xslteditor.core.actions.contextmenu.AddParent;
import de.lanritro.xslteditor.core.actions.contextmenu.AssignSchemaMenu;
import de.lanritro.xslteditor.core.actions.contextmenu.Constants;
import de.lanritro.xslteditor.core.actions.contextmenu.Edit;
import de.lanritro.xslteditor.core.actions.contextmenu.ExpandCollapse;
import de.lanritro.xslteditor.core.model.xml.Document;
import de.lanritro.xslteditor.core.model.xml.Node;
import de.lanritro.xslteditor.core.model.xslt.Doc;
import de.lanritro.xslteditor.core.operations.Executor;
import de.lanritro.xslteditor.core.operations.ModelOperation;

import org.eclipse.jface.action.Action;
import org.eclipse.jface.action.MenuManager;
import org.eclipse.jface.action.Separator;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.swt.widgets.Control;

public class ContextMenuTargetSchema {

	public void create(Control control, SearchableTreeViewer viewer) {
		MenuManager menuManager = new MenuManager("#PopupMenu");
		menuManager.setRemoveAllWhenShown(true);
		menuManager.addMenuListener(mgr -> {
			Object selected = ((IStructuredSelection) viewer.getSelection()).getFirstElement();
			if (selected instanceof Node) {
				Node node = (Node) selected;
				mgr.add(new Edit(viewer, Edit.EDIT));
				mgr.add(new Edit(viewer, Edit.RENAME));
				mgr.add(new AddParent(viewer));
				if (node.getSelect() != null) {
					Doc doc = node.getDocument().getOwner();
					mgr.add(new Action("Remove mapping") {
						@Override
						public void run() {
							Executor.executeWithHistory(new ModelOperation(getText(), doc, () -> doc.unmap(node)));
						}
					});
				}
				mgr.add(new ExpandCollapse(viewer, ExpandCollapse.EXPAND, node));
				mgr.add(new ExpandCollapse(viewer, ExpandCollapse.COLLAPSE, node));
			}
			addAssignAndRemoveSchemaToMenu(viewer, menuManager);
		});
		control.setMenu(menuManager.createContextMenu(control));
	}

	/** The entries that assign a schema to the target tree and remove it. */
	protected void addAssignAndRemoveSchemaToMenu(SearchableTreeViewer viewer, MenuManager menuManager) {
		menuManager.add(new Separator());
		menuManager.add(viewer.getLineViewer() != null ? viewer.getLineViewer().createAssignSchemaMenu(viewer)
				: new AssignSchemaMenu(viewer, Constants.ASSIGN_SCHEMA, true));
		if (((Document) viewer.getInput()).getSchemaLocator() != null) {
			menuManager.add(new AssignSchemaMenu(viewer, Constants.REMOVE_SCHEMA, true));
		}
	}
}
