/*
 * Selects the repository navigator node for a document named by the current selection. The
 * document string comes from a RepositoryFile's toString, a ComponentEditPart's component.document
 * property, or a plain String; calculateEnabled and run both derive it the same way. run resolves
 * the string to a project and path through ProjectRepository, finds the project root item by name
 * and walks its tree with searchSelectedNode.
 */
package de.lanritro.x4frontend.action;

import de.lanritro.x4frontend.FrontEnd;
import de.lanritro.x4frontend.Messages;
import de.lanritro.x4frontend.part.component.ComponentEditPart;
import de.lanritro.x4frontend.server.fs.RepositoryFile;
import de.lanritro.x4frontend.server.service.project.ProjectPathQueryResult;
import de.lanritro.x4frontend.server.service.project.ProjectRepository;
import de.lanritro.x4frontend.ui.Icons;
import de.lanritro.x4frontend.view.repositorynavigator.RepositoryNavigator;
import de.lanritro.x4frontend.view.repositorynavigator.model.NavigatorProjectTreeItem;
import de.lanritro.x4frontend.view.repositorynavigator.model.NavigatorTreeItem;

import java.util.List;
import java.util.Optional;

import org.eclipse.gef.ui.actions.SelectionAction;
import org.eclipse.jface.viewers.ISelection;
import org.eclipse.jface.viewers.StructuredSelection;
import org.eclipse.jface.viewers.TreeViewer;
import org.eclipse.ui.IWorkbenchPart;

/**
 * This action tries to find the document of the selected element in the repository navigator and if it exists,
 * selects it.
 */
public class SelectInRepositoryNavigatorAction extends SelectionAction {

	public static final String ID = "de.lanritro.x4frontend.selectInRepositoryNavigatorAction"; //$NON-NLS-1$

	public SelectInRepositoryNavigatorAction(IWorkbenchPart part) {
		super(part);
	}


	@Override
	protected boolean calculateEnabled() {
		List<?> selection = getSelectedObjects();
		// Exactly one selected object is required; an empty or multiple selection disables the
		// action.
		if(selection.size()!=1) {
			return false;
		}

		Object selectedObject = selection.get(0);
		// Only these three types can name a document; any other object disables the action.
		if(!(selectedObject instanceof RepositoryFile) && !(selectedObject instanceof ComponentEditPart) && !(selectedObject instanceof String)) {
			return false;
		}else {
			String document = null;
			if(selectedObject instanceof ComponentEditPart) {
				// The component model stores its document reference under the component.document
				// property; the cast assumes that value is a String.
				document = (String) ((ComponentEditPart)selectedObject).getCastedModel().getPropertyValue("component.document"); //$NON-NLS-1$
			}else if(selectedObject instanceof RepositoryFile){
				document = ((RepositoryFile)selectedObject).toString();
			}else if(selectedObject instanceof String) {
				document = (String) selectedObject;
			}

			// A missing or empty document string, such as a component with no document set,
			// disables the action.
			if(document == null || document.isEmpty()) {
				return false;
			}
			return true;
		}
	}

	@Override
	protected void init() {
		setText(Messages.SelectInRepositoryNavigatorAction_text);
		setToolTipText(Messages.SelectInRepositoryNavigatorAction_tooltip);
		setId(ID);
		setEnabled(false);
		setImageDescriptor(Icons.JUMP_TO_REPNAV_TINY.getImageDescriptor());
	}

	@Override
	public void run() {
		// Relies on calculateEnabled having ensured one selected object of an accepted type.
		Object selectedObject = getSelectedObjects().get(0);

		RepositoryNavigator repNavigator = (RepositoryNavigator)FrontEnd.getDefault().showView("de.lanritro.x4frontend.views.navigator", RepositoryNavigator.NAME); //$NON-NLS-1$
		TreeViewer viewer = repNavigator.getViewer();

		String document = null;
		if(selectedObject instanceof RepositoryFile) {
			document = ((RepositoryFile)selectedObject).toString();
		}else if(selectedObject instanceof ComponentEditPart) {
			document = (String) ((ComponentEditPart)selectedObject).getCastedModel().getPropertyValue("component.document");//$NON-NLS-1$
		}else if(selectedObject instanceof String) {
			document = (String) selectedObject;
		}

		// An empty result, when the document cannot be resolved to a project path, leaves the
		// navigator open with its selection unchanged.
		Optional<ProjectPathQueryResult> projectPathQueryResult = ProjectRepository.INSTANCE.queryProjectPath(document);
		if(projectPathQueryResult.isPresent()) {
			// The first navigator project with the same name is used; if none exists, a
			// RuntimeException is thrown.
			NavigatorProjectTreeItem projectItem = (NavigatorProjectTreeItem) repNavigator.getModel().stream().filter(e -> e.getProject().getName().equals(projectPathQueryResult.get().getProject().getName())).findFirst().
					orElseThrow(() -> new RuntimeException("Project not found in navigator"));

			// The search uses the path's project-relative segments, the same form the tree items
			// expose.
			NavigatorTreeItem searchedNode = searchSelectedNode(projectPathQueryResult.get().getPath().getProjectSegments(), projectItem.getChildrenAsList());
			if (searchedNode != null) {
				viewer.setSelection(new StructuredSelection(searchedNode));
			}
		}
	}

	/**
	 * Only forwards to the superclass; it adds no behaviour.
	 */
	@Override
	public void setSelection(ISelection selection) {
		super.setSelection(selection);
	}

	/*************************************************************************
 	*                                                                        *
 	*                                                                        *
 	* __________________________ < METHODS > ______________________________ *
 	*                                                                        *
 	*                                                                        *
 	**************************************************************************/

	private NavigatorTreeItem searchSelectedNode(List<String>segments, List<NavigatorTreeItem> nodes) {
		// Same depth-first search as in the editor jump action: it returns the node whose project
		// segments equal the target's, otherwise descends into nodes whose segments all occur in
		// the target list regardless of order, and returns null if nothing matches.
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
