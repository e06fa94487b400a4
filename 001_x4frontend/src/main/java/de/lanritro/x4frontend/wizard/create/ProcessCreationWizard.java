package de.lanritro.x4frontend.wizard.create;

import de.lanritro.x4frontend.FrontEnd;
import de.lanritro.x4frontend.Messages;
import de.lanritro.x4frontend.job.OpenX4FileJob;
import de.lanritro.x4frontend.model.FileTypes;
import de.lanritro.x4frontend.model.Serializer;
import de.lanritro.x4frontend.model.process.SchemaDeclaration;
import de.lanritro.x4frontend.server.exception.ServiceException;
import de.lanritro.x4frontend.server.fs.RepositoryFile;
import de.lanritro.x4frontend.server.service.project.ProjectRepository;
import de.lanritro.x4frontend.ui.DialogFactory;
import de.lanritro.x4frontend.util.Utils;
import de.lanritro.x4frontend.util.properties.BpmProcessProperty;
import de.lanritro.x4frontend.util.properties.TechnicalProcessProperty;
import de.lanritro.x4frontend.view.repositorynavigator.model.NavigatorFileTreeItem;
import de.lanritro.x4frontend.view.repositorynavigator.model.NavigatorTreeItem;
import de.lanritro.x4frontend.wizard.WizardUtils;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.nio.charset.StandardCharsets;
import java.util.Optional;

import org.dom4j.Document;
import org.dom4j.DocumentException;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.jface.viewers.StructuredSelection;
import org.eclipse.jface.wizard.IWizardPage;
import org.eclipse.ui.INewWizard;
import org.eclipse.ui.IWorkbench;
import org.eclipse.ui.IWorkbenchPage;
import org.eclipse.ui.PlatformUI;

/**
 * Process creation Wizard
 */
public abstract class ProcessCreationWizard extends CreateWizard implements INewWizard {

	private PackAsSubprocessWizardPage packAsSubprocessPage;
	private ProcessSchemaDeclarationPage schemaPage;
	private ProcessInfoPage processInfoPage;
	private FileTypes fileType;

	/**
	 * Wizards built this way never use a template; that matches `CreateWizard`'s `useTemplate`
	 * flag.
	 */
	public ProcessCreationWizard(FileTypes processType) {
		this(false, processType);
	}

	public ProcessCreationWizard(boolean useTemplate, FileTypes fileType) {
		super(useTemplate);
		this.fileType = fileType;
	}

	/**
	 * The pages are built here rather than in `addPages()`, so `init` must run before the wizard
	 * is shown.
	 */
	public void init(IWorkbench workbench, IStructuredSelection selection) {
		// The workbench's New wizard hands in the navigator's items; the wizard takes the selected
		// folder or project, or the folder of a selected file.
		selection = new StructuredSelection(selection.toList().stream()
				.map(element -> element instanceof NavigatorFileTreeItem ? ((NavigatorFileTreeItem) element).getParent() : element)
				.map(element -> element instanceof NavigatorTreeItem ? ((NavigatorTreeItem) element).getFile() : element).toArray());
		super.init(workbench, selection, Optional.empty());
		// The first selected element is cast to `RepositoryFile`; an empty selection passes null.
		packAsSubprocessPage = new PackAsSubprocessWizardPage(getPageName(), fileType,
				(RepositoryFile) selection.getFirstElement());
		schemaPage = new ProcessSchemaDeclarationPage(getPageName());
		processInfoPage = new ProcessInfoPage(getPageName(), fileType);
		this.setDefaultPageImageDescriptor(getImage());
	}

	/*
	 * All pages are created and added to the wizard at once.
	 * Adding a new page between 2 existing pages: adapt getPreviousPage() and getNextPage() below
	 */
	@Override
	public void addPages() {
		addPage(packAsSubprocessPage);
		addPage(processInfoPage);
		addPage(schemaPage);

		// Fixed initial size of the wizard dialog; File > New > Other... adds the pages before the
		// wizard has a container, and then keeps the size of its own dialog.
		if (this.getContainer() != null)
			this.getContainer().getShell().setSize(640, 480);
	}

	/**
	 * The page order is set by these two overrides, not by the order of `addPage` calls. The
	 * subprocess page is the first page, so it has no predecessor.
	 */
	@Override
	public IWizardPage getPreviousPage(IWizardPage currentPage) {
		if (currentPage.equals(schemaPage)) {
			return processInfoPage;
		} else if (currentPage.equals(processInfoPage)) {
			return packAsSubprocessPage;
		}
		return null;
	}

	/*
	 * All pages are created at once ->so new page can be added after any existing page
	 */
	@Override
	public IWizardPage getNextPage(IWizardPage currentPage) {
		// The schema page is reached only for `FileTypes.PROCESS`; for other types the info page
		// is the last page.
		if (currentPage.equals(packAsSubprocessPage)) {
			return processInfoPage;
		} else if (currentPage.equals(processInfoPage) && FileTypes.PROCESS.equals(fileType)) {
			return schemaPage;
		}
		return null;
	}

	/*
	 * Only here the service is called to really create the workflow.
	 */
	@Override
	public boolean performFinish() {
		// The steps run in this order: read the template, apply preferences, then write the page
		// values over them, so the user's entries take precedence.
		try (InputStream input = CreateFileHelper.getInputStream(getTemplate())) {
			Document doc = Utils.readXML(input);
			doc = WizardUtils.adaptDocumentWithAllPreferences(doc);
			// A title left at the file name is not written: the process model then shows the
			// current file name, also after a rename.
			if (!processInfoPage.getProcessTitle().equals(getFileName())) {
				doc = WizardUtils.setProperty(doc, processInfoPage.getProcessTitle(), TechnicalProcessProperty.PROCESSTITLE);
			}
			doc = WizardUtils.setProperty(doc, processInfoPage.getProcessDescription(), TechnicalProcessProperty.PROCESSDESCRIPTION);
			// For a wizard without the checkbox this writes the string "false".
			doc = WizardUtils.setProperty(doc, String.valueOf(processInfoPage.getFreeFlowModeText()), BpmProcessProperty.FREEFLOW);

			// Save schema declaration
			SchemaDeclaration schemaDecl = schemaPage.getSchemaDeclaration();
			// The schema declaration is added to the root element only after the properties are
			// set.
			Serializer.createSchemaDeclaration(schemaDecl, doc.getRootElement());

			RepositoryFile folder = getFolder();

			// The file name is the wizard's file name plus its extension, resolved inside the
			// selected folder.
			RepositoryFile processFile = new RepositoryFile(folder.getProject(), folder.getPath().resolve(getFileName() + getExtension(), false));

			// Create the file using the model
			ProjectRepository.INSTANCE.createFile(processFile.getPath(), new ByteArrayInputStream(doc.asXML().getBytes(StandardCharsets.UTF_8)));

			// The final file is recorded only after the repository accepted the file.
			setFinalFile(processFile);

			if (open) {
				IWorkbenchPage page = PlatformUI.getWorkbench().getActiveWorkbenchWindow().getActivePage();
				OpenX4FileJob openJob = new OpenX4FileJob(processFile, page);
				openJob.schedule();
			}

			return true;
		} catch (DocumentException | UnsupportedEncodingException | ServiceException e) {
			FrontEnd.getDefault().logException(e);
		} catch (IOException e) {
			String message = Messages.ProcessDesignerEditor_exception_savefailed;
			// If the localized message is null, the exception text is used as the dialog title.
			DialogFactory.openError(FrontEnd.getDefault().getActiveWorkbenchShell(), message != null ? message : e.getMessage(), e.getMessage());
			FrontEnd.getDefault().logException(e);
		}
		return false;
	}
}
