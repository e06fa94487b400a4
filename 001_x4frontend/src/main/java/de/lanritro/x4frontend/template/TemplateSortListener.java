/*
 * Sorts the rows of a two-column SWT table when a column header is clicked, switching between
 * ascending and descending for that column. Two flags record whether each column was last sorted
 * ascending. Clicking one column clears the other column's flag, so moving to a different column
 * always starts ascending. handleEvent picks the direction and sets the header indicator;
 * sortItems reorders the rows by recreating them.
 */
package de.lanritro.x4frontend.template;

import java.text.Collator;
import java.util.Locale;

import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Listener;
import org.eclipse.swt.widgets.Table;
import org.eclipse.swt.widgets.TableColumn;
import org.eclipse.swt.widgets.TableItem;

public class TemplateSortListener implements Listener {

    /**
     * This flag starts true, so the first click on column 0 sorts it descending, while the first
     * click on the other column sorts ascending.
     */
    boolean isColumn1upSorted = true;
    boolean isColumn2upSorted = false;
    private final Table table;

    public TemplateSortListener(Table table) {
        super();
        this.table = table;
    }

    @Override
    public void handleEvent(Event e) {

        // The listener must be attached to TableColumn widgets; any other event source fails this
        // cast.
        TableColumn column = (TableColumn) e.widget;

        int column1orColumn2;

        // Any column other than the first is treated as column 1.
        if (table.getColumn(0).equals(column)) {
            column1orColumn2 = 0;
        } else {
            column1orColumn2 = 1;
        }

        if (column1orColumn2 == 0) {
            if (isColumn1upSorted) {
                sortItems(table, column1orColumn2, SWT.DOWN);
                isColumn1upSorted = false;
                isColumn2upSorted = false;
                table.setSortDirection(SWT.DOWN);
            } else {
                sortItems(table, column1orColumn2, SWT.UP);
                isColumn1upSorted = true;
                isColumn2upSorted = false;
                table.setSortDirection(SWT.UP);
            }
        }
        if (column1orColumn2 == 1) {
            if (isColumn2upSorted) {
                sortItems(table, column1orColumn2, SWT.DOWN);
                isColumn2upSorted = false;
                isColumn1upSorted = false;
                table.setSortDirection(SWT.DOWN);
            } else {
                sortItems(table, column1orColumn2, SWT.UP);
                isColumn2upSorted = true;
                isColumn1upSorted = false;
                table.setSortDirection(SWT.UP);
            }
        }

        // set headerColumn
        table.setSortColumn(column);
    }

    private void sortItems(Table table, int index, int sort) {
        // insertion sort that recreates each moved item at its new position
        Collator comparator = Collator.getInstance(Locale.getDefault());
        TableItem[] items = table.getItems();

        // For each row, the loop finds the first earlier row that should come after it. Equal
        // values never move, so ties keep their order, and a sort value other than UP or DOWN
        // leaves compare at 0. Example, ascending "b","c","a": "c" stays, then "a" sorts before
        // "b" and is recreated at index 0, giving "a","b","c".
        for (int i = 1; i < items.length; i++) {
            String value1 = items[i].getText(index);
            for (int j = 0; j < i; j++) {
                String value2 = items[j].getText(index);
                int compare = 0;
                if (sort == SWT.UP) {
                    compare = comparator.compare(value1, value2);
                } else if (sort == SWT.DOWN) {
                    compare = comparator.compare(value2, value1);
                }
                if (compare < 0) {
                    // Only the texts of columns 0 and 1 and the data object are carried over to
                    // the new item.
                    String values[] = { items[i].getText(0), items[i].getText(1) };
                    Object data = items[i].getData();
                    items[i].dispose();
                    TableItem item = new TableItem(table, SWT.NONE, j);
                    item.setData(data);
                    item.setText(values);
                    // Disposing and inserting shifted the indexes, so the array is fetched again
                    // before the next row.
                    items = table.getItems();
                    break;
                }
            }
        }
    }
}
