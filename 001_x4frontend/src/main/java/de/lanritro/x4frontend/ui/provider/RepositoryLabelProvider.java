/*
 * Labels repository files with their name and colours files from a library project dark blue;
 * other elements get no text and default colours. No icon is returned for any element.
 */
package de.lanritro.x4frontend.ui.provider;

import de.lanritro.x4frontend.server.fs.RepositoryFile;
import de.lanritro.x4frontend.util.LanritroColors;

import org.eclipse.jface.viewers.IColorProvider;
import org.eclipse.jface.viewers.LabelProvider;
import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.graphics.Image;
import org.eclipse.ui.ISharedImages;
import org.eclipse.ui.PlatformUI;

@Deprecated
public class RepositoryLabelProvider extends LabelProvider implements IColorProvider {

	/**
	 * Fetched once when the class is loaded, which requires the workbench to be running by then.
	 */
	private static ISharedImages sharedImages = PlatformUI.getWorkbench().getSharedImages();

	@Override
	public Image getImage(Object element) {
		Image img = null;
		if (element instanceof RepositoryFile) {
			final RepositoryFile fileModel = (RepositoryFile) element;
			fileModel.getPath().isFolder();
		}
		return img;
	}

	@Override
	public String getText(Object element) {
		if (element instanceof RepositoryFile) {
			final RepositoryFile file = (RepositoryFile) element;
			return file.getName();
		}

		return null;
	}

	@Override
	public Color getForeground(Object element) {
		if (element instanceof RepositoryFile) {
			final RepositoryFile file = (RepositoryFile) element;
			// Each file shown here must have a project, since getProject is dereferenced without a
			// check.
			if(file.getProject().isLibrary())
			{
				return LanritroColors.DARK_BLUE;
			}
		}
		return null;
	}

	@Override
	public Color getBackground(Object element) {
		return null;
	}
}
