/*
 * Builds the top-level NavigatorProjectTreeItem for a project and attaches all child builders
 * below it.
 */
package de.lanritro.x4frontend.view.repositorynavigator.model.builder;

import de.lanritro.x4.server.shared.project.beans.Project;
import de.lanritro.x4frontend.view.repositorynavigator.model.NavigatorProjectTreeItem;

public class NavigatorProjectBuilder extends NavigatorBuilderWithChildren
{
    protected NavigatorProjectBuilder(Project project)
    {
        super(project);
    }

    @Override
    public NavigatorProjectTreeItem build()
    {
        NavigatorProjectTreeItem project = new NavigatorProjectTreeItem(getProject());
        setChildren(project);
        return project;
    }

    @Override
    public Object identifier()
    {
        // The Project itself is the key, so Project equality decides duplicates.
        return getProject();
    }
}
