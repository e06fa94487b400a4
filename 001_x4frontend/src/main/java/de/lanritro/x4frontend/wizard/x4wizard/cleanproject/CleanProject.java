/*
 * Runs a single-page wizard that deletes files no longer referenced from the project of the first
 * entry selected in the repository navigator. The constructor stores that project in orig, and
 * addPages adds a CleanProjectPage. The page fills the shared notReferencedFiles list as rows are
 * checked. On finish the user confirms the count, then the project service cleans those paths and
 * the project repository reloads.
 */
package de.lanritro.x4frontend.wizard.x4wizard.cleanproject;

import de.lanritro.x4.server.shared.project.beans.Project;
import de.lanritro.x4.server.shared.project.beans.RepositoryPath;
import de.lanritro.x4frontend.FrontEnd;
import de.lanritro.x4frontend.Messages;
import de.lanritro.x4frontend.server.exception.ServiceException;
import de.lanritro.x4frontend.server.fs.RepositoryFile;
import de.lanritro.x4frontend.server.service.project.ProjectRepository;
import de.lanritro.x4frontend.server.service.project.ProjectService;
import de.lanritro.x4frontend.ui.DialogFactory;
import de.lanritro.x4frontend.ui.Icons;
import de.lanritro.x4frontend.view.repositorynavigator.RepositoryNavigator;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.eclipse.core.runtime.jobs.Job;
import org.eclipse.jface.wizard.Wizard;
import org.eclipse.osgi.util.NLS;
import org.eclipse.ui.IViewReference;
import org.eclipse.ui.IWorkbenchWindow;

public class CleanProject extends Wizard {

	private RepositoryFile folder;

	private final List<RepositoryPath> notReferencedFiles = new ArrayList<RepositoryPath>();
	
	public Project orig =new Project();
	public Project notReferenced = new Project();
	/**
	 * Wrapped by Collections.synchronizedList, so single calls are locked, but iterating must hold
	 * the list's monitor, as performCancel does.
	 */
	private final List<Job> jobs = Collections.synchronizedList(new ArrayList<Job>());
	public static final String HELP_ID="de.lanritro.x4frontend.help.designer.help_CleanProjectWizard";

	
	/**
	 * @wbp.parser.entryPoint
	 */
	public CleanProject() {

		super();
		this.setWindowTitle(Messages.CleanProjectWizard_windowTitle);
		this.setDefaultPageImageDescriptor(Icons.PROJECT_CREATION_WIZARD_GIANT.getImageDescriptor()
				);
		this.setNeedsProgressMonitor(true);
		
		// Takes the project of the first selected navigator entry. The navigator view must be open
		// in the active page with at least one selection, and that entry must be a RepositoryFile
		// for the cast.
		orig = ((RepositoryFile) getRepositoryNavigator().getSelectedFiles().get(0)).getProject();

	}
	

	/**
	 * Finds the navigator among the active page's view references by its view id. getPart(false)
	 * does not restore a view that has not been created, so the result is null then, as it is with
	 * no active window or no matching view.
	 */
	private RepositoryNavigator getRepositoryNavigator() {
		IWorkbenchWindow w = FrontEnd.getDefault().getWorkbench().getActiveWorkbenchWindow();
		if (w != null) {
			for (IViewReference reference : w.getActivePage().getViewReferences()) {
				if (reference.getId().equals("de.lanritro.x4frontend.views.navigator")) { //$NON-NLS-1$
					return ((RepositoryNavigator) reference.getPart(false));
				}
			}
		} else {
			return null;
		}
		return null;
	}
	

	@Override
	public void addPages() {
		super.addPages();

		CleanProjectPage page = new CleanProjectPage();
		addPage(page);
		
		if(this.getShell()!=null)
			this.getShell().setSize(600, 480);

	}

	public RepositoryFile getFolder() {
		return folder;
	}
	
	public List<Job> getJobs() {
		return jobs;
	}

	@Override
	public boolean performCancel() {
		// Cancels and clears while holding the list's lock, then checks the size again, so jobs
		// added after the clear are also cancelled before the wizard closes.
		while (getJobs().size() != 0) {
			synchronized (getJobs()) {
				for (Job j : getJobs()) {
					j.cancel();
				}
				getJobs().clear();
			}
		}

		return true;
	}

	@Override
	public boolean performFinish() {
		int confirm = DialogFactory.openQuestion(this.getShell(),
				Messages.CleanProjectWizard_question_title, NLS.bind(
						Messages.CleanProjectWizard_question, this.notReferencedFiles.size()));
		// Answer 0 cleans and closes. Answer 1 returns false, which keeps the wizard open with its
		// checks. Any other answer closes without cleaning. A ServiceException is only logged, and
		// the wizard still closes.
		if (confirm == 0) {
			try {
				ProjectService.INSTANCE.cleanProject(orig.getName(),this.notReferencedFiles);
				ProjectRepository.INSTANCE.reload();
			} catch (ServiceException e) {
				FrontEnd.getDefault().logException(e);
			}
		}
		

		return (confirm != 1 ? true : false);
	}

	public void setFolder(RepositoryFile file) {
		this.folder = file;
	}

	public List<RepositoryPath> getNotReferencedFiles() {
		return notReferencedFiles;
	}


}
