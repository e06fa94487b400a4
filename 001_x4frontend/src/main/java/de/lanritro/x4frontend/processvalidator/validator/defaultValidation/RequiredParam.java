/*
 * Supplies the required flag as a BooleanSupplier, so ParameterValidator simply calls
 * getAsBoolean: REQUIRED yields true and NOT_REQUIRED yields false.
 */
package de.lanritro.x4frontend.processvalidator.validator.defaultValidation;

import java.util.function.BooleanSupplier;

enum RequiredParam implements BooleanSupplier {

	REQUIRED {

		@Override
		public boolean getAsBoolean() {
			return true;
		}
	},
	NOT_REQUIRED {

		@Override
		public boolean getAsBoolean() {
			return false;
		}
	}

}
