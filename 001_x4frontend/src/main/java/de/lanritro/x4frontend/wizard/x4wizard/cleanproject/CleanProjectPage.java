/*
 * Shows the unused files of the wizard's project as checkable rows and keeps the wizard's
 * notReferencedFiles list equal to the checked rows. createControl builds the widgets with the
 * page incomplete and the buttons disabled. It then schedules a background job that asks the
 * project service for unused files and queues one row per path on the UI thread. After the rows,
 * the job queues a step that hides the progress bar and enables the buttons; asyncExec runs queued
 * runnables in order, so that step comes after the rows. Every check change goes through
 * updateSelection, which also sets page completion.
 */
package de.lanritro.x4frontend.wizard.x4wizard.cleanproject;

import de.lanritro.x4.server.shared.project.beans.Project;
import de.lanritro.x4.server.shared.project.beans.RepositoryPath;
import de.lanritro.x4frontend.FrontEnd;
import de.lanritro.x4frontend.Messages;
import de.lanritro.x4frontend.server.exception.ServiceException;
import de.lanritro.x4frontend.server.service.project.ProjectService;
import de.lanritro.x4frontend.ui.DialogFactory;

import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Status;
import org.eclipse.core.runtime.jobs.Job;
import org.eclipse.jface.layout.GridDataFactory;
import org.eclipse.jface.wizard.WizardPage;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.events.SelectionListener;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.ProgressBar;
import org.eclipse.swt.widgets.Table;
import org.eclipse.swt.widgets.TableItem;
import org.eclipse.swt.widgets.Widget;

public class CleanProjectPage extends WizardPage implements
		SelectionListener{

	private CleanProject cleanProjectWizard;
	private Table table;
	private Label pressFinishLabel;
	private Button selectAllButton;
	private Button clearAllButton;
	private ProgressBar progressBar;

	public CleanProjectPage() {
		super("cleanProjectWizardPage"); //$NON-NLS-1$
		this.setTitle(Messages.CleanProjectWizardPage2_title);
		this.setDescription(Messages.CleanProjectWizardPage2_desc);
	}

	@Override
	public void createControl(Composite parent) {
		// The wizard is read here and not in the constructor, because addPage only attaches the
		// page to its wizard after construction.
		this.cleanProjectWizard = (CleanProject) this.getWizard();

		Composite rootComp = new Composite(parent, SWT.NONE);
		rootComp.setLayout(new GridLayout(2, false));
		
		
		
		table = new Table(rootComp, SWT.V_SCROLL | SWT.H_SCROLL | SWT.CHECK | SWT.MULTI | SWT.BORDER);
		GridDataFactory.fillDefaults().grab(true,  true).span(2, 1).applyTo(table);
		table.addSelectionListener(this);
		
		progressBar = new ProgressBar(rootComp, SWT.INDETERMINATE);
		GridDataFactory.fillDefaults().grab(true, false).span(2, 1).applyTo(progressBar);

		selectAllButton = new Button(rootComp, SWT.PUSH);
		selectAllButton.setText(Messages.CleanProjectWizardPage2_selectAllButton_text);
		selectAllButton.addSelectionListener(this);
		selectAllButton.setEnabled(false);
		GridDataFactory.swtDefaults().applyTo(selectAllButton);
		
		clearAllButton = new Button(rootComp, SWT.PUSH);
		clearAllButton.setText(Messages.CleanProjectWizardPage2_clearAllButton_text);
		clearAllButton.addSelectionListener(this);
		clearAllButton.setEnabled(false);
		GridDataFactory.swtDefaults().applyTo(clearAllButton);

		pressFinishLabel = new Label(rootComp, SWT.NONE);
		pressFinishLabel.setText("\n" + Messages.CleanProjectWizardPage2_pressFinishLabel_text);
		pressFinishLabel.setVisible(false);
		GridDataFactory.fillDefaults().grab(true, false).span(2, 1).applyTo(pressFinishLabel);
		

		setControl(rootComp);
		// Rows arrive unchecked, so Finish stays disabled until at least one row is checked.
		setPageComplete(false);

		Job jobFetching;
		// The service call runs off the UI thread, and every widget change it causes is posted
		// back through Display.asyncExec. syncWithUi runs even after a fetch error, because
		// determineUnusedFiles catches the ServiceException.
		jobFetching = new Job(Messages.CleanProjectWizardPage2_job) {
			@Override
			protected IStatus run(IProgressMonitor monitor) {
				determineUnusedFiles();
				syncWithUi();
				return Status.OK_STATUS;
			}
		};
		jobFetching.schedule();
		
		FrontEnd.getDefault().getHelpSystem().setHelp(parent, CleanProject.HELP_ID);

	}

	@Override
	public void widgetDefaultSelected(SelectionEvent e) {
		// ignore
	}

	@Override
	public void widgetSelected(SelectionEvent e) {

		Widget w = e.widget;
		if (w == this.selectAllButton) {
			for (TableItem ti : this.table.getItems()) {
				ti.setChecked(true);
				updateSelection(ti, ti.getChecked());
			}
		} else if (w == this.clearAllButton) {
			for (TableItem ti : this.table.getItems()) {
				ti.setChecked(false);
				updateSelection(ti, ti.getChecked());
			}
		} else if (w == this.table && e.detail == SWT.CHECK && e.item instanceof TableItem) {
			TableItem ti = (TableItem) e.item;
			updateSelection(ti, ti.getChecked());
		}

	}

	
	/**
	 * Unchecking removes the row's path and checking adds it only once, so pressing select-all
	 * twice leaves no duplicates. Finish and the hint label follow whether any path remains.
	 */
	private void updateSelection(TableItem ti, boolean isChecked) {
		RepositoryPath file = (RepositoryPath) ti.getData();

		if (!isChecked) {
			this.cleanProjectWizard.getNotReferencedFiles().remove(file);
		} else {
			if (!this.cleanProjectWizard.getNotReferencedFiles().contains(file)) {
				this.cleanProjectWizard.getNotReferencedFiles().add(file);
			}
		}
		boolean canFinish = !this.cleanProjectWizard.getNotReferencedFiles().isEmpty();
		setPageComplete(canFinish);
		this.pressFinishLabel.setVisible(canFinish);
	}
	

	private void createTableItem(RepositoryPath path) {
		// Without a display the row is silently dropped.
		if (Display.getDefault() != null) {
			Display.getDefault().asyncExec(() -> {

				// Builds the row text from the project value followed by each segment after a
				// slash, e.g. project demo with segments src and a.xml gives demo/src/a.xml.
				StringBuilder stringBuilder = new StringBuilder();
				stringBuilder.append(path.getProject());
				path.getProjectSegments().forEach((String str) -> {
					stringBuilder.append(new StringBuilder("/").append(str).toString()); //$NON-NLS-1$
				});

				TableItem ti = new TableItem(CleanProjectPage.this.table, SWT.NULL);
				ti.setText(stringBuilder.toString());
				// The path is stored as item data so updateSelection can map a check back to the
				// path.
				ti.setData(path);
			});
		}
	}

	
	private void determineUnusedFiles() {
		try {
			
			Project project = ProjectService.INSTANCE.getUnusedFiles(this.cleanProjectWizard.orig);
			project.getAll().stream().forEach((path) -> {
				createTableItem(path);
			});
			
		} catch (ServiceException e) {
			FrontEnd.getDefault().logException(e);
			// The error message and dialog are posted to the UI thread because this code runs
			// inside the background job.
			Display.getDefault().asyncExec(() -> {

				CleanProjectPage.this.setErrorMessage(
						Messages.CleanProjectWizardPage2_errorFetching);
				DialogFactory.openError(this.getShell(), Messages.ERROR,
						Messages.CleanProjectWizardPage2_errorFetching
								+ " See error logs for details"); //$NON-NLS-1$
			});
		}
	}
	
	
	private void syncWithUi() {
		Display.getDefault().asyncExec(() -> {
			progressBar.setVisible(false); 
			selectAllButton.setEnabled(true);
			clearAllButton.setEnabled(true);
		});

	}
	


}
