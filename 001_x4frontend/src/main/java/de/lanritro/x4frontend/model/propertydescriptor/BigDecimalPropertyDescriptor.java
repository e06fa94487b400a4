/*
 * Text property descriptor whose validator accepts only non-negative decimal values, given either
 * as a BigDecimal or as a string that the BigDecimal constructor can parse.
 */
package de.lanritro.x4frontend.model.propertydescriptor;

import de.lanritro.x4frontend.Messages;

import java.math.BigDecimal;

import org.eclipse.jface.viewers.ICellEditorValidator;
import org.eclipse.jface.viewers.LabelProvider;

public class BigDecimalPropertyDescriptor extends TextPropertyDescriptor {

	public BigDecimalPropertyDescriptor(Object id, String displayName, boolean editable, LabelProvider labelProvider) {
		super(id, displayName, editable, labelProvider);

		setValidator(new ICellEditorValidator() {

			@Override
			public String isValid(Object value) {
				BigDecimal decimalValue = null;
				if (value instanceof BigDecimal) {
					decimalValue = (BigDecimal) value;
				} else if (value instanceof String) {
					String val = (String) value;
					try {
						decimalValue = new BigDecimal(val);
					} catch (NumberFormatException exc) {
						return Messages.IntegerPropertyDescriptor_notanumber;
					}
				}
				// Zero passes because its signum is 0; "-1.5" parses but is rejected. A value of
				// any other type, or null, leaves decimalValue null and also gets the
				// negative-value message.
				return (decimalValue != null && decimalValue.signum() >= 0) ? null : Messages.IntegerPropertyDescriptor_negativevalue;
			}
		});
	}
}
