package de.lanritro.x4frontend.editor.webserviceeditor.ui;

import de.lanritro.x4frontend.editor.webserviceeditor.jaxb.model.InputOutput;
import de.lanritro.x4frontend.editor.webserviceeditor.jaxb.model.Part;

import java.util.ArrayList;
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
 * The Class SoapMessageTable.
 */
public class SoapMessageTable {
    
    /** The table parts. */
    private CheckboxTableViewer tableParts;
    
    /** The soap parts. */
    private List<Part> soapParts;

    /**
     * Instantiates a new soap message table.
     *
     * @param aParent the a parent
     */
    public SoapMessageTable(Composite aParent) {
	// Unlike RestOperationTable, no listeners are registered here.
	createControls(aParent);
    }

    /**
     * Creates the controls.
     *
     * @param aParent the a parent
     */
    private void createControls(Composite aParent) {
	Table tableOperations = createTable(aParent);

	tableParts = new CheckboxTableViewer(tableOperations);
	tableParts.setContentProvider(ArrayContentProvider.getInstance());
	tableParts.setLabelProvider(new LabelProvider());

	// The table spans 4 columns of the parent's grid and asks for a height of 300 pixels.
	GridData gridData = new GridData(SWT.FILL, SWT.FILL, true, true, 4, 1);
	gridData.heightHint = 300;
	tableParts.getControl().setLayoutData(gridData);
    }

    /**
     * Creates the table.
     *
     * @param aComposite the a composite
     * @return the table
     */
    private Table createTable(Composite aComposite) {
	Table result = new Table(aComposite, SWT.CHECK | SWT.BORDER | SWT.MULTI | SWT.V_SCROLL | SWT.FULL_SELECTION);

	result.setLinesVisible(true);
	result.setHeaderVisible(true);

	// The column order must match cases 0 to 2 in LabelProvider.getColumnText.
	createTableColumn(result, 150, "Name", SWT.LEFT);
	createTableColumn(result, 150, "Element", SWT.LEFT);
	createTableColumn(result, 150, "Type", SWT.LEFT);

	// Rows get the same fixed height of 23 pixels as in RestOperationTable.
	result.addListener(SWT.MeasureItem, new Listener() {
	    @Override
	    public void handleEvent(Event event) {
		event.height = 23;
	    }
	});

	return result;
    }

    /**
     * Creates the table column.
     *
     * @param aTable   the a table
     * @param aWidth   the a width
     * @param aText    the a text
     * @param aStyle   the a style
     * @return the table column
     */
    private TableColumn createTableColumn(Table aTable, int aWidth, String aText, int aStyle) {
	TableColumn result = new TableColumn(aTable, aStyle);
	result.setText(aText);
	result.setToolTipText(aText);
	result.setWidth(aWidth);
	return result;
    }

    /**
     * Provides the column texts for the parts table.
     */
    class LabelProvider implements ITableLabelProvider, IColorProvider {

	@Override
	public Image getColumnImage(Object element, int columnIndex) {
	    return null;
	}

	@Override
	public String getColumnText(Object element, int columnIndex) {
	    String result;
	    // Input elements are assumed to be Part instances. Any other type throws
	    // ClassCastException.
	    Part opData = (Part) element;

	    switch (columnIndex) {
	    case 0:
		result = opData.getName();
		break;

	    case 1:
		result = opData.getElement();
		break;

	    case 2:
		result = opData.getType();
		break;

	    default:
		// "###" marks a column index that has no case.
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
     * @param inputOutput the input output
     */
    public void fillData(InputOutput inputOutput) {
	// The InputOutput's own part list is kept and shown, not a copy.
	soapParts = inputOutput.getParts();
	tableParts.setInput(soapParts);
    }

    /**
     * Clear data.
     */
    public void clearData() {
	// This empties the viewer, but soapParts still refers to the last list that was filled in.
	tableParts.setInput(null);
    }

    /**
     * Gets the checked elements.
     *
     * @return the checked elements
     */
    public List<Part> getCheckedElements() {
	// Returns a new list, so changing it does not affect the viewer's check state.
	List<Part> checkedElements = new ArrayList<Part>();

	for (Object part : tableParts.getCheckedElements()) {
	    checkedElements.add((Part) part);
	}
	return checkedElements;
    }

    /**
     * Gets the selection.
     *
     * @return the selection
     */
    public IStructuredSelection getSelection() {

	return tableParts.getStructuredSelection();
    }

    /**
     * Gets the table.
     *
     * @return the table
     */
    public CheckboxTableViewer getTable() {
	return tableParts;
    }

}
