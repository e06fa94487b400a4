package de.lanritro.x4frontend.model.propertydescriptor;

import de.lanritro.x4frontend.Messages;

import org.eclipse.jface.viewers.ICellEditorValidator;

public class FloatPropertyDescriptor extends TextPropertyDescriptor {
	private boolean negativeEnabled;

	public FloatPropertyDescriptor(Object id, String displayName ,boolean editable) {
		super(id, displayName , editable);
		 // Negative values are rejected until setNegativeEnabled(true). The validator reads the
		 // flag on every check, so later changes take effect.
		 negativeEnabled = false;

		 setValidator(new ICellEditorValidator() {

			@Override
			public String isValid(Object value) {
				float floatValue=-1;

				try{
					// Float.parseFloat also accepts surrounding blanks, exponents and a type
					// suffix, e.g. " 1e3 " or "1.5f".
					floatValue = Float.parseFloat(value.toString());
				}
				catch (NumberFormatException exc){
					return Messages.IntegerPropertyDescriptor_notanumber;
				}
				// Written as !(x >= 0) so that "NaN" is also rejected. "-0" parses to -0.0, which
				// passes.
				if(!isNegativeEnabled() && !(floatValue >= 0)){  // maybe only allows positive values
					return Messages.IntegerPropertyDescriptor_negativevalue;
				}
				return null;
			}

		});
	}

	/**
	 * checks if negative values are allowed
	 * @return
	 */
	public boolean isNegativeEnabled() {
		return negativeEnabled;
	}

	/**
	 * sets if negative values are allowed and will be recognized by the validator
	 * @param negativeEnabled
	 */
	public void setNegativeEnabled(boolean negativeEnabled) {
		this.negativeEnabled = negativeEnabled;
	}

}
