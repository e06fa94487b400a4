/*
 * Builds a NavigatorFileTreeItem for one repository path and attaches any child builders beneath
 * it, the same way a folder does.
 */
package de.lanritro.x4frontend.view.repositorynavigator.model.builder;

import de.lanritro.x4.server.shared.project.beans.Project;
import de.lanritro.x4.server.shared.project.beans.RepositoryPath;
import de.lanritro.x4frontend.SWTResourceManager;
import de.lanritro.x4frontend.view.repositorynavigator.model.NavigatorFileTreeItem;

public class NavigatorFileBuilder extends NavigatorBuilderWithChildren
{
    private RepositoryPath path;
    private SWTResourceManager resourceManager;

    protected NavigatorFileBuilder(Project project, RepositoryPath path, SWTResourceManager resourceManager)
    {
        super(project);
        this.path = path;
        this.resourceManager = resourceManager;
    }

    @Override
    public NavigatorFileTreeItem build()
    {
        NavigatorFileTreeItem file = new NavigatorFileTreeItem(getProject(), path, resourceManager);
        setChildren(file);
        return file;
    }

    @Override
    public Object identifier()
    {
        // The key is only the file name, so a second file with the same name under the same parent
        // is dropped by add.
        return path.getFileName();
    }
}
