/*
 * Opens a repository file in the JSON editor, or brings an editor already open on the same file to
 * the front. The single shared instance checks the page's editors for a RepositoryFileInput whose
 * path equals the clicked file's path. On a match it schedules a UI job that activates that editor
 * and gives it the file. Otherwise it reads one byte to check access, then schedules a UI job that
 * opens a new editor on a store-backed input. The editor these jobs activate or open is kept in
 * openedEditor.
 */
package de.lanritro.x4frontend.action.repositorynavigator.openx4file;

import de.lanritro.common.CommonActivator;
import de.lanritro.x4frontend.FrontEnd;
import de.lanritro.x4frontend.Messages;
import de.lanritro.x4frontend.editor.JSONEditor;
import de.lanritro.x4frontend.editor.input.RepositoryFileInput;
import de.lanritro.x4frontend.server.fs.RepositoryFile;
import de.lanritro.x4frontend.server.fs.RepositoryFileStore;
import de.lanritro.x4frontend.server.io.RepositoryInputStream;
import de.lanritro.x4frontend.util.Utils;

import java.io.IOException;

import org.eclipse.core.runtime.IPath;
import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Status;
import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.ui.IEditorPart;
import org.eclipse.ui.IEditorReference;
import org.eclipse.ui.IWorkbenchPage;
import org.eclipse.ui.PartInitException;
import org.eclipse.ui.progress.UIJob;

public class JSONHandler {

	 /**
	  * Editor most recently activated or opened by one of this handler's UI jobs; null until the
	  * first such job runs.
	  */
	 IEditorPart openedEditor;

	// ###################### singleton ######################
	private static JSONHandler instance;

	/**
	 * Returns the one shared instance, creating it on the first call.
	 */
	public static JSONHandler getInstance() {
		if (instance == null) {
			instance = new JSONHandler();
		}
		return instance;
	}

	private JSONHandler() {
	}

/*
 * highlight opened JSONEditor function start
 */	
	
	public void handleOpeningJSONNew(final RepositoryFile file, IWorkbenchPage page) throws PartInitException {

		// Without a server connection the method does nothing and shows no message.
		if (!FrontEnd.getDefault().isConnected()) {
			return;
		}

		// The first editor whose path matches wins and ends the method; editors with other input
		// types are skipped.
		IEditorReference[] references = page.getEditorReferences();
		for (final IEditorReference er : references) {
			// only repo files
			if (!(er.getEditorInput() instanceof RepositoryFileInput) || ((RepositoryFileInput) er.getEditorInput()).getRepositoryFile() == null) {
				continue;
			}

			// check if clicked file is already opened
			RepositoryFile rf = ((RepositoryFileInput) er.getEditorInput()).getRepositoryFile();
			IPath toCompare = file.getFullPath();
			IPath originPath = rf.getFullPath();
			// A match needs every segment of the open editor's path to equal the clicked path. For
			// example, an open /a/b against a clicked /a/b gives 2 == 2.
			int match = originPath.matchingFirstSegments(toCompare);
			// Requiring both counts rules out prefixes: an open /a against a clicked /a/b matches
			// 1 segment, which equals the open path's count of 1 but not the clicked path's 2.
			if (match == originPath.segmentCount() && match == toCompare.segmentCount()) {
				// path match, activate opened editor
				new UIJob(Messages.OpenX4File_opening + file.getName() + Messages.OpenX4File_1) {
					public IStatus runInUIThread(IProgressMonitor monitor) {
						// activate editor
						JSONHandler.this.openedEditor = er.getEditor(true);
						// getEditor(true) restores the part if needed; only a JSONEditor is given
						// the clicked file, and any other editor type is just brought to the top.
						if(JSONHandler.this.openedEditor instanceof JSONEditor) {
				        	JSONEditor jsonEditor = (JSONEditor)JSONHandler.this.openedEditor;
				        	jsonEditor.setRepositoryFile(file);
				        }
						FrontEnd.getDefault().getActiveWorkbenchWindow().getActivePage().bringToTop(JSONHandler.this.openedEditor);
						return Status.OK_STATUS;
					}
				}.schedule();
				// Returns right after scheduling, so the new-editor path below is skipped even
				// though the job has not run yet.
				return;
			}
		}
		
		// The input is built before the access check but only reaches an editor if the read below
		// succeeds.
		RepositoryFileStore rfs = new RepositoryFileStore(file);
		RepositoryStoreEditorInput input = new RepositoryStoreEditorInput(rfs);
		/*
		 * try opening a inputstream on the file for check
		 */
		try (RepositoryInputStream inputStr = new RepositoryInputStream(file)) {
			// Reading one byte makes a missing or unreachable file fail here with IOException,
			// before any editor job is scheduled; the byte itself is ignored.
			inputStr.read();
			new UIJob(Messages.OpenX4File_opening + file.getName() + Messages.OpenX4File_1) {
				public boolean belongsTo(Object family) {
					// Puts the job in the "OpenEditor" family, so Job manager calls by family,
					// such as find or join, include it.
					return "OpenEditor".equals(family);
				}

				public IStatus runInUIThread(IProgressMonitor monitor) {
					JSONHandler.this.openedEditor = FrontEnd.getDefault().openEditor(input, "de.lanritro.x4frontend.editor.JSONEditor");
					if(JSONHandler.this.openedEditor instanceof JSONEditor) {
						((JSONEditor)JSONHandler.this.openedEditor).setRepositoryFile(file);
						EditorHelper.overrideActionIcons(JSONHandler.this.openedEditor);
						
					}
					FrontEnd.getDefault().getActiveWorkbenchWindow().getActivePage().bringToTop(JSONHandler.this.openedEditor);
					return Status.OK_STATUS;
				}
			}.schedule();
		} catch (IOException e) {
			// Only an item-not-found cause produces a dialog; any other IOException ends the
			// method silently.
			if (Utils.findCauseItemNotFound(e.getCause())) {
				MessageDialog.openError(CommonActivator.getActiveWorkbenchShell(), Messages.ERROR, Messages.Error_ItemNotFound_message);
			}
		}
	}
}
