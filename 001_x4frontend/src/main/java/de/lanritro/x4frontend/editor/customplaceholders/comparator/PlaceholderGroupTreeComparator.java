/*
 * Sorts placeholder groups in a tree viewer by name with a German collator at primary strength, so
 * "Gruppe" and "gruppe" compare equal. A pair that is not two groups compares as equal.
 */
package de.lanritro.x4frontend.editor.customplaceholders.comparator;

import de.lanritro.x4frontend.server.service.placeholder.beans.Group;

import java.text.Collator;
import java.util.Locale;

import org.eclipse.jface.viewers.Viewer;
import org.eclipse.jface.viewers.ViewerComparator;

public class PlaceholderGroupTreeComparator extends ViewerComparator {

	@Override
	public int compare(Viewer viewer, Object e1, Object e2) {
		Collator col = Collator.getInstance(Locale.GERMAN);
		col.setStrength(Collator.PRIMARY);

		if ((e1 instanceof Group) && (e2 instanceof Group)) {
			return col.compare(((Group) e1).getName(), ((Group) e2).getName());
		}

		return 0;
	}
}
