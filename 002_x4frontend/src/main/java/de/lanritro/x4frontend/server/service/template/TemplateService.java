/*
 * Manages file templates over REST under the "template" path. Adding, saving and deleting all use
 * the bare "template" URL, and only the HTTP method (POST, PUT, DELETE) sets them apart. Export
 * returns raw bytes, import posts a stream, and createFromTemplate places a template into a
 * project path and returns the updated Project.
 */
package de.lanritro.x4frontend.server.service.template;

import de.lanritro.x4.server.shared.project.beans.Project;
import de.lanritro.x4.server.shared.project.beans.RepositoryPath;
import de.lanritro.x4.server.shared.project.rest.beans.GetProjectResponse;
import de.lanritro.x4.server.shared.template.create.AddTemplateRequest;
import de.lanritro.x4.server.shared.template.create.CreateFromTemplateRequest;
import de.lanritro.x4.server.shared.template.create.Template;
import de.lanritro.x4.server.shared.template.create.Templates;
import de.lanritro.x4frontend.server.exception.ServiceException;
import de.lanritro.x4frontend.server.service.RestServiceWithLogin;

import java.io.InputStream;
import java.util.List;

public class TemplateService extends RestServiceWithLogin {
	public static final TemplateService INSTANCE = new TemplateService();
	private static final String TEMPLATE_PATH = "template";

	private TemplateService() {
	}

	/**
	 * GETs the bare "template" path and unwraps the list from the Templates bean.
	 */
	public List<Template> getTemplates() throws ServiceException {
		Templates result = executeGetRequest(TEMPLATE_PATH, Templates.class);
		return result.getTemplates();
	}

	/**
	 * Sends the template together with the project name and source file in one AddTemplateRequest,
	 * and returns the Template the server answers with.
	 */
	public Template addTemplate(String project, Template template, RepositoryPath file) throws ServiceException {
		AddTemplateRequest addTemplateRequest = new AddTemplateRequest();
		addTemplateRequest.setTemplate(template);
		addTemplateRequest.setFile(file);
		addTemplateRequest.setProjectName(project);
		return executePostRequest(TEMPLATE_PATH, addTemplateRequest, Template.class);
	}

	/**
	 * A PUT of the template to the same URL that addTemplate POSTs to, with no result.
	 */
	public void saveTemplate(Template template) throws ServiceException {
		executePutRequest(TEMPLATE_PATH, template);
	}

	/**
	 * A DELETE that carries the template as its body, since the URL holds no ID.
	 */
	public void deleteTemplate(Template template) throws ServiceException {
		executeDeleteRequest(TEMPLATE_PATH, template);
	}

	/**
	 * Posts the selected Templates and returns the content of the binary answer.
	 */
	public byte[] exportTemplates(Templates templates) throws ServiceException {
		return executePostBinaryRequest(TEMPLATE_PATH + "/export", templates).getContent();
	}

	/**
	 * The upload stream is posted to template/import and the response is ignored.
	 */
	public void importTemplates(InputStream uploadInputStream) throws ServiceException {
		executePostRequest(TEMPLATE_PATH + "/import", uploadInputStream);
	}

	/**
	 * The template ID goes into the URL, and the project name and target path go into the body;
	 * this differs from ProjectTemplateService.createFromTemplate, which creates a whole new
	 * project.
	 */
	public Project createFromTemplate(String id, Project project, RepositoryPath path) throws ServiceException {
		CreateFromTemplateRequest r = new CreateFromTemplateRequest();
		r.setPath(path);
		r.setProjectName(project.getName());
		return executePostRequest(TEMPLATE_PATH + "/createfrom/" + id, r, GetProjectResponse.class).getProject();
	}
}
