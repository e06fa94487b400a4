/*
 * Tree node for a single repository file in the navigator. It wraps a RepositoryFile built from
 * the project and path, labels itself with the path's file name and picks its icon from the file's
 * state. Equality and hash code depend only on the path, so two separately built items for the
 * same path match.
 */
package de.lanritro.x4frontend.view.repositorynavigator.model;

import de.lanritro.x4.server.shared.project.beans.Project;
import de.lanritro.x4.server.shared.project.beans.RepositoryPath;
import de.lanritro.x4frontend.SWTResourceManager;
import de.lanritro.x4frontend.action.repositorynavigator.openx4file.EditorHelper;
import de.lanritro.x4frontend.server.fs.RepositoryFile;
import de.lanritro.x4frontend.ui.Icons;

import java.util.Objects;

import org.eclipse.swt.graphics.Image;

public class NavigatorFileTreeItem extends NavigatorTreeItem {

	private RepositoryFile file;

	private SWTResourceManager resourceManager;

	public NavigatorFileTreeItem(Project project, RepositoryPath path, SWTResourceManager resourceManager) {
		// The node value is the path's file name, a String, which is why getValue can cast it.
		super(project, path.getFileName());
		this.resourceManager = resourceManager;
		this.file = new RepositoryFile(project, path);
	}

	public RepositoryPath getPath() {
		return file.getPath();
	}

	@Override
	public String getValue() {
		return (String) super.getValue();
	}

	@Override
	public Image getIcon() {
		// Deleted is checked before excluded, so a file that is both deleted and excluded shows
		// the deleted icon.
		if (file.isDeleted()) {
			return getDeletedImage();
		} else if (!file.isIncluded()) {
			return getExcludedImage();
		} else {
			return getDefaultImage();
		}
	}

	@Override
	public String getLabel() {
		return getValue();
	}

	@Override
	public RepositoryFile getFile() {
		return file;
	}

	// *** Image Helpers **** //
	
	private Image getDefaultImage() {
		// EditorHelper picks the image from the file name, for example by its extension.
		return EditorHelper.getDefaultImage(this.getValue());
	}

	private Image getDeletedImage() {
		return Icons.FILE_DELETED.getImage();
	}

	private Image getExcludedImage() {
		// An excluded file shows the greyed-out form of its normal icon, produced by the resource
		// manager.
		return resourceManager.getDisabledImage(getDefaultImage());
	}

	@Override
	public int hashCode() {
		return getFile().getPath().hashCode();
	}

	@Override
	public boolean equals(Object obj) {
		if (this == obj)
			return true;
		if (obj == null)
			return false;
		// The exact class must match, so a folder item with the same path is never equal to a file
		// item.
		if (getClass() != obj.getClass())
			return false;
		NavigatorFileTreeItem other = (NavigatorFileTreeItem) obj;
		return Objects.equals(getFile().getPath(), other.getFile().getPath());
	}
}
