/*
 * Holds the allowed value sets and regular expressions that ModulParameter's predicates test
 * parameter values against. Arrays are compared by exact string equality, and each pattern must
 * match the whole value, so "main.wrf" passes PROCESS_EXTENSION_PATTERN but "main.wrf.old" does
 * not.
 */
package de.lanritro.x4frontend.processvalidator.validator.defaultValidation;

import java.util.regex.Pattern;

class ParameterConstants {

	public static final String[] XML_ACTION = { "read", "write" };
	public static final String[] BOOLEAN = { "true", "false" };
	public static final String[] CONTEXT_ACTION = { "remove", "put", "get", "test" };
	public static final String[] XVISION_TYPE = { "pdf", "pdf_a", "ps", "txt", "xml", "svg", "html" };

	public static final Pattern XSL_EXT_PATTERN = Pattern.compile(".*\\.xsl");
	public static final Pattern CONTEXT_NAME_PATTERN = Pattern.compile("[a-zA-Z_][a-zA-Z_0-9]*");
	public static final Pattern UNSIGNED_INTEGER_PATTERN = Pattern.compile("\\d+");
	public static final Pattern PROCESS_EXTENSION_PATTERN = Pattern.compile(".*\\.(wrf|bpm|task|evt)");

}
