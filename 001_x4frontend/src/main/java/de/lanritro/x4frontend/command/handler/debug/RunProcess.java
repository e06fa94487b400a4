/*
 * Base command handler for running a repository process. It works out which process to run, starts
 * it on a background Job and shows the debug view. Subclasses choose where the path comes from
 * through fromContextMenu, and how the process starts through runProcessJob. The path is computed
 * on the calling thread before the job is scheduled, so any save dialog and saves finish before
 * the job exists. After scheduling, every open WRF or BPM process designer editor whose repository
 * file path equals that path is activated.
 */
package de.lanritro.x4frontend.command.handler.debug;

import de.lanritro.x4.server.shared.project.beans.RepositoryPath;
import de.lanritro.x4frontend.FrontEnd;
import de.lanritro.x4frontend.Messages;
import de.lanritro.x4frontend.action.repositorynavigator.openx4file.RepositoryStoreEditorInput;
import de.lanritro.x4frontend.editor.processdesigner.ProcessDesignerEditor;
import de.lanritro.x4frontend.server.fs.RepositoryFile;
import de.lanritro.x4frontend.ui.DialogFactory;
import de.lanritro.x4frontend.ui.dialog.ScopedResourcesSelectionDialogEx;
import de.lanritro.x4frontend.view.repositorynavigator.RepositoryNavigator;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.core.commands.AbstractHandler;
import org.eclipse.core.commands.ExecutionEvent;
import org.eclipse.core.commands.ExecutionException;
import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Status;
import org.eclipse.core.runtime.jobs.Job;
import org.eclipse.jface.dialogs.IDialogConstants;
import org.eclipse.jface.preference.IPreferenceStore;
import org.eclipse.ui.IEditorInput;
import org.eclipse.ui.IEditorPart;
import org.eclipse.ui.IEditorReference;
import org.eclipse.ui.IFileEditorInput;
import org.eclipse.ui.IURIEditorInput;
import org.eclipse.ui.IWorkbenchPage;
import org.eclipse.ui.model.AdaptableList;
import org.eclipse.ui.model.WorkbenchContentProvider;
import org.eclipse.ui.model.WorkbenchPartLabelProvider;

public abstract class RunProcess extends AbstractHandler {

	protected final String server_response = " Server response: PID = ";
	/**
	 * Read when the handler instance is created. It is also handed to the save dialog together
	 * with the AutomaticSaveOnRun key.
	 */
	protected IPreferenceStore store = FrontEnd.getDefault().getPreferenceStore();

	@Override
	public Object execute(ExecutionEvent _event) throws ExecutionException {
		final RepositoryPath wrf = calculateWorkflowName();
		// The job ignores its monitor and always reports OK, so runProcessJob must handle its own
		// failures.
		Job processJob = new Job(Messages.RUN_X4_PROCESS) {
			@Override
			protected IStatus run(IProgressMonitor monitor) {
				runProcessJob(wrf);
				return Status.OK_STATUS;
			}
		};
		processJob.schedule();
		// Runs right after scheduling, so the view can appear before the job has written anything.
		FrontEnd.getDefault().showView("de.lanritro.x4frontend.views.debug", "de.lanritro.x4frontend.views.debug");
		IWorkbenchPage activePage = FrontEnd.getDefault().getActiveWorkbenchWindow().getActivePage();
		IEditorReference[] editors = activePage.getEditorReferences();
		for (IEditorReference editorRef : editors) {
			// getEditor(false) does not restore editors, so unrestored entries are null.
			// isInstance(null) is false, which skips them.
			final IEditorPart editorPart = editorRef.getEditor(false);
			final boolean activeEditorIsProcess = ProcessDesignerEditor.class.isInstance(editorPart) && (((ProcessDesignerEditor) editorPart).isWrfEditor() || ((ProcessDesignerEditor) editorPart).isBpmEditor());
			if (activeEditorIsProcess) {
				IEditorPart targetEditor = editorRef.getEditor(false);
				IEditorInput editorInput = targetEditor.getEditorInput();
				if (editorInput instanceof RepositoryStoreEditorInput) {
					RepositoryStoreEditorInput repositoryInput = (RepositoryStoreEditorInput) editorInput;
					RepositoryFile editorFile = repositoryInput.getFileStore().getFile();
					// With several editors on the same file, each is activated in turn and the
					// last one stays active.
					if(editorFile.getPath().equals(wrf)){
						activePage.activate(targetEditor);
					}
				}
			}
		}
		return null;
	}

	protected IEditorPart getTargetEditorPart() {
		return FrontEnd.getDefault().getActiveWorkbenchWindow().getActivePage().getActiveEditor();
	}

	/**
	 * Called on the job's worker thread rather than the UI thread. Implementations must move UI
	 * work to the display themselves, as RunProcessAsync does with asyncExec.
	 */
	protected abstract void runProcessJob(RepositoryPath workflow);

	/**
	 * True takes the path from the navigator selection. False takes it from the active editor
	 * after saving.
	 */
	protected abstract boolean fromContextMenu();

	/**
	 * Determines the repository path of the process to run, either from the
	 * navigator selection or from the active editor (after saving dirty editors).
	 */
	protected RepositoryPath calculateWorkflowName() {
		if (fromContextMenu()) {
			RepositoryNavigator repositoryNavigator = (RepositoryNavigator) FrontEnd.getDefault().getActiveWorkbenchWindow().getActivePage().findView("de.lanritro.x4frontend.views.navigator");
			List<RepositoryFile> selectedFiles = repositoryNavigator.getSelectedFiles();
			// Only the first selected file counts. An empty selection throws
			// IndexOutOfBoundsException, and a closed navigator makes findView return null, which
			// throws NullPointerException on the line above.
			RepositoryFile file = selectedFiles.get(0);
			return file.getPath();
		} else {
			IWorkbenchPage page = FrontEnd.getDefault().getActiveWorkbenchWindow().getActivePage();
			// Saving happens here, before the path is read and before execute schedules the job.
			saveDirtyEditors(page);
			IEditorPart targetEditor = getTargetEditorPart();
			// The cast assumes the active editor is backed by repository storage. Any other input
			// type throws ClassCastException.
			RepositoryStoreEditorInput editorInput = (RepositoryStoreEditorInput) targetEditor.getEditorInput();
			return editorInput.getFileStore().getFile().getPath();
		}
	}

	private void saveDirtyEditors(IWorkbenchPage page) {
		IEditorPart targetEditor = getTargetEditorPart();
		IEditorInput editorInput = targetEditor.getEditorInput();
		// A workspace file input only shows an error dialog, and nothing is saved.
		if (editorInput instanceof IFileEditorInput) {
			DialogFactory.openError(targetEditor.getSite().getShell(), Messages.ERROR, Messages.RunX4Process_execute_error_message);
		} else if (editorInput instanceof IURIEditorInput) {
			FrontEnd.getDefault().showView("de.lanritro.x4frontend.views.debug", "de.lanritro.x4frontend.views.debug");
			IEditorReference[] editorReferences = page.getEditorReferences();
			List<IEditorPart> dirtyEditors = new ArrayList<>();

			for (IEditorReference reference : editorReferences) {
				IEditorPart editor = reference.getEditor(false);
				// editors that were not restored yet are null and cannot be dirty
				if (editor != null && editor.isDirty()) {
					dirtyEditors.add(editor);
				}
			}
			// With AutomaticSaveOnRun set, every dirty editor on the page is saved without asking.
			boolean automaticSaveDirtyEditors = store.getBoolean("AutomaticSaveOnRun");
			if (automaticSaveDirtyEditors) {
				for (Object editor : dirtyEditors) {
					((IEditorPart) editor).doSave(null);
				}
			} else {
				if (!dirtyEditors.isEmpty()) {
					// Otherwise a dialog lists the dirty editors, all preselected. It gets the
					// store and preference key, presumably so the user can change the
					// automatic-save setting.
					ScopedResourcesSelectionDialogEx listSelectionDialog = new ScopedResourcesSelectionDialogEx(FrontEnd.getDefault().getActiveWorkbenchShell(), new AdaptableList(dirtyEditors), new WorkbenchContentProvider(), new WorkbenchPartLabelProvider(), this.store, "AutomaticSaveOnRun", null);
					listSelectionDialog.setInitialElementSelections(dirtyEditors);
					// Cancelling skips every save and the reactivation below. The caller still
					// returns a path, so the run goes ahead.
					if (listSelectionDialog.open() != IDialogConstants.OK_ID) {
						return;
					}
					// Only the editors still checked in the dialog are saved. doSave receives a
					// null progress monitor.
					for (Object editor : listSelectionDialog.getResult()) {
						((IEditorPart) editor).doSave(null);
					}
				}
			}
			// Reached after an automatic save, after a confirmed dialog, or when nothing was
			// dirty.
			page.activate(getTargetEditorPart());
		}
	}

}
