/*
 * Supplies the icon and text for each column of the problem table. Column 0 shows only an error or
 * warning icon, and columns 1 to 4 show the description, project, project path and file name.
 * Listeners are ignored and no property triggers a relabel, so labels change only when the viewer
 * refreshes.
 */
package de.lanritro.x4frontend.view.problems;

import de.lanritro.x4.server.shared.problem.rest.beans.Problem;
import de.lanritro.x4.server.shared.problem.rest.beans.ProblemDescription;
import de.lanritro.x4frontend.ui.Icons;

import org.eclipse.jface.viewers.ILabelProviderListener;
import org.eclipse.jface.viewers.ITableLabelProvider;
import org.eclipse.swt.graphics.Image;

public class ProblemTableColumnProvider implements ITableLabelProvider
{

  @Override
  public void addListener(ILabelProviderListener listener)
  {
    // Throw it away

  }

  @Override
  public void dispose()
  {
    // Nothing to dispose
  }

  @Override
  public boolean isLabelProperty(Object element, String property)
  {
    // No property change makes the viewer update a row's label.
    return false;
  }

  @Override
  public void removeListener(ILabelProviderListener listener)
  {
    // Throw it away
  }

  @Override
  public Image getColumnImage(Object element, int columnIndex)
  {
    Problem problem = (Problem) element;

    switch (columnIndex)
    {
    case 0:
      // Any type other than ERROR gets the warning icon.
      if (ProblemDescription.Type.ERROR.equals(problem.getProblemDescription().getType()))
      {
        return Icons.ERROR_PROBLEMS_VIEW.getImage();
      }
      else
      {
        return Icons.WARNING_PROBLEMS_VIEW.getImage();
      }
    default:
      break;
    }

    // Columns 1 to 4 have no image.
    return null;
  }

  @Override
  public String getColumnText(Object element, int columnIndex)
  {
    Problem problem = (Problem) element;

    switch (columnIndex)
    {
    case 0:
      // Column 0 shows its icon only, so its text is empty.
      return "";

    case 1:
      return problem.getProblemDescription().getDescription();
    case 2:
      return problem.getPath().getProject();
    case 3:
      return problem.getPath().toProjectPathString();
    case 4:
      return problem.getPath().getFileName();
    default:
      break;
    }

    // Unknown column indexes show empty text.
    return "";
  }

}
