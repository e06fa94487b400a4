/*
 * Base page for the creation wizards. It locates the target folder from a single selection in the
 * repository navigator view, and proposes the lowest free numbered file name in that folder. It
 * judges completeness as the subclass's own check combined with the absence of pending file-name
 * check jobs.
 */
package de.lanritro.x4frontend.wizard.create;

import de.lanritro.x4frontend.FrontEnd;
import de.lanritro.x4frontend.server.fs.RepositoryFile;
import de.lanritro.x4frontend.server.service.project.ProjectRepository;
import de.lanritro.x4frontend.view.repositorynavigator.RepositoryNavigator;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.eclipse.core.runtime.jobs.Job;
import org.eclipse.jface.resource.ImageDescriptor;
import org.eclipse.jface.wizard.WizardPage;

public abstract class AbstractCreateWizardPage extends WizardPage {

	protected AbstractCreateWizardPage(String pageName) {
		super(pageName);
	}

	protected AbstractCreateWizardPage(String pageName, String title,
			ImageDescriptor titleImage) {
		super(pageName, title, titleImage);
	}

	protected abstract String getCurrentFileName();

	/**
	 * Returns null when the navigator view is not open or when anything other than exactly one
	 * entry is selected.
	 */
	protected RepositoryFile getCurrentParentFile() {

		RepositoryNavigator repositoryNavigator = (RepositoryNavigator)FrontEnd.getDefault()
		.getActiveWorkbenchWindow()
		.getActivePage().findView("de.lanritro.x4frontend.views.navigator");

		if (repositoryNavigator != null) {
			RepositoryFile selectedFile = null;
			List<RepositoryFile> selectedFiles = repositoryNavigator
					.getSelectedFiles();
			// There is only one selected file.
			if (selectedFiles.size() == 1) {
				selectedFile = selectedFiles.get(0);
				// The parent of a file is needed to create a new file on the same level.
				if (selectedFile.getPath().isFolder() || selectedFile.getPath().getFileType().supportsVirtualPath()) {
					return selectedFile;
				} else {
					return new RepositoryFile(selectedFile.getProject(),selectedFile.getPath().getParent());
				}
			}
		}

		return null;
	}

	protected String suggestFileName() {
		String baseFileName = ((AbstractCreateWizard) getWizard())
				.getBaseFileName();
		String extension = ((AbstractCreateWizard) getWizard()).getExtension();

		List<Integer> numbers = new ArrayList<Integer>();
		RepositoryFile currentParentFile = getCurrentParentFile();
		if (currentParentFile != null) {
			List<String> filesInFolder = ProjectRepository.INSTANCE
					.getFilesInFolder(currentParentFile.getProject(), currentParentFile.getPath());

			// Names are matched case-insensitively against base name, digits and extension, with
			// both parts used as regular expressions. For example, base "process_" and ".wrf"
			// match "Process_3.wrf".
			for (String filename : filesInFolder) {
				if (filename.toLowerCase().matches(
						baseFileName.toLowerCase() + "\\d+" + extension)) { //$NON-NLS-1$
					numbers.add(getCountOfFile(filename));
				}
			}
		}
		int i;
		// Finds the smallest positive number not taken. With process_1.wrf and process_3.wrf
		// present, numbers is {1, 3}, so i stops at 2 and "process_2.wrf" is returned.
		for (i = 1; numbers.contains(i); i++)
			;
		return baseFileName + i + extension;
	}

	protected abstract boolean checkPageComplete();

	public void updatePageComplete() {
		// A name check still pending keeps the page incomplete; the check updates the page when it
		// reports.
		setPageComplete(checkPageComplete() && Job.getJobManager().find(FileNameModifyListener.CHECK_FILE_JOBS).length == 0);
	}

	/**
	 * Reads the first run of digits in the name, so "process_12.wrf" gives 12.
	 */
	private Integer getCountOfFile(String name) {
		Pattern p = Pattern.compile("\\d+"); //$NON-NLS-1$
		Matcher m = p.matcher(name);

		m.find();

		String number = name.substring(m.start(), m.end());

		return new Integer(number);
	}
}
