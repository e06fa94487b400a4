/*
 * Supplies a JFace tree viewer with placeholder items: a Placeholder expands to its groups, a
 * Group expands to its placeholders, and Group and Key nodes report their parent so the viewer can
 * reveal them.
 */
package de.lanritro.x4frontend.ui.dialog.conditioneditor;

import de.lanritro.x4frontend.server.service.placeholder.beans.Group;
import de.lanritro.x4frontend.server.service.placeholder.beans.Key;
import de.lanritro.x4frontend.server.service.placeholder.beans.Placeholder;

import java.util.Collection;

import org.eclipse.jface.viewers.ITreeContentProvider;

/**
 * Tree of the items of one {@link ItemTypes} type: variable names as leaves, or placeholder roots
 * with their groups and keys.
 */
public class ItemsOfTypeContentProvider implements ITreeContentProvider {

	@Override
	public Object[] getElements(Object inputElement) {
		if (inputElement instanceof Collection) {
			return ((Collection<?>) inputElement).toArray();
		}
		// A single input that is not a collection is shown through its children, so a lone
		// Placeholder appears as its groups instead of as one root.
		return getChildren(inputElement);
	}

	@Override
	public Object[] getChildren(Object parentElement) {
		if (parentElement instanceof Placeholder) {
			return ((Placeholder) parentElement).getGroups().toArray();
		}
		if (parentElement instanceof Group) {
			return ((Group) parentElement).getPlaceholders().toArray();
		}
		return new Object[0];
	}

	@Override
	public Object getParent(Object element) {
		if (element instanceof Group) {
			return ((Group) element).getParent();
		}
		if (element instanceof Key) {
			return ((Key) element).getParent();
		}
		return null;
	}

	@Override
	public boolean hasChildren(Object element) {
		// The child array is built just to count it, so a node is expandable only when it really
		// has children.
		return getChildren(element).length > 0;
	}
}
