/*
 * Lists generated process files in a fixed-size dialog that has only an OK button, each row marked
 * with a success or failure icon. Double-clicking a row opens that file. The dialog is built from
 * the full file list and the sublist that succeeded. The content provider turns the file list into
 * rows, and DetailLabelProvider picks each row's icon from the sublist.
 */
package de.lanritro.x4frontend.ui.dialog;

import de.lanritro.x4frontend.FrontEnd;
import de.lanritro.x4frontend.Messages;
import de.lanritro.x4frontend.job.OpenX4FileJob;
import de.lanritro.x4frontend.server.fs.RepositoryFile;

import java.util.List;

import org.eclipse.jface.dialogs.Dialog;
import org.eclipse.jface.dialogs.IDialogConstants;
import org.eclipse.jface.viewers.DoubleClickEvent;
import org.eclipse.jface.viewers.IDoubleClickListener;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.jface.viewers.TableViewer;
import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.ui.IWorkbenchPage;
import org.eclipse.ui.PlatformUI;

public class DetailDialog extends Dialog {

	private TableViewer viewer;
	private final List<RepositoryFile> succesfulGeneratedProcess;
	private final List<RepositoryFile> processFiles;

	/**
	 * The first list supplies the table rows; the second decides each row's icon.
	 */
	DetailDialog(Shell parentShell, List<RepositoryFile> processFiles, 
			List<RepositoryFile> succesfulGeneratedProcess) {
		super(parentShell);
		this.succesfulGeneratedProcess = succesfulGeneratedProcess;
		this.processFiles = processFiles;
	}

	@Override
	protected void configureShell(Shell newShell) {
		super.configureShell(newShell);
		// Fixed initial size of 400 by 400 pixels.
		newShell.setSize(400,400);
		newShell.setText(Messages.GenerateDocumentationWizard_DetailDialog_title);
	}

	@Override
	protected void createButtonsForButtonBar(Composite parent) {
		createButton(parent, IDialogConstants.OK_ID, IDialogConstants.OK_LABEL,
				true);
	}

	@Override
	protected Control createDialogArea(Composite parent) {
		Composite composite = (Composite) super.createDialogArea(parent);
		viewer = new TableViewer(composite, SWT.BORDER | SWT.V_SCROLL
				| SWT.H_SCROLL);
		GridData gridData = new GridData(SWT.FILL, SWT.FILL, true, true);
		gridData.horizontalSpan = 2;
		viewer.getControl().setLayoutData(gridData);
		viewer.setContentProvider(new DetailContentProvider());
		viewer.setLabelProvider(new DetailLabelProvider(succesfulGeneratedProcess));
		viewer.setInput(processFiles);
		viewer.addDoubleClickListener(new IDoubleClickListener() {
		      @Override
		      public void doubleClick(DoubleClickEvent event) {
		    	  IStructuredSelection selection = (IStructuredSelection) viewer.getSelection();
		    	  Object firstElement = selection.getFirstElement();
		    	  // Only RepositoryFile elements open anything; other selections are ignored.
		    	  if (firstElement instanceof RepositoryFile) {
		    		  openProcessEditor((RepositoryFile)firstElement);
		    	  }
		      }
		    });
		return composite;
	}

	/**
	 * First brings up the workbench Properties view by its ID. It then schedules an OpenX4FileJob
	 * on the active page, which opens the file in a background job after this method returns.
	 */
	void openProcessEditor(RepositoryFile rf) {
		FrontEnd.getDefault().showView("org.eclipse.ui.views.PropertySheet", Messages.PROPERTY_SHEET_VIEW); //$NON-NLS-1$
		IWorkbenchPage page = PlatformUI.getWorkbench().getActiveWorkbenchWindow().getActivePage();
		OpenX4FileJob openJob = new OpenX4FileJob(rf, page);
		openJob.schedule();
	}
}
