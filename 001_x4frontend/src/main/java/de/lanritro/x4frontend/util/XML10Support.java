/*
 * Checks whether a string is an XML name without colons by testing each Unicode code point against
 * a set of start characters for the first position and a wider set of name characters for the
 * rest.
 */
package de.lanritro.x4frontend.util;

/**
 * Character rules of XML 1.0 (fifth edition) for names.
 */
public final class XML10Support {

	private XML10Support() {
	}

	/**
	 * An NCName is an XML name without colons, e.g. "order_1" or "Ä.x-y", but not "1a", "a:b",
	 * "-a" or "".
	 */
	public static boolean isNcName(String name) {
		if (name == null || name.isEmpty()) {
			return false;
		}
		// Code points rather than chars, so a supplementary character, stored as two chars, is
		// tested as one value in the range from 0x10000.
		int[] codePoints = name.codePoints().toArray();
		// isNameStartChar accepts the colon, so it is rejected here separately; "1a" fails because
		// digits are name characters but not start characters.
		if (codePoints[0] == ':' || !isNameStartChar(codePoints[0])) {
			return false;
		}
		for (int i = 1; i < codePoints.length; i++) {
			if (codePoints[i] == ':' || !isNameChar(codePoints[i])) {
				return false;
			}
		}
		return true;
	}

	private static boolean isNameStartChar(int c) {
		return c == ':' || (c >= 'A' && c <= 'Z') || c == '_' || (c >= 'a' && c <= 'z')
				|| (c >= 0xC0 && c <= 0xD6) || (c >= 0xD8 && c <= 0xF6) || (c >= 0xF8 && c <= 0x2FF)
				|| (c >= 0x370 && c <= 0x37D) || (c >= 0x37F && c <= 0x1FFF) || (c >= 0x200C && c <= 0x200D)
				|| (c >= 0x2070 && c <= 0x218F) || (c >= 0x2C00 && c <= 0x2FEF) || (c >= 0x3001 && c <= 0xD7FF)
				|| (c >= 0xF900 && c <= 0xFDCF) || (c >= 0xFDF0 && c <= 0xFFFD) || (c >= 0x10000 && c <= 0xEFFFF);
	}

	private static boolean isNameChar(int c) {
		// Every start character is also a name character; digits, '-', '.' and the extra ranges
		// listed here are allowed only after the first position.
		return isNameStartChar(c) || c == '-' || c == '.' || (c >= '0' && c <= '9') || c == 0xB7
				|| (c >= 0x300 && c <= 0x36F) || (c >= 0x203F && c <= 0x2040);
	}
}
