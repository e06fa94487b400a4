/*
 * Sets the process path of the Operation under the cursor when a repository file is dropped on it.
 * Unlike the selection-based adapters, it reads the drop target. So validateDrop checks the target
 * type and a bpm or wrf extension, and performDrop passes the operation's parent as the third
 * argument of SetProcessPathOperation.
 */
package de.lanritro.x4frontend.editor.webserviceeditor.ui.listener;

import de.lanritro.x4frontend.editor.webserviceeditor.jaxb.model.Operation;
import de.lanritro.x4frontend.editor.webserviceeditor.operations.SetProcessPathOperation;
import de.lanritro.x4frontend.util.Utils;

import java.util.Optional;

import org.eclipse.jface.viewers.Viewer;
import org.eclipse.swt.dnd.TransferData;

public class WebserviceTableViewerDropAdapter extends WebserviceViewerDropAdapter {

	public WebserviceTableViewerDropAdapter(Viewer viewer) {
		super(viewer);
	}

	@Override
	public boolean performDrop(Object data) {
		String path = getProcessPath(getRepositoryFile());
		
		if (path.isEmpty())
			return false;
		
		Optional<Operation> optional = Utils.castedOptionalOfNullable(Operation.class, getCurrentTarget());
		optional.ifPresent(o -> getExecutor().execute(new SetProcessPathOperation(o, path, o.getParent())));
		
		return optional.isPresent();
	}

	@Override
	public boolean validateDrop(Object target, int operation, TransferData transferType) {
		if (super.validateDrop(target, operation, transferType)) {
			// A target outside VALID_TARGETS is rejected before the Operation cast is tried.
			if (!checkValidTargets(target)) return false;
			
			if( Utils.castedOptionalOfNullable(Operation.class, target).isPresent())
				return PROCESS_FILE_EXTENSIONS.contains(getRepositoryFile().getExtension());
		}
		return false;
	}
}
