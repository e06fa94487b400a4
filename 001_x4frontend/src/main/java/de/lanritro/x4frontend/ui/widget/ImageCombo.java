/*
 * Composite that wraps a CCombo, optionally with a Label to its left showing the image that
 * belongs to the selected index. Item, selection, text and listener calls are forwarded to the
 * inner combo. Every change of selection or text, whether made by the user or through select,
 * setText or setItems, refreshes the image. The background Color is created from the given RGB and
 * disposed together with this composite.
 */
package de.lanritro.x4frontend.ui.widget;

import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.CCombo;
import org.eclipse.swt.events.ModifyListener;
import org.eclipse.swt.events.SelectionListener;
import org.eclipse.swt.events.TraverseListener;
import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.graphics.Font;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.graphics.RGB;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Listener;

/**
 * Combo box that keeps the given background color also when read-only, and that can show the image
 * of the selected item in front of its text. Listeners are registered on the inner combo.
 */
public class ImageCombo extends Composite {

	private final CCombo combo;
	private final Label imageLabel;
	private final Color background;
	/**
	 * Indexed like the combo's items; it may be shorter than the item list when some items have no
	 * image, and it is never null.
	 */
	private Image[] images = new Image[0];

	/**
	 * @param style combo styles such as SWT.READ_ONLY, SWT.BORDER, SWT.FLAT
	 * @param showImage true to show the image of the selected item in front of the text
	 * @param backgroundRGB background of the text field
	 */
	public ImageCombo(Composite parent, int style, boolean showImage, RGB backgroundRGB) {
		super(parent, SWT.NONE);
		// A second grid column is made only when an image label is wanted; otherwise the combo
		// fills the single column.
		GridLayout layout = new GridLayout(showImage ? 2 : 1, false);
		layout.marginWidth = 0;
		layout.marginHeight = 0;
		layout.horizontalSpacing = 2;
		setLayout(layout);

		if (showImage) {
			imageLabel = new Label(this, SWT.NONE);
			imageLabel.setLayoutData(new GridData(SWT.CENTER, SWT.CENTER, false, false));
		} else {
			imageLabel = null;
		}
		// Only these three style bits reach the combo; any other bits in style are dropped.
		combo = new CCombo(this, style & (SWT.READ_ONLY | SWT.BORDER | SWT.FLAT));
		combo.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, false));
		// A null RGB leaves the combo's default background.
		background = backgroundRGB == null ? null : new Color(getDisplay(), backgroundRGB);
		if (background != null) {
			combo.setBackground(background);
		}
		// Selection covers choices from the list and Modify covers text changes, so the image
		// keeps up with both.
		combo.addListener(SWT.Selection, e -> updateImage());
		combo.addListener(SWT.Modify, e -> updateImage());
		// The Color was created by this composite, so it is released here when the composite is
		// disposed.
		addListener(SWT.Dispose, e -> {
			if (background != null) {
				background.dispose();
			}
		});
	}

	public void setItems(String[] items) {
		setItems(items, new Image[0]);
	}

	/**
	 * Items with their images; images[i] belongs to items[i], missing entries show no image.
	 */
	public void setItems(String[] items, Image[] images) {
		// The array is kept as given; null means no item has an image.
		this.images = images == null ? new Image[0] : images;
		combo.setItems(items);
		updateImage();
	}

	public String[] getItems() {
		return combo.getItems();
	}

	public String getItem(int index) {
		return combo.getItem(index);
	}

	public int getItemCount() {
		return combo.getItemCount();
	}

	public void select(int index) {
		combo.select(index);
		// A select call on the CCombo does not fire a Selection event, so the image is refreshed
		// here.
		updateImage();
	}

	public int getSelectionIndex() {
		return combo.getSelectionIndex();
	}

	/**
	 * Selects the item with this text; text that is no item is shown as it is.
	 */
	public void setText(String text) {
		combo.setText(text == null ? "" : text);
		updateImage();
	}

	public String getText() {
		return combo.getText();
	}

	public void addSelectionListener(SelectionListener listener) {
		combo.addSelectionListener(listener);
	}

	public void removeSelectionListener(SelectionListener listener) {
		combo.removeSelectionListener(listener);
	}

	public void addModifyListener(ModifyListener listener) {
		combo.addModifyListener(listener);
	}

	@Override
	public void addTraverseListener(TraverseListener listener) {
		// Traverse listeners go to the inner combo, which holds the focus and so receives the
		// traverse events.
		combo.addTraverseListener(listener);
	}

	/**
	 * Events of the combo itself (selection, modification, keys, focus) are received from the
	 * inner combo.
	 */
	@Override
	public void addListener(int eventType, Listener listener) {
		switch (eventType) {
		case SWT.Selection:
		case SWT.DefaultSelection:
		case SWT.Modify:
		case SWT.Verify:
		case SWT.KeyDown:
		case SWT.KeyUp:
		case SWT.Traverse:
		case SWT.FocusIn:
		case SWT.FocusOut:
			combo.addListener(eventType, listener);
			break;
		default:
			// Other event types, such as Dispose or Paint, stay on the composite itself.
			super.addListener(eventType, listener);
		}
	}

	@Override
	public void setEnabled(boolean enabled) {
		super.setEnabled(enabled);
		// Both are set, so the combo's own enabled state always matches the composite's.
		combo.setEnabled(enabled);
	}

	@Override
	public boolean setFocus() {
		// Focus goes to the combo, since the composite itself takes no input.
		return combo.setFocus();
	}

	@Override
	public boolean isFocusControl() {
		return combo.isFocusControl();
	}

	@Override
	public void setFont(Font font) {
		super.setFont(font);
		combo.setFont(font);
	}

	@Override
	public void setToolTipText(String text) {
		super.setToolTipText(text);
		combo.setToolTipText(text);
	}

	private void updateImage() {
		if (imageLabel == null) {
			return;
		}
		int index = combo.getSelectionIndex();
		// An index of -1, as for no selection or for text that matches no item, or an index past
		// the end of images clears the image.
		imageLabel.setImage(index >= 0 && index < images.length ? images[index] : null);
		// The label's size changes between having and not having an image, so the row is laid out
		// again.
		layout();
	}
}
