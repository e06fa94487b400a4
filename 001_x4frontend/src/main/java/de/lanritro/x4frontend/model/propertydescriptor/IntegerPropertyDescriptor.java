package de.lanritro.x4frontend.model.propertydescriptor;

import de.lanritro.x4frontend.Messages;

import org.eclipse.jface.viewers.ICellEditorValidator;

public class IntegerPropertyDescriptor extends TextPropertyDescriptor{
	private boolean negativeEnabled;
	private boolean greaterZeroEnabled;

	public IntegerPropertyDescriptor(Object id, String displayName,boolean editable) {
		super(id, displayName, editable);
		 // This constructor checks only the sign. Zero is allowed, and greaterZeroEnabled stays
		 // false.
		 negativeEnabled = false;

		 setValidator(new ICellEditorValidator() {

			@Override
			public String isValid(Object value) {
				int intValue=-1;

				try{
					// parseInt does not trim, so " 5" is rejected. Out-of-range text such as
					// "2147483648" also counts as not a number.
					intValue = Integer.parseInt(value.toString());
				}
				catch (NumberFormatException exc){
					return Messages.IntegerPropertyDescriptor_notanumber;
				}
				// "-1" fails unless setNegativeEnabled(true) was called. "0" passes.
				if(!isNegativeEnabled() && intValue < 0){  // maybe only allows positive values
					return Messages.IntegerPropertyDescriptor_negativevalue;
				}
				return null;
			}

		});

	}

	public IntegerPropertyDescriptor(Object id, String displayName,
			boolean editable, final boolean greatherZero) {
		super(id, displayName,editable);

		setValidator(new ICellEditorValidator() {

			@Override
			public String isValid(Object value) {
				// Each check resets the flag from the constructor argument, so an earlier
				// setGreaterZeroEnabled call is overwritten. negativeEnabled is not consulted
				// here: with greatherZero false, "-5" passes.
				setGreaterZeroEnabled(greatherZero);
				int intValue=-1;

				try{
					intValue = Integer.parseInt(value.toString());
				}
				catch (NumberFormatException exc){
					return Messages.IntegerPropertyDescriptor_notanumber;
				}
				// "0" fails and "1" passes when the flag is set.
				if(isGreaterZeroEnabled() && intValue <= 0){  // maybe only allows positive values
					return Messages.IntegerPropertyDescriptor_greaterzerovalue;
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

	/**
	 * checks if only values greater than zero are allowed
	 * @return
	 */
	public boolean isGreaterZeroEnabled() {
		return greaterZeroEnabled;
	}

	/**
	 * sets if only values greater than zero are allowed and will be recognized by the validator
	 * @param greaterZeroEnabled
	 */
	public void setGreaterZeroEnabled(boolean greaterZeroEnabled) {
		this.greaterZeroEnabled = greaterZeroEnabled;
	}

}
