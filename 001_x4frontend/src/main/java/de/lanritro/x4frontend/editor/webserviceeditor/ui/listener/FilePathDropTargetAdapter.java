/*
 * Lets a repository file dragged from the navigator set the file path of the FileService selected
 * in the viewer. validateDrop adds only the selection check to the base checks, so files of any
 * extension are accepted. performDrop turns the file's path into its x4db URL string and runs a
 * SetFilePathOperation through the active editor's executor.
 */
package de.lanritro.x4frontend.editor.webserviceeditor.ui.listener;

import de.lanritro.x4frontend.editor.webserviceeditor.jaxb.model.FileService;
import de.lanritro.x4frontend.editor.webserviceeditor.operations.SetFilePathOperation;
import de.lanritro.x4frontend.util.Utils;

import java.util.Optional;

import org.eclipse.jface.viewers.Viewer;
import org.eclipse.swt.dnd.TransferData;

public class FilePathDropTargetAdapter extends WebserviceViewerDropAdapter {

	
	public FilePathDropTargetAdapter(Viewer viewer) {
		super(viewer);
	}

	@Override
	public boolean performDrop(Object data) {
		String path = getProcessPath(getRepositoryFile());
		
		if (path.isEmpty())
			return false;
		
		Optional<FileService> optional = Utils.castedOptionalOfNullable(FileService.class, getSelectedObject());
		optional.ifPresent(f -> getExecutor().execute(new SetFilePathOperation(f, path)));
		
		return optional.isPresent();
	}

	@Override
	public boolean validateDrop(Object target, int operation, TransferData transferType) {
		if (super.validateDrop(target, operation, transferType))
			return Utils.castedOptionalOfNullable(FileService.class, getSelectedObject()).isPresent();
		
		return false;
	}
	
}
