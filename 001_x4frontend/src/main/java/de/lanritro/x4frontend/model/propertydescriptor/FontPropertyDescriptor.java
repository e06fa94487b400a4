/*
 * Describes a font property whose value is an Object[] of {FontData[], RGB, style} produced by the
 * platform font dialog. The label provider and the editor's own label both render it as the first
 * font's name and height, and any other value falls back to its toString text. The dialog is
 * always preset from the TextData passed to the constructor, not from the current cell value.
 */
package de.lanritro.x4frontend.model.propertydescriptor;

import de.lanritro.x4frontend.data.TextData;

import org.eclipse.jface.viewers.CellEditor;
import org.eclipse.jface.viewers.DialogCellEditor;
import org.eclipse.jface.viewers.LabelProvider;
import org.eclipse.swt.graphics.FontData;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.FontDialog;
import org.eclipse.ui.views.properties.PropertyDescriptor;

public class FontPropertyDescriptor extends PropertyDescriptor {
	private final TextData td;

	public FontPropertyDescriptor(Object id, String displayName, TextData td) {
		super(id, displayName);
		this.td = td;
		setLabelProvider(new LabelProvider() {
			@Override
			public String getText(Object element) {
				// For a value built in openDialogBox with Arial at 10 points, this yields "Arial,
				// 10pt".
				if (element instanceof Object[]) {
					Object[] o = (Object[]) element;
					FontData[] fd = (FontData[]) o[0];

					String text = fd[0].getName() + ", " + fd[0].getHeight() + "pt"; //$NON-NLS-1$ //$NON-NLS-2$
							
					return text;
				} else {
					return super.getText(element);
				}
			}
		});
	}

	@Override
	public CellEditor createPropertyEditor(Composite parent) {
		CellEditor editor = new DialogCellEditor(parent) {
			@Override
			protected Object openDialogBox(Control cellEditorWindow) {
				FontDialog dialog = new FontDialog(cellEditorWindow.getShell());
				dialog.setFontList(new FontData[] { new FontData(FontPropertyDescriptor.this.td.getFontFamily(),
						FontPropertyDescriptor.this.td.getFontSize(), FontPropertyDescriptor.this.td.getStyle()) });
				// A null result means the dialog was cancelled, and returning null leaves the
				// cell's value unchanged.
				if (dialog.open() == null) {
					return null;
				}

				return new Object[] { dialog.getFontList(), dialog.getRGB(), dialog.getStyle() };
			}

			@Override
			protected void updateContents(Object value) {
				// Without a default label there is nothing to write the text into.
				if (getDefaultLabel() == null) {
					return;
				}

				String text = ""; //$NON-NLS-1$
				if (value != null) {
					if (value instanceof Object[]) {
						FontData fd = ((FontData[]) ((Object[]) value)[0])[0];
						text = fd.getName() + ", " + fd.getHeight() + "pt"; //$NON-NLS-1$ //$NON-NLS-2$
					} else {
						text = value.toString();
					}
				}
				getDefaultLabel().setText(text);
			}
		};
		return editor;
	}

}
