/*
 * Turns byte counts into megabyte text.
 */
package de.lanritro.x4frontend.util;

public class BytesFormat {
	
	private static final int ONE_MEGABYTE_IN_BYTES = 1024 * 1024;

	public static int getMaxContentPreviewByteSize() {
		return ONE_MEGABYTE_IN_BYTES;
	}
	
	public static String formatToMegaBytes(int bytes) {
	    // Divides by 1,048,576 as a double: 1572864 gives "1.50", with locale digit grouping.
	    return String.format("%,.2f", bytes / (ONE_MEGABYTE_IN_BYTES * 1.0));
	}
}
