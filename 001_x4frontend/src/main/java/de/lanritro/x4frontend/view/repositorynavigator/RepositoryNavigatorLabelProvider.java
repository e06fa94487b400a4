/*
 * Draws repository navigator tree cells. For each cell, update takes the label, icon and
 * foreground color from the element, which must be a NavigatorTreeItem because every accessor
 * casts to it. COLORS_ON_SELECTION keeps these colors painted even on selected cells.
 */
package de.lanritro.x4frontend.view.repositorynavigator;

import de.lanritro.x4.server.shared.project.beans.Version;
import de.lanritro.x4frontend.view.repositorynavigator.model.NavigatorTreeItem;

import org.eclipse.jface.viewers.ILabelProvider;
import org.eclipse.jface.viewers.StyledCellLabelProvider;
import org.eclipse.jface.viewers.ViewerCell;
import org.eclipse.nebula.widgets.nattable.util.GUIHelper;
import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.graphics.Image;

public class RepositoryNavigatorLabelProvider extends StyledCellLabelProvider implements ILabelProvider {

	public RepositoryNavigatorLabelProvider() {
		super(StyledCellLabelProvider.COLORS_ON_SELECTION);
	}

	@Override
	public void update(ViewerCell cell) {
		Object element = cell.getElement();
		cell.setText(getText(element));
		cell.setImage(getImage(element));
		cell.setForeground(getForeground(element));
	}

	@Override
	public String getText(Object element) {
		return asNavigatorTreeItem(element).getLabel();
	}

	@Override
	public Image getImage(Object element) {
		return asNavigatorTreeItem(element).getIcon();
	}

	/**
	 * The first matching rule wins. A deleted file in a library project shows dark gray rather
	 * than red, and an excluded file shows gray. An older project version, checked last, also
	 * shows dark gray.
	 */
	private Color getForeground(Object element) {
		NavigatorTreeItem navigatorTreeItem = asNavigatorTreeItem(element);
		if (navigatorTreeItem.getProject().isLibrary()) {
			return GUIHelper.COLOR_DARK_GRAY;
		} else if (navigatorTreeItem.getFile().isDeleted()) {
			return GUIHelper.COLOR_RED;
		} else if (!navigatorTreeItem.getFile().isIncluded()) {
			return GUIHelper.COLOR_GRAY;
		} else if (navigatorTreeItem.getProject().getProjectVersion().isLessThan(Version.getCurrentVersion())) {
			return GUIHelper.COLOR_DARK_GRAY;
		} else {
			return GUIHelper.COLOR_BLACK;
		}
	}

	private NavigatorTreeItem asNavigatorTreeItem(Object element) {
		return (NavigatorTreeItem) element;
	}
}
