/*
 * Feeds a JFace tree viewer a two-level tree: the placeholder root and its groups, nothing deeper.
 */
package de.lanritro.x4frontend.editor.customplaceholders.provider;

import de.lanritro.x4frontend.server.service.placeholder.beans.Group;
import de.lanritro.x4frontend.server.service.placeholder.beans.Placeholder;

import org.eclipse.jface.viewers.ITreeContentProvider;

/**
 * Tree of the custom placeholders editor: the root {@link Placeholder} (handed in as the only element
 * of an array) with its groups below it. The keys of a group are shown in the table, not in the tree.
 */
public class PlaceholderGroupsTreeContentProvider implements ITreeContentProvider {

	@Override
	public Object[] getElements(Object inputElement) {
		if (inputElement instanceof Object[]) {
			// An array input is shown as it is, which makes the root a visible node; a bare
			// Placeholder input would show its groups at the top instead.
			return (Object[]) inputElement;
		}
		return getChildren(inputElement);
	}

	@Override
	public Object[] getChildren(Object parentElement) {
		if (parentElement instanceof Placeholder) {
			// toArray gives a snapshot, so the tree sees groups added later only after a refresh.
			return ((Placeholder) parentElement).getGroups().toArray();
		}
		return new Object[0];
	}

	@Override
	public Object getParent(Object element) {
		if (element instanceof Group) {
			return ((Group) element).getParent();
		}
		return null;
	}

	@Override
	public boolean hasChildren(Object element) {
		return element instanceof Placeholder && !((Placeholder) element).getGroups().isEmpty();
	}
}
