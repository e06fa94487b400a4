/*
 * Base for navigator builders that own child builders. Children are kept in a map keyed by each
 * child's identifier, so adding a second builder with the same key keeps the first one. Building a
 * node builds all children recursively and links them under the new tree item.
 */
package de.lanritro.x4frontend.view.repositorynavigator.model.builder;

import de.lanritro.x4.server.shared.project.beans.Project;
import de.lanritro.x4.server.shared.project.beans.RepositoryPath;
import de.lanritro.x4frontend.SWTResourceManager;
import de.lanritro.x4frontend.view.repositorynavigator.model.NavigatorTreeItem;

import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;
import java.util.stream.Collectors;

public abstract class NavigatorBuilderWithChildren extends NavigatorItemBuilder
{
    /**
     * Keyed by NavigatorItemBuilder.identifier(). A HashMap keeps no order, so built children come
     * out in hash order, not in the order they were added.
     */
    private final Map<Object, NavigatorItemBuilder> children = new HashMap<>();

    protected NavigatorBuilderWithChildren(Project project)
    {
        super(project);
    }

    public NavigatorItemBuilder add(NavigatorItemBuilder item)
    {
        // The parent is set before the map check, so an item rejected as a duplicate still points
        // at this builder.
        item.setParent(this);
        // computeIfAbsent returns the builder already stored under that key, so callers must keep
        // working with the return value to reach the node that is really in the tree.
        return children.computeIfAbsent(item.identifier(), e -> item);
    }

    /**
     * Get or create the sub folder
     * 
     * @param path the path to the sub folder
     * @return the sub folder
     */
    public NavigatorBuilderWithChildren subfolder(RepositoryPath path, SWTResourceManager resourceManager)
    {
        // The lookup key is the file name, so only children whose identifier() equals
        // path.getFileName() are found here. Any other path goes through add, which still returns
        // an existing child with the same identifier.
        if (getChildren().containsKey(path.getFileName()))
        {
            return (NavigatorBuilderWithChildren) getChildren().get(path.getFileName());
        }
        else
        {
            if (path.isDirectory())
            {
                // The casts hold because the folder and file builders both extend this class.
                return (NavigatorBuilderWithChildren) add(folderBuilder(getProject(), path, resourceManager));
            }
            else
            {
                return (NavigatorBuilderWithChildren) add(fileBuilder(getProject(), path, resourceManager));
            }
        }
    }

    private NavigatorTreeItem[] childrenArray()
    {
        // Each child's build() recurses through that child's own children.
        return children.values().stream().map(e -> e.build()).collect(Collectors.toList())
                .toArray(new NavigatorTreeItem[children.size()]);
    }

    protected Map<Object, NavigatorItemBuilder> getChildren()
    {
        return children;
    }

    protected void setChildren(NavigatorTreeItem parent)
    {
        var childrenArray = childrenArray();
        // Each built child is linked back to the given tree item before the array is handed over.
        Arrays.stream(childrenArray).forEach(e -> e.setParent(parent));
        parent.setChildren(childrenArray);
    }

}
