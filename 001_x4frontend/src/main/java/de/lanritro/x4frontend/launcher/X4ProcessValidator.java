/*
 * Validates a selection dialog's choice by looking only at its first element: a project or folder,
 * or a file whose extension is not a process type, gives an error status. Anything else, including
 * an empty selection, gives OK with an empty message.
 */
package de.lanritro.x4frontend.launcher;

import de.lanritro.x4frontend.Messages;
import de.lanritro.x4frontend.model.FileTypes;

import org.eclipse.core.resources.IFile;
import org.eclipse.core.resources.IFolder;
import org.eclipse.core.resources.IProject;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Status;
import org.eclipse.ui.dialogs.ISelectionStatusValidator;

public class X4ProcessValidator implements ISelectionStatusValidator {

	/**
	 * A period is appended to each localized message.
	 */
	private static final String SELECTED_FILE_IS_NOT_X4_PROCESS = Messages.X4ProcessValidator_SELECTED_FILE_IS_NOT_X4_PROCESS + ".";
	private static final String PROJECT_OR_FOLDER_SELECTED = Messages.X4ProcessValidator_PROJECT_OR_FOLDER_SELECTED + ".";

	@Override
	public IStatus validate(Object[] selection) {
		Status result = null;
		if (selection.length != 0) {
			if ((selection[0] instanceof IProject) || (selection[0] instanceof IFolder)) {
				result = new Status(IStatus.ERROR, "de.lanritro.x4frontend", IStatus.ERROR, PROJECT_OR_FOLDER_SELECTED,
						null);
			} else if (selection[0] instanceof IFile) {
				IFile file = (IFile) selection[0];
				if (!FileTypes.isExtensionOfType(file.getFileExtension(), FileTypes.PROCESS)) {
					result = new Status(IStatus.ERROR, "de.lanritro.x4frontend", IStatus.ERROR, SELECTED_FILE_IS_NOT_X4_PROCESS,
							null);
				}
			}
		}
		// An empty selection, an element of another type, or a process file falls through to here.
		if (result == null) {
			result = new Status(IStatus.OK, "de.lanritro.x4frontend", IStatus.OK, "", null);
		}
		return result;
	}

}
