/*
 * Shows, as a table, the files that reference the item being renamed, and opens one of them on
 * double-click. Each time the page becomes visible, it recomputes its title and the references
 * through the subclass and stores them in the wizard's shared list before the page is shown. The
 * page counts as complete while it is the current page, so Finish is available once the page is
 * reached.
 */
package de.lanritro.x4frontend.wizard;

import de.lanritro.x4frontend.FrontEnd;
import de.lanritro.x4frontend.Messages;
import de.lanritro.x4frontend.job.OpenX4FileJob;
import de.lanritro.x4frontend.server.fs.RepositoryFile;
import de.lanritro.x4frontend.server.service.project.ProjectPathQueryResult;
import de.lanritro.x4frontend.server.service.project.ProjectRepository;
import de.lanritro.x4frontend.ui.provider.ReferenceLabelProvider;
import de.lanritro.x4frontend.view.repositorynavigator.RepositoryNavigator;

import java.util.List;

import org.eclipse.jface.viewers.ArrayContentProvider;
import org.eclipse.jface.viewers.DoubleClickEvent;
import org.eclipse.jface.viewers.IDoubleClickListener;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.jface.viewers.TableViewer;
import org.eclipse.jface.wizard.WizardPage;
import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.ui.IWorkbenchPage;
import org.eclipse.ui.PlatformUI;

public abstract class RenameX4WizardPage2 extends WizardPage implements IDoubleClickListener
{
	private TableViewer viewer;

	public final static String NAME = "RepositoryFileRenameWizardPage2";

	protected RenameX4WizardPage2()
	{
		super(NAME);
		this.setTitle(Messages.RenameX4FileWizardPage2_title);
	}

	@Override
	public void createControl(Composite parent)
	{
		final Composite composite = new Composite(parent, SWT.NONE);
		composite.setLayout(new GridLayout(2, false));

		viewer = new TableViewer(composite, SWT.SINGLE | SWT.H_SCROLL | SWT.V_SCROLL | SWT.BORDER);
		GridData gridData = new GridData(SWT.FILL, SWT.FILL, true, true);
		gridData.horizontalSpan = 2;
		viewer.getControl().setLayoutData(gridData);
		viewer.setContentProvider(ArrayContentProvider.getInstance());
		viewer.setLabelProvider(new ReferenceLabelProvider());
		viewer.addDoubleClickListener(this);

		this.setControl(composite);
		FrontEnd.getDefault().getHelpSystem().setHelp(parent, "de.lanritro.x4frontend.help.designer.help_Renamex4FileWizard");
	}

	@Override
	public void doubleClick(DoubleClickEvent event)
	{
		IStructuredSelection treeSelection = viewer.getStructuredSelection();
		Object firstElement = treeSelection.getFirstElement();
		RepositoryFile selectedFile = null;
		// Table rows may be RepositoryFile objects or path strings. A string is resolved through
		// the repository and becomes null when no project path matches.
		if (firstElement instanceof RepositoryFile)
		{
			selectedFile = (RepositoryFile) firstElement;
		}
		else if (firstElement instanceof String)
		{
			String filePath = (String) firstElement;
			selectedFile = ProjectRepository.INSTANCE.queryProjectPath(filePath).map(ProjectPathQueryResult::toRepositoryFile).orElse(null);
		}
		// The navigator view is shown before the file opens in a background job.
		FrontEnd.getDefault().showView("de.lanritro.x4frontend.views.navigator", RepositoryNavigator.NAME);
		IWorkbenchPage page = PlatformUI.getWorkbench().getActiveWorkbenchWindow().getActivePage();
		OpenX4FileJob openJob = new OpenX4FileJob(selectedFile, page);
		openJob.schedule();
	}

	public abstract String defineTitle();

	public abstract List<RepositoryFile> findReferences();

	public void handlePageVisible()
	{
		setTitle(defineTitle());
		List<RepositoryFile> refFiles = getWizard().getReferences();
		// The shared list is cleared and refilled in place, so updateActiveEditor and
		// refreshOpenedEditors work on the references shown here.
		refFiles.clear();
		refFiles.addAll(findReferences());

		// viewer is null until createControl has run.
		if (viewer != null)
		{
			viewer.setInput(refFiles);
		}
	}

	@Override
	public boolean isPageComplete()
	{
		// While the page is current, it reports complete whatever its stored flag is; otherwise
		// the flag set through the wizard's setPageComplete decides.
		if (super.isPageComplete() || isCurrentPage())
		{
			return true;
		}
		return false;
	}

	@Override
	public RenameX4Wizard getWizard()
	{
		return (RenameX4Wizard) super.getWizard();
	}

	@Override
	public void setVisible(boolean visible)
	{
		if (visible)
		{
			// References are loaded before super.setVisible, so the table holds them when the page
			// appears.
			handlePageVisible();
		}
		super.setVisible(visible);
	}
}
