/*
 * Builds a three-column checkbox table of a service's namespaces inside a group. fillData gives
 * the service's namespace list to an array content provider, so the rows are exactly those
 * entries. Callers reach the checked rows and the viewer through getTable.
 */
package de.lanritro.x4frontend.editor.webserviceeditor.ui;

import de.lanritro.x4frontend.Messages;
import de.lanritro.x4frontend.editor.webserviceeditor.jaxb.model.Namespace;
import de.lanritro.x4frontend.editor.webserviceeditor.jaxb.model.SoapService;

import org.eclipse.jface.viewers.ArrayContentProvider;
import org.eclipse.jface.viewers.CheckboxTableViewer;
import org.eclipse.jface.viewers.ITableLabelProvider;
import org.eclipse.jface.viewers.LabelProvider;
import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.widgets.Group;
import org.eclipse.swt.widgets.Table;
import org.eclipse.swt.widgets.TableColumn;

/**
 * The namespaces (XSDs) of a SOAP service: prefix, namespace and schema location, one checkable
 * row each.
 */
public class SoapXsdTable {

	/**
	 * Created in the constructor, so getTable never returns null.
	 */
	private final CheckboxTableViewer table;

	public SoapXsdTable(Group aParent) {
		// CHECK puts a checkbox on every row, MULTI allows several selected rows and
		// FULL_SELECTION highlights the whole row.
		Table result = new Table(aParent, SWT.CHECK | SWT.BORDER | SWT.MULTI | SWT.V_SCROLL | SWT.FULL_SELECTION);
		result.setLinesVisible(true);
		result.setHeaderVisible(true);
		// The column order must match the cases in getColumnText.
		createTableColumn(result, 80, Messages.SoapXsdGroup_Prefix_ColumnHeader);
		createTableColumn(result, 250, Messages.SoapXsdGroup_Namespace_ColumnHeader);
		createTableColumn(result, 250, Messages.SoapXsdGroup_XSD_ColumnHeader);

		table = new CheckboxTableViewer(result);
		table.setContentProvider(ArrayContentProvider.getInstance());
		table.setLabelProvider(new NamespaceLabelProvider());
		// the parent group has four columns: add, delete and a filler above the table
		table.getControl().setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, true, 4, 1));
	}

	/**
	 * Each header text is also its tooltip, so a header cut off at a narrow width can still be
	 * read.
	 */
	private void createTableColumn(Table aTable, int aWidth, String aText) {
		TableColumn column = new TableColumn(aTable, SWT.LEFT);
		column.setText(aText);
		column.setToolTipText(aText);
		column.setWidth(aWidth);
	}

	private static class NamespaceLabelProvider extends LabelProvider implements ITableLabelProvider {

		@Override
		public Image getColumnImage(Object element, int columnIndex) {
			return null;
		}

		@Override
		public String getColumnText(Object element, int columnIndex) {
			// fillData's input is the service's namespace list, so the cast holds.
			Namespace namespace = (Namespace) element;
			switch (columnIndex) {
			case 0:
				return namespace.getPrefix();
			case 1:
				return namespace.getNamespace();
			case 2:
				return namespace.getSchemaLocation();
			// Reached only for a column index beyond the three created above.
			default:
				return "###"; //$NON-NLS-1$
			}
		}
	}

	/**
	 * Replaces all rows with the list as it is now; later changes to it appear only after a
	 * refresh or another fillData.
	 */
	public void fillData(SoapService soapService) {
		table.setInput(soapService.getNamespaces());
	}

	public CheckboxTableViewer getTable() {
		return table;
	}
}
