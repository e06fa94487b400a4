/*
 * Lets a dragged repository file set the restconfig path of the Include selected in the viewer.
 * validateDrop requires the base checks, a selected Include and one of the listed extensions.
 * performDrop converts the file path to its x4db URL string and executes a
 * SetIncludeRestconfigPathOperation on the selected Include.
 */
package de.lanritro.x4frontend.editor.webserviceeditor.ui.listener;

import de.lanritro.x4frontend.editor.webserviceeditor.jaxb.model.Include;
import de.lanritro.x4frontend.editor.webserviceeditor.operations.SetIncludeRestconfigPathOperation;
import de.lanritro.x4frontend.util.Utils;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Optional;

import org.eclipse.jface.viewers.Viewer;
import org.eclipse.swt.dnd.TransferData;

public class RestconfigPathDropTargetAdapter extends WebserviceViewerDropAdapter {

	/**
	 * Extensions accepted for an Include. The list is unmodifiable and is compared exactly against
	 * RepositoryFile.getExtension, so "wsinc" passes and "json" is rejected.
	 */
	public static List<String> RESTCONFIG_FILE_EXTENSIONS = Collections.unmodifiableList(Arrays.asList("xml", "restconfig", "wsinc"));

	public RestconfigPathDropTargetAdapter(Viewer viewer) {
		super(viewer);
	}

	@Override
	public boolean performDrop(Object data) {
		String path = getProcessPath(getRepositoryFile());
		
		if (path.isEmpty())
			return false;
		
		Optional<Include> optional = Utils.castedOptionalOfNullable(Include.class, getSelectedObject());
		optional.ifPresent(i -> getExecutor().execute(new SetIncludeRestconfigPathOperation(i, path)));
		
		return optional.isPresent();
	}

	@Override
	public boolean validateDrop(Object target, int operation, TransferData transferType) {
		if (super.validateDrop(target, operation, transferType)) {
			if (Utils.castedOptionalOfNullable(Include.class, getSelectedObject()).isPresent())
				return RESTCONFIG_FILE_EXTENSIONS.contains(getRepositoryFile().getExtension());
		}
		return false;
	}

}
