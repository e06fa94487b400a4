/*
 * Opens repository files through a background job and closes open workbench editors tied to a
 * repository file or a local file. For repository files, each editor's input is resolved back to a
 * RepositoryFile. The editor is closed without saving when its file is the file itself, lies
 * beneath it, or passes the path-prefix test. The path helpers below supply those tests.
 */
package de.lanritro.x4frontend.util;

import de.lanritro.x4.server.shared.project.beans.RepositoryPath;
import de.lanritro.x4frontend.FrontEnd;
import de.lanritro.x4frontend.editor.FEBrowser;
import de.lanritro.x4frontend.editor.input.RepositoryFileInput;
import de.lanritro.x4frontend.job.OpenX4FileJob;
import de.lanritro.x4frontend.server.fs.RepositoryFile;
import de.lanritro.x4frontend.server.fs.RepositoryFileStore;

import java.io.File;

import org.eclipse.core.filesystem.EFS;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.ui.IEditorInput;
import org.eclipse.ui.IEditorPart;
import org.eclipse.ui.IEditorReference;
import org.eclipse.ui.IWorkbenchPage;
import org.eclipse.ui.PartInitException;
import org.eclipse.ui.PlatformUI;
import org.eclipse.ui.ide.FileStoreEditorInput;

public class Editors {

	public void openEditor(RepositoryFile file) {
		IWorkbenchPage page = PlatformUI.getWorkbench().getActiveWorkbenchWindow().getActivePage();
		OpenX4FileJob openJob = new OpenX4FileJob(file, page);
		// Scheduling returns at once; the editor opens later, when the job runs.
		openJob.schedule();
	}

	public void closeEditors(RepositoryFile file) throws CoreException {
		for (IEditorReference editorRef : getEditorReferences()) {
			IEditorInput editorInput = editorRef.getEditorInput();
			RepositoryFile editorRf = null;

			if (editorInput instanceof FileStoreEditorInput) {
				// Passing false does not restore an editor that was never instantiated, so the
				// FEBrowser check below fails for such editors.
				IEditorPart editor = editorRef.getEditor(false);

				if (((FileStoreEditorInput) editorInput).getURI().getScheme().equals("xstore")) {
					try {
						// Any failure in resolving the store, including a failed cast, leaves
						// editorRf null, so that editor stays open.
						RepositoryFileStore store = (RepositoryFileStore) EFS
								.getStore(((FileStoreEditorInput) editorInput).getURI());
						editorRf = store.getFile();
					} catch (Exception e) {
					}
				} else if (editor instanceof FEBrowser) {
					editorRf = ((FEBrowser) editor).getRepositoryFile();
				}
			} else if (editorInput instanceof RepositoryFileInput) {
				editorRf = ((RepositoryFileInput) editorInput).getRepositoryFile();
			}

			if (editorRf != null) {
				if (editorRf.equals(file) || isOnParentPath(editorRf.getPath(), file.getPath())
						|| isSubfile(file.getPath(), editorRf.getPath())) {
					// The false flag closes the editor without saving or prompting.
					FrontEnd.getDefault().getActiveWorkbenchWindow().getActivePage()
							.closeEditors(new IEditorReference[] { editorRef }, false);
				}
			}
		}
	}

	public void closeEditors(File file) throws PartInitException {
		for (IEditorReference editorRef : getEditorReferences()) {
			IEditorInput editorInput = editorRef.getEditorInput();

			if (editorInput instanceof FileStoreEditorInput) {
				FileStoreEditorInput input = (FileStoreEditorInput) editorInput;

				// Only file-store editors are checked, and only by exact URI equality.
				if (input.getURI().equals(file.toURI())) {
					FrontEnd.getDefault().getActiveWorkbenchWindow().getActivePage()
							.closeEditors(new IEditorReference[] { editorRef }, false);
				}
			}
		}
	}

	private IEditorReference[] getEditorReferences() {
		return FrontEnd.getDefault().getActiveWorkbenchWindow().getActivePage().getEditorReferences();
	}

	/**
	 * Walks up the parents of fileToCheck until one equals potentialParent or none remain; a
	 * non-directory potentialParent only matches exactly. Example: /p/a/b.txt against directory
	 * /p/a fails at b.txt, then matches at its parent.
	 */
	private boolean isOnParentPath(RepositoryPath fileToCheck, RepositoryPath potentialParent) {
		if (fileToCheck == null) {
			return false;
		}
		if (fileToCheck.equals(potentialParent)) {
			return true;
		} else if (potentialParent.isDirectory()) {
			return isOnParentPath(fileToCheck.getParent(), potentialParent);
		}

		return false;
	}

	/*
	 * returns true if openedEditorPath starts with filePath
	 */
	private boolean isSubfile(RepositoryPath filePath, RepositoryPath openedEditorPath) {
		return openedEditorPath.startsWith(filePath);
	}
}
