/*
 * Describes a property edited through a read-only DecoratedComboBoxCellEditor that shows an image
 * beside each item. Items and images are parallel arrays indexed by an Integer cell value. They
 * are handed to each new editor and read by the default label provider at draw time, so setItems
 * and setImages affect later editors and labels. A label provider set from outside replaces the
 * default one.
 */
package de.lanritro.x4frontend.model.propertydescriptor;

import de.lanritro.x4frontend.ui.Icons;
import de.lanritro.x4frontend.ui.widget.DecoratedComboBoxCellEditor;

import org.eclipse.jface.viewers.CellEditor;
import org.eclipse.jface.viewers.ILabelProvider;
import org.eclipse.jface.viewers.LabelProvider;
import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.ui.views.properties.PropertyDescriptor;

public class DecoratedComboBoxPropertyDescriptor extends PropertyDescriptor {

	private Image[] images;
	private String[] items;

	public DecoratedComboBoxPropertyDescriptor(Object id, String displayName,
			String[] items, Image[] images) {
		super(id, displayName);
		this.images = images;
		this.items = items;
	}

	@Override
	public CellEditor createPropertyEditor(Composite parent) {
		// The arrays are taken when the editor is built, so an editor that is already open keeps
		// the old ones.
		CellEditor editor = new DecoratedComboBoxCellEditor(parent, items,
				images, SWT.READ_ONLY);
		if (getValidator() != null) {
			editor.setValidator(getValidator());
		}
		return editor;
	}

	@Override
	public ILabelProvider getLabelProvider() {
		if (isLabelProviderSet()) {
			return super.getLabelProvider();
		}

		// A new instance is made on each call; being a non-static inner class, it reads the
		// descriptor's current arrays.
		return new DecoratedLabelProvider();
	}

	
	/**
	 * set items for the combobox
	 * @param items
	 */
	public void setItems(String[] items)
	{
		this.items = items;
	}

	/**
	 * set images for combobox
	 * @param images
	 */
	public void setImages(Image[] images)
	{
		this.images = images;
	}

	/**
	 * With items {"Low","High"}, a value of 1 shows "High" and images[1]. A value of 5, null or a
	 * non-Integer shows "Unknown" with the question-mark icon.
	 */
	class DecoratedLabelProvider extends LabelProvider {
		@Override
		public Image getImage(Object element) {
			if (element == null) {
				return Icons.QUESTIONMARK.getImage();
			}
			if (element instanceof Integer) {
				int index = ((Integer) element).intValue();
				if (index >= 0 && index < images.length) {
					return images[index];
				} else {
					return Icons.QUESTIONMARK.getImage();
				}
			} else {
				return Icons.QUESTIONMARK.getImage();
			}
		}

		@Override
		public String getText(Object element) {
			if (element == null) {
				return "Unknown"; //$NON-NLS-1$
			}
			if (element instanceof Integer) {
				int index = ((Integer) element).intValue();
				if (index >= 0 && index < items.length) {
					return items[index];
				} else {
					return "Unknown"; //$NON-NLS-1$
				}
			}
			return "Unknown"; //$NON-NLS-1$
		}
	}

}
