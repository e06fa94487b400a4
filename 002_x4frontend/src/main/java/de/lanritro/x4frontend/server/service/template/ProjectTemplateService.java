/*
 * Sends project-template operations to URLs under "projectTemplate" using the inherited request
 * helpers. It lists template indexes, creates a project from a template ID, checks an uploaded
 * template and posts raw JSON streams to write or delete templates. Callers use the shared
 * INSTANCE.
 */
package de.lanritro.x4frontend.server.service.template;

import de.lanritro.x4.server.shared.project.beans.Project;
import de.lanritro.x4.server.shared.project.rest.beans.CreateProjectRequest;
import de.lanritro.x4.server.shared.project.rest.beans.GetProjectResponse;
import de.lanritro.x4.server.shared.template.model.ProjectTemplateIndex;
import de.lanritro.x4.server.shared.template.rest.ProjectTemplateResponse;
import de.lanritro.x4.server.shared.template.rest.ValidImportProjectTemplateResponse;
import de.lanritro.x4frontend.server.exception.ServiceException;
import de.lanritro.x4frontend.server.service.RestServiceWithLogin;

import java.io.InputStream;
import java.util.List;

public class ProjectTemplateService extends RestServiceWithLogin {
	public static final ProjectTemplateService INSTANCE = new ProjectTemplateService();
	private static final String PROJECT_TEMPLATE_PATH = "projectTemplate";

	private ProjectTemplateService() {
	}

	/**
	 * GETs projectTemplate/list and returns the index list taken from the response bean.
	 */
	public List<ProjectTemplateIndex> getProjectTemplates() throws ServiceException {
		ProjectTemplateResponse result = executeGetRequest(PROJECT_TEMPLATE_PATH + "/list", ProjectTemplateResponse.class);
		return result.getProjectTemplateIndex();
	}

	/**
	 * The new project's name goes into the URL and the template ID into a CreateProjectRequest,
	 * the same bean ProjectService.create fills with a project type instead.
	 */
	public Project createFromTemplate(String newProject, String id) throws ServiceException {
		CreateProjectRequest request = new CreateProjectRequest();
		request.setTemplateId(id);
		GetProjectResponse result = executePostRequest(PROJECT_TEMPLATE_PATH + "/createFromTemplate/"+newProject, request, GetProjectResponse.class);
		return result.getProject();
	}

	/**
	 * Posts the uploaded stream as-is and returns the server's validity answer as a bean, without
	 * interpreting it here.
	 */
	public ValidImportProjectTemplateResponse isvalidServiceImportProjectTemplate(InputStream fileToImport) throws ServiceException {
		return executePostRequest(PROJECT_TEMPLATE_PATH + "/isvalidImportProjectTemplate", fileToImport,ValidImportProjectTemplateResponse.class);
	}
 
	/**
	 * The stream is sent unchanged as the body and nothing is returned; its content is not checked
	 * on this side.
	 */
	public void deleteNewProjectTemplates(InputStream jsonStream) throws ServiceException {
		executePostRequest(PROJECT_TEMPLATE_PATH + "/deleteProjectTemplate", jsonStream);
	}

	/**
	 * Like deleteNewProjectTemplates, it posts the raw stream, here to writeProjectTemplate, and
	 * ignores the response.
	 */
	public void writeNewProjectTemplates(InputStream jsonStream) throws ServiceException {
		executePostRequest(PROJECT_TEMPLATE_PATH + "/writeProjectTemplate", jsonStream);
	}
}
