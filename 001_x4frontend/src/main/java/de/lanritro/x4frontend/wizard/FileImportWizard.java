/*
 * Imports a file chosen on the wizard's single page into the repository, taking one of three paths
 * in doFinish. The path depends on whether a target RepositoryFile was set through
 * setSelectedPathToImport and whether the chosen file name ends in ".zip". With no target and a
 * zip, the stream becomes a new project through importProject. With a target and a zip, it goes to
 * importFileWithPrivateFiles at the target path. With a target and any other file, the name is
 * validated and one file is created, and the user is asked what to do if that name is taken.
 * performFinish turns checked exceptions into error dialogs and returns false, so the wizard stays
 * open.
 */
package de.lanritro.x4frontend.wizard;

import de.lanritro.x4.server.shared.exception.project.validation.AlreadyExistsProjectValidationException;
import de.lanritro.x4.server.shared.exception.project.validation.ProjectValidationException;
import de.lanritro.x4.server.shared.project.beans.Project;
import de.lanritro.x4.server.shared.project.beans.ProjectType;
import de.lanritro.x4.server.shared.project.beans.RepositoryPath;
import de.lanritro.x4.server.shared.project.validation.ProjectValidator;
import de.lanritro.x4.server.shared.project.validation.ProjectValidatorImpl;
import de.lanritro.x4frontend.FrontEnd;
import de.lanritro.x4frontend.Messages;
import de.lanritro.x4frontend.definition.AdapterRepository;
import de.lanritro.x4frontend.server.exception.ServiceException;
import de.lanritro.x4frontend.server.exception.VersionMismatchException;
import de.lanritro.x4frontend.server.fs.RepositoryFile;
import de.lanritro.x4frontend.server.service.project.ProjectRepository;
import de.lanritro.x4frontend.ui.DialogFactory;
import de.lanritro.x4frontend.ui.Icons;
import de.lanritro.x4frontend.util.FilenameConflictResolver;

import java.io.FileInputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Optional;

import org.apache.commons.io.FilenameUtils;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.jface.dialogs.IDialogConstants;
import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.jface.wizard.Wizard;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.ui.INewWizard;
import org.eclipse.ui.IWorkbench;

/**
 * A wizard for importing files in an empty RepositoryFile or importing a project
 *
 */
public class FileImportWizard extends Wizard implements INewWizard {

	/**
	 * Prefix for the error dialogs; each use appends its own reason.
	 */
	private static final String ERROR_IMPORT_FILE = "Error trying to import the selected file. ";

	private static final String ZIP = ".zip";

	private FileImportWizardPage page;

	private RepositoryFile selectedPathToImport;

	/**
	 * Index of the Yes button in the label array built by openQuestion; No is index 1 and Cancel
	 * index 2.
	 */
	private static final int YES_RESULT = 0;
	
	private static final int NO_RESULT = 1;
	

	/**
	 * Constructor for FileImportWizard.
	 */
	public FileImportWizard() {
		setWindowTitle(Messages.FileImportWizard_windowTitle);
		setNeedsProgressMonitor(true);
	}

	/* (non-Javadoc)
	 * @see org.eclipse.jface.wizard.IWizard#addPages()
	 */

	@Override
	public void addPages() {
		super.addPages();

		// The page receives the target at construction, so setSelectedPathToImport must be called
		// before addPages; a later call does not reach the page.
		page = new FileImportWizardPage(selectedPathToImport);
		addPage(page);

		// The shell can be null before the wizard is placed in a dialog, so the size is applied
		// only when one exists.
		if (getShell() != null) {
			getShell().setSize(600, 480);
		}
	}

	/**
	 * Returns true only when a branch reports success. The warning is reached for a non-zip file
	 * with no target, or when a zip branch returns a null project.
	 */
	private boolean doFinish() throws CoreException, IOException, ServiceException {
		String fileNameToImport = page.getSelectedFile().getName();
		Project project = null;
		// The stream is closed when this block ends, so every import call must finish reading it
		// before doFinish returns.
		try (FileInputStream inputStream = new FileInputStream(page.getSelectedFile())){
			// The suffix test is case-sensitive: "data.ZIP" takes the single-file branch when a
			// target is set, and otherwise ends at the warning.
			if (selectedPathToImport == null && fileNameToImport.endsWith(ZIP)) {
				project = importProject(inputStream);
				if (project != null) {
					return true;
				}
			}else if(selectedPathToImport != null && fileNameToImport.endsWith(ZIP)) {
				project = importFileWithPrivateFiles(inputStream);
				if (project != null) {
					return true;
				}
			}else if(selectedPathToImport != null) {
				return validateFileAndImport(inputStream);
			}
			DialogFactory.openWarning(getShell(), Messages.FileImportWizard_warning,
					"The selected file can not be imported. You must select a valid project zip file or select the directory to import the selected file.");  //$NON-NLS-1$
		}

		return false;
	}

	/**
	 * mayCreate checks a path built like the page's name. AlreadyExistsProjectValidationException
	 * returns false without a dialog, while other validation failures are logged and shown. Once
	 * validation passes, true is returned even if importFile was cancelled or shows its own error.
	 */
	private boolean validateFileAndImport(FileInputStream inputStream) throws ServiceException {
		ProjectValidator validator = new ProjectValidatorImpl();
		
		try {
			// The name comes from the page and the extension from the selected file's last dot:
			// name "report" with file "archive.tar.gz" gives "report.gz".
			String newFileName = page.getNewProjectFileNameStr() + "." + FilenameUtils.getExtension(page.getSelectedFile().getName());
			RepositoryPath filePath = buildNewImportedFilePath(newFileName);
			validator.mayCreate(selectedPathToImport.getProject(), filePath);
			importFile(inputStream);
			return true;
		}catch (AlreadyExistsProjectValidationException eAlreadyExists) {
			return false;
		} catch (ProjectValidationException ex) {
			FrontEnd.getDefault().logException(ex);
			DialogFactory.openError(getShell(), Messages.ERROR, ERROR_IMPORT_FILE
					+ "The imported file type is not allowed in the selected folder");  //$NON-NLS-1$
		}
		return false;
	}

	private Project importFileWithPrivateFiles(FileInputStream inputStream) throws ServiceException {
		return ProjectRepository.INSTANCE.importFileWithPrivateFiles(selectedPathToImport.getPath(), inputStream);
	}

	/**
	 * The name typed on the page becomes the project name. An imported adapter project makes
	 * AdapterRepository reload.
	 */
	private Project importProject(FileInputStream inputStream) throws ServiceException {
		Project project = ProjectRepository.INSTANCE.importProject(page.getNewProjectFileNameStr(), inputStream);
		if (project.getProjectType() == ProjectType.ADAPTER) {
			AdapterRepository.INSTANCE.reload();
		}
		return project;
	}

	/**
	 * An empty name means the user cancelled the replacement question, and nothing is written. A
	 * ServiceException from createFile is logged and shown here, not rethrown.
	 */
	private void importFile(FileInputStream inputStream) throws ServiceException {
		Optional<String> newFileName = getFileName();
		if(newFileName.isPresent()) {
			try {
				ProjectRepository.INSTANCE.createFile(buildNewImportedFilePath(newFileName.get()), inputStream);
			} catch (ServiceException e) {
				FrontEnd.getDefault().logException(e);
				DialogFactory.openError(getShell(), Messages.ERROR, ERROR_IMPORT_FILE
						+ "See error logs for details");  //$NON-NLS-1$
			}
		}
	}




	private Optional<String> getFileName() {
		String fileName = page.getNewProjectFileNameStr() + "." + FilenameUtils.getExtension(page.getSelectedFile().getName());
		// Resolves "name.ext" against the target's path so that existence can be checked in the
		// target project.
		RepositoryPath newFilePath = selectedPathToImport.getPath().resolve(fileName, false);
		boolean alreadyExists = ProjectRepository.INSTANCE.pathExists(selectedPathToImport.getProject(), newFilePath);
		if(alreadyExists) {
			return askForReplacement(newFilePath);
		}
		return Optional.of(fileName);
	}

	/**
	 * Yes keeps the same name, so createFile writes over the existing path. No asks
	 * FilenameConflictResolver for another name. Any other result, such as Cancel, gives empty.
	 */
	private Optional<String> askForReplacement(RepositoryPath newFilePath) {
		int replaceResult = openQuestion(FrontEnd.getDefault().getActiveWorkbenchShell(),Messages.FileImportWizard_duplicate_name,
				Messages.FileImportWizard_file+ " " + newFilePath.getFileName() + Messages.FileImportWizard_already_exists + Messages.FileImportWizard_would_you_like_to_replace);
		if(replaceResult == YES_RESULT) {
			return Optional.of(newFilePath.getFileName());
		} 
		if(replaceResult == NO_RESULT) {
			return new FilenameConflictResolver().getNewName(newFilePath);
		}

		return Optional.empty();

	}

	private int openQuestion(Shell parent, String title, String message) {
		MessageDialog dialog = new MessageDialog(
				parent, title, Icons.SP_ICON.getImage(), message,
				MessageDialog.QUESTION, new String[] { IDialogConstants.YES_LABEL, IDialogConstants.NO_LABEL,
						IDialogConstants.CANCEL_LABEL },
				0);
		return dialog.open();
	}

	/**
	 * Copies the target's project segments and appends the file name: target segments [src, data]
	 * plus "report.csv" give [src, data, report.csv] in the same repository and project, marked as
	 * not a directory.
	 */
	private RepositoryPath buildNewImportedFilePath(String newFileName) {
		RepositoryPath selectedPathFromRepository = selectedPathToImport.getPath();
		List<String> projectSegmentWithFile = new ArrayList<String>();
		selectedPathFromRepository.getProjectSegments().stream().forEach(segment -> projectSegmentWithFile.add(segment));
		projectSegmentWithFile.add(newFileName);
		return new RepositoryPath(selectedPathFromRepository.getRepository(), selectedPathFromRepository.getProject(), false, projectSegmentWithFile);
	}

	/**
	 * The workbench selection is not used.
	 * @see IWorkbenchWizard#init(IWorkbench, IStructuredSelection)
	 */
	public void init(IWorkbench workbench, IStructuredSelection selection) {
	}

	/**
	 * A VersionMismatchException shows its own message. Every other failure gets the generic
	 * zip-file hint, even when a single file was being imported.
	 */
	@Override
	public boolean performFinish() {
		try {
			return doFinish();
		} catch (CoreException | IOException | ServiceException e) {
			FrontEnd.getDefault().logException(e);
			if(e instanceof VersionMismatchException) {
				DialogFactory.openError(getShell(), Messages.ERROR, ERROR_IMPORT_FILE + "\n" + e.getMessage());  //$NON-NLS-1$		
			}else {
				DialogFactory.openError(getShell(), Messages.ERROR, ERROR_IMPORT_FILE
						+ "The selected file could not have been imported. You must select a valid project zip file.\n See error log for details.");  //$NON-NLS-1$
			}
		}
		return false;
	}

	public void setSelectedPathToImport(RepositoryFile selected) {
		this.selectedPathToImport = selected;
	}

}
