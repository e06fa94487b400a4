// Stand-in for JFace's old Assert (gone from JFace 3.28), which GEF 3.2 calls: the members GEF calls.
package org.eclipse.jface.util;

/**
 * A failed check here throws core runtime's AssertionFailedException, not the
 * AssertionFailedException nested in JFace's own Assert.
 */
public final class Assert {

	private Assert() {
	}

	public static void isNotNull(Object object) {
		org.eclipse.core.runtime.Assert.isNotNull(object);
	}

	public static void isNotNull(Object object, String message) {
		org.eclipse.core.runtime.Assert.isNotNull(object, message);
	}

	public static boolean isTrue(boolean expression) {
		return org.eclipse.core.runtime.Assert.isTrue(expression);
	}

	public static boolean isTrue(boolean expression, String message) {
		return org.eclipse.core.runtime.Assert.isTrue(expression, message);
	}
}
