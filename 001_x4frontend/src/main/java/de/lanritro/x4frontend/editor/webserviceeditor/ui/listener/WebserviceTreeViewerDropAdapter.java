/*
 * Handles drops onto tree elements, choosing the edit by the element under the cursor. An
 * Operation target receives the dragged file's x4db URL as its process path through
 * SetProcessPathOperation. A FileService target receives it as its file path through
 * SetFilePathOperation. validateDrop mirrors that split by target type.
 */
package de.lanritro.x4frontend.editor.webserviceeditor.ui.listener;

import de.lanritro.x4frontend.editor.webserviceeditor.jaxb.model.FileService;
import de.lanritro.x4frontend.editor.webserviceeditor.jaxb.model.Operation;
import de.lanritro.x4frontend.editor.webserviceeditor.operations.SetFilePathOperation;
import de.lanritro.x4frontend.editor.webserviceeditor.operations.SetProcessPathOperation;
import de.lanritro.x4frontend.util.Utils;

import java.util.Optional;

import org.eclipse.jface.viewers.Viewer;
import org.eclipse.swt.dnd.TransferData;

public class WebserviceTreeViewerDropAdapter extends WebserviceViewerDropAdapter {

	public WebserviceTreeViewerDropAdapter(Viewer viewer) {
		super(viewer);
	}

	@Override
	public boolean performDrop(Object data) {
		String path = getProcessPath(getRepositoryFile());
		
		if (path.isEmpty())
			return false;
		
		// Both casts are taken from the same current target. Each yields an empty Optional when
		// the target is null or of another type, so a null target executes nothing.
		Optional<Operation> optOperation = Utils.castedOptionalOfNullable(Operation.class, getCurrentTarget());
		Optional<FileService> optFileService = Utils.castedOptionalOfNullable(FileService.class, getCurrentTarget());
		
		// Apply the path to whichever kind the target is
		optOperation.ifPresent(o -> getExecutor().execute(new SetProcessPathOperation(o, path, o)));
		optFileService.ifPresent(f -> getExecutor().execute(new SetFilePathOperation(f,path)));
		
		// The drop reports success when either cast matched, that is, when at least one operation
		// was executed.
		return optFileService.isPresent() || optOperation.isPresent();
	}

	@Override
	public boolean validateDrop(Object target, int operation, TransferData transferType) {
		if (super.validateDrop(target, operation, transferType)) {
			if (!checkValidTargets(target)) return false;
			
			// An Operation target is accepted with a .bpm or .wrf file; a FileService target is
			// accepted with any file. Every other type that passes checkValidTargets returns false.
			if( Utils.castedOptionalOfNullable(Operation.class, target).isPresent())
				return PROCESS_FILE_EXTENSIONS.contains(getRepositoryFile().getExtension());
			if( Utils.castedOptionalOfNullable(FileService.class, target).isPresent())
				return true;
		}
		return false;
	}
}
