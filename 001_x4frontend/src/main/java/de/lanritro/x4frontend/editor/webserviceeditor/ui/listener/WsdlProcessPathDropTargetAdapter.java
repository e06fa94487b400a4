/*
 * Lets a dragged bpm or wrf repository file set the WSDL process path of the SoapService selected
 * in the viewer. The base checks run before the selection and extension checks. performDrop
 * converts the file path to its x4db URL string and executes a SetWsdlProcessPathOperation,
 * passing the selected SoapService as both its first and third argument.
 */
package de.lanritro.x4frontend.editor.webserviceeditor.ui.listener;

import de.lanritro.x4frontend.editor.webserviceeditor.jaxb.model.SoapService;
import de.lanritro.x4frontend.editor.webserviceeditor.operations.SetWsdlProcessPathOperation;
import de.lanritro.x4frontend.util.Utils;

import java.util.Optional;

import org.eclipse.jface.viewers.TreeViewer;
import org.eclipse.swt.dnd.TransferData;

public class WsdlProcessPathDropTargetAdapter extends WebserviceViewerDropAdapter {

	public WsdlProcessPathDropTargetAdapter(TreeViewer viewer) {
		super(viewer);
	}

	@Override
	public boolean performDrop(Object data) {
		String path = getProcessPath(getRepositoryFile());
		
		// The path is checked only for being empty; otherwise performDrop applies whatever
		// getProcessPath returns.
		if (path.isEmpty())
			return false;
		
		Optional<SoapService> optional = Utils.castedOptionalOfNullable(SoapService.class, getSelectedObject());
		optional.ifPresent(o -> getExecutor().execute(new SetWsdlProcessPathOperation(o, path, o)));
		
		return optional.isPresent();
	}

	@Override
	public boolean validateDrop(Object target, int operation, TransferData transferType) {
		if (super.validateDrop(target, operation, transferType)) {
			// The drop lands on the process text field of the viewer's selected SoapService, which
			// performDrop applies the path to; the text field gives no target element.
			if (Utils.castedOptionalOfNullable(SoapService.class, getSelectedObject()).isPresent())
				return PROCESS_FILE_EXTENSIONS.contains(getRepositoryFile().getExtension());
		}
		return false;
	}

	
}
