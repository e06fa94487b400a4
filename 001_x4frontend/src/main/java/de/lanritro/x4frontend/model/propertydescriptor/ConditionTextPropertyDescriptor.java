/*
 * Property descriptor that shows a branch's condition as text in the technical category. Editing
 * opens the condition editor dialog with the branch's source, cast to ConditionComponent, and with
 * the branch itself. No validator is set.
 */
package de.lanritro.x4frontend.model.propertydescriptor;

import de.lanritro.x4frontend.model.component.control.condition.Condition;
import de.lanritro.x4frontend.model.component.control.condition.ConditionComponent;
import de.lanritro.x4frontend.model.connection.Branch;
import de.lanritro.x4frontend.ui.dialog.conditioneditor.ConditionEditorDialog;

import org.eclipse.jface.viewers.CellEditor;
import org.eclipse.jface.viewers.DialogCellEditor;
import org.eclipse.jface.viewers.LabelProvider;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.ui.views.properties.PropertyDescriptor;

public class ConditionTextPropertyDescriptor extends PropertyDescriptor {

	/**
	 * The branch whose source is read again each time the dialog opens.
	 */
	final Branch model;

	public ConditionTextPropertyDescriptor(Object id, String displayName, Branch model) {
		super(id, displayName);
		this.model = model;
		setLabelProvider(new LabelProvider() {
			@Override
			public String getText(Object element) {
				// A Condition is shown through its toString; any other value uses the default
				// text.
				if (element instanceof Condition) {
					return ((Condition) element).toString();
				}
				return super.getText(element);
			}
		});
		setCategory(PropertyCategory.TECHNICAL.toString());
	}

	@Override
	public CellEditor createPropertyEditor(Composite parent) {
		CellEditor editor = new DialogCellEditor(parent) {

			@Override
			protected Object openDialogBox(Control cellEditorWindow) {
				// Throws ClassCastException if the branch's source is not a ConditionComponent.
				ConditionEditorDialog dialog = new ConditionEditorDialog(cellEditorWindow.getShell(), (ConditionComponent) model.getSource(), model);
				dialog.open();
				// Returning null leaves the cell's value unchanged after the dialog closes.
				return null;
			}
		};
		return editor;
	}
}
