/*
 * Lets the user edit a deep copy of the shared search options in a dialog and, on OK, runs the
 * search in a background job. The hits are then shown in the search view from a UI job. Because a
 * copy is edited, cancelling the dialog leaves the repository's stored options untouched. The same
 * copy travels from the dialog through the service call into the result display, which also
 * receives its search string. Service failures are only logged, so no result view opens in that
 * case.
 */
package de.lanritro.x4frontend.action.repositorynavigator;

import com.rits.cloning.Cloner;

import de.lanritro.x4.server.shared.project.beans.Project;
import de.lanritro.x4.server.shared.project.rest.beans.SearchOptions;
import de.lanritro.x4frontend.FrontEnd;
import de.lanritro.x4frontend.Messages;
import de.lanritro.x4frontend.action.TripleDotAction;
import de.lanritro.x4frontend.server.exception.ServiceException;
import de.lanritro.x4frontend.server.service.project.ProjectRepository;
import de.lanritro.x4frontend.ui.Icons;
import de.lanritro.x4frontend.ui.dialog.SearchInFilesDialog;
import de.lanritro.x4frontend.view.search.SearchView;

import java.util.List;

import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Status;
import org.eclipse.core.runtime.jobs.Job;
import org.eclipse.jface.window.Window;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.ui.progress.UIJob;

public class SearchInFilesAction extends TripleDotAction
{
  public SearchInFilesAction()
  {
    super(Messages.SearchInFiles_title);
    setId("de.lanritro.x4frontend.action.searchInFilesAction");
    setImageDescriptor(Icons.SEARCH_IN_FILES.getImageDescriptor());
  }

  @Override
  public void run()
  {
    final Shell shell = FrontEnd.getDefault().getWorkbench().getActiveWorkbenchWindow().getShell();

    // A deep clone, so nested values changed in the dialog do not reach the options object held by
    // ProjectRepository.
    SearchOptions searchOptionsClone = Cloner.standard().deepClone(ProjectRepository.INSTANCE.getSearchOptions());

    SearchInFilesDialog dialog = new SearchInFilesDialog(shell, searchOptionsClone);
    if(dialog.open() == Window.OK)
    {
      // The search runs off the UI thread. The job reports OK whether or not the search succeeded,
      // because searchInFiles handles its own errors.
      new Job(Messages.SearchInFiles_title)
      {
        @Override
        protected IStatus run(IProgressMonitor monitor)
        {
          searchInFiles(searchOptionsClone);
          return Status.OK_STATUS;
        }
      }.schedule();
    }
  }

  private void searchInFiles(SearchOptions searchOptionsClone)
  {
    try
    {
      List<Project> searchResult = ProjectRepository.INSTANCE.searchInFiles(searchOptionsClone);

      // Opening and filling the view touches widgets, so this work goes back to the UI thread
      // instead of running in the background job.
      new UIJob("Display search result")
      {
        @Override
        public IStatus runInUIThread(IProgressMonitor monitor)
        {
          SearchView searchView = (SearchView) FrontEnd.getDefault().showView("de.lanritro.x4frontend.views.search", "Find in Files");
          searchView.fillSearchHits(searchResult, searchOptionsClone.getSearchString());
          return Status.OK_STATUS;
        }
      }.schedule();
    }
    catch (ServiceException e)
    {
      // On failure no UIJob is scheduled and nothing is displayed.
      FrontEnd.getDefault().logException(e);
    }
  }
}
