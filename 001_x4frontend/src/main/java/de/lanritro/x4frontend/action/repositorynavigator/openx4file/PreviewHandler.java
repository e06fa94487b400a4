/*
 * Shows a repository file in the internal browser editor, reusing an open editor that already
 * shows its temp copy. handleOpeningBrowser maps the file to a fixed temp path, finds an open
 * FileStoreEditorInput with that URI and brings it forward; otherwise openInternalBrowser exports
 * a copy and opens it. Both editor actions are queued as UIJobs and happen after the call returns.
 */
package de.lanritro.x4frontend.action.repositorynavigator.openx4file;

import de.lanritro.x4frontend.FrontEnd;
import de.lanritro.x4frontend.Messages;
import de.lanritro.x4frontend.editor.FEBrowser;
import de.lanritro.x4frontend.server.fs.RepositoryFile;
import de.lanritro.x4frontend.util.Utils;

import java.io.File;
import java.io.IOException;
import java.net.URI;

import org.eclipse.core.filesystem.EFS;
import org.eclipse.core.filesystem.IFileStore;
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

public class PreviewHandler {
  /**
   * Set from the UI job to the last editor this handler opened; null until the first such job
   * runs.
   */
  IEditorPart openedEditor;
  private static PreviewHandler instance;

  public static PreviewHandler getInstance() {
    if (instance == null) {
      instance = new PreviewHandler();
    }

    return instance;
  }

  private PreviewHandler() {

  }


  public void handleOpeningBrowser(RepositoryFile file, IWorkbenchPage page) throws PartInitException, IOException {
    if (!FrontEnd.getDefault().isConnected()) {
      return;
    }

    // temp file location for the internal browser preview
    File internalBrowserTmpFolder = new File(FrontEnd.TMP_FOLDER, "InternalBrowser");
    // Mirrors the repository's full path below the temp folder, so each repository file maps to
    // one fixed temp path.
    File tmpFile = new File(internalBrowserTmpFolder, file.getFullPath().toOSString());

    // File exists, so it may already be opened
    if (tmpFile.exists()) {
      IEditorReference[] editors = page.getEditorReferences();
      for (final IEditorReference er : editors) {
        IEditorInput editorInput = er.getEditorInput();

        if (editorInput instanceof FileStoreEditorInput) {
          FileStoreEditorInput fsi = (FileStoreEditorInput) editorInput;
          URI uri = fsi.getURI();
          // URIs compare equal only when both point at the same temp file; a match brings that
          // editor forward instead of exporting again.
          if (uri.compareTo(tmpFile.toURI()) == 0) {

            new UIJob(Messages.OpenX4File_opening + file.getName() + Messages.OpenX4File_1) {
              public IStatus runInUIThread(IProgressMonitor monitor) {
                // getEditor(true) restores the editor part if it has not been created yet.
                FrontEnd.getDefault().getActiveWorkbenchWindow().getActivePage().bringToTop(er.getEditor(true));
                return Status.OK_STATUS;
              }
            }.schedule();
            return;
          }
        }
      }
    }
    // Reached when no temp copy exists or no open editor shows it; the file is exported again
    // before opening.
    openInternalBrowser(tmpFile, file);
  }


  private void openInternalBrowser(File tmpFile, RepositoryFile file) throws IOException {
    tmpFile.getParentFile().mkdirs();
    Utils.exportRepositoryFile(file, tmpFile);

    IFileStore fileLocation = EFS.getLocalFileSystem().getStore(tmpFile.toURI());
    final FileStoreEditorInput fileStoreEditorInput = new FileStoreEditorInput(fileLocation);

    new UIJob(Messages.OpenX4File_opening + file.getName() + Messages.OpenX4File_1) {
      @Override
      public boolean belongsTo(Object family) {
        // Puts the job in the OpenEditor family so the job manager can find, wait for or cancel
        // these opening jobs.
        return "OpenEditor".equals(family); //$NON-NLS-1$
      }

      public IStatus runInUIThread(IProgressMonitor monitor) {
        openedEditor = FrontEnd.getDefault().openEditor(fileStoreEditorInput, "de.lanritro.x4frontend.processdesignerbrowser");
        if (openedEditor instanceof FEBrowser) {
          FEBrowser browser = (FEBrowser) openedEditor;
          // Only an FEBrowser receives the repository file; other editor types are left as opened.
          browser.setRepositoryFile(file);
        }

        return Status.OK_STATUS;
      }
    }.schedule();

  }

}
