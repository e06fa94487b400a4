/*
 * Lets a dragged repository process file set the process path of the Operation selected in the
 * viewer, rather than the element under the cursor. The base checks run first, then the selection
 * and extension checks. performDrop converts the path to its x4db URL string and executes a
 * SetProcessPathOperation.
 */
package de.lanritro.x4frontend.editor.webserviceeditor.ui.listener;

import de.lanritro.x4frontend.editor.webserviceeditor.jaxb.model.Operation;
import de.lanritro.x4frontend.editor.webserviceeditor.operations.SetProcessPathOperation;
import de.lanritro.x4frontend.util.Utils;

import java.util.Optional;

import org.eclipse.jface.viewers.TreeViewer;
import org.eclipse.swt.dnd.TransferData;

/**
 * DnD-Adapter that sets the process path of the selected webservice operation.
 */
public class ProcessPathDropTargetAdapter extends WebserviceViewerDropAdapter {

	public ProcessPathDropTargetAdapter(TreeViewer viewer) {
		super(viewer);
	}

	@Override
	public boolean performDrop(Object data) {
		String path = getProcessPath(getRepositoryFile());
		
		if (path.isEmpty())
			return false;
		
		Optional<Operation> optional = Utils.castedOptionalOfNullable(Operation.class, getSelectedObject());
		optional.ifPresent(o -> getExecutor().execute(new SetProcessPathOperation(o, path, o)));
		
		return optional.isPresent();
	}

	@Override
	public boolean validateDrop(Object target, int operation, TransferData transferType) {
		if (super.validateDrop(target, operation, transferType)) {
			// Extension matching is an exact list lookup: a file whose extension is "bpm" or "wrf"
			// passes, while "xml" does not.
			if (Utils.castedOptionalOfNullable(Operation.class, getSelectedObject()).isPresent())
				return PROCESS_FILE_EXTENSIONS.contains(getRepositoryFile().getExtension());
		}
		return false;
	}


}
