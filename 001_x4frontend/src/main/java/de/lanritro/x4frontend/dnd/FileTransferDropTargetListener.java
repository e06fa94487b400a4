/*
 * Lets files dropped from the operating system's file manager create objects in a GEF viewer.
 * Every drag-over is reported as a copy. On drop, the first dropped path is reduced to its part
 * below the workspace root location and handed to the CreateRequest's factory. The edit part of
 * the newly created model is then selected.
 */
package de.lanritro.x4frontend.dnd;

import de.lanritro.x4frontend.FrontEnd;
import de.lanritro.x4frontend.editor.processdesigner.BpmEditor;
import de.lanritro.x4frontend.model.FileTypes;

import org.eclipse.core.resources.IFile;
import org.eclipse.core.resources.IResource;
import org.eclipse.core.resources.ResourcesPlugin;
import org.eclipse.core.runtime.IPath;
import org.eclipse.core.runtime.Path;
import org.eclipse.gef.EditPart;
import org.eclipse.gef.EditPartViewer;
import org.eclipse.gef.Request;
import org.eclipse.gef.dnd.AbstractTransferDropTargetListener;
import org.eclipse.gef.requests.CreateRequest;
import org.eclipse.swt.dnd.DND;
import org.eclipse.swt.dnd.FileTransfer;
import org.eclipse.ui.IEditorPart;

/**
 * A DropTargetListener to import files from outside eclipse (e.g. windows explorer) in a DiagrammEditor
 */
public class FileTransferDropTargetListener extends AbstractTransferDropTargetListener {

	private final DragAndDropObjectFactory factory;

	public FileTransferDropTargetListener(EditPartViewer viewer) {
		super(viewer, FileTransfer.getInstance());
		factory = new DragAndDropObjectFactory();
	}

	protected Request createTargetRequest() {
		CreateRequest request = new CreateRequest();
		request.setFactory(factory);
		return request;
	}

	private CreateRequest getCreateRequest() {
		return (CreateRequest) getTargetRequest();
	}

	@Override
	protected void handleDragOver() {
		// Reports every drag as a copy operation, whichever operation the source proposed.
		getCurrentEvent().detail = DND.DROP_COPY;
		super.handleDragOver();
	}

	@Override
	protected void handleDrop() {
		if (getTransfer().isSupportedType(getCurrentEvent().currentDataType)) {
			// Only the first entry of the dropped file list is used; any further files are
			// ignored.
			IPath path = new Path(((String[]) getCurrentEvent().data)[0]);
			IPath root = ResourcesPlugin.getWorkspace().getRoot().getLocation();
			// Strips the leading segments shared with the workspace root location (devices are
			// ignored). Example: root C:/ws and drop C:/ws/proj/a.bpm give C:proj/a.bpm; a path
			// outside the workspace keeps all its segments.
			IPath p = path.removeFirstSegments(path.matchingFirstSegments(root));
			IFile file = ResourcesPlugin.getWorkspace().getRoot().getFile(path);
			
			IEditorPart editorPart = FrontEnd.getDefault().getActiveWorkbenchWindow().getActivePage().getActiveEditor();

			if (file.getType() == IResource.FILE) {
				
				String extension = path.getFileExtension();
			
				// the process designer only accepts process files
				if((editorPart instanceof BpmEditor) && (FileTypes.isExtensionOfType(extension, FileTypes.PROCESS) != true)) return;

				// The device is cleared so the factory receives a device-less path such as
				// proj/a.bpm.
				factory.setPath(p.setDevice(null));

				super.handleDrop();
			}

			// When no model was created, selectAddedObject returns without doing anything.
			selectAddedObject();
		}
	}

	private void selectAddedObject() {
		Object model = getCreateRequest().getNewObject();
		if (model == null) {
			return;
		}
		EditPartViewer viewer = getViewer();
		// Focus is moved to the viewer before selecting, so the selection belongs to the focused
		// viewer.
		viewer.getControl().forceFocus();
		Object editpart = viewer.getEditPartRegistry().get(model);
		if (editpart instanceof EditPart) {
			viewer.select((EditPart) editpart);
		}

	}

	/**
	 * Keeps the request's location in step with the current drop point.
	 */
	protected void updateTargetRequest() {
		getCreateRequest().setLocation(getDropLocation());
	}
	
}
