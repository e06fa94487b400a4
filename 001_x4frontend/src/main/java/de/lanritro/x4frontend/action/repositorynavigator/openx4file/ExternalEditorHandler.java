/*
 * Mirrors a repository file into a local temp folder, opens the copy in a workbench editor, and
 * writes edits back to the repository. handleOpeningWithExternalEditor exports the file, registers
 * the copy, then queues the editor opening. The single instance owns one DefaultFileMonitor,
 * started in the constructor, and a map from watched temp files to repository files, which the
 * listener reads to import changes and prunes on deletion.
 */
package de.lanritro.x4frontend.action.repositorynavigator.openx4file;

import de.lanritro.x4frontend.FrontEnd;
import de.lanritro.x4frontend.Messages;
import de.lanritro.x4frontend.server.fs.RepositoryFile;
import de.lanritro.x4frontend.util.Utils;

import java.io.File;
import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

import org.apache.commons.vfs2.FileChangeEvent;
import org.apache.commons.vfs2.FileListener;
import org.apache.commons.vfs2.FileObject;
import org.apache.commons.vfs2.FileSystemException;
import org.apache.commons.vfs2.FileSystemManager;
import org.apache.commons.vfs2.VFS;
import org.apache.commons.vfs2.impl.DefaultFileMonitor;
import org.eclipse.core.filesystem.EFS;
import org.eclipse.core.filesystem.IFileStore;
import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Status;
import org.eclipse.ui.IEditorDescriptor;
import org.eclipse.ui.IWorkbenchPage;
import org.eclipse.ui.ide.FileStoreEditorInput;
import org.eclipse.ui.progress.UIJob;

public class ExternalEditorHandler {
  private final String tmpFolder = "ExternalEditor";
  private DefaultFileMonitor fm;
  /**
   * Keyed by the VFS FileObject of each temp copy; listener callbacks look up event.getFile()
   * here, so a change to an unregistered file is ignored.
   */
  private final Map<FileObject, RepositoryFile> externalFileMap = new HashMap<>();
  private static ExternalEditorHandler instance;
  
  public static ExternalEditorHandler getInstance(){
    if(instance == null){
      instance = new ExternalEditorHandler();
    }
    
    return instance;
  }

  private ExternalEditorHandler() {
    initFileListener();
  }


  public void handleOpeningWithExternalEditor(RepositoryFile file, IWorkbenchPage page, IEditorDescriptor editorDesc) throws IOException {
    // Without a server connection nothing is exported or opened and no error is raised.
    if (!FrontEnd.getDefault().isConnected()) {
      return;
    }
    
    File tmpFile = createTempFile(file);

    // Registering before the editor opens means saves made from the first moment are already
    // watched.
    register(tmpFile, file);
    openExternalEditor(page, tmpFile, editorDesc);
  }
  
  protected Map<FileObject, RepositoryFile> getExternalFileMap(){
    return externalFileMap;
  }

  /**
   * create temp file. keep folder structure and file name
   * @param file
   * @throws IOException
   */
  protected File createTempFile(RepositoryFile file) throws IOException {
    String fileName = file.getName();
    int dotIndex = fileName.lastIndexOf(".");

    String extension = file.getExtension();
    File externalEditorBaseTmpFolder = new File(FrontEnd.TMP_FOLDER, tmpFolder);
    File parentTmpFolder = new File(externalEditorBaseTmpFolder, file.getPath().getParent().toProjectPathString());

    File tmpFile = null;

    // The name is rebuilt from the part before the last dot plus the extension, e.g. "a.b.xml"
    // gives dotIndex 3, so "a.b" + "." + extension.
    if (extension != null) {
      tmpFile = new File(parentTmpFolder, fileName.substring(0, dotIndex) // name
          + "." + extension); // extension
    } else {
      tmpFile = new File(parentTmpFolder, fileName);
    }

    // Creates the mirrored repository folder chain under the ExternalEditor temp folder before the
    // export writes the file.
    tmpFile.getParentFile().mkdirs();

    Utils.exportRepositoryFile(file, tmpFile);
    return tmpFile;
  }

  private void openExternalEditor(IWorkbenchPage page, File tmpFile, IEditorDescriptor editorDesc) {
    IFileStore fileLocation = EFS.getLocalFileSystem().getStore(tmpFile.toURI());
    final FileStoreEditorInput fileStoreEditorInput = new FileStoreEditorInput(fileLocation);

    // Editor opening must run on the UI thread, so it is queued as a UIJob and this method returns
    // before the editor is open.
    new UIJob(Messages.OpenX4File_opening + tmpFile.getName() + Messages.OpenX4File_1) {
      public IStatus runInUIThread(IProgressMonitor monitor) {
        FrontEnd.getDefault().openEditor(page, fileStoreEditorInput, editorDesc);

        return Status.OK_STATUS;
      }
    }.schedule();
  }
  
  protected DefaultFileMonitor getFileMonitor(){
    return fm;
  }

  /** 
   * use file listener to update processes from external editor changes
   */
  private void initFileListener() {
    fm = new DefaultFileMonitor(new FileListener() {
      @Override
      public void fileDeleted(FileChangeEvent event) throws Exception {
        // A deleted copy is dropped from both the map and the monitor, so a later file at that
        // path is not imported unless registered again.
        externalFileMap.remove(event.getFile());
        fm.removeFile(event.getFile());
      }

      @Override
      public void fileCreated(FileChangeEvent event) throws Exception {
      }

      @Override
      public void fileChanged(FileChangeEvent event) throws Exception {
        FileObject fileObject = event.getFile();
        
        if(externalFileMap.containsKey(fileObject)){
          // Pushes the changed temp file's contents back into its repository file.
          Utils.importRepositoryFile(fileObject.getURL(), externalFileMap.get(fileObject));
        }
      }
    });
    
    // Only the registered files themselves are watched, not their children.
    fm.setRecursive(false);
    fm.start();
  }

  private void register(File tmpFile,RepositoryFile repositoryFile) throws FileSystemException  {
    FileSystemManager fsManager = VFS.getManager();
    FileObject listenFileObject = fsManager.resolveFile(tmpFile.getAbsolutePath());
    fm.addFile(listenFileObject);
    externalFileMap.put(listenFileObject, repositoryFile);
  }

}
