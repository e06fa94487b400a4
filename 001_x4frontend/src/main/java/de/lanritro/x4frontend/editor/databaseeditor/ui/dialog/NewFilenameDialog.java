/*
 * Prompts for the name of a new file inside a target folder, makes sure the name ends with the
 * given extension, and validates it against file-name rules and the project repository. getValue
 * and getSelectedPath both route through appendExtension. The inner Validator applies the same
 * step before checking, so the name that is checked is the name that is returned.
 */
package de.lanritro.x4frontend.editor.databaseeditor.ui.dialog;

import de.lanritro.x4.server.shared.project.beans.Project;
import de.lanritro.x4.server.shared.project.beans.RepositoryPath;
import de.lanritro.x4frontend.Messages;
import de.lanritro.x4frontend.editor.webserviceeditor.ui.AbstractEditRestConfigDialog;
import de.lanritro.x4frontend.server.service.project.ProjectRepository;
import de.lanritro.x4frontend.ui.FileNameValidator;

import org.eclipse.jface.dialogs.IInputValidator;
import org.eclipse.osgi.util.NLS;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.TraverseEvent;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Text;

/**
 * Asks for the name of a new file in a target folder; the extension is appended if missing.
 */
public class NewFilenameDialog extends AbstractEditRestConfigDialog
{

	private Project project;

	private RepositoryPath targetFolder;

	private String extension;

	public NewFilenameDialog(Shell parentShell, Project project, String filename, String extension, RepositoryPath targetFolder,
			String filetype)
	{

		// The title is filled in with the file type, and the message with the file type and the
		// target folder's name.
		super(parentShell, NLS.bind(Messages.DatabaseEditor_NewFilenameTitle, filetype),
				NLS.bind(Messages.DatabaseEditor_NewFilenameMessage, filetype, targetFolder.getFileName()), filename, 1, false);
		this.project = project;
		this.targetFolder = targetFolder;
		this.extension = extension;

		setValidator(new Validator());
	}

	@Override
	protected Text addTextComponent(Composite parent)
	{
		return new Text(parent, SWT.BORDER | SWT.SINGLE);
	}

	@Override
	protected void handleTraverseEvent(TraverseEvent e)
	{
		// Marks every traversal event as allowed, so keys such as Enter and Tab keep their normal
		// traversal behaviour in the single-line field.
		e.doit = true;
	}

	@Override
	public String getValue()
	{
		return appendExtension(super.getValue());
	}

	private String appendExtension(String value)
	{
		// The comparison ignores case: with extension ".sql", "Report.SQL" is kept and "report"
		// becomes "report.sql".
		if (!value.toLowerCase().endsWith(extension.toLowerCase()))
			return value + extension;

		return value;
	}

	public RepositoryPath getSelectedPath()
	{
		// The path is built from getValue, so it always carries the extension.
		return determineNewFilePath(getValue());
	}

	private RepositoryPath determineNewFilePath(String newFilename)
	{
		return targetFolder.resolve(newFilename, false);
	}

	private final class Validator implements IInputValidator
	{
		FileNameValidator nameValidator = new FileNameValidator();

		@Override
		public String isValid(String newText)
		{
			// The name is checked with the extension already appended, so it matches what getValue
			// will return. A non-null result is the error text to show, and null means valid. The
			// repository lookup only runs once the name itself passes.
			String value = appendExtension(newText);
			String nameValidationResult = nameValidator.isValid(value);
			if (nameValidationResult != null)
				return nameValidationResult;

			boolean pathAlreadyExists = ProjectRepository.INSTANCE.pathExists(project, determineNewFilePath(value));

			if (pathAlreadyExists)
				return Messages.DatabaseEditor_NewFilenameAlreadyExistMessage;
			return null;
		}
	}

}
