// Stand-in for the mapping editor library's source tree menu (de.lanritro.xslteditor).
package de.lanritro.xslteditor.core.ui.lineviewer;

import de.lanritro.xslteditor.core.actions.contextmenu.AssignSchemaMenu;
import de.lanritro.xslteditor.core.actions.contextmenu.Constants;
import de.lanritro.xslteditor.core.actions.contextmenu.CopyXPathForElement;
import de.lanritro.xslteditor.core.actions.contextmenu.ExpandCollapse;
import de.lanritro.xslteditor.core.model.xml.Document;
import de.lanritro.xslteditor.core.model.xml.Node;

import org.eclipse.jface.action.MenuManager;
import org.eclipse.jface.action.Separator;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.swt.widgets.Control;

public class ContextMenuSourceSchema {

	public void create(Control control, SearchableTreeViewer viewer) {
		MenuManager menuManager = new MenuManager("#PopupMenu");
		menuManager.setRemoveAllWhenShown(true);
		menuManager.addMenuListener(mgr -> {
			Object selected = ((IStructuredSelection) viewer.getSelection()).getFirstElement();
			if (selected instanceof Node) {
				mgr.add(new ExpandCollapse(viewer, ExpandCollapse.EXPAND, (Node) selected));
				mgr.add(new ExpandCollapse(viewer, ExpandCollapse.COLLAPSE, (Node) selected));
				mgr.add(new CopyXPathForElement(viewer, (Node) selected));
			}
			mgr.add(new Separator());
			mgr.add(viewer.getLineViewer() != null ? viewer.getLineViewer().createAssignSchemaMenu(viewer)
					: new AssignSchemaMenu(viewer, Constants.ASSIGN_SCHEMA, true));
			if (viewer.getInput() instanceof Document && ((Document) viewer.getInput()).getRootElement() != null) {
				mgr.add(new AssignSchemaMenu(viewer, Constants.REMOVE_SCHEMA, true));
			}
		});
		control.setMenu(menuManager.createContextMenu(control));
	}
}
