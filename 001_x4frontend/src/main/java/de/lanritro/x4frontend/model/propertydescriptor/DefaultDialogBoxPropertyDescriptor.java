/*
 * Base for properties edited through a dialog cell editor: subclasses build the editor in
 * getDialogCellEditor, and createPropertyEditor attaches the descriptor's validator when one is
 * set. A plain LabelProvider shows the value's toString text.
 */
package de.lanritro.x4frontend.model.propertydescriptor;

import org.eclipse.jface.viewers.CellEditor;
import org.eclipse.jface.viewers.LabelProvider;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.ui.views.properties.PropertyDescriptor;

public abstract class DefaultDialogBoxPropertyDescriptor extends PropertyDescriptor
{

	public DefaultDialogBoxPropertyDescriptor(Object id, String displayName)
	{
		super(id, displayName);
		setLabelProvider(new LabelProvider());
	}

	/**
	 *
	 * @param parent
	 * @return create a dialog box cellEditor
	 */
	@Override
	public CellEditor createPropertyEditor(Composite parent)
	{

		CellEditor editor = getDialogCellEditor(parent);
		if (getValidator() != null)
		{
			editor.setValidator(getValidator());
		}
		return editor;
	}

	protected abstract CellEditor getDialogCellEditor(Composite parent);
}
