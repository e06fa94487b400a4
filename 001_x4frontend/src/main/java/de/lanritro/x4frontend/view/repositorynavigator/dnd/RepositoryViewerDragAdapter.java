package de.lanritro.x4frontend.view.repositorynavigator.dnd;

import de.lanritro.x4frontend.view.repositorynavigator.model.NavigatorProjectTreeItem;
import de.lanritro.x4frontend.view.repositorynavigator.model.NavigatorTreeItem;

import org.eclipse.jface.util.LocalSelectionTransfer;
import org.eclipse.jface.viewers.ITreeSelection;
import org.eclipse.jface.viewers.TreeViewer;
import org.eclipse.swt.dnd.DragSourceAdapter;
import org.eclipse.swt.dnd.DragSourceEvent;

/*
 * Adapter for dragging data out of the repository navigator.
 */
public class RepositoryViewerDragAdapter extends DragSourceAdapter {

	private final TreeViewer viewer;

	public RepositoryViewerDragAdapter(TreeViewer viewer) {
		this.viewer = viewer;
	}

	/**
	 * Only the first selected element becomes the drag data, as its x4db URL string. An empty
	 * selection would fail here.
	 */
	@Override
	public void dragSetData(DragSourceEvent event) {
		LocalSelectionTransfer transfer = LocalSelectionTransfer.getTransfer();
		if (transfer.isSupportedType(event.dataType)) {
			transfer.setSelection(viewer.getSelection());
		}
		// The drag data is set regardless of the selection transfer above
		event.data = ((NavigatorTreeItem) viewer.getStructuredSelection().getFirstElement()).getFile().getPath()
				.toX4dbUrl().toString();
	}

	@Override
	public void dragStart(DragSourceEvent event) {
		ITreeSelection selection = (ITreeSelection) viewer.getSelection();
		// register the current selection with the transfer
		LocalSelectionTransfer.getTransfer().setSelection(selection);
		// Only the first element is checked, so a selection that starts with a file may still drag
		// along a project.
		NavigatorTreeItem navigatorTreeItem = (NavigatorTreeItem) selection.getFirstElement();
		// we don't allow drag and drop of projects
		event.doit = !(navigatorTreeItem instanceof NavigatorProjectTreeItem);
	}
}
