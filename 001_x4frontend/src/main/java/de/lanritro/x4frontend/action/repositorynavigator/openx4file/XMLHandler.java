/*
 * Opens repository XML files in the XML editor by two routes. The newer route brings an open
 * editor with the same repository path to the front. Otherwise it schedules a UI job that parses
 * the file as a check and opens the editor on a RepositoryFileInput. The older route exports the
 * file to a temporary folder that mirrors its repository path. It then either reuses an editor
 * whose local file URI matches or opens the editor on that local copy. Editor work happens in UI
 * jobs, and the editors they open are kept in openedEditor.
 */
package de.lanritro.x4frontend.action.repositorynavigator.openx4file;

import de.lanritro.common.CommonActivator;
import de.lanritro.x4frontend.FrontEnd;
import de.lanritro.x4frontend.Messages;
import de.lanritro.x4frontend.editor.FEXMLEditor;
import de.lanritro.x4frontend.editor.input.RepositoryFileInput;
import de.lanritro.x4frontend.server.fs.RepositoryFile;
import de.lanritro.x4frontend.server.io.RepositoryInputStream;
import de.lanritro.x4frontend.util.Utils;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.net.URI;

import org.dom4j.DocumentException;
import org.eclipse.core.filesystem.EFS;
import org.eclipse.core.filesystem.IFileStore;
import org.eclipse.core.runtime.IPath;
import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Status;
import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.ui.IEditorInput;
import org.eclipse.ui.IEditorPart;
import org.eclipse.ui.IEditorReference;
import org.eclipse.ui.IWorkbenchPage;
import org.eclipse.ui.PartInitException;
import org.eclipse.ui.ide.FileStoreEditorInput;
import org.eclipse.ui.progress.UIJob;

public class XMLHandler {

	 /**
	  * Editor most recently activated or opened by one of this handler's UI jobs.
	  */
	 IEditorPart openedEditor;

	// ###################### singleton ######################
	private static XMLHandler instance;

	/**
	 * Returns the one shared instance, creating it on the first call.
	 */
	public static XMLHandler getInstance() {
		if (instance == null) {
			instance = new XMLHandler();
		}
		return instance;
	}

	private XMLHandler() {
	}

	public void handleOpeningXMLNew(final RepositoryFile file, IWorkbenchPage page) throws PartInitException {

		if (!FrontEnd.getDefault().isConnected()) {
			return;
		}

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
			int match = originPath.matchingFirstSegments(toCompare);
			// Same rule as in JSONHandler: the open path must equal the clicked path segment
			// for segment.
			if (match == originPath.segmentCount() && match == toCompare.segmentCount()) {
				// path match, activate opened editor
				new UIJob(Messages.OpenX4File_opening + file.getName() + Messages.OpenX4File_1) {
					public IStatus runInUIThread(IProgressMonitor monitor) {
						// activate editor
						XMLHandler.this.openedEditor = er.getEditor(true);
						// Unlike JSONHandler, the matched editor is only brought to the top; no
						// file is set on it.
						FrontEnd.getDefault().getActiveWorkbenchWindow().getActivePage().bringToTop(XMLHandler.this.openedEditor);
						return Status.OK_STATUS;
					}
				}.schedule();
				return;
			}
		}

		// This stream feeds the editor input and is closed as soon as the try block ends, right
		// after scheduling; the job opens its own second stream for the parse check.
		try (InputStream is = new RepositoryInputStream(file)) {
			IEditorInput input = new RepositoryFileInput(is, file);
			new UIJob(Messages.OpenX4File_opening + file.getName() + Messages.OpenX4File_1) {
				public boolean belongsTo(Object family) {
					return "OpenEditor".equals(family);
				}

				public IStatus runInUIThread(IProgressMonitor monitor) {
					// The editor opens unless one of the catches below clears this flag.
					boolean loadEditor = true;
					try (InputStream is = new RepositoryInputStream(file)) {
						// Parses the whole file only to validate it; the resulting document is
						// discarded.
						Utils.readXML(is);
					} catch (DocumentException e) {
						String errorText = null;
						if (Utils.isItemNotFoundExceptionInstance(e)){
							errorText = Messages.Error_ItemNotFound_message;
						}
						else {
							errorText = e.getMessage();
						}
						// A parse error shows a dialog but still opens the editor; only an
						// item-not-found cause keeps it closed. For example, malformed markup
						// leaves loadEditor true, while a deleted file sets it false.
						loadEditor = !Utils.isItemNotFoundExceptionInstance(e);
						showFileOpeninigError(file, errorText);
					} catch (IOException e) {
						// Any I/O failure during the check shows a dialog and blocks opening.
						loadEditor = false;
						showFileOpeninigError(file, e.getMessage());
					}

					if (loadEditor) {
						XMLHandler.this.openedEditor = FrontEnd.getDefault().openEditor(input, "de.lanritro.x4frontend.xmleditor");
						if(XMLHandler.this.openedEditor instanceof FEXMLEditor) {
							// The icon override targets the nested editor at index 1 of the opened
							// editor, not the outer part.
							EditorHelper.overrideActionIcons(((FEXMLEditor)XMLHandler.this.openedEditor).getEditor(1));
						}
					}
					return Status.OK_STATUS;
				}
			}.schedule();
		} catch (IOException e) {
			// If the first stream cannot be opened, the error is only logged; no dialog appears
			// and no job is scheduled.
			FrontEnd.getDefault().logException(e);
		}
	}

	public void handleOpeningXML(RepositoryFile file, IWorkbenchPage page) throws PartInitException, IOException {

		if (!FrontEnd.getDefault().isConnected()) {
			return;
		}

		File tmpFile = new File(FEXMLEditor.XMLEDITOR_TMP_FOLDER, file.getFullPath().toOSString());

		// An editor can only be open on the copy if the copy exists, so the scan is skipped
		// otherwise.
		if (tmpFile.exists()) {
			// maybe the file is already open?
			IEditorInput editorInput;
			IEditorReference[] references = page.getEditorReferences();
			for (final IEditorReference er : references) {
				editorInput = er.getEditorInput();
				if (editorInput instanceof FileStoreEditorInput) {
					FileStoreEditorInput fileInput = (FileStoreEditorInput) editorInput;
					URI uri = fileInput.getURI();
					// compareTo returns 0 only when both URIs are equal, so the open editor must
					// point at exactly this temp file.
					if (uri.compareTo(tmpFile.toURI()) == 0) {
						// path match, activate opened editor
						new UIJob(Messages.OpenX4File_opening + file.getName() + Messages.OpenX4File_1) {
							public IStatus runInUIThread(IProgressMonitor monitor) {
								FrontEnd.getDefault().getActiveWorkbenchWindow().getActivePage().bringToTop(er.getEditor(true));
								return Status.OK_STATUS;
							}
						}.schedule();
						return;
					}
				}
			}
		}
		// Reached when no editor matched, including when an older copy already exists on disk.
		openXMLEditor(tmpFile, file);
	}

	
	private void openXMLEditor(File tmpFile, RepositoryFile file) throws IOException {
		// Creates the mirrored parent folders so the export has somewhere to write.
		tmpFile.getParentFile().mkdirs();

		// The export runs on the calling thread, before the UI job is scheduled.
		Utils.exportRepositoryFile(file, tmpFile);
				
		IFileStore fileLocation = EFS.getLocalFileSystem().getStore(tmpFile.toURI());
		
		FileStoreEditorInput fileStoreEditorInput = new FileStoreEditorInput(fileLocation);

		new UIJob(Messages.OpenX4File_opening + file.getName() + Messages.OpenX4File_1) {
			public boolean belongsTo(Object family) {
				return "OpenEditor".equals(family);
			}

			public IStatus runInUIThread(IProgressMonitor monitor) {
				// The input is a local file store, not a RepositoryFileInput, so
				// handleOpeningXMLNew's path scan never matches editors opened here.
				XMLHandler.this.openedEditor = FrontEnd.getDefault().openEditor(fileStoreEditorInput, "de.lanritro.x4frontend.xmleditor");
				return Status.OK_STATUS;
			}

		}.schedule();
	}
	
	/**
	 * Shows errorText in an error dialog from its own UI job; errorText is either a fixed message
	 * or an exception message.
	 */
	private void showFileOpeninigError(RepositoryFile file, String errorText){
		new UIJob("openingFile_" + file.getName()) {
			public IStatus runInUIThread(IProgressMonitor monitor) {
				MessageDialog.openError(CommonActivator.getActiveWorkbenchShell(), Messages.ERROR, errorText);
				return Status.OK_STATUS;
			}
		}.schedule();
	}	
}
