/*
 * Builds a five-column checkbox table of a SOAP service's operations inside a group. fillData
 * gives the operation list to an array content provider, and OperationLabelProvider turns each
 * operation into cell texts. The constructor wires the drop handling and the double-click handling
 * once.
 */
package de.lanritro.x4frontend.editor.webserviceeditor.ui;

import de.lanritro.x4frontend.Messages;
import de.lanritro.x4frontend.editor.webserviceeditor.WebserviceUtils;
import de.lanritro.x4frontend.editor.webserviceeditor.jaxb.model.SoapOperation;
import de.lanritro.x4frontend.editor.webserviceeditor.jaxb.model.SoapService;
import de.lanritro.x4frontend.editor.webserviceeditor.ui.listener.WebserviceTableViewerDropAdapter;

import org.eclipse.jface.viewers.ArrayContentProvider;
import org.eclipse.jface.viewers.CheckboxTableViewer;
import org.eclipse.jface.viewers.ITableLabelProvider;
import org.eclipse.jface.viewers.LabelProvider;
import org.eclipse.swt.SWT;
import org.eclipse.swt.dnd.DND;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.widgets.Group;
import org.eclipse.swt.widgets.Table;
import org.eclipse.swt.widgets.TableColumn;

/**
 * The operations of a SOAP service, one checkable row each. A double-click selects the operation
 * in the editor's tree; a process file dropped on a row becomes its process.
 */
public class SoapOperationTable {

	private final CheckboxTableViewer table;

	public SoapOperationTable(Group aParent) {
		Table result = new Table(aParent, SWT.CHECK | SWT.BORDER | SWT.MULTI | SWT.V_SCROLL | SWT.FULL_SELECTION);
		result.setLinesVisible(true);
		result.setHeaderVisible(true);
		// The column order must match the cases in getColumnText.
		createTableColumn(result, 150, Messages.RestEditor_ElementName);
		createTableColumn(result, 300, Messages.RestOperationGroup_TableColumnProcessPath);
		createTableColumn(result, 150, Messages.WebserviceEditor_InputMode);
		createTableColumn(result, 150, Messages.WebserviceEditor_OutputMode);
		createTableColumn(result, 80, Messages.WebserviceEditor_Placeholders);

		table = new CheckboxTableViewer(result);
		table.setContentProvider(ArrayContentProvider.getInstance());
		table.setLabelProvider(new OperationLabelProvider());
		// Only DROP_MOVE is accepted; the adapter receives this viewer and the transfer types it
		// declares.
		table.addDropSupport(DND.DROP_MOVE, WebserviceTableViewerDropAdapter.TRANSFER_TYPES, new WebserviceTableViewerDropAdapter(table));
		// the parent group has three columns: add, delete and a filler above the table
		table.getControl().setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, true, 3, 1));

		// getViewer yields an Optional, so without a tree viewer the double-click does nothing;
		// the event's selection is passed on unchanged.
		table.addDoubleClickListener(event -> WebserviceUtils.getViewer().ifPresent(viewer -> viewer.setSelection(event.getSelection())));
	}

	private void createTableColumn(Table aTable, int aWidth, String aText) {
		TableColumn column = new TableColumn(aTable, SWT.LEFT);
		column.setText(aText);
		column.setToolTipText(aText);
		column.setWidth(aWidth);
	}

	private static class OperationLabelProvider extends LabelProvider implements ITableLabelProvider {

		@Override
		public Image getColumnImage(Object element, int columnIndex) {
			return null;
		}

		@Override
		public String getColumnText(Object element, int columnIndex) {
			// fillData supplies only SoapOperation objects, so the cast holds.
			SoapOperation operation = (SoapOperation) element;
			switch (columnIndex) {
			case 0:
				return operation.getName();
			case 1:
				return operation.getProcess();
			case 2:
				// Both mode columns show the value of the handler's type, or an empty cell when
				// the operation has no handler of that direction.
				return operation.getInputHandler() != null ? operation.getInputHandler().getType().value() : ""; //$NON-NLS-1$
			case 3:
				return operation.getOutputHanlder() != null ? operation.getOutputHanlder().getType().value() : ""; //$NON-NLS-1$
			case 4:
				// Comparing with Boolean.TRUE treats an unset (null) flag as Disabled instead of
				// failing on unboxing.
				return Boolean.TRUE.equals(operation.getPlaceholdersEnabled()) ? Messages.Enabled : Messages.Disabled;
			default:
				// Reached only for a column index beyond the five created above.
				return "###"; //$NON-NLS-1$
			}
		}
	}

	public void fillData(SoapService soapService) {
		// The viewer shows the list as it is at this call; later changes to it appear only after a
		// refresh or another fillData.
		table.setInput(soapService.getOperations());
	}

	public CheckboxTableViewer getTable() {
		return table;
	}
}
