package de.lanritro.x4frontend.action.repositorynavigator.openx4file;

import de.lanritro.x4frontend.FrontEnd;
import de.lanritro.x4frontend.Messages;
import de.lanritro.x4frontend.server.fs.RepositoryFile;
import de.lanritro.x4frontend.server.fs.RepositoryFileStore;
import de.lanritro.x4frontend.server.io.RepositoryInputStream;
import de.lanritro.x4frontend.util.Utils;

import java.io.IOException;
import java.util.function.Consumer;

import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Status;
import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.ui.IEditorInput;
import org.eclipse.ui.IEditorPart;
import org.eclipse.ui.IWorkbenchPage;
import org.eclipse.ui.PlatformUI;
import org.eclipse.ui.progress.UIJob;

/**
 * This class is responsible for displaying the default editor for an X4File.
 *
 */
public class DefaultEditorHandler
{
  /**
   * Lazily created singleton, built on the first getInstance call.
   */
  private static DefaultEditorHandler instance;

  public static DefaultEditorHandler getInstance()
  {
    if(instance == null)
    {
      instance = new DefaultEditorHandler();
    }
    return instance;
  }

  private DefaultEditorHandler()
  {
  }

  /**
   * Opens the file in its default editor within a UI job and passes the opened editor to the callback.
   *
   * @param file the file to be opened.
   * @param callback receives the opened editor.
   */
  public void handleOpeningDefaultEditor(final RepositoryFile file, final Consumer<IEditorPart> callback)
  {
    new UIJob(Messages.OpenX4File_opening + file.getName() + Messages.OpenX4File_1)
    {
      @Override
      public boolean belongsTo(Object family)
      {
        // Jobs of the "OpenEditor" family can be found, joined or cancelled together through the
        // job manager.
        return "OpenEditor".equals(family);
      }

      @Override
      public IStatus runInUIThread(IProgressMonitor monitor)
      {
        // Uses the page of the active window at the time the job runs, not at the time it was
        // scheduled.
        IWorkbenchPage page = PlatformUI.getWorkbench().getActiveWorkbenchWindow().getActivePage();

        String editorId = EditorHelper.getDefaultEditor(file.getName()).getId();

        RepositoryFileStore rfs = new RepositoryFileStore(file);
        RepositoryStoreEditorInput input = new RepositoryStoreEditorInput(rfs);

        IEditorPart openEditor = FrontEnd.getDefault().openEditor(page, input, editorId);
        // The callback runs on the UI thread and receives whatever openEditor returned.
        callback.accept(openEditor);

        return Status.OK_STATUS;
      }
    }.schedule();
  }

  /**
   * Checks that the file can be read and opens it in the given editor within a UI job. Shows an error dialog if the
   * file cannot be read.
   *
   * @param file the file to be opened.
   * @param page the workbench page to open the editor in.
   * @param editorId the id of the editor.
   */
  public void handleOpeningDefaultEditor(final RepositoryFile file, final IWorkbenchPage page, final String editorId)
  {
    new UIJob(Messages.OpenX4File_opening + file.getName() + Messages.OpenX4File_1)
    {
      @Override
      public boolean belongsTo(Object family)
      {
        return "OpenEditor".equals(family);
      }

      @Override
      public IStatus runInUIThread(IProgressMonitor monitor)
      {
        RepositoryFileStore rfs = new RepositoryFileStore(file);
        IEditorInput input = new RepositoryStoreEditorInput(rfs);

        // Reads one byte to check that the file is readable before opening an editor. A failed
        // read shows an error dialog instead of opening the editor.
        try(RepositoryInputStream in = new RepositoryInputStream(file))
        {
          in.read();
          IEditorPart editor = FrontEnd.getDefault().openEditor(page, input, editorId);
          // Replaces the icons of the standard edit actions in the opened editor.
          EditorHelper.overrideActionIcons(editor);
        }
        catch(IOException ex)
        {
          // An item-not-found cause gets its own message. Any other IOException shows its
          // localized message.
          if(Utils.findCauseItemNotFound(ex.getCause()))
          {
            MessageDialog.openError(FrontEnd.getDefault().getActiveWorkbenchShell(), Messages.ERROR,  Messages.Error_ItemNotFound_message);
          }
          else
          {
            MessageDialog.openError(FrontEnd.getDefault().getActiveWorkbenchShell(), Messages.ERROR,  ex.getLocalizedMessage());
          }
        }

        // OK is returned even after an error, because the error has already been shown in a
        // dialog.
        return Status.OK_STATUS;
      }
    }.schedule();
  }
}
