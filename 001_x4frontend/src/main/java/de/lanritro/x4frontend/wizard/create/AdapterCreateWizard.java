/*
 * Creation wizard for adapter files. It shows a single AdapterCreateWizardPage restricted to one
 * adapter category, and only while a server connection exists. Template-based creation is left to
 * the superclass. Otherwise the file is written from the chosen AdapterDefinition and optionally
 * opened. The page is built in init, so init must run before addPages, and the definition must be
 * set before getBaseFileName is used.
 */
package de.lanritro.x4frontend.wizard.create;

import de.lanritro.x4.server.shared.adapters.rest.beans.AdapterDefinition;
import de.lanritro.x4.server.shared.project.beans.RepositoryPath;
import de.lanritro.x4frontend.FrontEnd;
import de.lanritro.x4frontend.Messages;
import de.lanritro.x4frontend.definition.AdapterRepository;
import de.lanritro.x4frontend.job.OpenX4FileJob;
import de.lanritro.x4frontend.server.ServerConnection;
import de.lanritro.x4frontend.server.exception.ServiceException;
import de.lanritro.x4frontend.server.fs.RepositoryFile;
import de.lanritro.x4frontend.server.service.project.ProjectRepository;
import de.lanritro.x4frontend.ui.DialogFactory;
import de.lanritro.x4frontend.ui.Icons;
import de.lanritro.x4frontend.view.repositorynavigator.model.NavigatorTreeItem;

import java.io.ByteArrayInputStream;
import java.util.Optional;

import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.ui.IWorkbench;
import org.eclipse.ui.IWorkbenchPage;
import org.eclipse.ui.PlatformUI;

/**
 * The adapter file is created in the selected folder when finish is pressed.
 */
public class AdapterCreateWizard extends CreateWizard {

	private AdapterCreateWizardPage adapterPage;
	private AdapterTypeCategory categoryToShow;

	/**
	 * The chosen value is passed on to the page as the category it shows.
	 */
	public enum AdapterTypeCategory
	{
		function,
		transfer,
		database,
		all
	}

	public AdapterCreateWizard(AdapterTypeCategory categoryToShow) {
		super(false);
		this.categoryToShow = categoryToShow;
		setPageName("AdapterCreationPage1"); //$NON-NLS-1$
		setMessage(Messages.AdapterCreationWizard_message);
		setImage(Icons.FUNCTION_WIZARD_ICON.getImageDescriptor());
	}

	@Override
	public void addPages() {

		// Without a connection no page is added, and canFinish below stays false.
		if (!ServerConnection.isConnected())
			return;

		addPage(adapterPage);

		if (getShell() != null)
			getShell().setSize(600, 600);
	}

	@Override
	public final boolean canFinish() {
		
		// Finishing needs both a live connection and the superclass's own checks to pass.
		if (ServerConnection.isConnected() && super.canFinish())
			return true;
		return false;
	}

	private AdapterDefinition definition;

	public void setDefinition(AdapterDefinition adapterModel) {
		definition = adapterModel;
	}

	@Override
	public boolean performFinish() {

		// Creating from a template, whether local or from the server, goes through the superclass
		// path; only a definition-based file is written here.
		if (isUseTemplateFromLocalhost() || isUseTemplateFromServer())
			return super.performFinish();

		// The first selected element is treated as the target folder's navigator item.
		NavigatorTreeItem folder = (NavigatorTreeItem) getSelection()
				.getFirstElement();

		try {
			RepositoryPath folderPath = folder.getFile().getPath();
            // The new file's path is the folder path plus the file name and extension, for example
            // "My_Adapter_1" plus the extension.
            RepositoryFile file = new RepositoryFile(folder.getFile().getProject(),folderPath.resolve(getFileName() + getExtension() , false));
			// The file content is the byte form AdapterRepository produces for the current
			// definition.
			ProjectRepository.INSTANCE.createFile(file.getPath(),
					new ByteArrayInputStream(AdapterRepository.INSTANCE.getAdapterContent(definition)));

			if (open) {
				IWorkbenchPage page = PlatformUI.getWorkbench()
						.getActiveWorkbenchWindow().getActivePage();
				OpenX4FileJob openJob = new OpenX4FileJob(file, page);
				openJob.schedule();
			}

			setFinalFile(file);
			return true;

		} catch (ServiceException ce) {
			DialogFactory.openError(
					FrontEnd.getDefault().getActiveWorkbenchShell(),
					FILE_ERROR, ce.getMessage());
			return false;
		}
	}

	@Override
	public void init(IWorkbench workbench, IStructuredSelection selection,
			Optional<String> filename) {
		super.init(workbench, selection, filename);
		// The page image is the wizard image set in the constructor.
		setDefaultPageImageDescriptor(this.getImage());
		// The page exists only after this call, so addPages depends on init having run first.
		adapterPage = new AdapterCreateWizardPage(categoryToShow,
				Messages.AdapterCreationWizard_AdapterCreateWizardPage_title,
				Messages.AdapterCreationWizard_AdapterCreateWizardPage_desc);
	}

	@Override
	public String getBaseFileName() {

		// For example "My Adapter (v2)" loses "(v2)", is trimmed to "My Adapter", has the space
		// replaced to give "My_Adapter", and gains a trailing underscore: "My_Adapter_". Each
		// parenthesised group is removed, and each run of characters outside letters, digits, "."
		// and "_" becomes one "_".
		String adapterName = definition.getiXname();
		if (adapterName != null) {
			// remove stuff in parenthesis and trim final string
			return adapterName.replaceAll("\\((.*?)\\)", "") //$NON-NLS-1$//$NON-NLS-2$
					.trim()
					// replace everything that is not apropriate for filename
					.replaceAll("[^a-zA-Z0-9\\._]+|\\s", "_") + "_"; //$NON-NLS-1$//$NON-NLS-2$
		} else {
			// When the definition has no name, the superclass's base name is used.
			return super.getBaseFileName();
		}
	}
}
