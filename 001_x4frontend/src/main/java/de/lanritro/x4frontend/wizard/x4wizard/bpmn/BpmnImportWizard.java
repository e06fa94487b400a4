/*
 * Imports a BPMN file chosen on the single input page into the Processes folder of the project
 * selected in the repository navigator. The page stores the chosen file in localFile. On finish, a
 * background job sends the file to the legacy import service, splits the returned XML into one
 * document per Process element and creates a .bpm file for each. Target names come from the
 * process name or, when that is unusable, from a numbered BPM_process_ suggestion. The project is
 * fixed when the wizard is constructed, so the navigator selection must exist before the wizard
 * opens; afterwards the repository is reloaded and success is shown in a dialog.
 */
package de.lanritro.x4frontend.wizard.x4wizard.bpmn;

import com.google.common.base.Strings;

import de.lanritro.x4.server.shared.project.beans.FileType;
import de.lanritro.x4.server.shared.project.beans.Project;
import de.lanritro.x4.server.shared.project.beans.RepositoryPath;
import de.lanritro.x4frontend.FrontEnd;
import de.lanritro.x4frontend.Messages;
import de.lanritro.x4frontend.model.FileTypes;
import de.lanritro.x4frontend.server.exception.ServiceException;
import de.lanritro.x4frontend.server.service.ServiceResponse;
import de.lanritro.x4frontend.server.service.legacy.LegacyService;
import de.lanritro.x4frontend.server.service.project.ProjectRepository;
import de.lanritro.x4frontend.ui.DialogFactory;
import de.lanritro.x4frontend.ui.FileNameValidator;
import de.lanritro.x4frontend.view.repositorynavigator.RepositoryNavigator;
import de.lanritro.x4frontend.view.repositorynavigator.model.NavigatorTreeItem;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.InputStream;
import java.io.StringReader;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.List;
import java.util.Optional;
import java.util.stream.Collectors;

import org.dom4j.Document;
import org.dom4j.DocumentHelper;
import org.dom4j.Element;
import org.dom4j.io.SAXReader;
import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Status;
import org.eclipse.core.runtime.jobs.Job;
import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.jface.wizard.Wizard;
import org.eclipse.ui.IViewPart;
import org.eclipse.ui.progress.UIJob;

/**
 * Wizard to import BPMN processes.
 * 
 * 
 */
public class BpmnImportWizard extends Wizard {

	/**
	 * Set by the input page whenever its text changes; read only by the background import job.
	 */
	private File localFile;
	/**
	 * Project of the first navigator selection at construction time, or null when nothing is
	 * selected; every target path and name check relies on it.
	 */
	private final Project bpmProject;
	/** The wizard's HELP-ID. */
	static final String HELP_ID = "de.lanritro.x4frontend.help.designer.help_XPLDImportWizard"; //$NON-NLS-1$

	/**
	 * Default constructor
	 */
	public BpmnImportWizard() {
		setWindowTitle(Messages.BpmnImportWizard_xpdl_import_export_wizard);
		setDefaultPageImageDescriptor(FileTypes.BPMPROCESS.getImageDescriptorWizard());

		// set progress monitor
		setNeedsProgressMonitor(true);
		// Reuses the open navigator view or opens it, so a selection can be read even when the
		// view was closed.
		Optional<IViewPart> viewpart = FrontEnd.getDefault().findView("de.lanritro.x4frontend.views.navigator"); //$NON-NLS-1$
		final RepositoryNavigator repositoryNavigator = viewpart.isPresent() ? (RepositoryNavigator) viewpart.get()
				: (RepositoryNavigator) FrontEnd.getDefault().showView("de.lanritro.x4frontend.views.navigator", //$NON-NLS-1$
						RepositoryNavigator.NAME);
		NavigatorTreeItem treeItem = (NavigatorTreeItem) repositoryNavigator.getSelection().getFirstElement();
		this.bpmProject = treeItem != null ? treeItem.getProject() : null;
	}

	/**
	 * @see IWizard#addPages()
	 */
	@Override
	public void addPages() {
		super.addPages();
		// add pages
		addPage(new BpmnImportWizardPage(this));

		// The fixed size is only applied when the wizard already has a shell.
		if (this.getShell() != null) getShell().setSize(600, 480);
	}

	/**
	 * @see IWizard#performFinish()
	 */
	@Override
	public boolean performFinish() {
		// Without a project there is no target folder; returning false keeps the wizard open after
		// the error dialog.
		if (this.bpmProject == null) {
			MessageDialog.openError(this.getShell(), Messages.ERROR, Messages.ProjectNotFound);
			return false;
		}
		// The import runs in a background job and performFinish returns true right away, so the
		// wizard closes before the import finishes and results are reported only through the job's
		// status.
		Job wizardJob = new Job(Messages.ImportBPMN_job_name) {
	        @Override
	        protected IStatus run(IProgressMonitor monitor) {
	        	IStatus status = null;
				try {
					status = handleImport();
				} catch (Exception e) {
					FrontEnd.getDefault().logException(e);
					status= getErrorStatus(e);
				}
				showFinishStatus(status);
				return status;
	        }
	    };
	    wizardJob.schedule();
		return true;
	}

	public File getLocalFile() {
		return localFile;
	}

	public void setLocalFile(File localFile) {
		this.localFile = localFile;
	}

	private IStatus getErrorStatus(Exception e) {
		return new Status(IStatus.ERROR, "de.lanritro.x4frontend", IStatus.ERROR, e.getMessage(), e); //$NON-NLS-1$
	}

	private IStatus getOkStatus(String message) {
		return new Status(IStatus.OK, "de.lanritro.x4frontend", message); //$NON-NLS-1$
	}

	/**
	 * Parses the given XML without resolving external entities or DTDs.
	 */
	private static Document parseXml(String xml) throws Exception {
		SAXReader reader = new SAXReader();
		reader.setFeature("http://xml.org/sax/features/external-general-entities", false); //$NON-NLS-1$
		reader.setFeature("http://xml.org/sax/features/external-parameter-entities", false); //$NON-NLS-1$
		reader.setFeature("http://apache.org/xml/features/nonvalidating/load-external-dtd", false); //$NON-NLS-1$
		return reader.read(new StringReader(xml));
	}
	
	private IStatus handleImport() throws Exception {
		IStatus status = null;
		String xmlAsString;
		// The service converts the uploaded BPMN and answers with XML whose bytes are decoded
		// using the charset of the response content type.
		try (InputStream bpmnInputStream = Files.newInputStream(getLocalFile().toPath())) {
			ServiceResponse response = LegacyService.INSTANCE.importBpmn(bpmnInputStream);
			xmlAsString = new String(response.getContent(), response.getContentType().getCharset());
		}

		Document xmlDocument = parseXml(xmlAsString);
		Element root = xmlDocument.getRootElement();
		List<Element> processElements = root.elements("Process");
		// Each Process element yields one file: its Workflow child is reparsed as a standalone
		// document and written as UTF-8 bytes under the Process name attribute.
		for (Element processElement : processElements) {
			Element content = processElement.element("Workflow");
			String processName = processElement.attributeValue("name");
			Document newBpmDocument = DocumentHelper.parseText(content.asXML());
			try (InputStream input = new ByteArrayInputStream(
					newBpmDocument.asXML().getBytes(StandardCharsets.UTF_8.name()))) {
				// A failed create is reported per file inside importFile, so the loop continues
				// with the remaining processes.
				importFile(processName, input);
				
			} 
		}

		// Zero Process elements count as a failed import; otherwise OK is returned even if single
		// files failed in importFile.
		if (processElements.isEmpty()) { 
			status = getErrorStatus(new Exception(Messages.BpmnImportWizard_import_error));
		} else { 
			status = getOkStatus(Messages.BpmnImportWizard_import_succesful);
		}

		// The reload runs for success and failure alike, so the repository picks up any files
		// already created.
		ProjectRepository.INSTANCE.reload();
		return status;
	}

	private void showFinishStatus(IStatus status) {
		final String shellTitle;
		switch (status.getCode()) {
		case IStatus.OK:
			shellTitle = Messages.BpmnImportWizard_succesful;
			break;
		case IStatus.ERROR:
			shellTitle = Messages.BpmnImportWizard_error;
			break;
		default:
			shellTitle = status.getMessage();
			break;
		}
		
		// Only OK results get a dialog, opened through a UIJob because this method runs on the
		// background job's thread; error statuses go back to the job framework without a dialog
		// here.
		if (status.getCode() == IStatus.OK) {
			final UIJob job = new UIJob(Messages.IMPORT_RESULT) {
				@Override
				public IStatus runInUIThread(final IProgressMonitor monitor) {
					DialogFactory.openInformation(FrontEnd.getDefault().getActiveWorkbenchShell(), shellTitle, status.getMessage());
					return status;
				}
			};
			job.schedule();

		}
	}

	private void importFile(String processName, final InputStream inputStream) {
		try {
			ProjectRepository.INSTANCE.createFile(buildNewImportedFilePath(determineFileName(processName)), inputStream);
		} catch (ServiceException e) {
			FrontEnd.getDefault().logException(e);
			DialogFactory.openError(this.getShell(), Messages.ERROR,
					"Error creating *.bpm file from the imported *.bpmn"); //$NON-NLS-1$
		}
	}
	
	private RepositoryPath buildNewImportedFilePath(String fileName) {
		return new RepositoryPath(this.bpmProject.getRepository(), this.bpmProject.getName(), false,
				"Processes", fileName + "." + FileType.bpm);
	}

	/**
	 * Falls back to a suggested name when the process name is null or empty, already exists as a
	 * .bpm file in Processes, or the validator returns a non-null result.
	 */
	private String determineFileName(String processName) {
		if (Strings.isNullOrEmpty(processName)
				|| fileAlreadyExists(processName)
				|| new FileNameValidator().isValid(processName) != null) {
			return suggestFileName();
		} 
		return processName;
	}

	private boolean fileAlreadyExists(String fileName) {
		return ProjectRepository.INSTANCE.pathExists(this.bpmProject, buildNewImportedFilePath(fileName));
	}
	
	private String suggestFileName() {
		Optional<Project> project = ProjectRepository.INSTANCE.getProjectById(this.bpmProject.getProjectId());
		if (project.isPresent()) {
			List<String> bpmProcesses = ProjectRepository.INSTANCE
					.getFilesInFolder(project.get(), new RepositoryPath(project.get().getRepository(),
							project.get().getName(), true, "Processes"))
					.stream().map(String::toLowerCase).collect(Collectors.toList());

			// Counts up from 1 until no entry in the lowercased listing matches, so existing names
			// match regardless of case; e.g. with BPM_process_1 and BPM_process_2 .bpm files
			// present, 1 and 2 are skipped and BPM_process_3 is returned.
			int i = 0;
			do {
				i++;
			} while (bpmProcesses.contains("bpm_process_" + i + "." + FileType.bpm));
			return "BPM_process_" + i;
		} else {
			// A missing project aborts the whole import; the job turns the thrown exception into
			// an error status.
			MessageDialog.openError(this.getShell(), Messages.ERROR, Messages.ProjectNotFound);
			throw new RuntimeException(Messages.ProjectNotFound);
		}
	}
}
