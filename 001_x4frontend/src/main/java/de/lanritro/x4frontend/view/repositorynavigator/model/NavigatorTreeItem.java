/*
 * Base of every node in the navigator tree. It adds a project reference, typed parent and child
 * access, and requires each subclass to supply an icon, a label and a RepositoryFile.
 */
package de.lanritro.x4frontend.view.repositorynavigator.model;

import com.google.common.collect.Lists;

import de.lanritro.x4.server.shared.project.beans.Project;
import de.lanritro.x4frontend.server.fs.RepositoryFile;

import java.util.Collections;
import java.util.List;
import java.util.Optional;

import org.eclipse.jface.viewers.TreeNode;
import org.eclipse.swt.graphics.Image;

public abstract class NavigatorTreeItem extends TreeNode {

	private final Project project;

	public NavigatorTreeItem(Project project, Object value) {
		super(value);
		this.project = project;
	}

	public Project getProject() {
		return project;
	}

	public void add(NavigatorTreeItem item) {
		item.setParent(this);
		// Copies the current children (none when null), appends the item and stores a new array;
		// each add therefore costs a copy, and duplicates are not checked.
		List<TreeNode> children = Lists.newArrayList(Optional.ofNullable(getChildren()).orElse(new TreeNode[0]));
		children.add(item);
		// Stored as NavigatorTreeItem[] so that the cast in getChildrenAsList holds.
		setChildren(children.toArray(new NavigatorTreeItem[0]));
	}

	@Override
	public NavigatorTreeItem getParent() {
		return (NavigatorTreeItem) super.getParent();
	}

	public List<NavigatorTreeItem> getChildrenAsList() {
		if (getChildren() == null) {
			return Collections.emptyList();
		}
		// The cast requires the children array to be a NavigatorTreeItem[], which add guarantees.
		return Lists.newArrayList((NavigatorTreeItem[]) getChildren());
	}

	public abstract Image getIcon();

	public abstract String getLabel();

	public abstract RepositoryFile getFile();

}
