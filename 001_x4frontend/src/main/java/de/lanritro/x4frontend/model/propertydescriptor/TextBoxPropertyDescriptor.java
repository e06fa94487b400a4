/*
 * Supplies a property-sheet entry whose value is a TextData, shown on one line and edited in a
 * MultiLineTextInputDialog. The label provider flattens the text for the property table.
 * createPropertyEditor builds a DialogCellEditor that opens the same dialog from two places: a
 * mouse-up on its label, which applies the result itself, and the editor's button, whose returned
 * value the DialogCellEditor applies. Both paths edit a copy of the model's current TextData and
 * place the dialog shell at the model's location.
 */
package de.lanritro.x4frontend.model.propertydescriptor;

import de.lanritro.x4frontend.data.TextData;
import de.lanritro.x4frontend.model.ComponentModel;
import de.lanritro.x4frontend.model.shape.Text;
import de.lanritro.x4frontend.ui.dialog.MultiLineTextInputDialog;

import java.text.MessageFormat;

import org.eclipse.draw2d.geometry.Point;
import org.eclipse.jface.viewers.CellEditor;
import org.eclipse.jface.viewers.DialogCellEditor;
import org.eclipse.swt.events.MouseEvent;
import org.eclipse.swt.events.MouseListener;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Label;
import org.eclipse.ui.views.properties.PropertyDescriptor;

public class TextBoxPropertyDescriptor extends PropertyDescriptor {

    /**
     * Component whose text the dialogs edit; only a Text model gets its TextData preloaded, and a
     * mouse-up on the label does nothing for any other model.
     */
    final ComponentModel model;

    public TextBoxPropertyDescriptor(Object id, String displayName, ComponentModel model) {
        super(id, displayName);
        this.model = model;

        setLabelProvider(new org.eclipse.jface.viewers.LabelProvider() {

            @Override
            public String getText(Object element) {
                if (element instanceof TextData) {
                    // Each two-character sequence backslash-n in the stored text becomes a space,
                    // so a stored "a\nb" is listed as "a b" on one line.
                    return ((TextData) element).getText().replace("\\n", " ");
                }
                return super.getText(element);
            }
        });
    }

    @Override
    public CellEditor createPropertyEditor(Composite parent) {
        CellEditor editor = new DialogCellEditor(parent) {

            @Override
            protected Button createButton(Composite parent) {
                return super.createButton(parent);
            }

            /**
             * add listeners to the label
             */
            @Override
            protected Control createContents(final Composite cell) {
                // The default label of DialogCellEditor is reused, so clicking the shown value
                // opens the dialog without pressing the button.
                Label l = (Label) super.createContents(cell);

                l.addMouseListener(new MouseListener() {

                    public void mouseDoubleClick(MouseEvent e) {
                    }

                    public void mouseDown(MouseEvent e) {
                    }

                    public void mouseUp(MouseEvent e) {
                        if (!(model instanceof Text)) {
                            return;
                        }

                        MultiLineTextInputDialog dialog = new MultiLineTextInputDialog(cell.getShell(), model);
                        Point loc = (Point) model.getPropertyValue("baseComponent.location");
                        TextData textData = null;

                        if (model instanceof Text) {
                            textData = (TextData) model.getPropertyValue("text.textData");
                        }

                        if (textData != null) {
                            // The dialog works on a copy, so cancelling leaves the model's
                            // TextData untouched.
                            dialog.setTextData(textData.copy());
                        }

                        dialog.create();
                        // create() must come before this call, because the dialog shell exists
                        // only after it; the draw2d location of the model is copied into an SWT
                        // point for the shell position.
                        dialog.getShell().setLocation(new org.eclipse.swt.graphics.Point(loc.x, loc.y));

                        if (dialog.open() == MultiLineTextInputDialog.OK) {
                            if (dialog.getTextData() != null) {
                                // The result runs through the editor's validator. A valid value is
                                // stored, while an invalid one only sets the error message,
                                // formatted with the text. In both cases listeners are then told
                                // to apply.
                                boolean newValidState = isCorrect(dialog.getTextData());
                                if (newValidState) {
                                    doSetValue(dialog.getTextData());
                                } else {
                                    setErrorMessage(MessageFormat.format(getErrorMessage(), dialog.getTextData()
                                            .toString()));
                                }
                                fireApplyEditorValue();
                            }
                        }
                    }

                });

                return l;
            }

            @Override
            protected Object openDialogBox(Control cellEditorWindow) {

                // This is the button path, with the same dialog setup as the label path; here the
                // DialogCellEditor takes the returned object as the new value.
                MultiLineTextInputDialog dialog = new MultiLineTextInputDialog(cellEditorWindow.getShell(), model);

                TextData textData = null;

                if (model instanceof Text) {
                    textData = (TextData) model.getPropertyValue("text.textData");
                }

                if (textData != null) {
                    dialog.setTextData(textData.copy());
                }

                dialog.create();
                Point loc = (Point) model.getPropertyValue("baseComponent.location");
                dialog.getShell().setLocation(new org.eclipse.swt.graphics.Point(loc.x, loc.y));


                if (dialog.open() == MultiLineTextInputDialog.OK) {
                    return dialog.getTextData();
                } else {
                    // On cancel the original TextData is returned, so the value stays as it was.
                    return textData;
                }
            }

            @Override
            protected void updateContents(Object value) {
                if (getDefaultLabel() == null) {
                    return;
                }

                String text = "";//$NON-NLS-1$

                if (value != null) {
                    // Unlike the label provider, the cell shows the raw TextData text with its
                    // backslash-n sequences kept; a null value shows as an empty label.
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
