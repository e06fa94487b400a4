package de.lanritro.x4frontend.action.repositorynavigator;

import org.eclipse.jface.action.IAction;
import org.eclipse.jface.viewers.ISelection;
import org.eclipse.ui.IWorkbenchWindow;
import org.eclipse.ui.IWorkbenchWindowActionDelegate;

/**
 * Runs SearchInFilesAction from its entry in the main window's Search menu (plugin.xml,
 * org.eclipse.ui.actionSets).
 */
public class SearchInFilesMenuItem implements IWorkbenchWindowActionDelegate
{
  @Override
  public void run(IAction action)
  {
    new SearchInFilesAction().run();
  }

  @Override
  public void selectionChanged(IAction action, ISelection selection)
  {
  }

  @Override
  public void init(IWorkbenchWindow window)
  {
  }

  @Override
  public void dispose()
  {
  }
}
