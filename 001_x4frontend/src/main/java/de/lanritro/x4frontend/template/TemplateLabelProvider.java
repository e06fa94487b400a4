/*
 * Supplies text only, never images, for a two-column template table.
 */
package de.lanritro.x4frontend.template;

import de.lanritro.x4.server.shared.template.create.Template;

import org.eclipse.jface.viewers.ITableLabelProvider;
import org.eclipse.jface.viewers.LabelProvider;
import org.eclipse.swt.graphics.Image;

/**
 * Columns of the template table: file name, then category (the template's type).
 */
public class TemplateLabelProvider extends LabelProvider implements ITableLabelProvider {

	@Override
	public Image getColumnImage(Object element, int columnIndex) {
		return null;
	}

	@Override
	public String getColumnText(Object element, int columnIndex) {
		if (!(element instanceof Template)) {
			// Other elements show their toString in every column, and null shows as empty.
			return element == null ? "" : element.toString();
		}
		Template template = (Template) element;
		// Any column index other than 0, not only 1, yields the type.
		return columnIndex == 0 ? template.getFileName() : template.getType();
	}
}
