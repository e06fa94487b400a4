/*
 * Supplies a tree viewer from a collection of TaskBusinessData roots, descending through each
 * node's child list and climbing back up through its parent link.
 */
package de.lanritro.x4frontend.ui.dialog.humantask.provider;

import de.lanritro.x4.server.shared.casemanagement.humantask.TaskBusinessData;

import java.util.Collection;

import org.eclipse.jface.viewers.ITreeContentProvider;

/**
 * Tree of a human task's business data: the task categories of the input list, their groups and
 * features.
 */
public class TaskDataTreeContentProvider implements ITreeContentProvider {

	@Override
	public Object[] getElements(Object inputElement) {
		if (inputElement instanceof Collection) {
			return ((Collection<?>) inputElement).toArray();
		}
		return new Object[0];
	}

	@Override
	public Object[] getChildren(Object parentElement) {
		// A node whose child list is null is a leaf, just like one with an empty list.
		if (parentElement instanceof TaskBusinessData && ((TaskBusinessData) parentElement).getChildren() != null) {
			return ((TaskBusinessData) parentElement).getChildren().toArray();
		}
		return new Object[0];
	}

	@Override
	public Object getParent(Object element) {
		if (element instanceof TaskBusinessData) {
			return ((TaskBusinessData) element).getParent();
		}
		return null;
	}

	@Override
	public boolean hasChildren(Object element) {
		// Built on getChildren, so the expand arrow appears only when at least one child exists.
		return getChildren(element).length > 0;
	}
}
