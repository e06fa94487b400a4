package de.lanritro.x4frontend.ui.dialog;

import de.lanritro.x4frontend.Messages;

import java.util.Optional;

import org.eclipse.jface.dialogs.Dialog;
import org.eclipse.jface.dialogs.IDialogConstants;
import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Shell;

/**
 * Der {@link MayCloseDialog} ist ein Dialog, dessen Inhalt von einem {@link DialogContent} erzeugt wird.
 * Beim Drücken von OK wird {@link DialogContent#mayCloseDialog()} abgefragt und ggf. eine Warnung
 * angezeigt, bevor der Dialog geschlossen wird.
 */
public class MayCloseDialog extends Dialog
{
    /**
     * Interface für den Inhalt des Dialogs: erzeugt die UI, liefert den Dialogtitel und ggf. eine
     * Warnung vor dem Schließen.
     */
    public interface DialogContent
    {
        /**
         * Erzeugt den Inhalt des Dialogs.
         * 
         * @param composite Container, in dem der Inhalt erzeugt wird
         * @param mayCloseDialog Referenz der zum setzen von ok enabled, disabled genutzt wird
         */
        void createUi(Composite composite, MayCloseDialog mayCloseDialog);

        String getTitle();

        /** @return der Text für die Warnung ob der Dialog geschlossen werden darf */
        Optional<String> mayCloseDialog();

        /**
         * @return liefert die initiale Größe (Breite und Höhe) des Dialogs
         */
        default Point getInitialSize()
        {
            return new Point(800, 500);
        }
    }

    private DialogContent ui;

    private boolean okEnabled = true;

    /**
     * Konstruktor
     */
    public MayCloseDialog(final DialogContent ui)
    {
        // Display.getCurrent() is null off the UI thread, so this constructor must be called on
        // it.
        this(Display.getCurrent().getActiveShell(), ui);
    }

    /**
     * Konstruktor
     */
    public MayCloseDialog(final Shell parentShell, final DialogContent ui)
    {
        super(parentShell);
        this.ui = ui;
    }

    @Override
    protected void configureShell(final Shell newShell)
    {
        super.configureShell(newShell);
        newShell.setText(ui.getTitle());
        // The minimum size equals the initial size, so the resizable dialog can grow but never
        // shrink below it.
        newShell.setMinimumSize(ui.getInitialSize().x, ui.getInitialSize().y);
    }

    @Override
    protected Point getInitialSize()
    {
        return ui.getInitialSize();
    }

    @Override
    protected boolean isResizable()
    {
        return true;
    }

    /**
     * Übernimmt beim Erzeugen des OK-Buttons den zuvor gesetzten Aktivierungsstatus, damit ein
     * bereits deaktivierter Button nicht aktiv erscheint.
     */
    @Override
    protected Button createButton(final Composite parent, final int id, final String label, final boolean defaultButton)
    {
        final Button ret = super.createButton(parent, id, label, defaultButton);
        if (id == IDialogConstants.OK_ID)
        {
            // createUi runs inside createDialogArea, before the button bar is built, so a
            // setOkButtonEnabled call made there takes effect only here.
            ret.setEnabled(okEnabled);
            ret.forceFocus();
        }
        return ret;
    }

    @Override
    protected Control createDialogArea(final Composite parent)
    {
        final Composite container = (Composite) super.createDialogArea(parent);
        ui.createUi(container, this);
        return container;
    }

    @Override
    protected void okPressed()
    {
        final Optional<String> mayCloseDialig = ui.mayCloseDialog();
        if (mayCloseDialig.isPresent())
        {
            final Dialog dialog = createWarnDialog(mayCloseDialig.get());
            // The warning's first button, YES, has index 0, which equals OK_ID. Answering NO, or
            // closing the warning, closes this dialog as cancelled instead of returning to
            // editing.
            if (dialog.open() == IDialogConstants.OK_ID)
            {
                super.okPressed();
            } else
            {
                super.cancelPressed();
            }

        } else
        {
            super.okPressed();
        }
    }

    private Dialog createWarnDialog(final  String message)
    {
        // Parented to this dialog's parent shell, not to this dialog.
        return new MessageDialog(getParentShell(), Messages.CaseData_Warning_Title, null, message, MessageDialog.WARNING, new String[] { IDialogConstants.YES_LABEL, IDialogConstants.NO_LABEL }, 0);
    }   
    
    /**
     * Die UI kannt setOKButtonEabled() mit false aufrufen wenn Daten z.b. nicht valid sind -> false,
     * Daten sind Valid -> true
     * 
     * @param enabled
     */
    public void setOkButtonEnabled(final boolean enabled)
    {
        okEnabled = enabled;
        // getButton returns null before the button bar exists; only the flag is stored then.
        Optional.ofNullable(getButton(IDialogConstants.OK_ID)).ifPresent(ok -> ok.setEnabled(enabled));
    }
}
