/*
 * Turns any Collection input into its elements in iteration order; any other input, null included,
 * yields no rows.
 */
package de.lanritro.x4frontend.ui.dialog;

import java.util.Collection;

import org.eclipse.jface.viewers.IStructuredContentProvider;

/**
 * Rows of the {@link DetailDialog}: the processed files of the input list.
 */
public class DetailContentProvider implements IStructuredContentProvider {

	@Override
	public Object[] getElements(Object inputElement) {
		if (inputElement instanceof Collection) {
			return ((Collection<?>) inputElement).toArray();
		}
		return new Object[0];
	}
}
