/*
 * Command handler that resumes the sessions checked in the debug view. It is enabled only while
 * DebugSessionController reports checked rows. execute finds the open view, reads the checked ids
 * in a UIJob because the table must be read on the UI thread, then hands them to DebugController
 * in a background Job so the backend call does not block the UI. With no open view it does
 * nothing, and it always returns null.
 */
package de.lanritro.x4frontend.view.debug;

import de.lanritro.x4frontend.FrontEnd;
import de.lanritro.x4frontend.command.handler.debug.DebugController;

import java.util.List;
import java.util.Optional;
import java.util.UUID;

import org.eclipse.core.commands.AbstractHandler;
import org.eclipse.core.commands.ExecutionEvent;
import org.eclipse.core.commands.ExecutionException;
import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Status;
import org.eclipse.core.runtime.jobs.Job;
import org.eclipse.ui.progress.UIJob;

public class ResumeDebugSessionsHandler extends AbstractHandler 
{
  public static final String ID = "de.lanritro.x4frontend.command.resumeDebugSessions";

  @Override
  public boolean isEnabled() 
  {
    return DebugSessionController.INSTANCE.isSessionsSelected();
  }
  
  @Override
  public Object execute(ExecutionEvent event) throws ExecutionException 
  {
    Optional<DebugSessionViewer> optionalDebugSessionView = getCurrentDebugSessionView();
    if(optionalDebugSessionView.isPresent()) 
    {
      final DebugSessionViewer  debugView = optionalDebugSessionView.get();
      
      new UIJob("Resume selected debug sessions") 
      {
        @Override
        public IStatus runInUIThread(final IProgressMonitor monitor)
        {
          // The ids are collected into a new list, so checks changed afterwards do not affect this
          // run.
          List<UUID> selectedSessions = debugView.getSelectedSessions();
          
          new Job("Resume selected debug sessions in backend")
          {
            @Override
            protected IStatus run(IProgressMonitor monitor)
            {
              DebugController.INSTANCE.resumeSelectedSessions(selectedSessions);
              return Status.OK_STATUS;
            }
          }.schedule();
             
          
          return Status.OK_STATUS;
        }
      }.schedule();
    }
    
    return null;
  }
  
  private Optional<DebugSessionViewer> getCurrentDebugSessionView() 
  {
    // Empty when the view is not open; a view under that ID of another type would fail the cast.
    return FrontEnd.getDefault().findView(DebugSessionViewer.ID).map(DebugSessionViewer.class::cast);
  }
}
