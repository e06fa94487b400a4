package de.lanritro.x4frontend.template;

import de.lanritro.x4.server.shared.project.beans.Project;
import de.lanritro.x4.server.shared.project.beans.RepositoryPath;
import de.lanritro.x4.server.shared.template.create.Template;
import de.lanritro.x4.server.shared.template.create.Templates;
import de.lanritro.x4frontend.FrontEnd;
import de.lanritro.x4frontend.Messages;
import de.lanritro.x4frontend.model.FileTypes;
import de.lanritro.x4frontend.server.exception.ServiceException;
import de.lanritro.x4frontend.server.service.project.ProjectRepository;
import de.lanritro.x4frontend.server.service.template.TemplateService;
import de.lanritro.x4frontend.ui.DialogFactory;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.stream.Collectors;

import org.eclipse.osgi.util.NLS;

/**
 * Holds all templates. This class is a mirror of the templates on the server.
 */
public class TemplateRepository {

    public static final TemplateRepository INSTANCE = new TemplateRepository();

    private final List<Template> templates = new ArrayList<>();

    private final Set<String> categories = new HashSet<>();

    private TemplateRepository() {
        // The valid categories are fixed at construction, one per FileTypes value.
        categories.addAll(Arrays.stream(FileTypes.values()).map(this::typeToCategory).collect(Collectors.toList()));
    }

    public void load() throws ServiceException {
        // Cleared before fetching, so if the service throws, the list stays empty.
        templates.clear();
        templates.addAll(TemplateService.INSTANCE.getTemplates());
    }

    public List<Template> getTemplates() {
        // Returns the live list. load() refills it in place, so callers holding this reference see
        // every reload.
        return templates;
    }

    /**
     * Returns all templates with the given category.
     * 
     * @param category
     * @return list of templates
     */
    public List<Template> getTemplatesOfCategory(String category) {
        // Exact, case-sensitive match on the type.
        return templates.stream().filter(t -> t.getType().equals(category)).collect(Collectors.toList());
    }

    public Template add(Template template, RepositoryPath repositoryPath) {
        // Unknown categories and file names already present return null without contacting the
        // server. The name check here is case-sensitive and spans all categories.
        if (!validateTemplate(template)) {
            return null;
        }
        // check if already present
        if (templates.stream().anyMatch(t -> t.getFileName().equals(template.getFileName()))) {
            return null;
        }

        try {
            Template newTemplate = TemplateService.INSTANCE.addTemplate(repositoryPath.getProject(), template, repositoryPath);
            templates.add(newTemplate);
            DialogFactory.openInformation(FrontEnd.getDefault().getActiveWorkbenchShell(), Messages.SaveAsTemplateAction_template_saved_title,
                    NLS.bind(Messages.SaveAsTemplateAction_saved_description, template.getFileName()));
            // Replaces the local add with a full refetch from the server, so the returned object
            // may not be the instance held in the list.
            load();
            return newTemplate;
        } catch (ServiceException e) {
            DialogFactory.openError(FrontEnd.getDefault().getActiveWorkbenchShell(), Messages.SaveAsTemplateAction_save_failed,
                    Messages.SaveAsTemplateAction_could_not_save_file);
            return null;
        }
    }

    /**
     * Updates a template on the server
     * 
     * @param template
     * @throws ServiceException
     */
    public void edit(Template template) throws ServiceException {
        TemplateService.INSTANCE.saveTemplate(template);
        load();
    }

    /**
     * Removes the given template from the server
     * 
     * @param template
     * @throws ServiceException
     */
    public void delete(Template template) throws ServiceException {
        TemplateService.INSTANCE.deleteTemplate(template);
        // Removes by equals() without a reload. A failed server delete throws first and leaves the
        // list untouched.
        templates.remove(template);
    }

    /**
     * Reads the templates in the given zip file and saves them into the repository.
     * 
     * @param fileContent
     *                    input stream of the zip file
     * @throws ServiceException
     */
    public void importTemplate(InputStream fileContent) throws ServiceException {
        TemplateService.INSTANCE.importTemplates(fileContent);
        load();
    }

    public byte[] export(List<Template> templatesToExport) throws ServiceException {
        Templates templs = new Templates();
        templs.getTemplates().addAll(templatesToExport);
        return TemplateService.INSTANCE.exportTemplates(templs);
    }

    public void createFromTemplate(String templateId, Project project, RepositoryPath repositoryPath) throws ServiceException {
        // the result is a changed project and must be updated in the client
        Project changedProject = TemplateService.INSTANCE.createFromTemplate(templateId, project, repositoryPath);
        ProjectRepository.INSTANCE.projectChanged(changedProject);
    }

    /**
     * Investigates the repository for templates that have the given category and name.
     * 
     * @param category
     * @param fileName
     *                 template name
     * @return True, if the templates exist
     */
    public boolean exists(String category, String fileName) {
        // The category must match exactly, the file name only case-insensitively, e.g. "Order" and
        // "order" count as the same.
        return templates.stream().filter(e -> e.getType().equals(category)).anyMatch(e -> e.getFileName().equalsIgnoreCase(fileName));
    }

    /**
     * checks if the template has a valid template type
     * 
     * @param template
     * @return
     */
    private boolean validateTemplate(Template template) {
        return categories.contains(template.getType());
    }

    /**
     * Converts a file type to its template category, keeping the old category names for mapping, unknown and XML.
     * 
     * @param type
     * @return
     */
    private String typeToCategory(FileTypes type) {
        // Keep in sync with TemplateHelper.convertOldFileTypeTemplateNames.
        switch (type) {
        case MAPPING:
            return "Mapping";    //$NON-NLS-1$
        case UNKNOWN:
            return "Other Files";//$NON-NLS-1$
        case XML:
            return "XML";        //$NON-NLS-1$
        default:
            return type.getName();
        }
    }
}
