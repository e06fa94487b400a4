/*
 * Builds the context menu of the source-schema tree, with its items rebuilt each time the menu
 * opens. Expand/collapse and copy-XPath entries depend on the selected node. Assign-schema is
 * always offered, and remove-schema only when the document has a root element.
 */
package de.lanritro.x4frontend.editor.xslt;

import de.lanritro.xslteditor.core.actions.contextmenu.Constants;
import de.lanritro.xslteditor.core.actions.contextmenu.CopyXPathForElement;
import de.lanritro.xslteditor.core.actions.contextmenu.ExpandCollapse;
import de.lanritro.xslteditor.core.model.xml.Document;
import de.lanritro.xslteditor.core.model.xml.Node;
import de.lanritro.xslteditor.core.ui.lineviewer.ContextMenuSourceSchema;
import de.lanritro.xslteditor.core.ui.lineviewer.SearchableTreeViewer;

import org.eclipse.jface.action.IMenuListener2;
import org.eclipse.jface.action.IMenuManager;
import org.eclipse.jface.action.MenuManager;
import org.eclipse.jface.action.Separator;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Menu;

public class FEContextMenuSourceSchema extends ContextMenuSourceSchema{

	@Override
	public void create(Control control, final SearchableTreeViewer viewer) {
		  // The "#PopupMenu" id names the manager that createContextMenu later binds to the
		  // control.
		  final MenuManager menuManager = new MenuManager( "#PopupMenu" );
		 menuManager.addMenuListener(new IMenuListener2() {
			
			@Override
			public void menuAboutToHide(IMenuManager arg0) {
				// Set on hide, this makes every later showing clear the old items before
				// menuAboutToShow adds new ones, so entries don't pile up.
				menuManager.setRemoveAllWhenShown(true);
			}
			
			@Override
			public void menuAboutToShow(IMenuManager mgr) {
				  IStructuredSelection selection = (IStructuredSelection)viewer.getSelection();
				  // Node-specific entries need a selection, and the first selected element is
				  // assumed to be a Node.
				  if(selection.getFirstElement() != null) {
				         Node selectedNode = (Node) selection.getFirstElement();

				         // Expand and collapse are offered only when the node's tree item has
				         // children.
				         if(viewer.find(selectedNode).getItemCount()!=0) {
				             menuManager.add(new ExpandCollapse(viewer, ExpandCollapse.EXPAND, selectedNode));
				             menuManager.add(new ExpandCollapse(viewer, ExpandCollapse.COLLAPSE, selectedNode));
				         }
				         // Copying an XPath needs exactly one node, so it is left out when more
				         // than one is selected.
				         boolean multiSelection = selection.size()>1;
				         if(!multiSelection) 	        		
				        	 menuManager.add(new CopyXPathForElement(viewer, selectedNode));
				  }

				  menuManager.add(new Separator());
				  FEAssignSchemaMenu assignSchema = new FEAssignSchemaMenu(viewer, Constants.ASSIGN_SCHEMA, true, true);
				  menuManager.add(assignSchema);  

				   // Removing is offered only when the viewer's Document has a root element.
				   if(((Document)viewer.getInput()).getRootElement()!=null){
				     FEAssignSchemaMenu removeSchema =  new FEAssignSchemaMenu(viewer, Constants.REMOVE_SCHEMA, true, true);
				     menuManager.add(removeSchema);   
				   }
			}
		 });


  
		  // Binding the menu to the control makes it appear on right-click.
		  Menu menu = menuManager.createContextMenu(control);
		  control.setMenu(menu);
		

	}
}
