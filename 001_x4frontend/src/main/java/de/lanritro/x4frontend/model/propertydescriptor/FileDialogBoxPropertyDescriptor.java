/*
 * Edits a file-name String through a dialog cell editor that opens the platform file dialog,
 * preselecting the current value when there is one and casting it to String.
 */
package de.lanritro.x4frontend.model.propertydescriptor;

import org.eclipse.jface.viewers.CellEditor;
import org.eclipse.jface.viewers.DialogCellEditor;
import org.eclipse.jface.viewers.LabelProvider;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.FileDialog;
import org.eclipse.ui.views.properties.PropertyDescriptor;

public class FileDialogBoxPropertyDescriptor extends PropertyDescriptor
{

	public FileDialogBoxPropertyDescriptor(Object id, String displayName)
	{
		super(id, displayName);
		setLabelProvider(new LabelProvider());
	}

	@Override
	public CellEditor createPropertyEditor(Composite parent)
	{
		CellEditor editor = new DialogCellEditor(parent)
		{
			@Override
			protected Object openDialogBox(Control cellEditorWindow)
			{
				FileDialog ftDialog = new FileDialog(cellEditorWindow.getShell());
				if (getValue() != null) ftDialog.setFileName((String) getValue());
				String filename = ftDialog.open();
				if (filename != null)
				{
					return filename;
				}
				// On cancel the dialog returns null, so the old value is handed back and the cell
				// keeps it instead of being cleared.
				return getValue();
			}
		};
		if (getValidator() != null)
		{
			editor.setValidator(getValidator());
		}
		return editor;
	}

}
