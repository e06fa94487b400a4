/*
 * Provides a property-sheet entry for plain text edited in a SimpleMultiLineTextDialog. The label
 * provider shows the value on one line. The DialogCellEditor built by createPropertyEditor
 * forwards a mouse-up on its label to its button, so both open the same dialog through
 * openDialogBox. A confirmed dialog returns the new text as the value, and cancelling returns
 * null, which leaves the value unchanged.
 */
package de.lanritro.x4frontend.model.propertydescriptor;

import de.lanritro.x4frontend.data.TextData;
import de.lanritro.x4frontend.ui.dialog.SimpleMultiLineTextDialog;

import org.eclipse.jface.viewers.CellEditor;
import org.eclipse.jface.viewers.DialogCellEditor;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.MouseAdapter;
import org.eclipse.swt.events.MouseEvent;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Label;
import org.eclipse.ui.views.properties.PropertyDescriptor;

/**
 * PropertyDescriptor for Text in Textproperties with an external modalDialog.
 * 
 */
public class TextWithDialogPropertyDescriptor extends PropertyDescriptor {

    public TextWithDialogPropertyDescriptor(Object id, String displayName) {
        super(id, displayName);

        setLabelProvider(new org.eclipse.jface.viewers.LabelProvider() {

            @Override
            public String getText(Object element) {
                if (element instanceof TextData) {
                    // Each two-character sequence backslash-n becomes a space, so multi-line text
                    // fits one table row.
                    return ((TextData) element).getText().replace("\\n", " ");
                }
                return super.getText(element);
            }
        });
    }

    public CellEditor createPropertyEditor(final Composite parent) {
        CellEditor editor = new DialogCellEditor(parent) {

            // createButton stores the button while the control is built; the label listener reads
            // it only at click time, after it has been stored.
            private Button button;

            @Override
            protected Control createContents(final Composite cell) {
                Label l = (Label) super.createContents(cell);

                l.addMouseListener(new MouseAdapter() {

                    @Override
                    public void mouseUp(MouseEvent e) {
                        // A synthetic selection event runs the button's listeners, the same as
                        // pressing it.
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
                // The current value is cast to String, so this editor expects its value to be a
                // String or null.
                SimpleMultiLineTextDialog dialog = new SimpleMultiLineTextDialog(cellEditorWindow.getShell(),
                        (String) getValue());
                dialog.create();
                if (dialog.open() == SimpleMultiLineTextDialog.OK) {
                    return dialog.getText();
                } else {
                    return null;
                }

            }

            @Override
            protected void updateContents(Object value) {
                if (getDefaultLabel() == null) {
                    return;
                }

                String text = ""; //$NON-NLS-1$

                if (value != null) {
                    // TextData values show their raw text, anything else uses toString, and null
                    // gives an empty label.
                    if (value instanceof TextData) {
                        text = ((TextData) value).getText();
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
