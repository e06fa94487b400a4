/*
 * Acts as the delegate behind the menu entry: each run starts a new search action. Enablement is
 * read again from FrontEnd whenever the session state source reports a change. The window init
 * registers that listener and dispose removes it.
 */
package de.lanritro.x4frontend.action.repositorynavigator;

import de.lanritro.x4frontend.FrontEnd;
import de.lanritro.x4frontend.command.sourceprovider.SessionStateProvider;

import java.util.Map;

import org.eclipse.jface.action.IAction;
import org.eclipse.jface.viewers.ISelection;
import org.eclipse.swt.widgets.Event;
import org.eclipse.ui.IActionDelegate2;
import org.eclipse.ui.ISourceProvider;
import org.eclipse.ui.ISourceProviderListener;
import org.eclipse.ui.IWorkbenchWindow;
import org.eclipse.ui.IWorkbenchWindowActionDelegate;
import org.eclipse.ui.services.ISourceProviderService;

/**
 * Runs SearchInFilesAction from its entry in the main window's Search menu (plugin.xml,
 * org.eclipse.ui.actionSets). The entry is enabled while logged in, following the session state
 * (SessionStateProvider) as the handlers' enabledWhen loggedIn does.
 */
public class SearchInFilesMenuItem implements IWorkbenchWindowActionDelegate, IActionDelegate2, ISourceProviderListener
{
  /**
   * Set by init(IAction), which IActionDelegate2 guarantees runs before any other method; the
   * window init reads it, so that order matters.
   */
  private IAction action;
  private ISourceProvider sessionState;

  @Override
  public void run(IAction action)
  {
    new SearchInFilesAction().run();
  }

  @Override
  public void runWithEvent(IAction action, Event event)
  {
    // The event is ignored, so both entry points run the same way.
    run(action);
  }

  @Override
  public void selectionChanged(IAction action, ISelection selection)
  {
  }

  @Override
  public void init(IAction action)
  {
    this.action = action;
  }

  @Override
  public void init(IWorkbenchWindow window)
  {
    sessionState = window.getService(ISourceProviderService.class).getSourceProvider(SessionStateProvider.SESSION_STATE);
    sessionState.addSourceProviderListener(this);
    // Sets the starting state, since the listener only hears of later changes.
    action.setEnabled(FrontEnd.getDefault().isConnected());
  }

  @Override
  public void sourceChanged(int sourcePriority, Map sourceValuesByName)
  {
    // The reported values are ignored and the state is read from FrontEnd again; the other
    // sourceChanged does the same.
    action.setEnabled(FrontEnd.getDefault().isConnected());
  }

  @Override
  public void sourceChanged(int sourcePriority, String sourceName, Object sourceValue)
  {
    action.setEnabled(FrontEnd.getDefault().isConnected());
  }

  @Override
  public void dispose()
  {
    // Null when the window init never ran, e.g. when dispose comes right after creation.
    if (sessionState != null)
    {
      sessionState.removeSourceProviderListener(this);
    }
  }
}
