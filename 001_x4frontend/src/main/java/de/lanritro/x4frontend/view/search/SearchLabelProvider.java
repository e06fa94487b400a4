/*
 * Supplies text, icons and colours for the search result tree, whose elements are either Project
 * nodes or RepositoryPath hits. Library projects get a "(Library)" suffix and the library icon,
 * and they and their paths are drawn in dark grey. Other projects use the image from their project
 * type's definition, or an unknown-project image when there is none. Images created here belong to
 * a local resource manager that is released in dispose.
 */
package de.lanritro.x4frontend.view.search;

import de.lanritro.x4.server.shared.project.beans.Project;
import de.lanritro.x4.server.shared.project.beans.RepositoryPath;
import de.lanritro.x4frontend.action.repositorynavigator.openx4file.EditorHelper;
import de.lanritro.x4frontend.projectdescription.ProjectDefinitionRepository;
import de.lanritro.x4frontend.server.service.project.ProjectRepository;
import de.lanritro.x4frontend.ui.Icons;

import org.eclipse.jface.resource.JFaceResources;
import org.eclipse.jface.resource.LocalResourceManager;
import org.eclipse.jface.viewers.IColorProvider;
import org.eclipse.jface.viewers.LabelProvider;
import org.eclipse.nebula.widgets.nattable.util.GUIHelper;
import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.graphics.Image;

public class SearchLabelProvider extends LabelProvider implements IColorProvider
{

    /**
     * Holds the project images, one per descriptor, until the provider is disposed.
     */
    private final LocalResourceManager resources = new LocalResourceManager(JFaceResources.getResources());

    @Override
    public String getText(Object element)
    {
        if (element instanceof Project)
        {
            String projectName = ((Project) element).getName();
            
            if (((Project) element).isLibrary())
            {
                return projectName + " (Library)";
            }
            return projectName;
        }
        else
        {
            // Any element that is not a Project is treated as a RepositoryPath. Any other type
            // would raise a ClassCastException.
            return ((RepositoryPath) element).toProjectPathString();
        }
    }

    @Override
    public Image getImage(Object element)
    {
        if (element instanceof Project)
        {
            Project project = (Project) element;
            if (project.isLibrary())
            {
                return Icons.LIBRARY.getImage();
            }
            else
            {
                var projectDefinition = ProjectDefinitionRepository.INSTANCE.getProjectDefinitionByProjectType(project.getProjectType());
                
                if (projectDefinition.isPresent())
                {                
                    // createImage takes an image descriptor, so the same definition image is
                    // served from the resource manager rather than from the definition itself.
                    return resources.createImage(projectDefinition.get().getImage());
                }
                else
                {
                    return resources.createImage(ProjectDefinitionRepository.INSTANCE.getUnknownProjectImage());
                }   
            }            
        }
        else
        {
            // Path icons depend only on the file name, not on the project type.
            return EditorHelper.getDefaultImage(((RepositoryPath) element).getFileName());
        }    
    }

    @Override
    public Color getForeground(Object element)
    {
        if (element instanceof Project && ((Project) element).isLibrary())
        {
            return GUIHelper.COLOR_DARK_GRAY;
        }
        else if (element instanceof RepositoryPath)
        {
            // The owning project is looked up by name for every path. A path whose project is not
            // found in ProjectRepository keeps the default colour.
            var project = ProjectRepository.INSTANCE.getProjectByName(((RepositoryPath) element).getProject());
            if (project.isPresent() && project.get().isLibrary())
            {
                return GUIHelper.COLOR_DARK_GRAY;                
            }
        }
        // Returning null makes the viewer use its default colour.
        return null;
    }

    @Override
    public Color getBackground(Object element)
    {
        return null;
    }

    @Override
    public void dispose()
    {
        // Frees every project image created through getImage. The viewer must not use those images
        // afterwards.
        resources.dispose();
        super.dispose();
    }

}
