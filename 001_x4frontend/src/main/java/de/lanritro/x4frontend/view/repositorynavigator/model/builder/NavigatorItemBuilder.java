/*
 * Root of the navigator builder hierarchy. Each builder carries its project and an optional parent
 * builder, and build() produces one NavigatorTreeItem. The static factory methods create the
 * project, folder and file builders. Those constructors are protected, so code in other packages
 * has to go through the factories.
 */
package de.lanritro.x4frontend.view.repositorynavigator.model.builder;

import de.lanritro.x4.server.shared.project.beans.Project;
import de.lanritro.x4.server.shared.project.beans.RepositoryPath;
import de.lanritro.x4frontend.SWTResourceManager;
import de.lanritro.x4frontend.view.repositorynavigator.model.NavigatorTreeItem;

public abstract class NavigatorItemBuilder
{
    private Project project;
    /**
     * Set by NavigatorBuilderWithChildren.add. It stays null for a root project builder.
     */
    private NavigatorItemBuilder parent;

    protected NavigatorItemBuilder(Project project)
    {
        this.project = project;
    }

    public static NavigatorFolderBuilder folderBuilder(Project project, RepositoryPath path,
            SWTResourceManager resourceManager)
    {
        return new NavigatorFolderBuilder(project, path, resourceManager);
    }

    public static NavigatorProjectBuilder projectBuilder(Project project)
    {
        return new NavigatorProjectBuilder(project);
    }

    public static NavigatorFileBuilder fileBuilder(Project project, RepositoryPath path,
            SWTResourceManager resourceManager)
    {
        return new NavigatorFileBuilder(project, path, resourceManager);
    }

    public Project getProject()
    {
        return project;
    }

    protected void setParent(NavigatorItemBuilder parent)
    {
        this.parent = parent;
    }

    protected NavigatorItemBuilder getParent()
    {
        return parent;
    }

    public abstract NavigatorTreeItem build();

    /**
     * The key under which a parent stores this builder. Builders with equal identifiers count as
     * the same child.
     */
    public abstract Object identifier();
}
