package de.lanritro.x4frontend.editor.webserviceeditor.ui;

import org.eclipse.jface.dialogs.IInputValidator;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.TraverseEvent;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Text;

public class RestElementNameDialog extends AbstractEditRestConfigDialog {
    /**
     * Creates an input dialog with OK and Cancel buttons. Note that the dialog
     * will have no visual representation (no widgets) until it is told to open.
     * <p>
     * Note that the <code>open</code> method blocks for input dialogs.
     * </p>
     *
     * @param parentShell
     *            the parent shell
     * @param dialogTitle
     *            the dialog title, or <code>null</code> if none
     * @param dialogMessage
     *            the dialog message, or <code>null</code> if none
     * @param initialValue
     *            the initial input value, or <code>null</code> if none
     *            (equivalent to the empty string)
     * @param validator
     *            an input validator, or <code>null</code> if none
     */
    public RestElementNameDialog(Shell parentShell, String dialogTitle,
            String dialogMessage, String initialValue, IInputValidator validator) {
        // A single-line text that is not resizable.
        super(parentShell, dialogTitle, dialogMessage, initialValue,1, false);
        this.setValidator(validator);
    }

    @Override
    protected Text addTextComponent(Composite composite) {
        return new Text(composite, SWT.BORDER | SWT.SINGLE);
    }

    @Override
    protected void handleTraverseEvent(TraverseEvent e) {
        // Return continues as a normal traversal, so it triggers the OK button, which the base
        // class creates as default.
        e.doit = true;
    }
}
