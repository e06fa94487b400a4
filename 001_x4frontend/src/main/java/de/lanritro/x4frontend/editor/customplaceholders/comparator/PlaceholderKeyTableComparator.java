/*
 * Sorts placeholder keys in a table viewer by name with a German collator at primary strength, so
 * "Name" and "name" compare equal. A pair that is not two keys compares as equal.
 */
package de.lanritro.x4frontend.editor.customplaceholders.comparator;

import de.lanritro.x4frontend.server.service.placeholder.beans.Key;

import java.text.Collator;
import java.util.Locale;

import org.eclipse.jface.viewers.Viewer;
import org.eclipse.jface.viewers.ViewerComparator;

public class PlaceholderKeyTableComparator extends ViewerComparator {

	@Override
	public int compare(Viewer viewer, Object e1, Object e2) {
		Collator col = Collator.getInstance(Locale.GERMAN);
		col.setStrength(Collator.PRIMARY);

		if ((e1 instanceof Key) && (e2 instanceof Key)) {
			return col.compare(((Key) e1).getName(), ((Key) e2).getName());
		}

		return 0;
	}
}
