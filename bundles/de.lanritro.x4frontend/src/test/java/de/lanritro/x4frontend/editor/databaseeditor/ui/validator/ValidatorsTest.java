/*
 * Feeds sample strings to each dialog input validator and checks whether the returned status is OK
 * or an error, plus a few messages. Empty input is an error for the name validators but passes the
 * time zone and date format validators.
 */
package de.lanritro.x4frontend.editor.databaseeditor.ui.validator;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import org.eclipse.core.runtime.IStatus;
import org.junit.jupiter.api.Test;

/**
 * The input validators of the statement editor's dialogs.
 */
class ValidatorsTest {

	/**
	 * Only the severity is compared, so any message passes; tests that care about the text check
	 * getMessage separately.
	 */
	private static void assertError(IStatus status) {
		assertEquals(IStatus.ERROR, status.getSeverity());
	}

	@Test
	void noEmptyStringRejectsEmptyAndNull() {
		NoEmptyStringValidator validator = new NoEmptyStringValidator();
		assertError(validator.validate(""));
		assertError(validator.validate(null));
		assertTrue(validator.validate("a").isOK());
	}

	@Test
	void packageNameNeedsDotSeparatedWords() {
		PackageNameValidator validator = new PackageNameValidator();
		assertTrue(validator.validate("com.example").isOK());
		assertError(validator.validate("com..example"));
		// Empty input yields the same message as NoEmptyStringValidator, so the package name check
		// reports emptiness through that validator's wording.
		assertEquals(new NoEmptyStringValidator().validate("").getMessage(), validator.validate("").getMessage());
	}

	@Test
	void namedParameterNameMustBeNonEmptyNcName() {
		NamedParameterNameValidator validator = new NamedParameterNameValidator();
		assertEquals("Named parameter name cannot be empty.", validator.validate("").getMessage());
		// The colon makes "a:b" a qualified name rather than an NCName.
		assertError(validator.validate("a:b"));
		assertTrue(validator.validate("order_id").isOK());
	}

	@Test
	void resultTagMustBeNcName() {
		// An NCName cannot start with a digit, so "1st" is rejected.
		assertError(new ResultTagValidator().validate("1st"));
	}

	@Test
	void timeZoneAcceptsAnyPrefixOfAnId() {
		TimeZoneValidator validator = new TimeZoneValidator();
		// A partial id such as "Europe/" passes because the check accepts any prefix of a known
		// id; only text that starts no id fails.
		assertTrue(validator.validate("Europe/").isOK());
		assertTrue(validator.validate("").isOK());
		assertError(validator.validate("Mars/Base"));
	}

	@Test
	void dateFormatPatternMustParse() {
		SimpleDateFormatValidator validator = new SimpleDateFormatValidator();
		assertTrue(validator.validate("").isOK());
		// "q" is not a SimpleDateFormat pattern letter, so the pattern fails to parse.
		assertError(validator.validate("yyyy-qq"));
	}

	@Test
	void numberMustBeABigDecimal() {
		BigDecimalValidator validator = new BigDecimalValidator();
		assertTrue(validator.validate("1.5E3").isOK());
		// BigDecimal accepts exponent notation such as 1.5E3 but not a comma as decimal separator.
		assertError(validator.validate("1,5"));
	}
}
