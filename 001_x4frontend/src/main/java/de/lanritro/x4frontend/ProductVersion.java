/*
 * Parses version text into three ints plus the trimmed original text. Comparison, equality and
 * hashing look at the ints only, so two versions that differ just in their qualifier are equal.
 * Instances are immutable and are made only through the static factories.
 */
package de.lanritro.x4frontend;

import de.lanritro.x4frontend.data.ProcessElement;

import org.osgi.framework.Bundle;
import org.osgi.framework.FrameworkUtil;

/**
 * A designer version such as "4.2.1" or "4.2.1.v2020": up to three numbers compared numerically,
 * followed by an optional qualifier that is kept in the full version but not compared. Text that
 * starts with no number gives NULL_VERSION, the version of a document whose writer is unknown.
 */
public final class ProductVersion implements Comparable<ProductVersion> {

	/** Version 0.0.0, lower than every real version. */
	public static final ProductVersion NULL_VERSION = new ProductVersion(new int[3], "0.0.0");

	/**
	 * Always three entries; parts that are not given stay 0.
	 */
	private final int[] numbers;
	private final String fullVersion;

	private ProductVersion(int[] numbers, String fullVersion) {
		this.numbers = numbers;
		this.fullVersion = fullVersion;
	}

	/**
	 * The version of this designer, read from the Bundle-Version of the plug-in. Outside a running
	 * OSGi framework the bundle is unknown and NULL_VERSION is returned.
	 */
	public static ProductVersion getDesignerVersion() {
		Bundle bundle = FrameworkUtil.getBundle(ProductVersion.class);
		if (bundle == null)
			return NULL_VERSION;
		return getVersionFrom(bundle.getHeaders().get(ProcessElement.BUNDLE_VERSION));
	}

	/**
	 * Parses a version as written in a document's engine attribute. Missing numbers count as 0,
	 * so "4.2" equals "4.2.0".
	 */
	public static ProductVersion getVersionFrom(String version) {
		// Checked before splitting: "v4.2" or blank text gives NULL_VERSION, whose full text is
		// "0.0.0" rather than the input.
		if (version == null || version.trim().isEmpty() || !Character.isDigit(version.trim().charAt(0)))
			return NULL_VERSION;
		String text = version.trim();
		int[] numbers = new int[3];
		// Splits on dots, hyphens, underscores and spaces: "4.2.1.v2020" gives 4, 2 and 1, and the
		// fourth part is never read.
		String[] parts = text.split("[.\\-_ ]");
		for (int i = 0; i < parts.length && i < numbers.length; i++) {
			// Parsing stops at the first part that is not all digits and leaves the later ones 0.
			// "4.x.3" gives 4.0.0, and "4abc" gives 0.0.0 while keeping "4abc" as its full text. A
			// digit run too long for an int makes parseInt throw NumberFormatException.
			if (!parts[i].matches("\\d+"))
				break;
			numbers[i] = Integer.parseInt(parts[i]);
		}
		return new ProductVersion(numbers, text);
	}

	public String getFullVersion() {
		return fullVersion;
	}

	@Override
	public int compareTo(ProductVersion other) {
		for (int i = 0; i < numbers.length; i++) {
			int c = Integer.compare(numbers[i], other.numbers[i]);
			if (c != 0)
				return c;
		}
		return 0;
	}

	@Override
	public boolean equals(Object obj) {
		// Consistent with hashCode, which also uses only the numbers; a null or a
		// non-ProductVersion gives false.
		return obj instanceof ProductVersion && compareTo((ProductVersion) obj) == 0;
	}

	@Override
	public int hashCode() {
		return java.util.Arrays.hashCode(numbers);
	}

	@Override
	public String toString() {
		return fullVersion;
	}
}
