/*
 * Describes a text property whose value must be an identifier: a letter or underscore followed by
 * letters, digits or underscores. On failure the validator picks one of three messages. The label
 * provider marks null or empty values with the adjust icon, and the descriptor is filed under the
 * technical category.
 */
package de.lanritro.x4frontend.model.propertydescriptor;

import de.lanritro.x4frontend.Messages;
import de.lanritro.x4frontend.ui.Icons;

import org.eclipse.jface.viewers.ICellEditorValidator;
import org.eclipse.jface.viewers.LabelProvider;
import org.eclipse.swt.graphics.Image;

public class CustomTextPropertyDescriptor extends TextPropertyDescriptor
{

	public CustomTextPropertyDescriptor(Object id, String displayName)
	{
		super(id, displayName, true);

		setValidator(new ICellEditorValidator()
		{

			@Override
			public String isValid(Object value)
			{
				String resultFalse = Messages.CustomTextPropertyDescriptor_Invalid;
				String resultFalseEmpty = Messages.CustomTextPropertyDescriptor_Empty;
				String resultFalseNummeric = Messages.CustomTextPropertyDescriptor_StartsWithNumber;
				// For example, "" gives the empty message, "123" the starts-with-number message,
				// and "9ab" or "a-b" the general invalid message, while "_x1" passes.
				if (!value.toString().matches("[a-zA-Z_][a-zA-Z_0-9]*")) //$NON-NLS-1$
				{
					// This check runs before the digits pattern, which would also match the empty
					// string.
					if (value.toString().isEmpty()) return resultFalseEmpty;
					if (value.toString().matches("[0-9]*")) //$NON-NLS-1$
					{
						return resultFalseNummeric;
					}
					return resultFalse;
				}
				return null;
			}

		});

		setLabelProvider(new LabelProvider()
		{
			@Override
			public Image getImage(Object element)
			{
				if ((element == null) || element.toString().isEmpty())
				{
					return Icons.ADJUST.getImage();
				}
				else
				{
					return super.getImage(element);
				}
			}
		});

		setCategory(PropertyCategory.TECHNICAL.toString());
	}

}
