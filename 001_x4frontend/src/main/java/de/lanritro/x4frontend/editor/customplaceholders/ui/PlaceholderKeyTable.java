/*
 * Shows the keys of one placeholder Group in a checkbox table with name, value, type and fully
 * qualified name columns. createControls builds the table, wraps it in a CheckboxTableViewer, and
 * attaches an array content provider, the inner label provider, a comparator for sorting and a
 * context menu. fillData hands the group's key list to the viewer, and refreshTable re-reads the
 * labels after keys change in place.
 */
package de.lanritro.x4frontend.editor.customplaceholders.ui;

import de.lanritro.x4frontend.Messages;
import de.lanritro.x4frontend.editor.customplaceholders.comparator.PlaceholderKeyTableComparator;
import de.lanritro.x4frontend.editor.customplaceholders.contextmenu.PlaceholderKeyTableContextMenu;
import de.lanritro.x4frontend.server.service.placeholder.beans.Group;
import de.lanritro.x4frontend.server.service.placeholder.beans.Key;
import de.lanritro.x4frontend.server.service.placeholder.beans.KeyType;

import java.util.List;

import org.eclipse.jface.viewers.ArrayContentProvider;
import org.eclipse.jface.viewers.CheckboxTableViewer;
import org.eclipse.jface.viewers.IColorProvider;
import org.eclipse.jface.viewers.ILabelProviderListener;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.jface.viewers.ITableLabelProvider;
import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Listener;
import org.eclipse.swt.widgets.Table;
import org.eclipse.swt.widgets.TableColumn;

/**
 * Displays the data of a given {@link Group}.
 *
 *
 */
public class PlaceholderKeyTable {
    private CheckboxTableViewer tblPlaceholders;

    /**
     * Create a new {@link PlaceholderKeyTable}.
     *
     * @param parent The parent
     */
    public PlaceholderKeyTable(Composite parent) {
        createControls(parent);
    }

    private void createControls(Composite parent) {
        // The table is created with SWT.CHECK, which a CheckboxTableViewer needs in order to
        // manage the row check boxes.
        tblPlaceholders = new CheckboxTableViewer(createTable(parent));
        tblPlaceholders.setContentProvider(ArrayContentProvider.getInstance());
        tblPlaceholders.setLabelProvider(new LabelProvider());

        // Spans five columns of the parent's grid and takes up all the extra space in both
        // directions.
        tblPlaceholders.getControl().setLayoutData(new GridData(GridData.FILL, GridData.FILL, true, true, 5, 1));
        tblPlaceholders.setComparator(new PlaceholderKeyTableComparator());

        PlaceholderKeyTableContextMenu menu = new PlaceholderKeyTableContextMenu();
        menu.create(tblPlaceholders);
    }

    /**
     * The column order here sets the column indices used by the label provider: 0 name, 1 value, 2
     * type, 3 fully qualified name.
     */
    private Table createTable(final Composite aComposite) {
        Table result;
        // table
        result = new Table(aComposite, SWT.CHECK | SWT.V_SCROLL | SWT.FULL_SELECTION | SWT.BORDER);
        result.setLinesVisible(true);
        result.setHeaderVisible(true);

        // columns
        createTableColumn(result, 200, Messages.PlaceholderEditor_Name, SWT.LEFT);
        createTableColumn(result, 100, Messages.PlaceholderEditor_Value, SWT.LEFT);
        createTableColumn(result, 100, Messages.PlaceholderEditor_Type, SWT.LEFT);
        createTableColumn(result, 200, Messages.PlaceholderEditor_FullQualifiedName, SWT.LEFT);

        // Every row is measured at 23 pixels high, whatever its content.
        result.addListener(SWT.MeasureItem, new Listener() {
            @Override
            public void handleEvent(Event event) {
                event.height = 23;
            }
        });

        return result;
    }

    private TableColumn createTableColumn(final Table aTable, final int aWidth, final String aText, final int aStyle) {
        final TableColumn result = new TableColumn(aTable, aStyle);
        result.setText(aText);
        result.setToolTipText(aText);
        result.setWidth(aWidth);
        return result;
    }

    /**
     * Supplies text only: no column images, and null colors so the table's default colors are
     * used. The listener methods do nothing, so this provider never tells the viewer about label
     * changes.
     */
    class LabelProvider implements ITableLabelProvider, IColorProvider {
        @Override
        public Image getColumnImage(Object aElement, int aColumnIndex) {
            return null;
        }

        @Override
        public String getColumnText(Object aElement, int aColumnIndex) {
            final Key placeholder = (Key) aElement;
            final String result;
            switch (aColumnIndex) {
            case 0:
                result = placeholder.getName();
                break;
            case 1:
                if (placeholder.getType().equals(KeyType.PASSWORD.getType())) {
                    // The regex "." matches any character except a line terminator, so each
                    // character is masked while the length stays the same: "abc" becomes "***".
                    result = placeholder.getValue().replaceAll(".", "*");
                } else {
                    result = placeholder.getValue();
                }
                break;
            case 2:
                result = placeholder.getType();
                break;
            case 3:
                result = placeholder.getFullQualifiedName();
                break;
            default:
                // Only reached for a column index above 3.
                result = "###";
            }
            return result;
        }

        @Override
        public void addListener(ILabelProviderListener listener) {
        }

        @Override
        public void dispose() {
        }

        @Override
        public boolean isLabelProperty(Object element, String property) {
            // Returning false means that property updates never cause a relabel; refreshTable is
            // used for that.
            return false;
        }

        @Override
        public void removeListener(ILabelProviderListener listener) {
        }

        @Override
        public Color getForeground(Object element) {
            return null;
        }

        @Override
        public Color getBackground(Object element) {
            return null;
        }
    }

    /**
     * Fill the table with the given placeholders.
     *
     * @param group The placeholder group
     */
    public void fillData(Group group) {
        // The group's own list becomes the viewer's input, and the comparator sets the display
        // order.
        List<Key> placeholders = group.getPlaceholders();
        tblPlaceholders.setInput(placeholders);
    }

    /**
     * Gets the table.
     *
     * @return The table
     */
    public CheckboxTableViewer getTable() {
        return tblPlaceholders;
    }

    /**
     * Gets the current selection.
     *
     * @return The selection
     */
    public IStructuredSelection getSelection() {
        return tblPlaceholders.getStructuredSelection();
    }

    /**
     * Refresh the table.
     */
    public void refreshTable(){
        // Re-reads the input list and updates every row's labels.
        tblPlaceholders.refresh();
    }
}
