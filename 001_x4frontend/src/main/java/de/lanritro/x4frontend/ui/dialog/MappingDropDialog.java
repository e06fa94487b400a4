/*
 * Question dialog that asks whether a dropped mapping should bring its content or its structure,
 * with a box to remember the answer. createMessageArea creates the radio buttons and sets their
 * initial state from the preference store. buttonPressed records the choice and, if the remember
 * box is checked, writes it back to the store before the superclass closes the dialog. Callers
 * read the choice through isDropContent after open returns.
 */
package de.lanritro.x4frontend.ui.dialog;

import de.lanritro.x4frontend.FrontEnd;
import de.lanritro.x4frontend.Messages;
import de.lanritro.x4frontend.ui.Icons;
import de.lanritro.x4frontend.util.Utils;

import org.eclipse.jface.dialogs.IDialogConstants;
import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.jface.preference.IPreferenceStore;
import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Shell;

public class MappingDropDialog extends MessageDialog
{
    private boolean          isDropContent;

    private IPreferenceStore store;

    private Button           dropContentRadio;

    private Button           dropStructureRadio;

    private Button           saveSettingCheck;

    public MappingDropDialog(final Shell parentShell)
    {
        // The null message leaves the standard message label empty. OK is button index 0 and is
        // also the default button.
        super(parentShell, Messages.MappingDropDialog_name, Icons.SP_ICON.getImage(), null, MessageDialog.QUESTION, new String[] { IDialogConstants.OK_LABEL, IDialogConstants.CANCEL_LABEL }, 0);
    }

    @Override
    protected void configureShell(final Shell shell)
    {
        super.configureShell(shell);
        shell.setSize(360, 230);
        final Shell parent = getParentShell();
        // Puts the dialog's top-left corner at the centre of the parent's client area. For
        // example, a client area at x 0 with width 1000 gives x 500.
        final int dialogXLocation = parent.getClientArea().x + parent.getClientArea().width / 2;
        final int dialogYLocation = parent.getClientArea().y + parent.getClientArea().height / 2;
        shell.setLocation(dialogXLocation, dialogYLocation);
    }

    @Override
    protected Control createMessageArea(final Composite parent)
    {
        super.createMessageArea(parent);

        // The store is fetched here and reused in buttonPressed, which relies on the contents
        // having been created first.
        store = FrontEnd.getDefault().getPreferenceStore();

        final Composite composite = new Composite(parent, SWT.NONE);
        composite.setLayout(new GridLayout());
        composite.setLayoutData(new GridData(GridData.FILL_BOTH));

        final Label message = new Label(composite, SWT.NONE);
        message.setText(Messages.MappingDropDialog_label);

        Utils.createEmptyLabel(composite, SWT.NONE);

        dropContentRadio = new Button(composite, SWT.RADIO);
        dropContentRadio.setText(Messages.MappingDropDialog_radioData);
        // Each radio reads its own boolean preference, DndDropContent or DndDropStructure.
        dropContentRadio.setSelection(store.getBoolean("DndDropContent"));

        dropStructureRadio = new Button(composite, SWT.RADIO);
        dropStructureRadio.setText(Messages.MappingDropDialog_radioStructure);
        dropStructureRadio.setSelection(store.getBoolean("DndDropStructure"));

        Utils.createEmptyLabel(composite, SWT.NONE);

        saveSettingCheck = new Button(composite, SWT.CHECK);
        saveSettingCheck.setText(Messages.MappingDropDialog_checkboxRememberSelection);

        return parent;
    }

    public boolean isDropContent()
    {
        // Stays false unless OK was pressed while the content radio was selected.
        return isDropContent;
    }

    @Override
    protected void buttonPressed(final int buttonId)
    {
        // für Button Auswahl OK
        if (buttonId == 0)
        {
            // In a MessageDialog, button ids are indexes into the label array, so 0 is OK. Cancel
            // leaves this flag unchanged.
            isDropContent = dropContentRadio.getSelection();

            final boolean isSaveSetting = saveSettingCheck.getSelection();
            if (isSaveSetting)
            {
                // Remembering the choice stores false under DndAlwaysAsk together with the current
                // state of both radios.
                store.setValue("DndAlwaysAsk", false);
                store.setValue("DndDropContent", dropContentRadio.getSelection());
                store.setValue("DndDropStructure", dropStructureRadio.getSelection());
            }
        }

        // This runs for every button, so the superclass sets the return code and closes the
        // dialog.
        super.buttonPressed(buttonId);
    }
}
