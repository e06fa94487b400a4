/*
 * Sorts AdapterDefinition rows in a JFace table by the column last passed to setColumn. Text
 * columns are compared with a Collator for the default locale, and the license column with Boolean
 * ordering. The result is negated when the table's sort direction is SWT.DOWN. Because the
 * direction is read from the table on every comparison, callers must set the table's sort
 * direction before refreshing the viewer.
 */
package de.lanritro.x4frontend.ui.dialog.adapterselection;

import de.lanritro.x4.server.shared.adapters.rest.beans.AdapterDefinition;
import de.lanritro.x4frontend.definition.AdapterRepository;

import java.text.Collator;
import java.util.Locale;

import org.eclipse.jface.viewers.TableViewer;
import org.eclipse.jface.viewers.Viewer;
import org.eclipse.jface.viewers.ViewerComparator;
import org.eclipse.swt.SWT;

/**
 * Comparator for adapters.
 *
 */
public class AdapterComparator extends ViewerComparator
{
  /**
   * Starts at 0, which is ADAPTER_TYPE_COLUMN, so rows sort by name until a header is clicked.
   */
  private int columnIndex=0;

  public void setColumn(int column)
  {
    this.columnIndex=column;
  }

  @Override
  public int compare(Viewer viewer, Object e1, Object e2)
  {
    AdapterDefinition model1 = (AdapterDefinition)e1;
    AdapterDefinition model2 = (AdapterDefinition)e2;

    int rc = 0;
    switch (columnIndex)
    {  case AdapterSelectionDialogComposite.ADAPTER_TYPE_COLUMN:
       rc = compareString(model1.getiXname(), model2.getiXname());
       break;

       case AdapterSelectionDialogComposite.ADAPTER_VERSION_COLUMN:
       // A null version becomes the empty string, which sorts before any non-empty version.
       rc = compareString(model1.getVersion() == null ? "" : model1.getVersion(), model2.getVersion() == null ? "" : model2.getVersion());
       break;
       
       case AdapterSelectionDialogComposite.ADAPTER_LICENSE_COLUMN:
       // Boolean.compare orders false before true, so unlicensed adapters come first when
       // ascending.
       rc = compareBoolean( AdapterRepository.INSTANCE.isLicensed(model1), AdapterRepository.INSTANCE.isLicensed(model2));
       break;
       
       case AdapterSelectionDialogComposite.ADAPTER_CAT_COLUMN:
       rc = compareString(model1.getCategory(), model2.getCategory());
       break;
       
       case AdapterSelectionDialogComposite.ADAPTER_DESC_COLUMN:
       rc = compareString(model1.getDescription(), model2.getDescription());
       break;
    }

    // This cast limits the comparator to TableViewer instances.
    int direction = ((TableViewer)viewer).getTable().getSortDirection();
    if (direction == SWT.DOWN)
      rc = -rc;
    
    return rc;
  }

  private int compareBoolean(boolean b1, boolean b2)
  {
    return Boolean.compare(b1, b2);
  }

  private int compareString(String value1, String value2)
  {
    // With a collator, accented letters sort beside their base letters instead of by raw character
    // code.
    Collator collator = Collator.getInstance(Locale.getDefault());

    return collator.compare(value1, value2);
  }
}
