/*
 * Closes every editor on the active page of the active workbench window; the true flag makes the
 * workbench prompt to save any dirty editors first.
 */
package de.lanritro.x4frontend.action;

import de.lanritro.x4frontend.FrontEnd;
import de.lanritro.x4frontend.Messages;

import org.eclipse.jface.action.Action;
import org.eclipse.ui.IWorkbenchPage;
import org.eclipse.ui.IWorkbenchWindow;

public class CloseActiveEditorsAction extends Action
{
  public static final String ID = "de.lanritro.x4frontend.standalone.CloseActiveEditorsAction";

  public CloseActiveEditorsAction()
  {
    setText(Messages.Action_CloseAll);
    setId(ID);
  }

  @Override
  public void run()
  {
    IWorkbenchWindow workbenchWindow = FrontEnd.getDefault().getWorkbench().getActiveWorkbenchWindow();
    IWorkbenchPage page = workbenchWindow.getActivePage();

    page.closeAllEditors(true);
  }
}
