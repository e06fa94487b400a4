/*
 * Shows a boolean property as a disabled checked or unchecked box image with no text.
 */
package de.lanritro.x4frontend.model.propertydescriptor;

import de.lanritro.x4frontend.Messages;
import de.lanritro.x4frontend.ui.Icons;

import org.eclipse.jface.viewers.ICellEditorValidator;
import org.eclipse.jface.viewers.LabelProvider;
import org.eclipse.swt.graphics.Image;
import org.eclipse.ui.views.properties.PropertyDescriptor;

/**
 * Shows a boolean property as a disabled check box image.
 */
public class ReadOnlyCheckBoxPropertyDescriptor extends PropertyDescriptor {

	public ReadOnlyCheckBoxPropertyDescriptor(Object id, String displayName) {
		super(id, displayName);

		setLabelProvider(new LabelProvider() {
			@Override
			public Image getImage(Object element) {
				Boolean value = null;
				if (element instanceof Boolean) {
					value = (Boolean) element;
				} else if (element instanceof String) {
					// Boolean.valueOf yields true only for "true" in any case, so any other
					// string, such as "yes", shows unchecked.
					value = Boolean.valueOf((String) element);
				} else {
					// Values that are neither Boolean nor String get no image.
					return null;
				}

				Image checkImage = Icons.CHECKBOX_DISABLED_CHECKED.getImage();
				Image uncheckImage = Icons.CHECKBOX_DISABLED_UNCHECKED.getImage();

				return value ? checkImage : uncheckImage;
			}

			@Override
			public String getText(Object element) {
				// Empty text leaves only the check box image in the cell.
				return ""; //$NON-NLS-1$
			}
		});

		setValidator(new ICellEditorValidator() {
			@Override
			public String isValid(Object value) {
				Boolean booleanValue = null;
				if (value instanceof Boolean) {
					booleanValue = (Boolean) value;
				} else if (value instanceof String) {
					booleanValue = Boolean.valueOf((String) value);
				}
				// Accepts only Boolean or String values; anything else, including null, gets the
				// error message.
				return booleanValue != null ? null : Messages.IntegerPropertyDescriptor_negativevalue;
			}
		});
	}
}
