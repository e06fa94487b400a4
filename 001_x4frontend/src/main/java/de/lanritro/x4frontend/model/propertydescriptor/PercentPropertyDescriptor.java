/*
 * Text property that accepts a percentage and displays it with a trailing " %". The validator
 * parses the text as a double and accepts 0 through 100, or any number once negative values are
 * enabled through the setter.
 */
package de.lanritro.x4frontend.model.propertydescriptor;

import de.lanritro.x4frontend.Messages;

import org.eclipse.jface.viewers.ICellEditorValidator;
import org.eclipse.jface.viewers.LabelProvider;

public class PercentPropertyDescriptor extends TextPropertyDescriptor {

	private boolean negativeEnabled = false;

	public PercentPropertyDescriptor(Object id, String displayName, boolean editable) {
		super(id, displayName, editable);

		setValidator(new ICellEditorValidator() {
			@Override
			public String isValid(Object value) {

				double doubleValue = -1;
				try {

					// Text starting with "-0" skips parsing and keeps -1, so "-0.5" is rejected
					// unless negatives are enabled; "50" parses to 50 and passes, and "abc"
					// returns the not-a-number message.
					if (!value.toString().startsWith("-0")) { //$NON-NLS-1$
						doubleValue = Double.parseDouble(value.toString());
					}

				} catch (NumberFormatException exc) {
					return Messages.IntegerPropertyDescriptor_notanumber;
				}

				if (isNegativeEnabled() || (doubleValue >= 0 && doubleValue <= 100)) {
					return null;
				} else {
					return Messages.PercentPropertyDescriptor_notValidValue;
				}
			}
		});
		
	
		setLabelProvider(new LabelProvider() {
			@Override
			public String getText(Object element) {
				String text = ""; //$NON-NLS-1$
					// For example, "50" is displayed as "50 %".
					text = element.toString().concat(" %");
				
				return text;
			}
		});
		
	}

	public boolean isNegativeEnabled() {
		return negativeEnabled;
	}

	public void setNegativeEnabled(boolean negativeEnabled) {
		this.negativeEnabled = negativeEnabled;
	}



}
