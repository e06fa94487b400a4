/*
 * Turns raw bytes in a charset into reformatted bytes in that charset.
 */
package de.lanritro.x4frontend.ui.format;

import java.nio.charset.Charset;

public interface PrettyPrinter {

	byte[] format(byte[] unformatedString, Charset encoding);
}
