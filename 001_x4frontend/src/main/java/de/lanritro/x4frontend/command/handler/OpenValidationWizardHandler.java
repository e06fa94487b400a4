/*
 * Collects the repository files to validate, saves the open editors, and opens the validation
 * wizard with those files. When a command parameter marks the call as coming from the context
 * menu, the files come from the first selected navigator item and single-file mode is turned on.
 * Otherwise the active editor's input URI is resolved through EFS to a repository file store. The
 * dialog's Finish button is relabelled "Start".
 */
package de.lanritro.x4frontend.command.handler;

import de.lanritro.x4frontend.FrontEnd;
import de.lanritro.x4frontend.Messages;
import de.lanritro.x4frontend.editor.EditorUtils;
import de.lanritro.x4frontend.server.fs.RepositoryFile;
import de.lanritro.x4frontend.server.fs.RepositoryFileStore;
import de.lanritro.x4frontend.ui.DialogFactory;
import de.lanritro.x4frontend.util.Utils;
import de.lanritro.x4frontend.view.repositorynavigator.model.NavigatorFileTreeItem;
import de.lanritro.x4frontend.wizard.x4wizard.validation.ValidationWizard;

import java.net.URI;
import java.util.ArrayList;
import java.util.List;
import java.util.Optional;

import org.eclipse.core.commands.AbstractHandler;
import org.eclipse.core.commands.ExecutionEvent;
import org.eclipse.core.commands.ExecutionException;
import org.eclipse.core.filesystem.EFS;
import org.eclipse.core.filesystem.IFileStore;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.jface.dialogs.IDialogConstants;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.jface.wizard.WizardDialog;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.ui.handlers.HandlerUtil;
import org.eclipse.ui.ide.FileStoreEditorInput;

/**
 * Handler for running the validation wizard
 *
 */
public class OpenValidationWizardHandler extends AbstractHandler {

	/**
	 * The ID of the command parameter telling whether the handler was invoked from the context menu
	 */
	private static final String FROM_CONTEXT_MENU_PARAM_ID = "de.lanritro.x4frontend.fromContextMenu"; //$NON-NLS-1$

	@Override
	public Object execute(final ExecutionEvent event) throws ExecutionException {
		// parseBoolean returns false for a missing parameter, so calls without it take the
		// editor-input branch.
		boolean fromContextMenu = Boolean.parseBoolean(event.getParameter(FROM_CONTEXT_MENU_PARAM_ID));
		List<RepositoryFile> selectedFiles = new ArrayList<>();
		boolean single = false;
		if (fromContextMenu) {
			IStructuredSelection currentSel = (IStructuredSelection) HandlerUtil.getActiveMenuSelection(event);
			// Only the first selected element is used, which is why single-file mode is set below.
			Optional.ofNullable(currentSel.getFirstElement())
					.map(Utils.castedOrEmptyStream(NavigatorFileTreeItem.class))
					.get()
					.forEach(e -> selectedFiles.add(e.getFile()));
			single = true;
		} else {
			// Any step in this chain can yield empty, including getFile returning null, because
			// Optional.map turns null into empty. In that case the list stays empty and the wizard
			// still opens.
			Optional.ofNullable(HandlerUtil.getActiveEditorInput(event))
			.flatMap(Utils.castedOrEmpty(FileStoreEditorInput.class))
			.map(FileStoreEditorInput::getURI)
			.map(this::getFile)
			.flatMap(Utils.castedOrEmpty(RepositoryFileStore.class))
			.map(RepositoryFileStore::getFile)
			.ifPresent(selectedFiles::add);
		}
		// Editors are saved even when no file was found.
		EditorUtils.saveOpenedEditors();
		ValidationWizard wizard = new ValidationWizard();
		wizard.setSelectedFiles(selectedFiles);
		wizard.setSingleFileMode(single);
		WizardDialog wizardDialog = new WizardDialog(HandlerUtil.getActiveShell(event), wizard) {
			@Override
			protected void createButtonsForButtonBar(final Composite parent) {
				super.createButtonsForButtonBar(parent);
				// The Finish button exists only after super has created the buttons.
				// setButtonLayoutData recomputes the button width for the new text.
				Button finish = getButton(IDialogConstants.FINISH_ID);
				finish.setText("Start");
				setButtonLayoutData(finish);
			}
		};
		wizardDialog.open();
		return null;
	}

	/**
	 * @param uri
	 * 			The uri of the file
	 * @return The file store of the file
	 */
	private IFileStore getFile(final URI uri) {
		// On failure the error is logged and shown in a dialog, and null is returned, which the
		// Optional chain in execute treats as no file.
		try {
			return EFS.getStore(uri);
		} catch (CoreException e) {
			FrontEnd.getDefault().logException(e);
			DialogFactory.openError(Messages.OpenValidationWizardHandler_ErrorDialog_Title,
					                Messages.OpenValidationWizardHandler_ErrorDialog_Message);
			return null;
		}
	}
}
