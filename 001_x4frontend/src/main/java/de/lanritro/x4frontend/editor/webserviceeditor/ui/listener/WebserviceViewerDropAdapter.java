/*
 * Shared base for the editor's drop adapters. It accepts only local-selection drags whose first
 * element is a navigator tree item for a file in an enabled repository include. It gives
 * subclasses the dragged file, its x4db URL path and the active webservice editor's executor.
 * Subclasses call super.validateDrop before their own target and extension checks, then read the
 * same file again in performDrop.
 */
package de.lanritro.x4frontend.editor.webserviceeditor.ui.listener;

import de.lanritro.x4frontend.editor.webserviceeditor.WebserviceEditor;
import de.lanritro.x4frontend.editor.webserviceeditor.contextmenu.operations.WebserviceEditorExecutor;
import de.lanritro.x4frontend.editor.webserviceeditor.jaxb.model.FileService;
import de.lanritro.x4frontend.editor.webserviceeditor.jaxb.model.Operation;
import de.lanritro.x4frontend.editor.webserviceeditor.jaxb.model.SoapOperation;
import de.lanritro.x4frontend.server.fs.RepositoryFile;
import de.lanritro.x4frontend.util.RepositoryIncudes;
import de.lanritro.x4frontend.util.Utils;
import de.lanritro.x4frontend.view.repositorynavigator.model.NavigatorTreeItem;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import org.eclipse.jface.util.LocalSelectionTransfer;
import org.eclipse.jface.viewers.ISelection;
import org.eclipse.jface.viewers.StructuredSelection;
import org.eclipse.jface.viewers.TreeSelection;
import org.eclipse.jface.viewers.Viewer;
import org.eclipse.jface.viewers.ViewerDropAdapter;
import org.eclipse.swt.dnd.Transfer;
import org.eclipse.swt.dnd.TransferData;
import org.eclipse.ui.IEditorPart;
import org.eclipse.ui.PlatformUI;

public abstract class WebserviceViewerDropAdapter extends ViewerDropAdapter {

	public static Transfer[] TRANSFER_TYPES = new Transfer[]{LocalSelectionTransfer.getTransfer()};
	/**
	 * Target classes accepted by checkValidTargets. An instance of any listed class, including a
	 * subclass, passes.
	 */
	public static List<Class<?>> VALID_TARGETS= Collections.unmodifiableList(Arrays.asList(SoapOperation.class, Operation.class, FileService.class));
	protected static List<String> PROCESS_FILE_EXTENSIONS = Collections.unmodifiableList(Arrays.asList("bpm","wrf"));
	
	
	
	public WebserviceViewerDropAdapter(Viewer viewer) {
		super(viewer);
	}

	@Override
	public boolean validateDrop(Object target, int operation, TransferData transferType) {
		if (checkTransferType(transferType))
			if (getRepositoryFile() != null) {
				if (isIncludedRepository())
					return true;
			}
		
		return false; 
	}
	
	protected boolean checkValidTargets(Object target) {
		 return VALID_TARGETS.stream().anyMatch(c -> c.isInstance(target));
	}
	
	protected RepositoryFile getRepositoryFile() {
		ISelection selection = LocalSelectionTransfer.getTransfer().getSelection();
		
		// Only a TreeSelection is read. Any other selection, an empty one, or a first element that
		// is not a NavigatorTreeItem maps to an empty Optional and yields null.
		return Utils.castedOptionalOfNullable(TreeSelection.class, selection)
			.map(StructuredSelection::getFirstElement)
			.map(Utils.castedOrNull(NavigatorTreeItem.class))
			.map(NavigatorTreeItem::getFile)
			.orElse(null);
	}
	
	protected String getProcessPath(RepositoryFile file) {
		return file.getPath().toX4dbUrl().toString();
	}
	
	protected WebserviceEditorExecutor getExecutor() {
		// Looks up the editor at call time rather than storing it, and returns null when the
		// active editor is not a WebserviceEditor.
		IEditorPart activeEditor = PlatformUI.getWorkbench().getActiveWorkbenchWindow().getActivePage().getActiveEditor();
		if (activeEditor instanceof WebserviceEditor)
			return ((WebserviceEditor) activeEditor).getExecutor();
		
		return null;
	}
	
	private boolean checkTransferType(TransferData transferType) {
		return Arrays.stream(TRANSFER_TYPES).anyMatch( t -> t.isSupportedType(transferType));
	}
	
	private boolean isIncludedRepository() {
		return new RepositoryIncudes().allFilesProvideEnabledState(Collections.singletonList(getRepositoryFile()));
	}

}
