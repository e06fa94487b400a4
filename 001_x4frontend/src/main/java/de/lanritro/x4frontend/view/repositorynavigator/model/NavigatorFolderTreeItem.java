/*
 * Tree node for a repository folder in the navigator. It wraps a RepositoryFile for the path,
 * labels itself with the folder name and picks an icon from the folder's state. Equality and hash
 * code use the path alone, as file items do.
 */
package de.lanritro.x4frontend.view.repositorynavigator.model;

import de.lanritro.x4.server.shared.project.beans.Project;
import de.lanritro.x4.server.shared.project.beans.RepositoryPath;
import de.lanritro.x4frontend.SWTResourceManager;
import de.lanritro.x4frontend.server.fs.RepositoryFile;
import de.lanritro.x4frontend.ui.Icons;

import java.util.Objects;

import org.eclipse.swt.graphics.Image;
import org.eclipse.ui.ISharedImages;
import org.eclipse.ui.PlatformUI;

public class NavigatorFolderTreeItem extends NavigatorTreeItem {

	private final RepositoryFile file;
	private SWTResourceManager resourceManager;

	public NavigatorFolderTreeItem(Project project, RepositoryPath path, SWTResourceManager resourceManager) {
		super(project, path.getFileName());
		this.resourceManager = resourceManager;
		this.file = new RepositoryFile(project, path);
	}

	@Override
	public String getValue() {
		return (String) super.getValue();
	}

	@Override
	public Image getIcon() {
		// Deleted wins over excluded, so a deleted, excluded folder shows the deleted icon.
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

	private Image getDefaultImage() {
		// Uses the workbench's shared folder image, so this needs a running workbench.
		return PlatformUI.getWorkbench().getSharedImages().getImage(ISharedImages.IMG_OBJ_FOLDER);
	}

	private Image getDeletedImage() {
		return Icons.FILE_DELETED.getImage();
	}

	private Image getExcludedImage() {
		// An excluded folder shows a greyed-out copy of the folder image.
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
		// The class must match exactly, so a file item with the same path is not equal to this
		// folder.
		if (getClass() != obj.getClass())
			return false;
		NavigatorFolderTreeItem other = (NavigatorFolderTreeItem) obj;
		return Objects.equals(getFile().getPath(), other.getFile().getPath());
	}
}
