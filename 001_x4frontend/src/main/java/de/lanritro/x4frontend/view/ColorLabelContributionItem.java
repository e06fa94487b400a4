/*
 * Status line item that colours its label by an index passed to StatusLineAddListener. The colour
 * can be set before or after fill: setColor stores it, and fill applies it as soon as the label
 * exists.
 */
package de.lanritro.x4frontend.view;

import org.eclipse.jface.action.StatusLineContributionItem;
import org.eclipse.swt.custom.CLabel;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;

/**
 * Status line item whose label is painted in one of the colors of {@link StatusLineAddListener},
 * chosen by its index.
 */
public class ColorLabelContributionItem extends StatusLineContributionItem {

	private int color;
	private CLabel label;

	public ColorLabelContributionItem(String id, int charWidth) {
		super(id, charWidth);
	}

	@Override
	public void fill(Composite parent) {
		super.fill(parent);
		// The label is the last control the item has added to the status line.
		Control[] children = parent.getChildren();
		// Relies on super.fill having added its CLabel last; if the last child is anything else,
		// the item stays uncoloured.
		if (children.length > 0 && children[children.length - 1] instanceof CLabel) {
			label = (CLabel) children[children.length - 1];
			applyColor();
		}
	}

	public void setColor(int color) {
		this.color = color;
		applyColor();
	}

	private void applyColor() {
		// Before fill, or once the status line is disposed, the colour is only stored.
		if (label != null && !label.isDisposed()) {
			label.setBackground(StatusLineAddListener.getBackground(color));
			label.setForeground(StatusLineAddListener.getTextColor(color));
		}
	}
}
