/*
 * Supplies a JFace tree viewer with case business data: the input collection gives the root nodes,
 * and each CaseBusinessData node yields its own children and parent, so the viewer can expand
 * nodes and reveal them.
 */
package de.lanritro.x4frontend.ui.dialog.cases;

import de.lanritro.x4.server.shared.casemanagement.businessdata.CaseBusinessData;

import java.util.Collection;

import org.eclipse.jface.viewers.ITreeContentProvider;

/**
 * Tree of the case business data: the categories of the input list, their groups and the groups'
 * features.
 */
public class BusinessDataTreeContentProvider implements ITreeContentProvider {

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
		// A node whose child list is null counts as a leaf instead of failing.
		if (parentElement instanceof CaseBusinessData && ((CaseBusinessData) parentElement).getChildren() != null) {
			return ((CaseBusinessData) parentElement).getChildren().toArray();
		}
		return new Object[0];
	}

	@Override
	public Object getParent(Object element) {
		if (element instanceof CaseBusinessData) {
			return ((CaseBusinessData) element).getParent();
		}
		return null;
	}

	@Override
	public boolean hasChildren(Object element) {
		return getChildren(element).length > 0;
	}
}
