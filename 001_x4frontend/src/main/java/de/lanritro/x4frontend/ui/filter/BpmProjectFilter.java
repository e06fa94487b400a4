/*
 * Keeps only navigator tree items whose project is of BPM type and hides all others; each element
 * is cast to NavigatorTreeItem without checking its type first.
 */
package de.lanritro.x4frontend.ui.filter;

import de.lanritro.x4.server.shared.project.beans.ProjectType;
import de.lanritro.x4frontend.view.repositorynavigator.model.NavigatorTreeItem;

import org.eclipse.jface.viewers.Viewer;
import org.eclipse.jface.viewers.ViewerFilter;

public class BpmProjectFilter extends ViewerFilter {
	@Override
	public boolean select(Viewer viewer, Object parentElement, Object element) {
		NavigatorTreeItem navigatorTreeItem = (NavigatorTreeItem) element;

		if (navigatorTreeItem.getProject().getProjectType() == ProjectType.BPM) {
			return true;
		}

		return false;
	}
}
