/*
 * Asks the user for a name that does not clash when copying a repository item, and prefills the
 * dialog with a suggestion. The suggestion is built from three things: the names already beside
 * the item (project names for a project root, otherwise the entries of its parent folder), the
 * item's base name, and a numbered "_Copy" scheme. The dialog's validator checks the typed name.
 */
package de.lanritro.x4frontend.util;

import com.google.common.base.Strings;

import de.lanritro.x4.server.shared.project.beans.Project;
import de.lanritro.x4.server.shared.project.beans.RepositoryPath;
import de.lanritro.x4frontend.FrontEnd;
import de.lanritro.x4frontend.Messages;
import de.lanritro.x4frontend.server.service.project.ProjectRepository;
import de.lanritro.x4frontend.ui.FileAlreadyExistsValidator;

import java.util.Optional;
import java.util.Set;
import java.util.stream.Collectors;

import org.eclipse.jface.dialogs.InputDialog;
import org.eclipse.jface.window.Window;
import org.eclipse.osgi.util.NLS;

public class FilenameConflictResolver {

	private static final String COPY = "_Copy";
	private static final String DOT = ".";
	private static final String UNDERSCORE = "_";

	public Optional<String> getNewName(RepositoryPath path) {
		InputDialog dialog = new InputDialog(FrontEnd.getDefault().getActiveWorkbenchShell(),
				Messages.RepositoryManager_dialog_title,
				NLS.bind(Messages.RepositoryManager_dialog_message, path.getFileName()) + ":", suggestFileName(path),
				new FileAlreadyExistsValidator(path));

		// Any return code other than OK yields an empty Optional.
		dialog.open();
		if (dialog.getReturnCode() == Window.OK) {
			return Optional.of(dialog.getValue());
		}

		return Optional.empty();
	}

	private String suggestFileName(RepositoryPath path) {
		Set<String> existingItems = getFilesBelowRepositoryPath(path);
		String fileEnding = path.getFileEnding();
		String filenameWithoutFileExtension = getFilenameWithoutFileExtension(path, fileEnding);

		// A path without an ending takes the directory naming scheme, even if it is a file.
		if (Strings.isNullOrEmpty(fileEnding)) {
			return determineNewAvailableDirectoryName(existingItems, filenameWithoutFileExtension);
		} else {
			return determineNewAvailableFileName(existingItems, fileEnding, filenameWithoutFileExtension);
		}
	}

	private Set<String> getFilesBelowRepositoryPath(RepositoryPath path) {
		Set<String> existingItems;
		// Comparing the path with its root detects a project-level item, whose siblings are the
		// other projects.
		if (path.getRoot().equals(path)) {
			existingItems = ProjectRepository.INSTANCE.getProjects().stream().map(p -> p.getName())
					.collect(Collectors.toSet());
		} else {
			// A project name that is absent from the repository aborts with a RuntimeException.
			Project project = ProjectRepository.INSTANCE.getProjectByName(path.getProject())
					.orElseThrow(() -> new RuntimeException("Project not found"));
			existingItems = ProjectRepository.INSTANCE.getFilesInFolder(project, path.getParent()).stream()
					.collect(Collectors.toSet());
		}
		return existingItems;
	}

	private String getFilenameWithoutFileExtension(RepositoryPath path, String fileEnding) {
		String filenameWithoutFileExtension;
		if (Strings.isNullOrEmpty(fileEnding)) {
			if (path.getRoot().equals(path)) {
				filenameWithoutFileExtension = path.getProject();
			} else {
				filenameWithoutFileExtension = path.getFileName();
			}
		} else {
			// Cuts at the first occurrence of a dot plus the ending: "report.txt" with "txt" gives
			// "report".
			filenameWithoutFileExtension = path.getFileName()
					.substring(0, path.getFileName().indexOf(DOT + fileEnding));
		}
		return filenameWithoutFileExtension;
	}

	private String determineNewAvailableFileName(Set<String> existingItems, String fileEnding,
			String filenameWithoutFileExtension) {
		int number;
		// First tries name_Copy.ending; otherwise counts from 2, since the unnumbered copy acts as
		// the first. With report_Copy.txt and report_Copy_2.txt taken, this returns
		// report_Copy_3.txt.
		if (!existingItems.contains(filenameWithoutFileExtension + COPY + DOT + fileEnding)) {
			return filenameWithoutFileExtension + COPY + DOT + fileEnding;
		} else {
			number = 2;
			while (existingItems
					.contains(filenameWithoutFileExtension + COPY + UNDERSCORE + number + DOT + fileEnding)) {
				number++;
			}
			return filenameWithoutFileExtension + COPY + UNDERSCORE + number + DOT + fileEnding;
		}
	}

	private String determineNewAvailableDirectoryName(Set<String> existingItems, String directoryName) {
		int number;
		// Same scheme without an ending: docs_Copy, then docs_Copy_2, docs_Copy_3 and so on.
		if (!existingItems.contains(directoryName + COPY)) {
			return directoryName + COPY;
		} else {
			number = 2;
			while (existingItems.contains(directoryName + COPY + UNDERSCORE + number)) {
				number++;
			}
			return directoryName + COPY + UNDERSCORE + number;
		}
	}

}
