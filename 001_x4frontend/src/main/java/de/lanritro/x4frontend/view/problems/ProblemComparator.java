/*
 * Sorts problem table rows by the column chosen with setColumn. Text columns use a collator for
 * the default locale and the type column uses enum order. The table's sort direction is read on
 * each comparison to reverse the result.
 */
package de.lanritro.x4frontend.view.problems;

import de.lanritro.x4.server.shared.problem.rest.beans.Problem;
import de.lanritro.x4.server.shared.problem.rest.beans.ProblemDescription;

import java.text.Collator;
import java.util.Locale;

import org.eclipse.jface.viewers.TableViewer;
import org.eclipse.jface.viewers.Viewer;
import org.eclipse.jface.viewers.ViewerComparator;
import org.eclipse.swt.SWT;

public class ProblemComparator extends ViewerComparator
{
  /**
   * Column indexes match ProblemTableColumnProvider: 0 type, 1 description, 2 project, 3 project
   * path, 4 file name.
   */
  private int columnIndex = 0;

  public void setColumn(int column)
  {
    columnIndex = column;
  }

  @Override
  public int compare(Viewer viewer, Object e1, Object e2)
  {

    Problem model1 = (Problem) e1;
    Problem model2 = (Problem) e2;

    int rc = 0;
    switch (columnIndex)
    {
    case 0:
      rc = compareEnum(model1.getProblemDescription().getType(), model2.getProblemDescription().getType());
      break;
    case 1:
      rc = compareString(model1.getProblemDescription().getDescription(), model2.getProblemDescription().getDescription());
      break;
    case 2:
      rc = compareString(model1.getPath().getProject(), model2.getPath().getProject());
      break;
    case 3:
      rc = compareString(model1.getPath().toProjectPathString(), model2.getPath().toProjectPathString());
      break;
    case 4:
      rc = compareString(model1.getPath().getFileName(), model2.getPath().getFileName());
      break;
    // Any other index returns 0, so every row counts as equal and the order is left as it is.
    default:
    }

    // Wenn die Sortierungsrichtung DESC ist, dann entsprechend umdrehen
    int direction = ((TableViewer) viewer).getTable().getSortDirection();
    // Only SWT.DOWN reverses; SWT.UP and SWT.NONE both sort ascending. The cast requires the
    // viewer to be a TableViewer.
    if (direction == SWT.DOWN)
    {
      rc = -rc;
    }

    return rc;
  }

  private int compareString(String value1, String value2)
  {
    // A new collator is created for each comparison, so strings sort by the rules of the default
    // locale instead of by raw character codes.
    Collator collator = Collator.getInstance(Locale.getDefault());
    return collator.compare(value1, value2);
  }

  private int compareEnum(ProblemDescription.Type value1, ProblemDescription.Type value2)
  {
    // Orders by the declaration order of the enum constants.
    return value1.compareTo(value2);
  }
}
