/*
 * Takes each tree checkbox's state from the TaskBusinessData element's own checked flag and never
 * grays a box, so the model flags alone drive the check marks.
 */
package de.lanritro.x4frontend.ui.dialog.humantask.provider;

import de.lanritro.x4.server.shared.casemanagement.humantask.TaskBusinessData;

import org.eclipse.jface.viewers.ICheckStateProvider;

public class TaskDataCheckStateProvider implements ICheckStateProvider {

	@Override
	public boolean isChecked(Object element) {
		return ((TaskBusinessData) element).isChecked();
	}

	@Override
	public boolean isGrayed(Object element) {
		return false;
	}

}
