/*
 * Base for the creation wizards. It holds the new file's name, extension and an open-after-create
 * flag. On finish, it asks the subclass for the target folder, lets the subclass create the file
 * there, schedules the file to open if wanted, and records it as the final file for callers to
 * fetch. Subclasses supply only getFolder and createFile.
 */
package de.lanritro.x4frontend.wizard.create;

import de.lanritro.x4frontend.FrontEnd;
import de.lanritro.x4frontend.Messages;
import de.lanritro.x4frontend.job.OpenX4FileJob;
import de.lanritro.x4frontend.server.fs.RepositoryFile;
import de.lanritro.x4frontend.ui.DialogFactory;

import java.rmi.RemoteException;

import org.eclipse.core.runtime.CoreException;
import org.eclipse.jface.wizard.Wizard;
import org.eclipse.ui.IWorkbenchPage;
import org.eclipse.ui.PlatformUI;

public abstract class AbstractCreateWizard extends Wizard {

	/**
	 * Never null, since setExtension turns null into an empty string.
	 */
	private String extension = ""; //$NON-NLS-1$

	private String fileName;

	protected boolean open = true;

	private RepositoryFile finalFile;

	protected static final String FILE_ERROR = Messages.ERROR;

	private String baseFileName;

	public AbstractCreateWizard() {
		super();
		setWindowTitle(Messages.CreateWizard_windowTitle);
	}

	public String getBaseFileName() {
		return baseFileName;
	}

	public void setBaseFileName(String baseFileName) {
		this.baseFileName = baseFileName;
		// Only the first base name seeds the file name, so a name set before, or an earlier base
		// name, is kept.
		if (fileName == null) {
			fileName = baseFileName;
		}
	}

	@Override
	public boolean performFinish() {

		// A file without an extension is never opened. The flag stays false for any later finish
		// as well.
		if (getExtension().isEmpty()) {
			setOpen(false);
		}

		RepositoryFile folder = getFolder();
		try {
			RepositoryFile file = createFile(folder);

			// A null file counts as a failed creation; returning false keeps the wizard open.
			if (file == null) {
				return false;
			}

			if (open) {
				IWorkbenchPage page = PlatformUI.getWorkbench()
						.getActiveWorkbenchWindow().getActivePage();
				OpenX4FileJob openJob = new OpenX4FileJob(file, page);
				// Opening runs as a background job, so it may finish after the wizard has closed.
				openJob.schedule();
			}

			setFinalFile(file);
			return true;

		} catch (CoreException | RemoteException ce) {
			// Failures from the file system or a remote call are shown in an error dialog.
			// Returning false keeps the wizard open for another try.
			DialogFactory.openError(
					FrontEnd.getDefault().getActiveWorkbenchShell(), FILE_ERROR,
					ce.getMessage());
			return false;
		}
	}

	protected abstract RepositoryFile createFile(RepositoryFile folder)
			throws CoreException, RemoteException;

	protected abstract RepositoryFile getFolder();

	protected String getExtension() {
		return extension;
	}

	protected String getFileName() {
		return fileName;
	}

	public RepositoryFile getFinalFile() {
		return finalFile;
	}

	public void setOpen(boolean open) {
		this.open = open;
	}

	protected void setExtension(String extension) {
		if (extension == null) {
			this.extension = "";
		} else {
			this.extension = extension;
		}
	}

	protected void setFileName(String fileName) {
		this.fileName = fileName;
	}

	public void setFinalFile(RepositoryFile finalFile) {
		this.finalFile = finalFile;
	}
}
