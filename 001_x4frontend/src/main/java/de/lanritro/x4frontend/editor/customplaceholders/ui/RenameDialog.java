package de.lanritro.x4frontend.editor.customplaceholders.ui;

import de.lanritro.x4frontend.ui.dialog.AbstractEditConfigDialog;

import org.eclipse.jface.dialogs.IInputValidator;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.TraverseEvent;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Text;

/**
 * Dialog to enter a new name in a single-line text field.
 *
 *
 */
public class RenameDialog extends AbstractEditConfigDialog {
    /**
     * Create a new {@link RenameDialog}.
     *
     * @param parentShell parent shell
     * @param title title for the dialog
     * @param message message to show above the rename text field
     * @param value Initial value of the text field
     * @param validator Validator for the text field
     */
    public RenameDialog(Shell parentShell, String title, String message, String value, IInputValidator validator) {
        super(parentShell, title, message, value, 1, false);
        // The validator is set after the superclass constructor has run.
        setValidator(validator);
    }

    @Override
    protected Text addTextComponent(Composite composite) {
        // A single line, so a name can hold no line breaks.
        return new Text(composite, SWT.SINGLE | SWT.BORDER);
    }

    @Override
    protected void handleTraverseEvent(TraverseEvent event) {
        // Always allows the traversal, such as Enter or Tab, to happen as normal.
        event.doit = true;
    }
}
