package de.lanritro.x4frontend.action.repositorynavigator.openx4file;

import de.lanritro.x4frontend.FrontEnd;
import de.lanritro.x4frontend.Messages;
import de.lanritro.x4frontend.action.repositorynavigator.IncludedRepositoryFileWorkbenchPartAction;
import de.lanritro.x4frontend.server.fs.RepositoryFile;
import de.lanritro.x4frontend.ui.DialogFactory;
import de.lanritro.x4frontend.util.LargeRepositoryFileHandler;
import de.lanritro.x4frontend.view.repositorynavigator.RepositoryNavigator;

import java.util.Collections;
import java.util.List;

import org.eclipse.jface.resource.ImageDescriptor;
import org.eclipse.ui.IEditorDescriptor;
import org.eclipse.ui.IEditorRegistry;
import org.eclipse.ui.IWorkbench;
import org.eclipse.ui.IWorkbenchPage;
import org.eclipse.ui.PlatformUI;

/** Opener for included repository files */
public class OpenX4FileAction extends IncludedRepositoryFileWorkbenchPartAction {

	/**
	 * Resolved once at class load, so the workbench must already be running when this class is
	 * first used.
	 */
	private static final IEditorRegistry EDITOR_REGISTRY = PlatformUI.getWorkbench().getEditorRegistry();
	private final RepositoryNavigator view;
	/**
	 * When set by setRepositoryFile, this list takes precedence over the view selection, both for
	 * enablement and for run.
	 */
	private List<RepositoryFile> repositoryFiles;
	protected IEditorDescriptor editor;
	
  public final static String ID = "de.lanritro.x4frontend.action.openx4file";
	
	
  /**
   * Creates a new action to open the selected static file with the default editor.
   * @param view The view that contains the selected static file.
   */
  public OpenX4FileAction(RepositoryNavigator view, String text, ImageDescriptor image) {
    // A null editor makes run use the no-argument LargeRepositoryFileHandler.
    this(view, text, image, (IEditorDescriptor) null);
  }

  /**
   * Creates a new action that will open the selected files with a custom editor.
   * @param view the view that contains the selected files
   * @param text text for the action
   * @param image image for the action
   * @param editor the editor to use
   */
  public OpenX4FileAction(final RepositoryNavigator view, String text, ImageDescriptor image, IEditorDescriptor editor) {
    super(view);
    setId(ID);
    setText(text);
    setImageDescriptor(image);
    this.view = view;
    this.editor = editor;
  }
  
  /**
   * Creates a new action that will open the selected files with a custom editor.
   * @param view the view that contains the selected files
   * @param text text for the action
   * @param image image for the action
   * @param editorID the ID of the editor to use
   */
  public OpenX4FileAction(final RepositoryNavigator view, String text, ImageDescriptor image, String editorID) {
    // findEditor returns null for an unknown ID, which then behaves like the default editor.
    this(view, text, image, EDITOR_REGISTRY.findEditor(editorID));
  }

	@Override
	protected boolean calculateEnabled() {
		// Enabled only for exactly one file that is not a folder.
		if (!super.calculateEnabled())
			return false;

		List<RepositoryFile> files = repositoryFiles;
		if ((files == null) && (view != null)) {
			files = view.getSelectedFiles();
		}

		if (files != null && files.size() == 1 && !files.get(0).getPath().isFolder()) {
			return true;
		}

		return false;
	}


  /**
   * If exactly one static file is selected, that file is opened in the default editor or in the specified editor.
   * If a folder is selected, an error dialog is shown.
   */
  public void run() {
    // Null means a folder was selected and the error dialog has already been shown.
    RepositoryFile file = seekRepositoryFile();
    
    if (file == null) {
      return;
    }

    IWorkbench wb = PlatformUI.getWorkbench();
    IWorkbenchPage page = wb.getActiveWorkbenchWindow().getActivePage();

    LargeRepositoryFileHandler handler = null;
    if (editor == null) {
      handler = new LargeRepositoryFileHandler();
    } else {
      handler = new LargeRepositoryFileHandler(editor);
    }

    // The file size decides, possibly via a dialog, how the file is opened.
    handler.checkByteSizeAndOpenDialog(page, file, handler.getFileSize(file));
  }

  private RepositoryFile seekRepositoryFile() {
    List<RepositoryFile> selected = repositoryFiles;
    if (selected == null && view != null) {
      selected = view.getSelectedFiles();
    }

    // Checked only with assertions enabled; without them only the first of several files is used.
    assert selected.size() == 1;

    RepositoryFile file = selected.get(0);
    boolean isFolder = file.getPath().isFolder();
    if (isFolder) {
      String message = Messages.ProcessDesignerEditor_exception_loadfailed;
      DialogFactory.openError(FrontEnd.getDefault().getActiveWorkbenchShell(),
          message, message + " " + file.getName() + Messages.OpenX4FileAction_file_does_not_exist); //$NON-NLS-1$
      return null;
    }

    return file;
  }

  public void setRepositoryFile(RepositoryFile repositoryFile) {
    // A singleton list pins enablement and run to this one file.
    this.repositoryFiles = Collections.singletonList(repositoryFile); 
  }

}
