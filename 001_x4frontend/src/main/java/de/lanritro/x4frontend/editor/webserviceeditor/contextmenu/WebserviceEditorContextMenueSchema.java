/*
 * Installs the right-click menu of the webservice editor's tree and rebuilds its entries from the
 * first selected element each time it opens. Each entry is a fresh action from MenuItem. Node-type
 * checks decide which groups appear, followed by the copy-URL, rename and delete entries.
 */
package de.lanritro.x4frontend.editor.webserviceeditor.contextmenu;

import de.lanritro.common.lang.CommonMessages;
import de.lanritro.x4frontend.editor.webserviceeditor.jaxb.model.Constant;
import de.lanritro.x4frontend.editor.webserviceeditor.jaxb.model.ContentNode;
import de.lanritro.x4frontend.editor.webserviceeditor.jaxb.model.HttpService;
import de.lanritro.x4frontend.editor.webserviceeditor.jaxb.model.Root;
import de.lanritro.x4frontend.editor.webserviceeditor.jaxb.model.ServiceHolderNode;
import de.lanritro.x4frontend.editor.webserviceeditor.jaxb.model.SoapService;
import de.lanritro.x4frontend.editor.webserviceeditor.jaxb.model.StructureNode;
import de.lanritro.x4frontend.ui.Icons;

import org.eclipse.jface.action.IMenuListener2;
import org.eclipse.jface.action.IMenuManager;
import org.eclipse.jface.action.MenuManager;
import org.eclipse.jface.action.Separator;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.jface.viewers.TreeViewer;
import org.eclipse.swt.widgets.Menu;

public class WebserviceEditorContextMenueSchema {

    public void create(TreeViewer viewer) {

        MenuManager menuManager = new MenuManager("#PopupMenu");
        menuManager.addMenuListener(new IMenuListener2() {
            public void menuAboutToShow(IMenuManager manager) {
                IStructuredSelection selection = (IStructuredSelection) viewer.getSelection();

                // With an empty selection nothing is added, and with several selected nodes only
                // the first one decides the entries.
                if (!selection.isEmpty()) {

                    Object selectedElement = selection.getFirstElement();

                    boolean enableRename = false;

                    if (selectedElement instanceof StructureNode && !(selectedElement instanceof Root)) {
                        enableRename = true;
                    }

                    // A service holder gets the four structure-node items only when it is also a
                    // ContentNode, and it always gets the separator and the four service items.
                    if (selectedElement instanceof ServiceHolderNode) {
                        if (selectedElement instanceof ContentNode) {
                            MenuItem.getStructureNodes().forEach(menuItem -> addValueToMenu(menuManager, menuItem));
                        }
                        menuManager.add(new Separator());
                        MenuItem.getServices().forEach(menuItem -> addValueToMenu(menuManager, menuItem));
                    } else if (selectedElement instanceof HttpService) {
                        // HTTP services get a submenu that holds GET, PUT, POST and DELETE in enum
                        // order, followed by the other-method entry.
                        var subMenuRest = new MenuManager(CommonMessages.Add_HTTP_Operation,
                                Icons.RESTCONFIG_OPERATION.getImageDescriptor(), "HttpOperations");
                        MenuItem.getRestOperations().forEach(menuItem -> addValueToMenu(subMenuRest, menuItem));
                        addValueToMenu(subMenuRest, MenuItem.REST_OTHER);
                        menuManager.add(subMenuRest);
                    } else if (selectedElement instanceof SoapService) {
                        addValueToMenu(menuManager, MenuItem.SOAP_OPERATION);
                    }

                    menuManager.add(new Separator());
                    addValueToMenu(menuManager, MenuItem.COPY_REST_URL_TO_CLIPBOADRD);

                    if (enableRename) {
                        addValueToMenu(menuManager, MenuItem.RENAME);
                    }

                    // Delete is offered for every node except the root and a constant whose parent
                    // is null, and the shared static delete action is added instead of a new one.
                    if (!(selectedElement instanceof Root)
                            && (!(selectedElement instanceof Constant) || ((Constant) selectedElement).getParent() != null)) {
                        menuManager.add(WebserviceEditorActionBarContributor.deleteAction);
                    }

                }

            }

            public void menuAboutToHide(IMenuManager manager) {
                // Set on the first hide and kept from then on, this makes the manager drop all
                // items before each later show, so menuAboutToShow starts from an empty menu
                // instead of appending to the previous entries.
                menuManager.setRemoveAllWhenShown(true);
            }
        });
        Menu menu = menuManager.createContextMenu(viewer.getControl());
        viewer.getControl().setMenu(menu);
    }

    private void addValueToMenu(MenuManager menuManager, MenuItem menuItem) {
        menuManager.add(menuItem.createMenuAction());
    }

}
