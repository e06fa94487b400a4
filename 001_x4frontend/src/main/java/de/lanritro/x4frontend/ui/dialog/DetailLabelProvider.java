/*
 * Labels file rows: the icon shows success when the file is in the given success list (found with
 * contains, i.e. equals) and failure otherwise. The text is the file's full path in platform form,
 * and other elements get their toString text and no icon.
 */
package de.lanritro.x4frontend.ui.dialog;

import de.lanritro.x4frontend.server.fs.RepositoryFile;
import de.lanritro.x4frontend.ui.Icons;

import java.util.List;

import org.eclipse.jface.viewers.LabelProvider;
import org.eclipse.swt.graphics.Image;

public class DetailLabelProvider extends LabelProvider {

	List<RepositoryFile> succesfulGeneratedProcess;

	public DetailLabelProvider(List<RepositoryFile> succesfulGeneratedProcess) {
		this.succesfulGeneratedProcess = succesfulGeneratedProcess;
	}
	
	@Override
	public Image getImage(Object element) {
		if (element instanceof RepositoryFile) {
			if (succesfulGeneratedProcess.contains(element)) {
				return Icons.SUCCESFUL_TINY.getImage();
			} else {
				return Icons.FAILED_TINY.getImage();
			}
		} else {
			return null;
		}
	}

	@Override
	public String getText(Object element) {
		if (element instanceof RepositoryFile) {
			return ((RepositoryFile)element).getFullPath().toOSString();
		} else {
			return element.toString();
		}
	}

}
