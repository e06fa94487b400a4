/*
 * Shows a navigator tree item when its label contains the search text, ignoring case, or when any
 * descendant's label does. Elements that are not NavigatorTreeItems always pass.
 */
package de.lanritro.x4frontend.ui.filter;

import de.lanritro.x4frontend.view.repositorynavigator.model.NavigatorTreeItem;

import org.eclipse.jface.viewers.Viewer;
import org.eclipse.jface.viewers.ViewerFilter;

public class RepositoryFilter extends ViewerFilter {

	private String text = "";

	@Override
	public boolean select(Viewer viewer, Object parentElement, Object element) {

		// A null text shows everything, and so does the default "", because contains("") is always
		// true.
		if (text == null) {
			return true;
		}

		if (!(element instanceof NavigatorTreeItem)) {
			return true;
		}

		NavigatorTreeItem treeItem = (NavigatorTreeItem) element;
		if (treeItem.getLabel().toLowerCase().contains(text.toLowerCase())) {
			return true;
		}

		// The recursion keeps a folder visible when only a nested item matches, so the path down
		// to a match stays reachable.
		for (NavigatorTreeItem item : treeItem.getChildrenAsList()) {
			if (select(viewer, parentElement, item)) {
				return true;
			}
		}

		return false;
	}

	public void setText(String text) {
		this.text = text;
	}
}
