/*
 * Closes the active editor on the active page of the active workbench window; passing true makes
 * the workbench ask to save unsaved changes first.
 */
package de.lanritro.x4frontend.action;

import de.lanritro.x4frontend.FrontEnd;
import de.lanritro.x4frontend.Messages;

import org.eclipse.jface.action.Action;
import org.eclipse.ui.IWorkbenchPage;
import org.eclipse.ui.IWorkbenchWindow;

public class CloseActiveEditorAction extends Action
{
  public static final String ID = "de.lanritro.x4frontend.standalone.CloseActiveEditorAction";

  public CloseActiveEditorAction()
  {
    setText(Messages.Action_CloseDocument);
    setId(ID);
  }

  @Override
  public void run()
  {
    IWorkbenchWindow workbenchWindow = FrontEnd.getDefault().getWorkbench().getActiveWorkbenchWindow();
    IWorkbenchPage page = workbenchWindow.getActivePage();

    page.closeEditor(page.getActiveEditor(), true);
  }
}
