package de.lanritro.x4frontend.action.repositorynavigator;

import de.lanritro.x4.server.shared.project.beans.RepositoryPath;
import de.lanritro.x4frontend.FrontEnd;
import de.lanritro.x4frontend.Messages;
import de.lanritro.x4frontend.action.repositorynavigator.openx4file.RepositoryStoreEditorInput;
import de.lanritro.x4frontend.editor.input.RepositoryFileInput;
import de.lanritro.x4frontend.job.OpenX4FileJob;
import de.lanritro.x4frontend.server.exception.ServiceException;
import de.lanritro.x4frontend.server.fs.RepositoryFile;
import de.lanritro.x4frontend.server.fs.RepositoryFileStore;
import de.lanritro.x4frontend.server.service.project.ProjectPathQueryResult;
import de.lanritro.x4frontend.server.service.project.ProjectRepository;
import de.lanritro.x4frontend.ui.DialogFactory;
import de.lanritro.x4frontend.ui.Icons;
import de.lanritro.x4frontend.util.Utils;
import de.lanritro.x4frontend.view.repositorynavigator.model.NavigatorTreeItem;

import java.net.URI;
import java.util.Collections;
import java.util.List;
import java.util.Optional;

import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IPath;
import org.eclipse.core.runtime.Path;
import org.eclipse.jface.action.Action;
import org.eclipse.jface.dialogs.IDialogConstants;
import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.osgi.util.NLS;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.ui.IEditorInput;
import org.eclipse.ui.IEditorPart;
import org.eclipse.ui.IEditorReference;
import org.eclipse.ui.IURIEditorInput;
import org.eclipse.ui.IWorkbenchPage;
import org.eclipse.ui.PlatformUI;

/**
 * Action to move X4 files to a different location on the server.
 * The target paths are contained in the <code>List&lt;ResolvedTargetPath&gt;</code>.
 */
public class MoveX4FileAction extends Action {
  
  public final static String NAME = Messages.MoveX4FileAction_name;
  
  private List<ResolvedTargetPath> conflictResolvedPaths;
  private NavigatorTreeItem destination;
  
  public MoveX4FileAction(List<ResolvedTargetPath> conflictResolvedPaths, NavigatorTreeItem destination) {
    super(NAME);
    this.conflictResolvedPaths = conflictResolvedPaths;
    this.destination = destination;
  }
  
  
  @Override
  public void run(){
    try {
      
      // The starting value only needs to be something other than a "to all" answer, so that the
      // question is asked for the first file.
      String updateReferenceAnswer = IDialogConstants.YES_LABEL;
      for (ResolvedTargetPath resolvedTargetPath : conflictResolvedPaths) {
        // A "Yes to All" or "No to All" answer is kept for every remaining file, so the question
        // is not asked again. Any other answer leads to a new question for the next file.
        if(!(updateReferenceAnswer.equals(IDialogConstants.YES_TO_ALL_LABEL) || updateReferenceAnswer.equals(IDialogConstants.NO_TO_ALL_LABEL))) {
          // The list size decides whether the "to all" buttons are offered. A single-file move
          // only gets Yes, No and Cancel.
          updateReferenceAnswer = openQuestion(FrontEnd.getDefault().getActiveWorkbenchShell(), Messages.MoveX4FileAction_update_question_title, NLS.bind(Messages.MoveX4FileAction_update_question_message, resolvedTargetPath.getSource().getName()), conflictResolvedPaths.size());
        }
        if(updateReferenceAnswer.equals(IDialogConstants.YES_LABEL) || updateReferenceAnswer.equals(IDialogConstants.YES_TO_ALL_LABEL)) {
          //update references after move
          handleMove(resolvedTargetPath, true);
        }
        else if(updateReferenceAnswer.equals(IDialogConstants.NO_LABEL) || updateReferenceAnswer.equals(IDialogConstants.NO_TO_ALL_LABEL)) {
          //don't update references after move
          handleMove(resolvedTargetPath, false);
        }
        else if(updateReferenceAnswer.equals(IDialogConstants.CANCEL_LABEL)) {
          // Cancel stops the loop for the remaining files. Files moved in earlier iterations stay
          // moved.
          break;
        }
      }
    } catch (ServiceException | CoreException e) {
      // A failure ends the whole loop at the failing file. Files moved before it are not rolled
      // back.
      DialogFactory.openError(FrontEnd.getDefault().getActiveWorkbenchShell(), Messages.MoveX4FileAction_error_title, e.getMessage());
      FrontEnd.getDefault().logException(e);
    }
  }

  
  /**
   * A failed lookup is logged and treated as having no references. Referencing editors are then
   * neither offered a save nor reopened.
   */
  private List<RepositoryFile> getReferences(RepositoryFile file) {
    try {
      return ProjectRepository.INSTANCE.getReferences(file.getProject(), file.getPath());
    } catch (ServiceException e) {
      FrontEnd.getDefault().logException(e);
      return Collections.emptyList();
    }
  }

  /**
   * The order matters: dirty editors are offered a save while they still point at the old
   * location. The move follows, and only after it are editors closed and reopened at the new path.
   * If moveFile throws, no editor is refreshed.
   */
  private void handleMove(ResolvedTargetPath resolvedTargetPath, boolean updateReferences) throws ServiceException, CoreException {
    /** update active editors*/
    updateActiveEditor(resolvedTargetPath.getSource(), updateReferences);

    ProjectRepository.INSTANCE.moveFile(resolvedTargetPath.getSource().getPath(), resolvedTargetPath.getResolvedTarget(), updateReferences);

    /** refresh opened editors*/
    refreshOpenedEditors(resolvedTargetPath.getSource(), new RepositoryFile(destination.getProject(), resolvedTargetPath.getResolvedTarget()), updateReferences);
  }

  
  /**
   * Returns the label of the pressed button, not its index. Button 0 (Yes) is the default.
   */
  private String openQuestion(Shell parent, String title, String message, int fileNumbers){
    String[] buttonTexts = null;
    // The "to all" choices only make sense when more than one file is moved.
    if(fileNumbers > 1) {
      buttonTexts = new String[] {IDialogConstants.YES_LABEL, IDialogConstants.NO_LABEL, IDialogConstants.YES_TO_ALL_LABEL, IDialogConstants.NO_TO_ALL_LABEL, IDialogConstants.CANCEL_LABEL}; 
    }
    else {
      buttonTexts = new String[] {IDialogConstants.YES_LABEL, IDialogConstants.NO_LABEL, IDialogConstants.CANCEL_LABEL};
    }
    MessageDialog dialog =  new MessageDialog(parent, 
                                               title, 
                                               Icons.SP_ICON.getImage(), 
                                               message,
                                               MessageDialog.QUESTION, 
                                               buttonTexts, 0);
    int result = dialog.open();
    // Closing the dialog without pressing a button is treated as Cancel.
    if (result < 0) {
      return IDialogConstants.CANCEL_LABEL;
    }
    // The index returned by the dialog maps straight into the array above. Reordering the labels
    // changes which answer the caller sees.
    return buttonTexts[result];
  }
  
  /**
   * Close an opened editor and open a new editor with given <code>String</code> editor input
   *
   * @param editorPart the editor to refresh
   * @param newName the new <code>String</code> editor input
   * @param oldEditorFile the old file of the editor in the repository
   */
  private void refreshEditor(IEditorPart editorPart, String newName, RepositoryFile oldEditorFile) {

    // The editor is closed first, with saving enabled, and reopened afterwards through a job.
    FrontEnd.getDefault().getActiveWorkbenchWindow().getActivePage().closeEditor(editorPart, true);

    IPath path = oldEditorFile.getFullPath();      
    // A null name reopens the editor at its old full path. Otherwise the name is made absolute by
    // adding a leading slash if it has none.
    if (newName != null) 
    { // name to use for the editor
      path = new Path(newName.startsWith("/")?newName:"/" + newName);
    }
    
    // If the path does not resolve to a project path, the editor stays closed.
    Optional<ProjectPathQueryResult> projectPathQueryResult = ProjectRepository.INSTANCE.queryProjectPath(path.toString());   
    if(projectPathQueryResult.isPresent()){
        
      IWorkbenchPage page = PlatformUI.getWorkbench().getActiveWorkbenchWindow().getActivePage();
      // Reopens with the same editor id, so the same kind of editor comes back. The opening runs
      // later as a scheduled job.
      OpenX4FileJob openJob = new OpenX4FileJob(projectPathQueryResult.get().toRepositoryFile() , editorPart.getSite().getId(), page);
      openJob.schedule();
      
    }    
  }
  
  /**
   * Check and refresh open editors with type RepositoryFileInput that can be affected from the selected files/folders
   *
   * @param editorPart the editor to check
   * @param editorInput the <code>RepositoryFileInput</code> editor input
   * @param oldFile the old file in the repository
   * @param newFile the new file in the repository
   * @param updateReferences if active references should be updated
   */
  private void refreshEditorWithStringEditorInput(IEditorPart editorPart, RepositoryFileInput editorInput, RepositoryFile oldFile, RepositoryFile newFile, boolean updateReferences){
    
    RepositoryFile oldEditorFile = editorInput.getRepositoryFile();
    IPath editorPath = oldEditorFile.getFullPath();
    IPath selectedFilePath = oldFile.getFullPath();
      
    /** selected file/folder or it's content is opened in editor*/
    if (editorPath.matchingFirstSegments(selectedFilePath) == editorPath.segmentCount()) {
        //Refresh editorInput
        refreshEditor(editorPart, newFile.toString(), oldEditorFile);
    }
    else if(updateReferences) {  //selected file has been reference of the editor path and update references setting is on
        // The references are looked up for the new file, because the move has already happened at
        // this point.
        for (RepositoryFile rf : getReferences(newFile)) {
            IPath refererencePath = rf.getFullPath();
            if (editorPath.matchingFirstSegments(refererencePath) == editorPath.segmentCount()){
               // Reopens the editor under its current input name, so only its content is reloaded.
               refreshEditor(editorPart, editorPart.getEditorInput().getName(), oldEditorFile);
            }   
        }
    }
    
    /** refresh sub files in the editor*/
    if(isOnParentPath(oldEditorFile.getPath(), oldFile.getPath())) {
        // This check runs independently of the ones above. Example: moving /P/a to /P/x/a with
        // /P/a/b/c.xml open gives the trailing path b/c.xml, which is appended to the new file's
        // path (/P/x/a/b/c.xml).
        IPath trailingPath = oldEditorFile.getFullPath().removeFirstSegments(oldFile.getFullPath().segmentCount());        
        IPath newRefPath = new Path(newFile.toString()).append(trailingPath);
        refreshEditor(editorPart, newRefPath.toString(), oldEditorFile);
    }
  }
  
  
  /**
   * Check and refresh open editors with type IURIEditorInput that can be affected from the selected files/folders
   *
   * @param editorPart the editor to check
   * @param editorInput the <code>IURIEditorInput</code> editor input
   * @param oldFile the old file in the repository
   * @param newFile the new file in the repository
   * @param updateReferences if active references should be updated
   * @throws CoreException 
   */
  private void refreshEditorWithUriEditorInput(IEditorPart editorPart, IURIEditorInput editorInput, RepositoryFile oldFile, RepositoryFile newFile, boolean updateReferences) throws CoreException {
    
    // The URI path carries a leading slash that the repository path string lacks, so it is
    // stripped before the two are compared.
    String editorInputPath = editorInput.getURI().getPath();
    // Every URI input that reaches this method must be a RepositoryStoreEditorInput. Any other
    // implementation fails this cast.
    RepositoryFile editorFile = ((RepositoryStoreEditorInput)editorInput).getFileStore().getFile();
    
    if(editorInputPath.startsWith("/")) {  //$NON-NLS-1$
      editorInputPath = editorInputPath.substring(1);
    }
    
    /** refresh in the editor if file itself is selected */
    if(oldFile.getPath().toRepositoryPathString().equals(editorInputPath)) {
      refreshEditor(editorPart, newFile.toString(), oldFile);
    }
    else if(editorFile.getPath().isPrivateFile() && editorFile.getPath().startsWith(oldFile.getPath())) {  /** refresh in the editor if file has been selected, but private file is open in editor */
      // The startsWith check above keeps this substring in range. Example: old "d/f" and editor
      // "d/f/sub" leave "/sub", which is appended to the new file.
      String subfilePathSegment = editorFile.getPath().toProjectPathString().substring(oldFile.getPath().toProjectPathString().length());
      refreshEditor(editorPart, newFile.toString() + subfilePathSegment, editorFile);
    }
    else {
      if(updateReferences) {   //selected file has been referenced in the editor and update references setting is on
        // The references belong to the new location, since the move is already done.
        for (RepositoryFile rf : getReferences(newFile)) {
            if (editorFile.equals(rf)) {
               refreshEditor(editorPart, editorFile.getFullPath().toString(), editorFile);
            }
        }
      }
        
        /** refresh in the editor if parent folder has been selected */
        if(isOnParentPath(editorFile.getPath(), oldFile.getPath())) {
          IPath trailingPath = editorFile.getFullPath().removeFirstSegments(oldFile.getFullPath().segmentCount());        
          IPath newRefPath = new Path(newFile.toString()).append(trailingPath);
          refreshEditor(editorPart, newRefPath.toString(), editorFile);
        }
    }
  }
  
  
  /**
   * Check and refresh all opened editors
   *
   * @param oldFile the old file in the repository
   * @param newFile the new file in the repository
   * @param updateReferences if active references should be updated
   * @throws CoreException 
   */
  private void refreshOpenedEditors(RepositoryFile oldFile, RepositoryFile newFile, boolean updateReferences) throws CoreException {
    
    IEditorReference[] editorReferences = FrontEnd.getDefault().getActiveWorkbenchWindow().getActivePage().getEditorReferences();
    String oldFileName = oldFile.toString();
    oldFileName = Utils.trimStringAtStart(oldFileName, "/");  //$NON-NLS-1$
        
    for(IEditorReference ref : editorReferences){
      IEditorPart editorPart = ref.getEditor(false);
      if (editorPart == null) {
        continue;
      }
      // Editors with this id are never closed or reopened after a move. They are still offered a
      // save before it.
      if("de.lanritro.x4frontend.processdesignerbrowser".equals(ref.getId())){ //$NON-NLS-1$
        continue;
      }
      IEditorInput editorInput = editorPart.getEditorInput();
      // URI inputs are checked first, so an input matching both types takes the URI path.
      if(editorInput instanceof IURIEditorInput) {
        refreshEditorWithUriEditorInput(editorPart, (IURIEditorInput)editorInput, oldFile, newFile, updateReferences);
      }
      else if (editorInput instanceof RepositoryFileInput){
        refreshEditorWithStringEditorInput(editorPart, (RepositoryFileInput)editorInput, oldFile, newFile, updateReferences);
      }
    }
  }
  
  /**
   * Returns false only for answer index 2. Index 0 saves the editor; any other answer continues
   * without saving.
   */
  private boolean saveDirtyEditor(IEditorPart editorPart, IEditorInput editorInput) {
    int save = DialogFactory.openQuestion(editorPart.getEditorSite().getShell(), 
        Messages.MoveX4FileAction_save_question_title,
        NLS.bind(Messages.MoveX4FileAction_save_question_message_changed, editorInput.getName())+"\n "+Messages.MoveX4FileAction_save_question_message_save); 
    if(save == 2) {
      return false;
    }
    else if(save == 0){
      // The save runs without a progress monitor.
      editorPart.doSave(null);
    }
    return true;
  }
  
  
  /**
   * Check if an edited file is from a selected file/folder that will be moved and offer the user to save these files
   *
   * @param oldFile the old file in the repository
   * @param updateReferences if active references should be updated
   */
  private void updateActiveEditor(RepositoryFile oldFile, boolean updateReferences) {
    
    IEditorReference[] editorReferences = FrontEnd.getDefault().getActiveWorkbenchWindow().getActivePage().getEditorReferences();
    String oldFileName = oldFile.toString();
    oldFileName = oldFileName.startsWith("/") ? oldFileName.substring(1) : oldFileName; //$NON-NLS-1$
    
    for(IEditorReference ref : editorReferences){
      IEditorPart editorPart = ref.getEditor(false);
      if (editorPart == null) {
        continue;
      }
      IEditorInput editorInput = editorPart.getEditorInput();
      if(editorInput instanceof IURIEditorInput) {
        updateActiveEditorWithUriEditorInput(editorPart, (IURIEditorInput)editorInput, oldFile, updateReferences);
      }
      else if (editorInput instanceof RepositoryFileInput){
        updateActiveEditorWithStringEditorInput(editorPart, (RepositoryFileInput)editorInput, oldFile, updateReferences);
      }
    }
  }
  
  
  /**
   * Check if an edited file is from a selected file/folder with type RepositoryFileInput that will be moved and offer the user to save these files
   *
   * @param editorPart the editor to check
   * @param editorInput the <code>RepositoryFileInput</code> editor input
   * @param oldFile the old file in the repository
   * @param updateReferences if active references should be updated
   */
  private void updateActiveEditorWithStringEditorInput(IEditorPart editorPart, RepositoryFileInput editorInput, RepositoryFile oldFile, boolean updateReferences) {

    IPath editorPath = editorInput.getRepositoryFile().getFullPath();
    IPath selectedFilePath = oldFile.getFullPath();

        // Only dirty editors are asked. A clean editor on the moved path gets no question.
        if(editorPath.matchingFirstSegments(selectedFilePath) == editorPath.segmentCount() && editorPart.isDirty()) {
            //Save DirtyEditor
            saveDirtyEditor(editorPart, editorInput);
        }
        else if(updateReferences) {
            // The references are looked up for the old file, because the move has not happened
            // yet.
            for (RepositoryFile rf : getReferences(oldFile)) {
                IPath refererencePath = rf.getFullPath();
                if (editorPath.matchingFirstSegments(refererencePath) == editorPath.segmentCount() && editorPart.isDirty()){
                    boolean continued = saveDirtyEditor(editorPart, editorInput);
                    // This only stops checking further references for this editor. The caller
                    // ignores the result, so the move still goes ahead.
                    if(!continued) {
                      break;
                    }
                }   
            }
        }
  }
  
  
  /**
   * Check if an edited file is from a selected file/folder with type IURIEditorInput that will be moved and offer the user to save these files
   *
   * @param editorPart the editor to check
   * @param editorInput the <code>IURIEditorInput</code> editor input
   * @param oldFile the old file in the repository
   * @param updateReferences if active references should be updated
   */
  private void updateActiveEditorWithUriEditorInput(IEditorPart editorPart, IURIEditorInput editorInput, RepositoryFile oldFile, boolean updateReferences){
    
    URI uri1 = editorInput.getURI();
    URI uri2 = new RepositoryFileStore(oldFile).toURI();
    
    // A compareTo result of 0 requires the two URIs to be identical, including scheme and path.
    if (uri1.compareTo(uri2) == 0 && editorPart.isDirty()) {
        //Save DirtyEditor
        saveDirtyEditor(editorPart, editorInput);
    }
    else if(updateReferences) {
        
        for (RepositoryFile rf : getReferences(oldFile)) {
            uri2 = new RepositoryFileStore(rf).toURI();
            if (uri1.compareTo(uri2) == 0 && editorPart.isDirty()){
                boolean continued = saveDirtyEditor(editorPart, editorInput);
                if(!continued) {
                  break;
                }
            }   
        }
    }
  }
  
  
  /**
   * Check if a path is the potential parent itself or lies below it
   *
   * @param fileToCheck the path to check
   * @param potentialParent the possible parent path
   * @return true if fileToCheck equals potentialParent or potentialParent is a directory on the path of fileToCheck, false otherwise
   */
  private boolean isOnParentPath(RepositoryPath fileToCheck, RepositoryPath potentialParent) {
    
    // The recursion ends when the walk passes the root and the parent is null.
    if (fileToCheck == null) {
      return false;
    }
    
    if (fileToCheck.equals(potentialParent)) {
      return true;
    }    

    // Only a directory can contain fileToCheck, so the walk goes up its parents. A file as
    // potentialParent matches only itself. Example: a/b/c against directory a checks a/b/c, then
    // a/b, then a, and returns true.
    if (potentialParent.isDirectory()) {
      return isOnParentPath(fileToCheck.getParent(), potentialParent);
    }

    return false;
  }
}
