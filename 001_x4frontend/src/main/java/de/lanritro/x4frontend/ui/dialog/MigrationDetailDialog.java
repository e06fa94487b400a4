/*
 * Modal dialog that lists per-file error statuses in a table with a file path column and a message
 * column. A button saves the same list to a text file. The rows are the entries of the map passed
 * to the constructor, fed in through ArrayContentProvider, and each column's label provider takes
 * the key or the value from an entry. OK is the only dialog button.
 */
package de.lanritro.x4frontend.ui.dialog;

import de.lanritro.x4frontend.FrontEnd;
import de.lanritro.x4frontend.Messages;
import de.lanritro.x4frontend.server.fs.RepositoryFile;

import java.io.BufferedWriter;
import java.io.FileWriter;
import java.io.IOException;
import java.util.Iterator;
import java.util.Map;
import java.util.Map.Entry;

import org.eclipse.core.runtime.IStatus;
import org.eclipse.jface.dialogs.Dialog;
import org.eclipse.jface.dialogs.IDialogConstants;
import org.eclipse.jface.viewers.ArrayContentProvider;
import org.eclipse.jface.viewers.ColumnLabelProvider;
import org.eclipse.jface.viewers.TableViewer;
import org.eclipse.jface.viewers.TableViewerColumn;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.FileDialog;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Table;
import org.eclipse.swt.widgets.TableColumn;

public class MigrationDetailDialog extends Dialog {

	private TableViewer viewer;

	/**
	 * The map is kept as given and read both for the table and on each save, so later changes to
	 * it appear in a saved file.
	 */
	private final Map<RepositoryFile, IStatus> errors;
	
	public MigrationDetailDialog(Shell parentShell, Map<RepositoryFile, IStatus> errors) {
		super(parentShell);
		this.errors = errors;
	}
	       
    @Override
    protected void configureShell(Shell newShell) {
        super.configureShell(newShell);
        
        newShell.setSize(700, 400);
        newShell.setText(Messages.GenerateDocumentationWizard_DetailDialog_title);
    }
    
    @Override
    protected void createButtonsForButtonBar(Composite parent) {
        // Overriding without calling super leaves OK as the only button.
        createButton(parent, IDialogConstants.OK_ID, IDialogConstants.OK_LABEL, true);        
    }
    
    @Override
    protected Control createDialogArea(Composite parent) {

    	Composite composite = (Composite) super.createDialogArea(parent);

    	viewer = new TableViewer(composite, SWT.H_SCROLL | SWT.V_SCROLL | SWT.BORDER);
		createColumns(composite, viewer);
		final Table table = viewer.getTable();
		table.setHeaderVisible(true);
		table.setLinesVisible(true);
		
		GridData gridData = new GridData(SWT.FILL, SWT.FILL, true, true);
		gridData.horizontalSpan = 2;
		viewer.getControl().setLayoutData(gridData);
		
		viewer.setContentProvider(new ArrayContentProvider());
		// The entry set is a Collection, which ArrayContentProvider accepts, so each row element
		// is a Map.Entry that the label providers cast back.
		viewer.setInput(errors.entrySet());
    	
		Button saveButton = new Button(composite, SWT.NONE);
		saveButton.setText("Save as file...");
		
		saveButton.addSelectionListener(new SelectionAdapter() {

			@Override
			public void widgetSelected(SelectionEvent e) {

				FileDialog dialog = new FileDialog(getParentShell(), SWT.SAVE);
				
				// open returns null when the user cancels the file dialog, and then nothing is
				// written.
				String path = dialog.open();
				
				if (path != null) {
					
					// Try-with-resources closes the writer even if a write fails. FileWriter
					// replaces any existing file at the path and encodes with the platform default
					// charset.
					try(BufferedWriter writer = new BufferedWriter(new FileWriter(path))) {
						
						for (Iterator<Entry<RepositoryFile,IStatus>> iterator = errors.entrySet().iterator(); iterator.hasNext();) {
							Entry<RepositoryFile,IStatus> entry = (Entry<RepositoryFile,IStatus>) iterator.next();
							
							// Each line holds the file path, two spaces, a bar, two spaces and the
							// status message, for example "/a/b.x  |  some message".
							writer.write(entry.getKey().getFullPath().toString());
							writer.write("  |  ");
							writer.write(entry.getValue().getMessage());
							writer.newLine();
						}
						writer.flush();
					
					} catch (IOException e1) {
						// Write failures are logged and not rethrown, so the dialog stays open.
						FrontEnd.getDefault().logException(e1);
					}
				}
			}			
		});
       
        return composite;
    }
	
	
	private void createColumns(final Composite parent, final TableViewer viewer) {
		
		String[] titles = { "File", "Error" };
		// The titles and widths are paired by index, and the widths are initial pixel sizes that
		// the user can change.
		int[] bounds = { 300, 600 };

		// File column
		TableViewerColumn col = createTableViewerColumn(titles[0], bounds[0], 0);
		col.setLabelProvider(new ColumnLabelProvider() {
			@Override
			public String getText(Object element) {
				// Each element is a Map.Entry taken from the entry set given as the viewer input.
				RepositoryFile file = (RepositoryFile)((Entry<?, ?>) element).getKey();
				return file.getFullPath().toString();
			}
		});
		
		// Error column
		col = createTableViewerColumn(titles[1], bounds[1], 1);
		col.setLabelProvider(new ColumnLabelProvider() {
			@Override
			public String getText(Object element) {
				IStatus status = (IStatus)((Entry<?, ?>) element).getValue();
				return status.getMessage();
			}
		});
		
	}
	
	/**
	 * New columns are attached to the viewer field, so createDialogArea has to assign viewer
	 * before calling createColumns.
	 */
	private TableViewerColumn createTableViewerColumn(String title, int bound, final int colNumber) {
		final TableViewerColumn viewerColumn = new TableViewerColumn(viewer, SWT.NONE);
		final TableColumn column = viewerColumn.getColumn();
		column.setText(title);
		column.setWidth(bound);
		column.setResizable(true);
		column.setMoveable(true);
		return viewerColumn;
	}
}
