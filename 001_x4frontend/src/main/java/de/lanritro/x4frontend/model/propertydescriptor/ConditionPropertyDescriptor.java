/*
 * Property descriptor for a condition component's condition, shown in the technical category. The
 * label shows a warning icon when the value is null or an empty map and reads "set" or "not set"
 * otherwise. Editing opens the condition editor dialog for the component without a branch.
 */
package de.lanritro.x4frontend.model.propertydescriptor;

import de.lanritro.x4frontend.Messages;
import de.lanritro.x4frontend.model.component.control.condition.Condition;
import de.lanritro.x4frontend.model.component.control.condition.ConditionComponent;
import de.lanritro.x4frontend.model.component.control.condition.EmptyCondition;
import de.lanritro.x4frontend.model.component.control.condition.RootOperation;
import de.lanritro.x4frontend.ui.Icons;
import de.lanritro.x4frontend.ui.dialog.conditioneditor.ConditionEditorDialog;

import java.util.Map;

import org.eclipse.jface.viewers.CellEditor;
import org.eclipse.jface.viewers.DialogCellEditor;
import org.eclipse.jface.viewers.LabelProvider;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;

public class ConditionPropertyDescriptor extends DefaultDialogBoxPropertyDescriptor {

	final ConditionComponent conditionComponent;

	public ConditionPropertyDescriptor(String id, String displayName, ConditionComponent condition) {
		super(id, displayName);
		this.conditionComponent = condition;
		setLabelProvider(new LabelProvider() {
			@Override
			public Image getImage(Object element) {
				if (element == null) {
					return Icons.WARNING_SMALL.getImage();
				} else if (element instanceof Map) {
					@SuppressWarnings("rawtypes")
					Map c = (Map) element;
					if (c.isEmpty() || c.size() == 0) {
						return Icons.WARNING_SMALL.getImage();
					}
				}
				return super.getImage(element);
			}

			@Override
			public String getText(Object element) {
				// The text reads "set" as soon as any map value is a RootOperation with at least
				// one child that is not an EmptyCondition. A map whose RootOperations hold only
				// EmptyCondition children reads "not set", and values that are not RootOperations
				// are ignored.
				if (element instanceof Map) {
					@SuppressWarnings("rawtypes")
					Map c = (Map) element;
					if (c.isEmpty() || c.size() == 0) {
						return Messages.ConditionPropertyDescriptor_condition_notset;
					} else {
						for (Object value : c.values()) {
							if (value instanceof RootOperation) {
								for (Condition cond : ((RootOperation) value).getChildren()) {
									if (!(cond instanceof EmptyCondition)) {
										return Messages.ConditionPropertyDescriptor_condition_set;
									}
								}
							}
						}
					}
					return Messages.ConditionPropertyDescriptor_condition_notset;
				}
				// Values that are not maps, including null, fall back to the default LabelProvider
				// text.
				return super.getText(element);
			}
		});
		setCategory(PropertyCategory.TECHNICAL.toString());
	}

	@Override
	protected CellEditor getDialogCellEditor(Composite parent) {
		return new DialogCellEditor(parent) {

			@Override
			protected Object openDialogBox(Control cellEditorWindow) {
				// Null is passed as the branch, whereas the branch condition descriptor passes its
				// own branch.
				ConditionEditorDialog dialog = new ConditionEditorDialog(cellEditorWindow.getShell(), conditionComponent, null);
				dialog.open();
				// A null return tells DialogCellEditor that no new value was chosen, so the
				// property value is not updated through this editor.
				return null;
			}
		};
	}
}
