/*
 * Opens repository XSD files in the XSD editor. The newer route brings an open editor with the
 * same repository path to the front. Otherwise it parses the file as XML and, if that succeeds,
 * opens the editor on a RepositoryFileInput built from a second stream. If reading or parsing
 * fails, a UI job falls back to the older route. That route exports the file to a temporary folder
 * that mirrors its repository path, then reuses an editor open on that copy or opens a new one.
 * Editors activated by the newer route, and those opened by either route's jobs, are kept in
 * openedEditor.
 */
package de.lanritro.x4frontend.action.repositorynavigator.openx4file;

import de.lanritro.x4frontend.FrontEnd;
import de.lanritro.x4frontend.Messages;
import de.lanritro.x4frontend.editor.FEXSDEditor;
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
import org.eclipse.ui.IEditorInput;
import org.eclipse.ui.IEditorPart;
import org.eclipse.ui.IEditorReference;
import org.eclipse.ui.IWorkbenchPage;
import org.eclipse.ui.PartInitException;
import org.eclipse.ui.ide.FileStoreEditorInput;
import org.eclipse.ui.progress.UIJob;

public class XSDHandler {

	 /**
	  * Editor most recently activated or opened by one of this handler's UI jobs; the older
	  * route's reuse branch does not set it.
	  */
	 IEditorPart openedEditor;

	// ###################### singleton ######################
	private static XSDHandler instance;

	/**
	 * Returns the one shared instance, creating it on the first call.
	 */
	public static XSDHandler getInstance() {
		if (instance == null) {
			instance = new XSDHandler();
		}
		return instance;
	}

	private XSDHandler() {
	}

	public void handleOpeningXSDNew(final RepositoryFile file, IWorkbenchPage page) throws PartInitException {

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
						XSDHandler.this.openedEditor = er.getEditor(true);
						// As in XMLHandler, the matched editor is only brought to the top; no file
						// is set on it.
						FrontEnd.getDefault().getActiveWorkbenchWindow().getActivePage().bringToTop(XSDHandler.this.openedEditor);
						return Status.OK_STATUS;
					}
				}.schedule();
				return;
			}
		}

		try (InputStream is = new RepositoryInputStream(file)) {
			// Unlike XMLHandler, the parse happens on the calling thread before any job is
			// scheduled, so an unparsable file never reaches the stream-based editor.
			Utils.readXML(is);
			// A second stream is opened because the first has already been read by the parse.
			try (InputStream is2 = new RepositoryInputStream(file)) {
				IEditorInput input = new RepositoryFileInput(is2, file);
				new UIJob(Messages.OpenX4File_opening + file.getName() + Messages.OpenX4File_1) {
					public boolean belongsTo(Object family) {
						return "OpenEditor".equals(family);
					}

					public IStatus runInUIThread(IProgressMonitor monitor) {
						XSDHandler.this.openedEditor = FrontEnd.getDefault().openEditor(input, "de.lanritro.x4frontend.xsdeditor");
						if(XSDHandler.this.openedEditor instanceof FEXSDEditor) {
							// The icon override targets the nested editor at index 1, as in the
							// XML handler.
							EditorHelper.overrideActionIcons(((FEXSDEditor)XSDHandler.this.openedEditor).getEditor(1));
						}
						return Status.OK_STATUS;
					}
				}.schedule();
			}
		} catch (DocumentException | IOException e) {
			// fall back to opening a local temporary copy
			(new UIJob(Messages.OpenX4File_opening + file.getName() + Messages.OpenX4File_1) {
				@Override
				public IStatus runInUIThread(IProgressMonitor monitor) {
					try {
						// Runs the temp-copy route inside this UI job, so its export also runs on
						// the UI thread; any exception, including PartInitException, is only
						// logged.
						XSDHandler.getInstance().handleOpeningXSD(file, page);
					} catch (Exception e) {
						FrontEnd.getDefault().logException(e);
					}
					return Status.OK_STATUS;
				}
			}).schedule();
		}
	}

	public void handleOpeningXSD(RepositoryFile file, IWorkbenchPage page) throws PartInitException, IOException {

		if (!FrontEnd.getDefault().isConnected()) {
			return;
		}

		// The copy mirrors the repository path below XSDEDITOR_TMP_FOLDER, for example /a/b.xsd as
		// a/b.xsd, using the OS separator.
		File tmpFile = new File(FEXSDEditor.XSDEDITOR_TMP_FOLDER, file.getFullPath().toOSString());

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
					// Only an exactly equal URI counts as the same file; the matched editor is
					// brought to the top and openedEditor is left unchanged.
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
		openXSDEditor(tmpFile, file);
	}

	private void openXSDEditor(File tmpFile, RepositoryFile file) throws IOException {
		// Creates the mirrored parent folders before exporting into them.
		tmpFile.getParentFile().mkdirs();

		// The export runs on the thread that called this method, before the UI job is scheduled.
		Utils.exportRepositoryFile(file, tmpFile);
				
		IFileStore fileLocation = EFS.getLocalFileSystem().getStore(tmpFile.toURI());
				
		
		FileStoreEditorInput fileStoreEditorInput = new FileStoreEditorInput(fileLocation);
		
		new UIJob(Messages.OpenX4File_opening + file.getName() + Messages.OpenX4File_1) {
			public boolean belongsTo(Object family) {
				return "OpenEditor".equals(family);
			}

			public IStatus runInUIThread(IProgressMonitor monitor) {
				// The input is a local file store, so handleOpeningXSDNew's scan for
				// RepositoryFileInput editors never matches editors opened here.
				XSDHandler.this.openedEditor = FrontEnd.getDefault().openEditor(fileStoreEditorInput, "de.lanritro.x4frontend.xsdeditor");
				return Status.OK_STATUS;
			}

		}.schedule();
	}
}
