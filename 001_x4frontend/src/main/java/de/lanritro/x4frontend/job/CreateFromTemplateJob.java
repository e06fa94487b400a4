/*
 * Runs the template-based creation wizard for one file type on the UI thread and, on success,
 * records the created file's path. The wizard type is the template category of the first extension
 * that has a non-empty one, or the folder type for FOLDER. getFilePath is meaningful only after
 * run has returned.
 */
package de.lanritro.x4frontend.job;

import de.lanritro.x4frontend.FrontEnd;
import de.lanritro.x4frontend.Messages;
import de.lanritro.x4frontend.model.FileTypes;
import de.lanritro.x4frontend.template.TemplateHelper;
import de.lanritro.x4frontend.view.repositorynavigator.RepositoryNavigator;
import de.lanritro.x4frontend.wizard.create.CreateFromTemplateWizard;

import java.util.Optional;

import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Status;
import org.eclipse.core.runtime.jobs.Job;
import org.eclipse.jface.resource.ImageDescriptor;
import org.eclipse.jface.viewers.StructuredSelection;
import org.eclipse.jface.window.Window;
import org.eclipse.jface.wizard.WizardDialog;
import org.eclipse.swt.widgets.Display;

public class CreateFromTemplateJob extends Job
{

	private final RepositoryNavigator view;
	private final FileTypes fileType;
	/**
	 * Stays null unless the wizard ended with OK, the type is not FOLDER and a final file exists.
	 */
	private String filePath = null;
	private IStatus status = null;
	private Optional<String> filename;

	public CreateFromTemplateJob(RepositoryNavigator view, FileTypes fileType, Optional<String> filename)
	{
		super("Creating new file");
		this.view = view;
		this.fileType = fileType;
		this.filename = filename;
	}

	public String getFilePath()
	{
		return filePath;
	}

	@Override
	protected IStatus run(IProgressMonitor monitor)
	{
		CreateFromTemplateWizard wizard = new CreateFromTemplateWizard(fileType);
		// Kept when fileType is null, in which case no wizard type is set either.
		ImageDescriptor imgDesc = FileTypes.UNKNOWN.getImageDescriptorWizard();
		if (fileType != null)
		{
			if (fileType != FileTypes.FOLDER)
			{
				// Example: with extensions e1 and e2 where only e2 has a category, the type
				// becomes e2's category; if none has one, no type is set.
				for (String extension : fileType.getExtension())
				{
					String category = TemplateHelper.getInstance()
							.getCategoryForExtension(extension);
					if (category != null && !category.isEmpty())
					{
						wizard.setType(category);
						break;
					}
				}
			}
			else
			{
				wizard.setWindowTitle(Messages.CreateFolderWizard_windowTitle);
				wizard.setType(FileTypes.FOLDER.getName());
			}
			imgDesc = fileType.getImageDescriptorWizard();
		}
		wizard.setDefaultPageImageDescriptor(imgDesc);
		WizardDialog dialog = new WizardDialog(view.getSite().getShell(),
				wizard);
		dialog.setHelpAvailable(true);

		Display.getDefault().syncExec(new Runnable()
		{

			public void run()
			{
				// Initialised with the navigator's selected files and the optional preset
				// filename.
				wizard.init(FrontEnd.getDefault().getWorkbench(), new StructuredSelection(view
						.getSelectedFiles()), filename);
				if (dialog.open() == Window.OK)
					status = Status.OK_STATUS;
				else
					status = Status.CANCEL_STATUS;
			}
		});

		if (status.isOK() && (fileType != FileTypes.FOLDER)
				&& wizard.getFinalFile() != null)
		{
			filePath = wizard.getFinalFile().toString();
		}

		return status;
	}
}
