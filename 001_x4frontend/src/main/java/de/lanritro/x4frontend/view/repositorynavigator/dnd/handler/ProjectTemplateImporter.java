/*
 * Imports a project template file from a local path. doImport opens the file and has
 * ProjectTemplateService validate it. Depending on the returned index, GUID validity and whether
 * the template is already present, the user is asked to overwrite, the template is written as new,
 * or an error dialog appears. After writing, a project is created from the template through
 * CreateX4ProjectAction if a ProjectDefinition exists for its project type. Each service call
 * reads the file through its own freshly opened stream.
 */
package de.lanritro.x4frontend.view.repositorynavigator.dnd.handler;

import com.google.common.base.Strings;

import de.lanritro.x4.server.shared.project.beans.ProjectType;
import de.lanritro.x4.server.shared.template.model.ProjectTemplateIndex;
import de.lanritro.x4.server.shared.template.rest.ValidImportProjectTemplateResponse;
import de.lanritro.x4frontend.FrontEnd;
import de.lanritro.x4frontend.Messages;
import de.lanritro.x4frontend.action.repositorynavigator.CreateX4ProjectAction;
import de.lanritro.x4frontend.projectdescription.ProjectDefinition;
import de.lanritro.x4frontend.projectdescription.ProjectDefinitionRepository;
import de.lanritro.x4frontend.server.exception.ServiceException;
import de.lanritro.x4frontend.server.service.template.ProjectTemplateService;
import de.lanritro.x4frontend.ui.DialogFactory;
import de.lanritro.x4frontend.ui.Icons;
import de.lanritro.x4frontend.view.repositorynavigator.RepositoryNavigator;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Optional;

import javax.xml.bind.JAXBException;

import org.eclipse.jface.dialogs.IDialogConstants;
import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.osgi.util.NLS;
import org.eclipse.ui.IWorkbenchPage;
import org.eclipse.ui.PlatformUI;

public class ProjectTemplateImporter {

	/**
	 * Returns false only when validation fails or its call throws; failures while overwriting or
	 * writing are shown in dialogs inside those methods and still yield true.
	 */
	public boolean doImport(String path) {

		try(InputStream inputStream = new FileInputStream(path)){
			return manageProjectTemplateFile(path, inputStream);

		} catch (IOException | ServiceException | JAXBException e) {
			FrontEnd.getDefault().logException(e);
			DialogFactory.openError(null,
										Messages.DropFileTransferHandler_dndfailed_title,
										Messages.DropFileTransferHandler_dndfailed_id_message);
		}

		return false;
	}

	private boolean manageProjectTemplateFile(String path, InputStream inputStream)
				throws IOException, JAXBException, ServiceException {
		// Takes the text after the last backslash, or the whole path when there is none
		// (lastIndexOf gives -1, so the substring starts at 0). Example:
		// C:\tmp\x.x4projecttemplate gives x.x4projecttemplate.
		String fileName = path.substring(path.lastIndexOf('\\') + 1);
		ValidImportProjectTemplateResponse validTemplateResponse =
					ProjectTemplateService.INSTANCE.isvalidServiceImportProjectTemplate(inputStream);
		ProjectTemplateIndex templateIndex = validTemplateResponse.getTemplateIndex();

		//action when selected template is valid and already exists
		if (validAndExist(templateIndex, validTemplateResponse)) {
			overwriteProjectTemplate(path, fileName, templateIndex);
			return true;
		}
		//action when selected template is valid but does not exist
		if (validAndNoExist(templateIndex,validTemplateResponse)) {
			writeNewProjectTemplate(path, templateIndex);
			return true;
		}

		// Reached when the index is null or the GUID is invalid, since the two checks above differ
		// only in the present flag.
		DialogFactory.openError(null,
									Messages.DropFileTransferHandler_dndfailed_title,
									Messages.DropFileTransferHandler_dndfailed_id_message_validation);
		return false;
	}

	/**
	 * Both predicates require a non-null index and a valid GUID, and they are mutually exclusive
	 * through isPresentTemplate.
	 */
	private boolean validAndNoExist(ProjectTemplateIndex templateIndex,
									ValidImportProjectTemplateResponse isvalidTemplateResponse) {
		if (templateIndex != null
			&& isvalidTemplateResponse.isValidGUID()
			&& !isvalidTemplateResponse.isPresentTemplate()) {
			return true;
		}
		return false;
	}

	private boolean validAndExist(ProjectTemplateIndex templateIndex,
									ValidImportProjectTemplateResponse isvalidTemplateResponse) {
		if (templateIndex != null
			&& isvalidTemplateResponse.isValidGUID()
			&& isvalidTemplateResponse.isPresentTemplate()) {
			return true;
		}
		return false;
	}

	private void overwriteProjectTemplate(String path, String fileName, ProjectTemplateIndex templateIndex)
				throws ServiceException, IOException {
		try (InputStream inputStream = new FileInputStream(path)) {
			String[] buttons = new String[] {IDialogConstants.YES_LABEL, IDialogConstants.NO_LABEL,
											IDialogConstants.CANCEL_LABEL};

			String question = NLS.bind(Messages.SaveAsDialog_overwriteQuestion, fileName);
			// Yes is the default button (index 0); only Yes deletes the existing template using
			// this stream and writes the new one from another stream, while No, Cancel and closing
			// the dialog change nothing.
			MessageDialog d = new MessageDialog(null,
													Messages.TemplatePreferencePage_FileDialog_import,
													Icons.SP_ICON.getImage(),
													question,
													MessageDialog.QUESTION,
													buttons,
													0);
			int overwrite = d.open();
			switch (overwrite) {
				case 0: // yes
					ProjectTemplateService.INSTANCE.deleteNewProjectTemplates(inputStream);
					writeNewProjectTemplate(path, templateIndex);
					break;
				case 1: // no
					break;
				case 2: // cancel
					break;
				default:
					break;
			}
		} catch (Exception e) {
			FrontEnd.getDefault().logException(e);
			String message = Strings.isNullOrEmpty(e.getMessage()) ?
																	Messages.DropFileTransferHandler_dndfailed_id_message
																	: e.getMessage();
			DialogFactory.openError(null, Messages.DropFileTransferHandler_dndfailed_title, message);
		}

	}

	private void writeNewProjectTemplate(String path, ProjectTemplateIndex templateIndex)
				throws ServiceException, IOException {

		try (InputStream inputStream = new FileInputStream(path)) {
			ProjectTemplateService.INSTANCE.writeNewProjectTemplates(inputStream);
			if (templateIndex != null) {
				IWorkbenchPage page = PlatformUI.getWorkbench().getActiveWorkbenchWindow().getActivePage();
				// The navigator is looked up by view id and passed to the create action; findView
				// gives null if that view is not open.
				RepositoryNavigator navigator = (RepositoryNavigator) page.findView("de.lanritro.x4frontend.views.navigator");

				Optional<ProjectDefinition> projectDefinition =
							ProjectDefinitionRepository.INSTANCE.getProjectDefinitionByProjectType(
								ProjectType.valueOf(templateIndex.getProjectType()));
				if (projectDefinition.isPresent()) {
					CreateX4ProjectAction createX4ProjectAction = new CreateX4ProjectAction(navigator,
																							projectDefinition.get(),
																							templateIndex);
					createX4ProjectAction.run();
				}
				else {
					MessageDialog.openError(FrontEnd.getDefault().getActiveWorkbenchShell(),
																	Messages.UnknownProjectTypeTitle,
																	NLS.bind(Messages.UnknownProjectTypeMessage,
																	templateIndex.getProjectType()));
				}
			}
		} catch (Exception e) {
			FrontEnd.getDefault().logException(e);
			String message = Strings.isNullOrEmpty(e.getMessage()) ?
																	Messages.DropFileTransferHandler_dndfailed_id_message
																	: e.getMessage();
			DialogFactory.openError(null, Messages.DropFileTransferHandler_dndfailed_title, message);
		}
	}
}
