/*
 * Maps module names to the parameter validators for actions of that module. Each constant's name
 * is matched exactly against an action's Module text, and each of its validators names a
 * parameter, a predicate for its value and whether the parameter must be present.
 * getParamValidatorByModul is the lookup the action step uses, and modules without a constant get
 * an empty list.
 */
package de.lanritro.x4frontend.processvalidator.validator.defaultValidation;

import static de.lanritro.x4frontend.processvalidator.validator.defaultValidation.ParameterConstants.*;
import static de.lanritro.x4frontend.processvalidator.validator.defaultValidation.RequiredParam.*;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.function.Predicate;
import java.util.regex.Pattern;
import java.util.stream.Stream;

enum ModulParameter {

	/**
	 * For example, iXxml requires file_name, action set to read or write, and binary set to true
	 * or false.
	 */
	iXxml(createParamVal("file_name", REQUIRED), createParamVal("action", isOneOf(XML_ACTION), REQUIRED),
			createParamVal("binary", isOneOf(BOOLEAN), REQUIRED)), iXadMan(createParamVal("adapter", REQUIRED),
					createParamVal("action", REQUIRED)), iXlink(createParamVal("cs_string", REQUIRED),
							createParamVal("autocommit", isOneOf(BOOLEAN), NOT_REQUIRED)),
	iXroute(createParamVal("route", REQUIRED)), iXldap(createParamVal("initial_context_factory", REQUIRED)),
	iXmap(createParamVal("XSL", matches(XSL_EXT_PATTERN), REQUIRED),
			createParamVal("compiled", isOneOf(BOOLEAN), NOT_REQUIRED)),
	iXvision(createParamVal("report", REQUIRED), createParamVal("type", isOneOf(XVISION_TYPE), REQUIRED)),
	iXcontext(createParamVal("action", isOneOf(CONTEXT_ACTION), REQUIRED),
			createParamVal("key", matches(CONTEXT_NAME_PATTERN), REQUIRED)),
	/**
	 * Both iXtimer parameters are optional and have no predicate, so any value that is present and
	 * not empty passes.
	 */
	iXtimer(createParamVal("sleep_timer", NOT_REQUIRED), createParamVal("sleep_until", NOT_REQUIRED)),
	iXcounter(createParamVal("end", matches(UNSIGNED_INTEGER_PATTERN), REQUIRED)),
	iXworkflow(createParamVal("workflow", matches(PROCESS_EXTENSION_PATTERN), REQUIRED));

	private List<ParameterValidator> paramValidators;

	private ModulParameter(ParameterValidator... paramValidators) {
		this.paramValidators = Arrays.asList(paramValidators);
	}

	private List<ParameterValidator> getParamValidators() {
		return paramValidators;
	}

	// @formatter:off
	private static Predicate<String> isOneOf(String[] strings) {
		// Exact, case-sensitive comparison, so "True" fails the BOOLEAN check.
		return s -> Stream.of(strings).anyMatch(s::equals);
	}

	private static Predicate<String> matches(Pattern pattern) {
		// matches() requires the whole value to match, so "a.xsl.bak" fails XSL_EXT_PATTERN.
		return s -> pattern.matcher(s).matches();
	}

	private static Predicate<String> alwaysTrue() {
		return s -> true;
	}

	/**
	 * The overload without a predicate accepts every value through alwaysTrue.
	 */
	private static ParameterValidator createParamVal(String parameterName, RequiredParam required) {
		return new ParameterValidator(parameterName, alwaysTrue(), required);
	}

	private static ParameterValidator createParamVal(String parameterName, Predicate<String> predicate, RequiredParam required) {
		return new ParameterValidator(parameterName, predicate, required);
	}

	/**
	 * Compares against the constant names, case-sensitively; a null or unknown name matches
	 * nothing and yields an empty list.
	 */
	public static List<ParameterValidator> getParamValidatorByModul(final String modulName) {
		return Stream.of(values())
				.filter(enm -> enm.name().equals(modulName))
				.findFirst()
				.map(modul -> modul.getParamValidators())
				.orElse(Collections.emptyList());
	}
	// @formatter:on

}
