/*
 * Edits a list of Parameter objects through a dialog cell editor that opens CustomParamsDialog.
 * The current cell value, a List<Parameter> or null, seeds the dialog. On OK the dialog's result
 * array is returned as a list; on any other close null is returned, so the base editor keeps the
 * old value.
 */
package de.lanritro.x4frontend.model.propertydescriptor;

import de.lanritro.x4frontend.data.Parameter;
import de.lanritro.x4frontend.ui.dialog.CustomParamsDialog;

import java.util.Arrays;
import java.util.List;

import org.eclipse.jface.viewers.CellEditor;
import org.eclipse.jface.viewers.DialogCellEditor;
import org.eclipse.jface.window.Window;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;

public class CustomParameterPropertyDescriptor extends DefaultDialogBoxPropertyDescriptor
{

	public CustomParameterPropertyDescriptor(String id, String displayName)
	{
		super(id, displayName);
	}

	@Override
	protected CellEditor getDialogCellEditor(Composite parent)
	{
		return new DialogCellEditor(parent)
		{

			@SuppressWarnings("unchecked")
			@Override
			protected Object openDialogBox(Control cellEditorWindow)
			{
				CustomParamsDialog dialog = new CustomParamsDialog(cellEditorWindow.getShell());

				List<Parameter> initialValue = (List<Parameter>) getValue();
				dialog.setInput(initialValue);

				dialog.open();

				if (dialog.getReturnCode() == Window.OK)
				{
					// Arrays.asList gives a fixed-size list backed by the result array.
					return Arrays.asList(dialog.getResult());
				}
				return null;
			}

		};
	}

}
