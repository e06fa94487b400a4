/*
 * JFace cell editor that edits an item index through an ImageCombo. A plain selection applies the
 * new value at once; a default selection, such as Enter in the list, also applies it and then ends
 * editing.
 */
package de.lanritro.x4frontend.ui.widget;

import org.eclipse.jface.viewers.CellEditor;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.graphics.RGB;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;

/**
 * Cell editor choosing one of several items, each shown with its image. The value is the Integer
 * index of the chosen item, -1 for none.
 */
public class DecoratedComboBoxCellEditor extends CellEditor {

	private ImageCombo combo;
	private int selection = -1;

	public DecoratedComboBoxCellEditor(Composite parent, String[] items, Image[] images, int style) {
		super(parent, style);
		// combo already exists here because the superclass constructor has called createControl,
		// so the items can only be set after super returns.
		combo.setItems(items, images);
	}

	@Override
	protected Control createControl(Composite parent) {
		combo = new ImageCombo(parent, getStyle() | SWT.READ_ONLY, true, new RGB(255, 255, 255));
		combo.setFont(parent.getFont());
		combo.addSelectionListener(new SelectionAdapter() {
			@Override
			public void widgetSelected(SelectionEvent e) {
				applySelection();
			}

			@Override
			public void widgetDefaultSelected(SelectionEvent e) {
				applySelection();
				fireApplyEditorValue();
				deactivate();
			}
		});
		combo.addTraverseListener(e -> {
			if (e.detail == SWT.TRAVERSE_ESCAPE || e.detail == SWT.TRAVERSE_RETURN) {
				// Turning off traversal for Escape and Return keeps focus in place and passes
				// these keys on as key events to the KeyDown listener below.
				e.doit = false;
			}
		});
		combo.addListener(SWT.FocusOut, e -> focusLost());
		// Key presses are handed to keyReleaseOccured, the base class hook for editor keys.
		combo.addListener(SWT.KeyDown, e -> keyReleaseOccured(new org.eclipse.swt.events.KeyEvent(e)));
		return combo;
	}

	@Override
	protected Object doGetValue() {
		return Integer.valueOf(selection);
	}

	@Override
	protected void doSetFocus() {
		combo.setFocus();
	}

	@Override
	protected void doSetValue(Object value) {
		// Anything but an Integer, null included, is taken as -1.
		selection = value instanceof Integer ? ((Integer) value).intValue() : -1;
		combo.select(selection);
	}

	private void applySelection() {
		int newSelection = combo.getSelectionIndex();
		// Picking the item that is already selected changes nothing and fires no event.
		if (newSelection != selection) {
			boolean newValidState = isCorrect(Integer.valueOf(newSelection));
			// The old validity is read before selection is updated, so listeners see the change
			// from the previous state to the new one.
			valueChanged(isValueValid(), newValidState);
			selection = newSelection;
			markDirty();
			fireApplyEditorValue();
		}
	}
}
