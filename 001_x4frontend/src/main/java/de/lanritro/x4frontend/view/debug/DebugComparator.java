/*
 * Orders debug session rows for a TableViewer: setColumn picks the key, compare orders by process
 * path when the key is 1, and the result's sign is flipped when the table's sort direction is
 * SWT.DOWN.
 */
package de.lanritro.x4frontend.view.debug;

import de.lanritro.x4.server.shared.debug.rest.beans.DebugSessionInformation;

import org.eclipse.jface.viewers.TableViewer;
import org.eclipse.jface.viewers.Viewer;
import org.eclipse.jface.viewers.ViewerComparator;
import org.eclipse.swt.SWT;

public class DebugComparator extends ViewerComparator 
{
  /**
   * Starts at 0, where every pair compares equal, until a header click calls setColumn.
   */
  private int columnIndex = 0;
  
  public void setColumn(int column) 
  {    
    columnIndex = column;
  }
  
  @Override
  public int compare(Viewer viewer, Object e1, Object e2) 
  {
    DebugSessionInformation model1 = (DebugSessionInformation) e1;
    DebugSessionInformation model2 = (DebugSessionInformation) e2;
    int result = 0;
    switch (columnIndex) 
    {
      case 0:     
        break;
      case 1:
        result = model1.getProcessPath().compareTo(model2.getProcessPath());
      default:
    }

    // Read from the table on each compare, so paths "a" and "b" give a negative result ascending
    // and a positive one under DOWN, putting "b" first.
    int direction = ((TableViewer)viewer).getTable().getSortDirection();
    if (direction == SWT.DOWN) 
    {
      result = -result;
    }
    return result;
  }
}
