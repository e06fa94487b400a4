// Stand-in for the mapping editor library's tree labels (de.lanritro.xslteditor).
package de.lanritro.xslteditor.core.ui.lineviewer;

import de.lanritro.xslteditor.core.model.xml.Node;

import org.eclipse.jface.viewers.ColumnLabelProvider;
import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.widgets.Display;

public class SourceTreeLabelProvider extends ColumnLabelProvider {
	protected static final Point SHIFT_TOOLTIP_POINT = new Point(10, 10);

	@Override
	public String getText(Object element) {
		Node n = (Node) element;
		String text;
		switch (n.getKind()) {
		case TEXT:
			text = "\"" + n.getValue() + "\"";
			break;
		case ATTRIBUTE:
			text = "@" + n.getName().getLocalPart() + (n.getValue() != null ? " = " + n.getValue() : "");
			break;
		default:
			text = (n.getName().getPrefix().isEmpty() ? "" : n.getName().getPrefix() + ":") + n.getName().getLocalPart();
		}
		return n.getSelect() == null ? text : text + "  \u2190 " + n.getSelect();
	}

	@Override
	public Color getForeground(Object element) {
		return ((Node) element).isVirtual() ? Display.getCurrent().getSystemColor(SWT.COLOR_DARK_GRAY) : null;
	}

	@Override
	public String getToolTipText(Object element) {
		Node n = (Node) element;
		String ns = n.getName() == null ? "" : n.getName().getNamespaceURI();
		return n.getXPath() + (ns.isEmpty() ? "" : "\n{" + ns + "}") + (n.getSelect() == null ? "" : "\nvalue of " + n.getSelect());
	}

	@Override
	public Point getToolTipShift(Object object) {
		return SHIFT_TOOLTIP_POINT;
	}
}
