/*
 * Opens an in-place text editor on a component's label, seeded with the label the model currently
 * holds.
 */
package de.lanritro.x4frontend.part.component;

import de.lanritro.x4frontend.model.ComponentModel;

import org.eclipse.gef.GraphicalEditPart;
import org.eclipse.gef.tools.CellEditorLocator;
import org.eclipse.gef.tools.DirectEditManager;
import org.eclipse.jface.viewers.CellEditor;
import org.eclipse.jface.viewers.TextCellEditor;
import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Composite;

/**
 * Direct editing of a component's label in a multi-line text cell editor placed by the given
 * locator. The edit part's direct edit policy turns the entered text into a rename command.
 */
public class LabelDirectEditManager extends DirectEditManager {

	public LabelDirectEditManager(GraphicalEditPart source, CellEditorLocator locator) {
		super(source, TextCellEditor.class, locator);
	}

	@Override
	protected CellEditor createCellEditorOn(Composite composite) {
		// Builds the editor directly with a multi-line, wrapping, centered style instead of the
		// default instance that DirectEditManager would create from the class passed to super.
		return new TextCellEditor(composite, SWT.MULTI | SWT.WRAP | SWT.CENTER);
	}

	@Override
	protected void initCellEditor() {
		// The edit part's model must be a ComponentModel; a null label becomes the empty string
		// because a text cell editor accepts only String values.
		String label = ((ComponentModel) getEditPart().getModel()).getLabel();
		getCellEditor().setValue(label == null ? "" : label); //$NON-NLS-1$
	}
}
