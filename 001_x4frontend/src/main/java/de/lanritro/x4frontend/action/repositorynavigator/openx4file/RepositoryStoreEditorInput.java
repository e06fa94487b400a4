/*
 * Editor input over a RepositoryFileStore that keeps the typed store so callers can get it back
 * without casting.
 */
package de.lanritro.x4frontend.action.repositorynavigator.openx4file;

import de.lanritro.x4frontend.server.fs.RepositoryFileStore;

import org.eclipse.ui.ide.FileStoreEditorInput;

public class RepositoryStoreEditorInput extends FileStoreEditorInput{
  
  private RepositoryFileStore fileStore;

  public RepositoryStoreEditorInput(RepositoryFileStore fileStore) {
    super(fileStore);
    this.fileStore = fileStore;
  }
  
  public RepositoryFileStore getFileStore(){
    return fileStore;
  }

}
