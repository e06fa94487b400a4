/*
 * Hooks into the workbench once it has started. It adds a shutdown veto through DisconnectHandler
 * and then, on the UI thread, status line and perspective listeners on the first open window.
 * earlyStartup runs off the UI thread, so everything that touches windows is queued with
 * asyncExec. The shutdown listener needs no window and is added at once. Only the window that
 * exists when the queued task runs is wired up.
 */
package de.lanritro.x4frontend;

import de.lanritro.x4frontend.command.handler.connect.DisconnectHandler;
import de.lanritro.x4frontend.perspective.PerspectiveListenerRepository;
import de.lanritro.x4frontend.view.StatusLineAddListener;

import org.eclipse.ui.IPerspectiveDescriptor;
import org.eclipse.ui.IStartup;
import org.eclipse.ui.IWorkbench;
import org.eclipse.ui.IWorkbenchListener;
import org.eclipse.ui.IWorkbenchPage;
import org.eclipse.ui.IWorkbenchWindow;
import org.eclipse.ui.PerspectiveAdapter;
import org.eclipse.ui.PlatformUI;
import org.eclipse.ui.internal.WorkbenchWindow;

/**
 * Started through org.eclipse.ui.startup: adds the status line items (license, connection, user,
 * server version) to the first workbench window and reports its perspective changes to
 * PerspectiveListenerRepository. At exit it closes the editors that disconnecting closes, those of
 * server files, which the next start would restore before anyone has logged in.
 */
@SuppressWarnings("restriction")
public class FrontEndStartup implements IStartup
{

  @Override
  public void earlyStartup()
  {
    IWorkbench workbench = PlatformUI.getWorkbench();
    workbench.addWorkbenchListener(new IWorkbenchListener()
    {
      @Override
      public boolean preShutdown(IWorkbench workbench, boolean forced)
      {
        // True lets the shutdown go on; false vetoes it, but only when the shutdown is not forced.
        return DisconnectHandler.changesSaved();
      }

      @Override
      public void postShutdown(IWorkbench workbench)
      {
      }
    });
    workbench.getDisplay().asyncExec(() -> {
      IWorkbenchWindow[] windows = workbench.getWorkbenchWindows();
      // With no window yet, nothing is added and the task is not retried.
      if (windows.length == 0)
      {
        return;
      }
      IWorkbenchWindow window = windows[0];

      // The status line manager is reached through the internal WorkbenchWindow class, hence the
      // restriction warning suppression; the listener gets part events of this window only.
      window.getPartService().addPartListener(new StatusLineAddListener(((WorkbenchWindow) window).getStatusLineManager()));
      // Fills the status line once now instead of waiting for the first part event.
      StatusLineAddListener.updateStatusLine();

      window.addPerspectiveListener(new PerspectiveAdapter()
      {
        @Override
        public void perspectiveActivated(IWorkbenchPage page, IPerspectiveDescriptor perspective)
        {
          PerspectiveListenerRepository.INSTANCE.firePerspectiveChanged(perspective);
        }
      });

      // The perspective the window opened with counts as the first change.
      IWorkbenchPage page = window.getActivePage();
      // Skipped when no page or perspective is open yet, or when FrontEnd reports no active
      // window; listeners then first hear of a perspective at its next activation.
      if (page != null && page.getPerspective() != null && FrontEnd.getDefault().getActiveWorkbenchWindow() != null)
      {
        PerspectiveListenerRepository.INSTANCE.firePerspectiveChanged(page.getPerspective());
      }
    });
  }
}
