// Stand-in for the mapping editor library's path helper (de.lanritro.xslteditor).
package de.lanritro.xslteditor.core;

import java.net.URL;

public final class PathHelper {
	private PathHelper() {
	}

	/**
	 * The location of target as seen from the folder of base, e.g. "../schemas/a.xsd"; target
	 * whole when the two differ in protocol or host, or when base is null.
	 */
	public static String getRelativePath(URL target, URL base) {
		if (target == null) {
			return null;
		}
		if (base == null || !target.getProtocol().equals(base.getProtocol()) || !String.valueOf(target.getAuthority()).equals(String.valueOf(base.getAuthority()))) {
			return target.toString();
		}
		String[] from = base.getPath().split("/", -1);
		String[] to = target.getPath().split("/", -1);
		int common = 0;
		while (common < from.length - 1 && common < to.length - 1 && from[common].equals(to[common])) {
			common++;
		}
		StringBuilder sb = new StringBuilder();
		for (int i = common; i < from.length - 1; i++) {
			sb.append("../");
		}
		for (int i = common; i < to.length; i++) {
			sb.append(to[i]).append(i < to.length - 1 ? "/" : "");
		}
		return sb.toString();
	}
}
