/*
 * Asks the user to pick an editor in a blocking selection dialog. Only if one is picked does it
 * store it in the inherited editor field and hand over to the parent open action.
 */
package de.lanritro.x4frontend.action.repositorynavigator.openx4file;

import de.lanritro.x4frontend.FrontEnd;
import de.lanritro.x4frontend.Messages;
import de.lanritro.x4frontend.view.repositorynavigator.RepositoryNavigator;

import org.eclipse.jface.resource.ImageDescriptor;
import org.eclipse.jface.window.Window;
import org.eclipse.ui.IEditorDescriptor;
import org.eclipse.ui.dialogs.EditorSelectionDialog;

/**
 * This class lets the user choose an editor and opens the X4 file with it.
 *
 */
public class ChooseEditorAndOpenX4FileAction extends OpenX4FileAction
{

  public ChooseEditorAndOpenX4FileAction(RepositoryNavigator view, String text)
  {
    // No icon or editor is passed, because the editor is chosen anew on each run.
    super(view, text, (ImageDescriptor) null, (IEditorDescriptor) null);
    setId("de.lanritro.x4frontend.action.openx4filechoose");
  }

  private IEditorDescriptor getEditor()
  {
    final EditorSelectionDialog dialog = new EditorSelectionDialog(FrontEnd.getDefault().getActiveWorkbenchShell());
    dialog.setMessage(Messages.OpenX4FileAction_editorselection_message);
    dialog.setBlockOnOpen(true);
    IEditorDescriptor descriptor = null;

    if(dialog.open() == Window.OK)
    {
      descriptor = dialog.getSelectedEditor();
    }

    return descriptor;
  }

  @Override
  public void run()
  {
    editor = this.getEditor();
    // Cancelling the dialog leaves null, and the parent run is skipped, so nothing opens.
    if(editor == null) return;

    super.run();
  }
}
