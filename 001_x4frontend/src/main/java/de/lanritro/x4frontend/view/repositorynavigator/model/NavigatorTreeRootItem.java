/*
 * Hidden top node of the navigator tree that holds the project items; it has no project, and its
 * icon and file are null.
 */
package de.lanritro.x4frontend.view.repositorynavigator.model;

import de.lanritro.x4frontend.server.fs.RepositoryFile;

import org.eclipse.swt.graphics.Image;

public class NavigatorTreeRootItem extends NavigatorTreeItem {

	public NavigatorTreeRootItem() {
		super(null, "root");
	}

	@Override
	public Image getIcon() {
		return null;
	}

	@Override
	public String getLabel() {
		return "This is the Root item, dont display me ever again!";
	}

	@Override
	public RepositoryFile getFile() {
		return null;
	}

}
