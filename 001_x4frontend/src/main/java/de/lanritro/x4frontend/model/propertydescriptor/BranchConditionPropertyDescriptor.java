package de.lanritro.x4frontend.model.propertydescriptor;

import de.lanritro.x4frontend.model.component.control.condition.Condition;
import de.lanritro.x4frontend.model.component.control.condition.ConditionComponent;
import de.lanritro.x4frontend.model.connection.Branch;
import de.lanritro.x4frontend.ui.Icons;
import de.lanritro.x4frontend.ui.dialog.conditioneditor.ConditionEditorDialog;

import java.util.Map;

import org.eclipse.jface.viewers.CellEditor;
import org.eclipse.jface.viewers.DialogCellEditor;
import org.eclipse.jface.viewers.LabelProvider;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;

/**
 * PropertyDescriptor with the ability to edit a branche condition of a split component.
 */
public class BranchConditionPropertyDescriptor extends DefaultDialogBoxPropertyDescriptor {

	/** The split component. */
	final ConditionComponent conditionComponent;

	/** The branch for this property descriptor. */
	final Branch branch;

	/**
	 * Create a new property descriptor for the given split component and the branch this splits 
	 * 
	 * @param id The property id.
	 * @param displayName The displayed property name. 
	 * @param condition The split component.
	 * @param branch The branch.
	 */
	public BranchConditionPropertyDescriptor(String id, String displayName, ConditionComponent condition, Branch branch) {
		super(id, displayName);
		this.conditionComponent = condition;
		this.branch = branch;
		// Null and empty maps both show the warning icon.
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
				if (element instanceof Map) {
					@SuppressWarnings("rawtypes")
					Map c = (Map) element;
					// The map is keyed by branch. A branch without an entry shows empty text.
					Condition cond = (Condition) c.get(branch);
					if (cond == null) {
						return "";
					}
					return cond.toString();
				}
				return super.getText(element);
			}
		});
	}

	@Override
	protected CellEditor getDialogCellEditor(Composite parent) {
		return new DialogCellEditor(parent) {

			@Override
			protected Object openDialogBox(Control cellEditorWindow) {
				// The dialog receives this descriptor's component and branch.
				ConditionEditorDialog dialog = new ConditionEditorDialog(cellEditorWindow.getShell(), conditionComponent, branch);
				dialog.open();
				// A null return makes DialogCellEditor leave the cell value unchanged.
				return null;
			}
		};
	}
}
