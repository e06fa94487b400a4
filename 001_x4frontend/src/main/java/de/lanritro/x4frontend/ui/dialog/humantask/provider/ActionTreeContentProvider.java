/*
 * Feeds a tree viewer a flat list: the members of the input collection are the roots, and no
 * element ever has children or a parent, so the tree shows as a plain list.
 */
package de.lanritro.x4frontend.ui.dialog.humantask.provider;

import java.util.Collection;

import org.eclipse.jface.viewers.ITreeContentProvider;

/**
 * The candidate actions of a human task, one per case state, as a flat tree.
 */
public class ActionTreeContentProvider implements ITreeContentProvider {

	@Override
	public Object[] getElements(Object inputElement) {
		// Any input other than a collection, null included, gives an empty tree.
		if (inputElement instanceof Collection) {
			return ((Collection<?>) inputElement).toArray();
		}
		return new Object[0];
	}

	@Override
	public Object[] getChildren(Object parentElement) {
		return new Object[0];
	}

	@Override
	public Object getParent(Object element) {
		return null;
	}

	@Override
	public boolean hasChildren(Object element) {
		return false;
	}
}
