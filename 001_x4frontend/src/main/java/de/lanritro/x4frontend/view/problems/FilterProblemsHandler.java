/*
 * Command handler that opens the filter dialog for the problems view. If that view is not found,
 * nothing happens.
 */
package de.lanritro.x4frontend.view.problems;

import de.lanritro.x4frontend.FrontEnd;

import java.util.Optional;

import org.eclipse.core.commands.AbstractHandler;
import org.eclipse.core.commands.ExecutionEvent;
import org.eclipse.core.commands.ExecutionException;

public class FilterProblemsHandler extends AbstractHandler
{
  /**
   * Command identifier under which this handler is registered.
   */
  public final static String ID = "de.lanritro.x4frontend.command.filterProblems";

  @Override
  public Object execute(ExecutionEvent event) throws ExecutionException
  {
    getCurrentProblemView().ifPresent(this::openFilterDialog);
    // AbstractHandler expects a result object; this command has none.
    return null;
  }

  private void openFilterDialog(ProblemViewer problemViewer)
  {
    new FilterProblemsDialog(FrontEnd.getDefault().getActiveWorkbenchShell(), problemViewer).open();
  }

  private Optional<ProblemViewer> getCurrentProblemView()
  {
    // The view found under this ID is cast to ProblemViewer, so that view must be one.
    return FrontEnd.getDefault().findView("de.lanritro.x4frontend.views.problems").map(ProblemViewer.class::cast);
  }
}
