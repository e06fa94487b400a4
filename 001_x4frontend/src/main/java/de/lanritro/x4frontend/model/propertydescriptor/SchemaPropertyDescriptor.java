/*
 * Displays and edits a SchemaDeclaration holding optional input and output document types. The
 * label joins whichever types are present, and the cell editor opens a SchemaDeclarationDialog
 * seeded with the current value. Clicks on the cell label are forwarded to the dialog button, so
 * clicking either one opens the dialog. On OK the dialog's new declaration is returned; on cancel
 * the existing value is returned unchanged.
 */
package de.lanritro.x4frontend.model.propertydescriptor;

import de.lanritro.x4frontend.model.process.SchemaDeclaration;
import de.lanritro.x4frontend.ui.dialog.SchemaDeclarationDialog;

import org.eclipse.jface.dialogs.IDialogConstants;
import org.eclipse.jface.viewers.CellEditor;
import org.eclipse.jface.viewers.DialogCellEditor;
import org.eclipse.jface.viewers.LabelProvider;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.MouseAdapter;
import org.eclipse.swt.events.MouseEvent;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Label;
import org.eclipse.ui.views.properties.PropertyDescriptor;

public class SchemaPropertyDescriptor extends PropertyDescriptor {

	public SchemaPropertyDescriptor(Object id, String displayName) {
		super(id, displayName);
		setLabelProvider(new LabelProvider() {
			@Override
			public String getText(Object element) {
				if (element instanceof SchemaDeclaration) {

					String label = ""; //$NON-NLS-1$
					SchemaDeclaration decl = (SchemaDeclaration) element;

					SchemaDeclaration.Entry inputDeclaration = decl.getInputDeclaration();
					if (inputDeclaration != null) {
						String inputDocumentType = inputDeclaration.getDocumentType();
						if (inputDocumentType != null) {
							label+="Input: "+inputDocumentType; //$NON-NLS-1$
						}
					}

					SchemaDeclaration.Entry outputDeclaration = decl.getOutputDeclaration();
					if (outputDeclaration != null) {
						String outputDocumentType = outputDeclaration.getDocumentType();
						// The separator is added only when an input part exists and an output type
						// follows. Input X with output Y gives "Input: X / Output: Y"; output only
						// gives "Output: Y"; neither gives an empty string.
						if(!label.isEmpty() && outputDocumentType!=null) {
							label += " / "; //$NON-NLS-1$
						}
						if (outputDocumentType != null) {
							label += "Output: " + outputDocumentType; //$NON-NLS-1$
						}
					}

					return label;
				}
				return super.getText(element);
			}
		});
	}

	@Override
	public CellEditor createPropertyEditor(Composite parent) {
		CellEditor editor = new DialogCellEditor(parent) {

			// Captured in createButton so the label's mouse listener can trigger it; it is set
			// when the control is built, before any click can occur.
			private Button button;

			@Override
			protected Control createContents(final Composite cell) {
				Label l = (Label) super.createContents(cell);
				l.addMouseListener(new MouseAdapter() {
					@Override
					public void mouseUp(MouseEvent e) {
						// Sending a Selection event to the button runs the same path as pressing
						// it, which ends in openDialogBox.
						button.notifyListeners(SWT.Selection, new Event());
					}
				});
				return l;
			}

			@Override
			protected Button createButton(Composite parent) {
				button = super.createButton(parent);
				return button;
			}

			@Override
			protected Object openDialogBox(Control cellEditorWindow) {
				SchemaDeclarationDialog schemaDialog = new SchemaDeclarationDialog(cellEditorWindow.getShell());

				// The dialog is seeded only from a SchemaDeclaration value; otherwise it starts
				// empty.
				if(getValue()!=null && getValue() instanceof SchemaDeclaration) {
					schemaDialog.setSchemaDeclaration((SchemaDeclaration) getValue());
				}

				int returnCode = schemaDialog.open();
				if (returnCode == IDialogConstants.OK_ID) {
					return schemaDialog.getNewSchemaDeclaration();
				}
				// Returning the current value on cancel, instead of null, makes DialogCellEditor
				// apply that unchanged value again.
				return getValue();
			}
		};

		// Passes on any validator set on the descriptor so values from the dialog are checked
		// before they are applied.
		if (getValidator() != null) {
			editor.setValidator(getValidator());
		}
		return editor;
	}

}
