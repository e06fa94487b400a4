/*
 * Shows the REST operations of an HTTP service as a checkbox table and links it to the editor's
 * tree view. The constructor builds the table and its viewer, then adds a double-click listener
 * that copies the table selection into the tree viewer obtained from WebserviceUtils. fillData
 * gives the viewer the service's operation list, and the inner LabelProvider turns each Operation
 * into nine column texts. For realm, guest access, token return and login failure return, an
 * operation without its own value shows the value taken from its parent through WebserviceEditor.
 */
package de.lanritro.x4frontend.editor.webserviceeditor.ui;

import de.lanritro.x4frontend.Messages;
import de.lanritro.x4frontend.editor.webserviceeditor.WebserviceEditor;
import de.lanritro.x4frontend.editor.webserviceeditor.WebserviceUtils;
import de.lanritro.x4frontend.editor.webserviceeditor.jaxb.model.HttpService;
import de.lanritro.x4frontend.editor.webserviceeditor.jaxb.model.Operation;
import de.lanritro.x4frontend.editor.webserviceeditor.ui.listener.WebserviceTableViewerDropAdapter;

import java.util.List;

import org.eclipse.jface.viewers.ArrayContentProvider;
import org.eclipse.jface.viewers.CheckboxTableViewer;
import org.eclipse.jface.viewers.DoubleClickEvent;
import org.eclipse.jface.viewers.IColorProvider;
import org.eclipse.jface.viewers.IDoubleClickListener;
import org.eclipse.jface.viewers.ILabelProviderListener;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.jface.viewers.ITableLabelProvider;
import org.eclipse.jface.viewers.TreeViewer;
import org.eclipse.swt.SWT;
import org.eclipse.swt.dnd.DND;
import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Listener;
import org.eclipse.swt.widgets.Table;
import org.eclipse.swt.widgets.TableColumn;

/**
 * The Class RestOperationTable.
 */
public class RestOperationTable {

	/** The tblv operations. */
	private CheckboxTableViewer tblvOperations;
	
	/**
	 * Instantiates a new rest operation table.
	 *
	 * @param aParent the a parent
	 */
	public RestOperationTable(Composite aParent) {
		// This order is required: createListener registers on tblvOperations, which is only
		// assigned inside createControls.
		createControls(aParent);
		createListener();
	}

	/**
	 * Creates the controls.
	 *
	 * @param aParent the a parent
	 */
	private void createControls(Composite aParent) {
		Table tableOperations = createTable(aParent);
		
		tblvOperations = new CheckboxTableViewer(tableOperations); 
		tblvOperations.setContentProvider(ArrayContentProvider.getInstance());
		tblvOperations.setLabelProvider(new LabelProvider());
		// Only move drops are accepted; the adapter gets this viewer so dropped data can reach the
		// table.
		tblvOperations.addDropSupport(DND.DROP_MOVE, WebserviceTableViewerDropAdapter.TRANSFER_TYPES, new WebserviceTableViewerDropAdapter(tblvOperations));
		
		// Fills both directions and spans three columns of the parent's grid layout.
		GridData gd = new GridData(GridData.FILL_BOTH);
		gd.horizontalSpan = 3;
		gd.grabExcessVerticalSpace = true;
		gd.grabExcessHorizontalSpace = true;					
		gd.verticalAlignment = GridData.FILL;
		gd.horizontalAlignment = GridData.FILL;

		tblvOperations.getControl().setLayoutData(gd);
	}

	/**
	 * Creates the table.
	 *
	 * @param aComposite the a composite
	 * @return the table
	 */
	private Table createTable(Composite aComposite) {
		Table result = new Table(aComposite,
				SWT.CHECK | SWT.BORDER | SWT.MULTI | SWT.V_SCROLL | SWT.FULL_SELECTION);

		result.setLinesVisible(true);
		result.setHeaderVisible(true);
		
		// Column order must match the indices in LabelProvider.getColumnText: 0 name, 1 process, 2
		// input mode, 3 output mode, 4 placeholders, 5 realm, 6 guest allowed, 7 token return, 8
		// login failure return.
		createTableColumn(result, 70, Messages.RestOperationGroup_TableColumnMethod,
				SWT.LEFT);

		createTableColumn(result, 300, Messages.RestOperationGroup_TableColumnProcessPath,
				SWT.LEFT);
		
		createTableColumn(result, 100, Messages.WebserviceEditor_InputMode,
				SWT.LEFT);
		
		createTableColumn(result, 100, Messages.WebserviceEditor_OutputMode,
				SWT.LEFT);
		
		createTableColumn(result, 50, Messages.WebserviceEditor_Placeholders,
				SWT.LEFT);
		
		createTableColumn(result, 90, Messages.RestOperationGroup_TableColumnRealm,
				SWT.LEFT);
		
		createTableColumn(result, 90, Messages.RestOperationGroup_TableColumnGuestAllowed,
				SWT.LEFT);
		
		createTableColumn(result, 110, Messages.RestOperationGroup_TableColumnTokenReturn,
				SWT.LEFT);
		
		createTableColumn(result, 120, Messages.RestOperationGroup_TableColumnLoginFailureReturn,
				SWT.LEFT);		
		
		// Sets every row's measured height to 23 pixels instead of the platform default.
		result.addListener(SWT.MeasureItem, new Listener() {
			@Override
			public void handleEvent(Event event)
			{
				event.height = 23;
			}
		});

		return result;
	}


	private void createListener() {
		tblvOperations.addDoubleClickListener(new IDoubleClickListener() {

			@Override
			public void doubleClick(DoubleClickEvent event) {
				// The table and the tree viewer share the same model objects, so passing the
				// selection on selects the double-clicked operations in the tree as well.
				IStructuredSelection selection = (IStructuredSelection) event.getSelection();
				((TreeViewer) WebserviceUtils.getViewer().get()).setSelection(selection);
			}
		});
	}

	/**
	 * Creates the table column.
	 *
	 * @param aTable
	 *            the a table
	 * @param aWidth
	 *            the a width
	 * @param aText
	 *            the a text
	 * @param aStyle
	 *            the a style
	 * @return the table column
	 */
	private TableColumn createTableColumn(Table aTable, int aWidth,
			String aText, int aStyle) {
		TableColumn result = new TableColumn(aTable, aStyle);
		result.setText(aText);
		result.setToolTipText(aText);
		result.setWidth(aWidth);
		return result;
	}
	
	/**
	 * Provides the column texts for the operations table.
	 */
	class LabelProvider implements ITableLabelProvider, IColorProvider {

		@Override
		public Image getColumnImage(Object element, int columnIndex) {
			return null;
		}

		@Override
		public String getColumnText(Object element, int columnIndex) {
			String result;
			// ArrayContentProvider hands over the elements of the list from fillData, so each
			// element is an Operation.
			Operation opData = (Operation) element;

			switch (columnIndex) {
			case 0:
				result = opData.getName();
				break;
				
			case 1:
				result = opData.getProcess();
				break;
				
			case 2:
				// An operation without an input handler shows an empty cell instead of a handler
				// type.
				result = (opData.getInputHandler() != null) ? opData.getInputHandler().getType().value() : "";
				break;
				
			case 3:
				result = (opData.getOutputHanlder() != null) ? opData.getOutputHanlder().getType().value() : "";
				break;
				
			case 4:
				// A null flag counts as disabled, so only an explicit true shows Messages.Enabled.
				result = (opData.getPlaceholdersEnabled() != null && opData.getPlaceholdersEnabled()) ? Messages.Enabled : Messages.Disabled;
				break;
				
			case 5:
				// Columns 5 to 8 fall back to inherited values: an operation with a null realm
				// shows the realm found from its parent by WebserviceEditor.getRealmFromParent.
				if (opData.getRealm() != null) {
					result = opData.getRealm();
				} else {
					result = WebserviceEditor.getRealmFromParent(opData.getParent());
				}
				break;
				
			case 6:
				if (opData.isGuestAllowed() != null) {
					result = opData.isGuestAllowed().toString();
				} else {
					result = WebserviceEditor.getGuestAllowedFromParent(opData.getParent()).toString();
				}
				break;
				
			case 7:
				if (opData.getTokenReturn() != null) {
					result = opData.getTokenReturn().value();
				} else {
					result = WebserviceEditor.getTokenReturnFromParent(opData.getParent()).value();
				}
				break;
				
			case 8:
				if (opData.getLoginFailureReturn() != null) {
					result = opData.getLoginFailureReturn().value();
				} else {
					result = WebserviceEditor.getLoginFailureReturnFromParent(opData.getParent()).value();
				}
				break;
				
			default:
				// Only reached for an index above 8, which the nine columns created in createTable
				// never produce.
				result = "###"; //$NON-NLS-1$
			}
			return result;
		}

		@Override
		public Color getForeground(Object element) {
			return null;
		}

		@Override
		public Color getBackground(Object element) {
			return null;
		}
			
		@Override
		public void dispose() {
            // intentionally left blank
		}

		@Override
		public boolean isLabelProperty(Object element, String property) {
			return false;
		}

		@Override
		public void addListener(ILabelProviderListener listener) {
			
		}

		@Override
		public void removeListener(ILabelProviderListener listener) {
			
		}
	}

	/**
	 * Fill data.
	 *
	 * @param httpService the http service
	 */
	public void fillData(HttpService httpService) {
		// The service's own list becomes the viewer input, and rows appear in list order.
		List<Operation> operations = httpService.getOperations();
		tblvOperations.setInput(operations);
	}

	/**
	 * Gets the table.
	 *
	 * @return the table
	 */
	public CheckboxTableViewer getTable() {
		return tblvOperations;
	}
}
