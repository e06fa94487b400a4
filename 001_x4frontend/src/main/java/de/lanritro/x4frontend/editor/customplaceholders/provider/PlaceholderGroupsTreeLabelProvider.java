/*
 * Gives the groups tree its labels and icons: the root placeholder shows a fixed heading from
 * Messages with the X4 icon, a group shows its own name with the group icon, and any other element
 * gets no text and no image.
 */
package de.lanritro.x4frontend.editor.customplaceholders.provider;

import de.lanritro.x4frontend.Messages;
import de.lanritro.x4frontend.server.service.placeholder.beans.Group;
import de.lanritro.x4frontend.server.service.placeholder.beans.Placeholder;
import de.lanritro.x4frontend.ui.Icons;

import org.eclipse.jface.viewers.LabelProvider;
import org.eclipse.swt.graphics.Image;

public class PlaceholderGroupsTreeLabelProvider extends LabelProvider {

	public PlaceholderGroupsTreeLabelProvider() {
	}

	@Override
	public Image getImage(Object element) {

		if (element instanceof Placeholder) {
			return Icons.X4_ICON.getImage();
		}
		if (element instanceof Group) {
			return Icons.PLACEHOLDER_GROUP.getImage();
		}
		return null;
	}

	@Override
	public String getText(Object element) {

		if (element instanceof Placeholder) {
			return Messages.PlaceholderEditor_Groups;
		}
		if (element instanceof Group) {
			return ((Group) element).getName();
		}
		return null;
	}

}
