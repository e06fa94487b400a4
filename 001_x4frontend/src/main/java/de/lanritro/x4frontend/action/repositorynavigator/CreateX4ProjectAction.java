/*
 * Menu action for one project definition that opens the project creation wizard. Both constructors
 * go through initAction; the second also carries a template index added by drag and drop, which
 * the first leaves null. run gathers the names of existing projects, asks ProjectRepository for a
 * default name from those names and the definition's prefix, builds the wizard with them and the
 * optional template, initialises it with the workbench and the navigator's selected files, and
 * opens it in a WizardDialog.
 */
package de.lanritro.x4frontend.action.repositorynavigator;

import de.lanritro.x4.server.shared.project.beans.Project;
import de.lanritro.x4.server.shared.template.model.ProjectTemplateIndex;
import de.lanritro.x4frontend.FrontEnd;
import de.lanritro.x4frontend.action.TripleDotAction;
import de.lanritro.x4frontend.projectdescription.ProjectDefinition;
import de.lanritro.x4frontend.server.service.project.ProjectRepository;
import de.lanritro.x4frontend.view.repositorynavigator.RepositoryNavigator;
import de.lanritro.x4frontend.wizard.create.ProjectCreationWizard;

import java.util.List;
import java.util.Optional;
import java.util.stream.Collectors;

import org.eclipse.jface.viewers.StructuredSelection;
import org.eclipse.jface.wizard.WizardDialog;

public class CreateX4ProjectAction extends TripleDotAction {

    private RepositoryNavigator view;
    /**
     * Null unless the action was built from a dropped template; passed to the wizard as is.
     */
    private ProjectTemplateIndex newAddedTemplateByDragAndDrop;
    /**
     * Supplies the label, icon and default name prefix.
     */
    private ProjectDefinition projectDefinition;

    public CreateX4ProjectAction(RepositoryNavigator view, final ProjectDefinition projectType) {
        super(projectType.getLabel());
        // The plain constructor has no dropped template, so null is stored.
        initAction(view, projectType, null);
    }

    public CreateX4ProjectAction(RepositoryNavigator view, final ProjectDefinition projectType,
            ProjectTemplateIndex newAddedTemplateByDragAndDrop) {
        super(projectType.getLabel());
        initAction(view, projectType, newAddedTemplateByDragAndDrop);
    }

    private void initAction(RepositoryNavigator view, final ProjectDefinition projectType,
            ProjectTemplateIndex newAddedTemplateByDragAndDrop) {
        this.view = view;
        this.projectDefinition = projectType;

        // The menu icon comes from the project definition.
        setImageDescriptor(projectType.getImage());
        this.newAddedTemplateByDragAndDrop = newAddedTemplateByDragAndDrop;
    }

    /**
     * The list of existing names feeds both the wizard, as an array, and the default-name lookup,
     * so both see the same snapshot.
     */
    @Override
    public void run() {
        // gather already used names
        List<String> projectNames = ProjectRepository.INSTANCE.getProjects().stream().map(Project::getName)
                .collect(Collectors.toList());
        // create the wizard
        ProjectCreationWizard createProjectWizard = new ProjectCreationWizard(view,
                projectNames.toArray(new String[] {}),
                ProjectRepository.INSTANCE.getDefaultName(projectNames, projectDefinition.getDefaultNamePrefix()),
                projectDefinition, newAddedTemplateByDragAndDrop );
        
        // create the wizard dialog
        WizardDialog dialog = new WizardDialog(view.getSite().getShell(), createProjectWizard);

        // init wizard
        createProjectWizard.init(FrontEnd.getDefault().getActiveWorkbenchWindow().getWorkbench(),
                new StructuredSelection(view.getSelectedFiles()), Optional.empty());
        // execute
        dialog.setHelpAvailable(true);
        // init runs before open, so the wizard already has the workbench and selection when the
        // dialog creates its pages; open blocks until the dialog closes.
        dialog.open();
    }


}
