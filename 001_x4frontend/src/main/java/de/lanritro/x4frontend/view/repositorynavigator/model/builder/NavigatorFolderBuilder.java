/*
 * Turns a repository path into a NavigatorFolderTreeItem whose children are the builders added
 * through the base class.
 */
package de.lanritro.x4frontend.view.repositorynavigator.model.builder;

import de.lanritro.x4.server.shared.project.beans.Project;
import de.lanritro.x4.server.shared.project.beans.RepositoryPath;
import de.lanritro.x4frontend.SWTResourceManager;
import de.lanritro.x4frontend.view.repositorynavigator.model.NavigatorFolderTreeItem;

/**
 * Builds a {@link NavigatorFolderTreeItem} for a directory
 */
public class NavigatorFolderBuilder extends NavigatorBuilderWithChildren
{
    private RepositoryPath path;
    private SWTResourceManager resourceManager;

    protected NavigatorFolderBuilder(Project project, RepositoryPath path, SWTResourceManager resourceManager)
    {
        super(project);
        this.path = path;
        this.resourceManager = resourceManager;
    }

    @Override
    public NavigatorFolderTreeItem build()
    {
        NavigatorFolderTreeItem folder = new NavigatorFolderTreeItem(getProject(), path, resourceManager);
        // Children are built only after the folder item exists, because they need it as their
        // parent.
        setChildren(folder);
        return folder;
    }

    @Override
    public Object identifier()
    {
        // The key is the full RepositoryPath, so finding this folder again and dropping duplicates
        // depend on RepositoryPath equality, not on the file name as for files.
        return path;
    }

}
