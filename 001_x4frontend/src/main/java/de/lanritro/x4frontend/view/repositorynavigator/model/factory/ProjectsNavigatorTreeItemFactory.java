package de.lanritro.x4frontend.view.repositorynavigator.model.factory;

import de.lanritro.x4.server.shared.project.beans.Project;
import de.lanritro.x4.server.shared.project.beans.RepositoryPath;
import de.lanritro.x4frontend.SWTResourceManager;
import de.lanritro.x4frontend.util.RepositoryIncudes;
import de.lanritro.x4frontend.view.repositorynavigator.model.NavigatorProjectTreeItem;
import de.lanritro.x4frontend.view.repositorynavigator.model.builder.NavigatorBuilderWithChildren;
import de.lanritro.x4frontend.view.repositorynavigator.model.builder.NavigatorItemBuilder;
import de.lanritro.x4frontend.view.repositorynavigator.model.builder.NavigatorProjectBuilder;

import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.stream.Collectors;

import org.eclipse.core.commands.Command;
import org.eclipse.core.commands.State;
import org.eclipse.ui.PlatformUI;
import org.eclipse.ui.commands.ICommandService;

/**
 * Create a list of {@link NavigatorProjectTreeItem}
 */
public class ProjectsNavigatorTreeItemFactory
{
    /**
     * Single shared instance. Its resource manager is shared by every tree it builds.
     */
    public static final ProjectsNavigatorTreeItemFactory INSTANCE = new ProjectsNavigatorTreeItemFactory();
    private final SWTResourceManager resourceManager = new SWTResourceManager();

    private ProjectsNavigatorTreeItemFactory()
    {

    }

    /**
     * Create a list of {@link NavigatorProjectTreeItem}
     * 
     * @param projects                 the projects to show in the navigator as trees
     * @param hideVirtualPathsChildren filter children of virtual folders?
     * @return the trees of files in the projects
     */
    public NavigatorProjectTreeItem[] createTree(List<Project> projects, boolean hideVirtualPathsChildren)
    {
        // The toggle is read on every call. When files are hidden, the given projects are changed
        // in place before the trees are built.
        if (!showHiddenFiles())
        {
            hideFiles(projects);
        }

        return projects.stream().map(project -> createProjectItem(project, hideVirtualPathsChildren))
                .collect(Collectors.toList()).toArray(new NavigatorProjectTreeItem[0]);
    }

    public NavigatorProjectTreeItem[] createTree(List<Project> projects)
    {
        return createTree(projects, false);
    }

    private NavigatorProjectTreeItem createProjectItem(Project project, boolean hideVirtualPathsChildren)
    {
        NavigatorProjectBuilder root = NavigatorItemBuilder.projectBuilder(project);
        // Each remaining path is added on its own. Intermediate folders are created or reused
        // along the way.
        project.getAllRepositoryMembershipPaths().stream().filter(path -> filterProjectFiles(path, hideVirtualPathsChildren))
                .forEach(e -> addFileToProject(e, root));

        return root.build();
    }

    private boolean filterProjectFiles(RepositoryPath path, boolean hideVirtualPathsChildren)
    {
        // keep paths outside of virtual folders, or all paths if children of virtual folders are shown
        if (path.getParent() != null && !path.getParent().getFileType().supportsVirtualPath()
                || !hideVirtualPathsChildren)
        {
            return true;
        }
        return false;
    }

    private void addFileToProject(RepositoryPath path, NavigatorProjectBuilder builder)
    {
        LinkedList<RepositoryPath> pathsParts = new LinkedList<>();

        RepositoryPath pathSegment = path;
        // Collects the path and its ancestors below the root, leaf first. For a/b/c.txt that is
        // [a/b/c.txt, a/b, a].
        while (!pathSegment.equals(path.getRoot()))
        {
            pathsParts.add(pathSegment);
            pathSegment = pathSegment.getParent();
        }

        // Walks from the top down. Every segment except the last is entered as a subfolder.
        Iterator<RepositoryPath> iterator = pathsParts.descendingIterator();
        NavigatorBuilderWithChildren currentFolder = builder;
        while (iterator.hasNext())
        {
            RepositoryPath currentPath = iterator.next();
            if (iterator.hasNext())
            {
                currentFolder = currentFolder.subfolder(currentPath, resourceManager);
            }
            else
            { // end
                // The last segment is the path itself. Folders are added with a folder builder and
                // files with a file builder.
                if (path.isFolder())
                {
                    currentFolder.add(
                            NavigatorItemBuilder.folderBuilder(currentFolder.getProject(), currentPath, resourceManager));
                }
                else
                {
                    currentFolder.add(
                            NavigatorItemBuilder.fileBuilder(currentFolder.getProject(), path, resourceManager));
                }
            }

        }
    }

    /**
     * Return the global state of the command to toggle the state to hide
     * invisible files
     * 
     * @return true if hidden files are shown
     */
    private boolean showHiddenFiles()
    {
        // Needs a running workbench. It assumes the command and its toggle state exist and hold a
        // Boolean.
        Command command = ((ICommandService) PlatformUI.getWorkbench().getService(ICommandService.class))
                .getCommand("de.lanritro.x4frontend.command.ShowHideFilesInRepositoryNavigator");
        State state = command.getState("org.eclipse.ui.commands.toggleState");
        return (Boolean) state.getValue();
    }

    /**
     * Hide files from the viewer, which are not in the inclusion list, when the
     * command "de.lanritro.x4frontend.command.ShowHideFilesInRepositoryNavigator"
     * is in the hide state
     * 
     * @param projects the projects to hide files in
     */
    private void hideFiles(List<Project> projects)
    {
        for (Project project : projects)
        {
            for (RepositoryPath path : project.getAll())
            {
                // Paths not accepted by RepositoryIncudes are removed from the Project object
                // itself, not just from the view.
                if (!new RepositoryIncudes().isIncluded(project, path))
                {
                    project.remove(path);
                }
            }
        }
    }

}
