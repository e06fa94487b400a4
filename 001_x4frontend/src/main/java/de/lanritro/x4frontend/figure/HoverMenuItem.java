/*
 * Describes one hover menu entry: an id, a name, normal and hover images, and a tooltip. Items
 * sort by id alone, so the id sets their menu order.
 */
package de.lanritro.x4frontend.figure;

import de.lanritro.x4frontend.ui.Icons;

import org.eclipse.swt.graphics.Image;

public class HoverMenuItem implements Comparable<HoverMenuItem> {
	private int id;
	private String name;
	private Image normalImage;
	private Image hoverImage;
	private String tooltipMessage;

	public HoverMenuItem(final int id, final String name, final Icons normalIcon, final Icons hoverIcon, final String tooltipMessage) {
		this.id = id;
		this.name = name;
		// Each image is fetched from its Icons value when the item is built or the setter runs;
		// the item keeps only the Image.
		this.normalImage = normalIcon.getImage();
		this.hoverImage = hoverIcon.getImage();
		this.tooltipMessage = tooltipMessage;
	}
	public int getId() {
		return id;
	}
	/**
	 * Changing the id changes where the item sorts compared with the others.
	 */
	public void setId(final int id) {
		this.id = id;
	}
	public String getName() {
		return name;
	}
	public void setName(final String name) {
		this.name = name;
	}
	public Image getNormalImage() {
		return normalImage;
	}
	/**
	 * Accepts an Icons value, not an Image, and stores the Image that value resolves to.
	 */
	public void setNormalImage(final Icons normalIcon) {
		this.normalImage = normalIcon.getImage();
	}
	public Image getHoverImage() {
		return hoverImage;
	}
	public void setHoverImage(final Icons hoverIcon) {
		this.hoverImage = hoverIcon.getImage();
	}

	public String getTooltipMessage() {
		return tooltipMessage;
	}

	public void setTooltipMessage(final String tooltipMessage) {
		this.tooltipMessage = tooltipMessage;
	}

	/* (non-Javadoc)
	 * @see java.lang.Comparable#compareTo(java.lang.Object)
	 */
	@Override
	public int compareTo(final HoverMenuItem o) {
		// Orders by id alone, so two items with the same id compare as 0 even when their names or
		// images differ.
		return Integer.compare(this.id, o.getId());
	}


}
