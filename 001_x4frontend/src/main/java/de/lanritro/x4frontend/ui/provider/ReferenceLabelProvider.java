/*
 * Labels the reference tree: a repository file gets a type icon chosen from its name and its
 * repository path as text, while a Set gets a fixed caption.
 */
package de.lanritro.x4frontend.ui.provider;

import de.lanritro.x4frontend.Messages;
import de.lanritro.x4frontend.action.repositorynavigator.openx4file.EditorHelper;
import de.lanritro.x4frontend.server.fs.RepositoryFile;

import java.util.Set;

import org.eclipse.jface.viewers.LabelProvider;
import org.eclipse.swt.graphics.Image;

public class ReferenceLabelProvider extends LabelProvider {
    @Override
    public Image getImage(Object element) {
        if (element instanceof RepositoryFile) {
            RepositoryFile fileModel = (RepositoryFile) element;
            return EditorHelper.getDefaultImage(fileModel.getName());
        }
        return null;
    }

    @Override
    public String getText(Object element) {
        if (element instanceof RepositoryFile) {
            return ((RepositoryFile) element).getPath().toRepositoryPathString();
        } else if(element instanceof Set) {
            return Messages.ReferenceLabelProvider_referenced_files;
        }
        // Anything else is shown by its own toString text.
        return element.toString();
    }

}
