/*
 * Property descriptor for boolean values that may arrive either as Boolean or as String. The label
 * shows a checked or unchecked icon with empty text, the validator accepts anything that converts
 * to Boolean, and the cell editor converts strings before it stores them.
 */
package de.lanritro.x4frontend.model.propertydescriptor;

import de.lanritro.x4frontend.Messages;
import de.lanritro.x4frontend.ui.Icons;

import org.eclipse.jface.viewers.CellEditor;
import org.eclipse.jface.viewers.CheckboxCellEditor;
import org.eclipse.jface.viewers.ICellEditorValidator;
import org.eclipse.jface.viewers.LabelProvider;
import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.ui.views.properties.PropertyDescriptor;

public class CheckboxPropertyDescriptor extends PropertyDescriptor {

	public CheckboxPropertyDescriptor(Object id, String displayName) {
		super(id, displayName);
		setLabelProvider(new LabelProvider() {
			@Override
			public Image getImage(Object element) {
				Boolean value = null;
				if (element instanceof Boolean) {
					value = (Boolean) element;
				} else if (element instanceof String) {
					// Boolean.valueOf gives true only for "true", ignoring case, so any other
					// string shows the unchecked icon.
					value = Boolean.valueOf((String) element);
				} else {
					// Values of other types, including null, get no icon.
					return null;
				}
				Image checkImage = Icons.CHECKBOX_CHECKED.getImage();
				Image uncheckImage = Icons.CHECKBOX_UNCHECKED.getImage();
				return value ? checkImage : uncheckImage;
			};

			@Override
			public String getText(Object element) {
				return "";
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
				// Only a value that is neither Boolean nor String, such as null, fails. The
				// failure reuses the integer descriptor's negative-value message.
				return (booleanValue != null) ? null : Messages.IntegerPropertyDescriptor_negativevalue;
			}
		});
	}

	@Override
	public CellEditor createPropertyEditor(Composite parent) {
		CellEditor editor = new CheckboxCellEditor(parent, SWT.CHECK) {
			@Override
			protected void doSetValue(Object value) {
				// CheckboxCellEditor expects a Boolean, so a string value is converted the same
				// way the label provider does it.
				if (value instanceof String) {
					value = Boolean.valueOf((String) value);
				}
				super.doSetValue(value);
			}
		};
		editor.activate();
		// The descriptor's validator is copied onto the editor so that edits are checked by the
		// same rules.
		if (getValidator() != null)
			editor.setValidator(getValidator());
		return editor;
	}

}
