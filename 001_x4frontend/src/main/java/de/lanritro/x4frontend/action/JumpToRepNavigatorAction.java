/*
 * Selects, in the repository navigator view, the node for the file open in the active editor. run
 * shows the navigator, takes the RepositoryFile from the editor input, finds the project root item
 * by project name and then walks that project's tree with searchSelectedNode, using the file's
 * project-relative path segments. As an editor action delegate, run(IAction) forwards to run(),
 * and the selection and editor callbacks are ignored. Enablement only asks whether the part's page
 * has an active editor.
 */
package de.lanritro.x4frontend.action;

import de.lanritro.x4frontend.FrontEnd;
import de.lanritro.x4frontend.Messages;
import de.lanritro.x4frontend.action.repositorynavigator.openx4file.RepositoryStoreEditorInput;
import de.lanritro.x4frontend.editor.input.RepositoryFileInput;
import de.lanritro.x4frontend.server.fs.RepositoryFile;
import de.lanritro.x4frontend.ui.Icons;
import de.lanritro.x4frontend.view.repositorynavigator.RepositoryNavigator;
import de.lanritro.x4frontend.view.repositorynavigator.model.NavigatorProjectTreeItem;
import de.lanritro.x4frontend.view.repositorynavigator.model.NavigatorTreeItem;

import java.util.List;

import org.eclipse.gef.ui.actions.WorkbenchPartAction;
import org.eclipse.jface.action.IAction;
import org.eclipse.jface.viewers.ISelection;
import org.eclipse.jface.viewers.StructuredSelection;
import org.eclipse.jface.viewers.TreeViewer;
import org.eclipse.ui.IEditorActionDelegate;
import org.eclipse.ui.IEditorInput;
import org.eclipse.ui.IEditorPart;
import org.eclipse.ui.IWorkbenchPart;

/**
 * This action opens the RepositoryNavigator and selects the file we are editing at the moment.
 * If the searched file is not reachable (because we are not connected to a repository) no
 * selection is done in the repository navigator.
 */
public class JumpToRepNavigatorAction extends WorkbenchPartAction implements IEditorActionDelegate  {

	public static final String ID = "de.lanritro.x4frontend.jumpInRepNavigatorAction"; //$NON-NLS-1$

	/**
	 * Leaves the workbench part null; while it is null, calculateEnabled returns false.
	 */
	public JumpToRepNavigatorAction() {
		this(null);
	}

	public JumpToRepNavigatorAction(IWorkbenchPart part) {
		super(part);
		setId(ID);
	}

	@Override
	protected boolean calculateEnabled() {
		// Each link of the part, site, page, active editor chain is checked in order, so a missing
		// link disables the action instead of throwing.
		if(getWorkbenchPart()==null || getWorkbenchPart().getSite()==null || getWorkbenchPart().getSite().getPage()==null || getWorkbenchPart().getSite().getPage().getActiveEditor()==null) {
			return false;
		}
		return true;
	}

	@Override
	protected void init() {
		setText(Messages.JumpToRepNavigatorAction_text);
		setToolTipText(Messages.JumpToRepNavigatorAction_tooltip);
		// Starts disabled; the real state comes from calculateEnabled when the superclass
		// refreshes it.
		setEnabled(false);
		setImageDescriptor(Icons.JUMP_TO_REPNAV_TINY.getImageDescriptor());
	}

	@Override
	public void run() {
		// The returned view is cast to RepositoryNavigator, so the view id must belong to a
		// RepositoryNavigator.
		RepositoryNavigator repNavigator = (RepositoryNavigator)FrontEnd.getDefault().showView("de.lanritro.x4frontend.views.navigator", RepositoryNavigator.NAME); //$NON-NLS-1$
		TreeViewer viewer = repNavigator.getViewer();
		// The editor is read from the active window's page, not from this action's workbench part.
		IEditorPart editor = FrontEnd.getDefault().getActiveWorkbenchWindow().getActivePage().getActiveEditor();
        IEditorInput input = editor.getEditorInput();
        RepositoryFile toSelect;
        // Only two editor input kinds carry a repository file; any other input ends the run with
        // an IllegalStateException naming the input class.
        if (input instanceof RepositoryStoreEditorInput) {
            toSelect = ((RepositoryStoreEditorInput) input).getFileStore().getFile();
        }
		else if (input instanceof RepositoryFileInput) {
			toSelect = ((RepositoryFileInput) input).getRepositoryFile();
		}
		else {
			throw new IllegalStateException("editor type could not be handled: " + input.getClass().getCanonicalName());
		}

        // The project root is matched by project name; the first match wins, and a missing project
        // raises a RuntimeException.
        NavigatorProjectTreeItem projectItem = (NavigatorProjectTreeItem) repNavigator.getModel().stream().filter(e -> e.getProject().getName().equals(toSelect.getProject().getName())).findFirst().
				orElseThrow(() -> new RuntimeException("Project not found in navigator"));

		// A null result leaves the viewer's selection unchanged.
		NavigatorTreeItem searchedNode = searchSelectedNode(toSelect.getPath().getProjectSegments(), projectItem.getChildrenAsList());
		if (searchedNode != null)
			viewer.setSelection(new StructuredSelection(searchedNode));
	}


	/*************************************************************************
 	*                                                                        *
 	*                                                                        *
 	* ___________________ < Interface IEditorActionDelegate > _____________ *
 	*                                                                        *
 	*                                                                        *
 	**************************************************************************/

	@Override
	public void run(IAction action) {
		this.run();
	}

	@Override
	public void selectionChanged(IAction action, ISelection selection) {
		//do nothing
	}

	@Override
	public void setActiveEditor(IAction action, IEditorPart targetEditor) {
		//do nothing

	}

	/*************************************************************************
	 *                                                                        *
	 *                                                                        *
	 * __________________________ < METHODS > ______________________________ *
	 *                                                                        *
	 *                                                                        *
	 **************************************************************************/

	private NavigatorTreeItem searchSelectedNode(List<String>segments, List<NavigatorTreeItem> nodes) {
		// Depth-first search: a node whose project segments equal the target's is returned, and a
		// node whose segments all occur in the target list is searched further. For target [a, b,
		// c], the item [a] is entered, then its child [a, b], whose child [a, b, c] matches.
		// Because containsAll ignores order and position, descent is not limited to true prefixes,
		// and the first exact match in traversal order is returned.
		for(NavigatorTreeItem node:nodes) {
			if (segments.equals(node.getFile().getPath().getProjectSegments())) {
				return node;
			}
			if (segments.containsAll(node.getFile().getPath().getProjectSegments())) {
				NavigatorTreeItem searchedNode = searchSelectedNode(segments, node.getChildrenAsList());
				if (searchedNode != null)
					return searchedNode;
			}
		}
		return null;
	}

}
