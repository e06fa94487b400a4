/*
 * Edits BAM logging settings in a modal dialog: a checkbox turns logging on, a combo picks one of
 * BAMData.OPERATIONS, and three text fields hold status, key and file name. createDialogArea fills
 * the widgets from the BAMData given to the constructor. The selection listeners and
 * activateLogOperationTextFields keep only the field matching the chosen operation enabled, and
 * okPressed writes the widget values back. Callers read the result through getBamData after the
 * dialog closes, which may be a copy rather than the object passed in.
 */
package de.lanritro.x4frontend.ui.dialog;

import de.lanritro.x4frontend.Messages;
import de.lanritro.x4frontend.data.BAMData;
import de.lanritro.x4frontend.ui.Icons;
import de.lanritro.x4frontend.ui.widget.ImageCombo;
import de.lanritro.x4frontend.util.UIConstants;

import org.eclipse.jface.dialogs.Dialog;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Text;

public class BAMDialog extends Dialog {

    private Button enableBAMCheck;
    private Text bamFilenameText;
    private Text bamKeyText;
    private ImageCombo bamOperationCombo;
    private Text bamStatusText;
    /**
     * Starts as the caller's object. okPressed replaces it with a copy when any value differs, so
     * in that case the caller's original keeps its values.
     */
    private BAMData bamData;
    /**
     * Fresh BAMData whose values the reset button writes into the widgets.
     */
    private final BAMData defaultBamData = new BAMData();
    /**
     * Built in createButtonsForButtonBar, which Dialog runs after createDialogArea, so the
     * checkbox listener that toggles it only ever runs once it exists.
     */
    private Button resetButton;

    public BAMDialog(Shell parentShell, BAMData bamData) {
        super(parentShell);
        this.bamData = bamData;
    }

    @Override
    protected void configureShell(Shell shell) {
        super.configureShell(shell);
        shell.setText(Messages.BAMDialog_title);
        shell.setImage(Icons.SP_ICON.getImage());
        shell.setSize(420, 280);
    }

    private Label addEmptyLabel(Composite parent) {
        return new Label(parent, SWT.NONE);
    }

    @Override
    protected Control createDialogArea(Composite parent) {
        Composite composite = new Composite(parent, SWT.NONE);
        // Two columns, with the label on the left and the input on the right; each pair of empty
        // labels fills one whole row as vertical spacing.
        composite.setLayout(new GridLayout(2, false));

        addEmptyLabel(composite);
        addEmptyLabel(composite);

        //
        // Aktiviere BAM Logging
        //
        enableBAMCheck = new Button(composite, SWT.CHECK);
        GridData gridData = new GridData(SWT.FILL, SWT.FILL, false, true);
        gridData.horizontalSpan = 2;
        enableBAMCheck.setLayoutData(gridData);
        // The line breaks around the text make the checkbox row taller.
        enableBAMCheck.setText("\n" + Messages.BAMDialog_enableBAM + "\n");
        enableBAMCheck.setSelection(bamData.isEnableBAM());

        addEmptyLabel(composite);
        addEmptyLabel(composite);

        // BAM Operation
        Label bamOperationLabel = new Label(composite, SWT.NONE);
        gridData = new GridData(SWT.LEFT, SWT.FILL, true, false);
        bamOperationLabel.setLayoutData(gridData);
        bamOperationLabel.setText(Messages.BAMDialog_BAMoperation + ": ");
        // Each label and input starts enabled or disabled according to the stored flag; the
        // checkbox listener later switches them together.
        bamOperationLabel.setEnabled(getBamData().isEnableBAM());

        bamOperationCombo = new ImageCombo(composite, SWT.BORDER | SWT.READ_ONLY, false, UIConstants.RGB_WHITE);
        gridData = new GridData(SWT.LEFT, SWT.FILL, true, false);
        gridData.widthHint = 276;
        bamOperationCombo.setLayoutData(gridData);
        bamOperationCombo.setItems(BAMData.OPERATIONS);
        bamOperationCombo.setText(bamData.getBamOperation());
        bamOperationCombo.setEnabled(getBamData().isEnableBAM());

        // BAM Status
        Label bamStatusLabel = new Label(composite, SWT.NONE);
        gridData = new GridData(SWT.LEFT, SWT.FILL, true, false);
        bamStatusLabel.setLayoutData(gridData);
        bamStatusLabel.setText(Messages.BAMDialog_BAMstatus + ": ");
        bamStatusLabel.setEnabled(getBamData().isEnableBAM());

        bamStatusText = new Text(composite, SWT.BORDER | SWT.SINGLE);
        gridData = new GridData(SWT.LEFT, SWT.FILL, true, false);
        gridData.widthHint = 290;
        bamStatusText.setLayoutData(gridData);
        bamStatusText.setText(bamData.getBamStatus());
        bamStatusText.setEnabled(getBamData().isEnableBAM());

        // BAM Dateiname
        Label bamFilenameLabel = new Label(composite, SWT.NONE);
        gridData = new GridData(SWT.LEFT, SWT.FILL, true, false);
        bamFilenameLabel.setLayoutData(gridData);
        bamFilenameLabel.setText(Messages.BAMDialog_BAMfilename + ": ");
        bamFilenameLabel.setEnabled(getBamData().isEnableBAM());

        bamFilenameText = new Text(composite, SWT.BORDER | SWT.SINGLE);
        gridData = new GridData(SWT.LEFT, SWT.FILL, true, false);
        gridData.widthHint = 290;
        bamFilenameText.setLayoutData(gridData);
        bamFilenameText.setText(bamData.getBamFileName());
        bamFilenameText.setEnabled(getBamData().isEnableBAM());

        // BAM Message
        Label bamKeyLabel = new Label(composite, SWT.NONE);
        gridData = new GridData(SWT.LEFT, SWT.FILL, true, false);
        bamKeyLabel.setLayoutData(gridData);
        bamKeyLabel.setText(Messages.BAMDialog_BAMkey + ": ");
        bamKeyLabel.setEnabled(getBamData().isEnableBAM());

        bamKeyText = new Text(composite, SWT.BORDER | SWT.SINGLE);
        gridData = new GridData(SWT.LEFT, SWT.FILL, true, false);
        gridData.widthHint = 290;
        bamKeyText.setLayoutData(gridData);
        bamKeyText.setText(bamData.getBamKey());
        bamKeyText.setEnabled(getBamData().isEnableBAM());

        // When logging is on, this narrows the enabled text fields to the one matching the stored
        // operation and blanks the other two in the widgets. For example, with the status
        // operation the key and file name fields are emptied.
        if (enableBAMCheck.getSelection()) {
            activateLogOperationTextFields();
        }

        // Checking enables every label, input and the reset button, then narrows the text fields
        // by operation. Unchecking disables them all but leaves their text as it was.
        enableBAMCheck.addSelectionListener(new SelectionAdapter() {
            @Override
            public void widgetSelected(SelectionEvent e) {
                boolean checked = enableBAMCheck.getSelection();

                bamFilenameLabel.setEnabled(checked);
                bamFilenameText.setEnabled(checked);

                bamKeyLabel.setEnabled(checked);
                bamKeyText.setEnabled(checked);

                bamOperationLabel.setEnabled(checked);
                bamOperationCombo.setEnabled(checked);

                bamStatusLabel.setEnabled(checked);
                bamStatusText.setEnabled(checked);

                resetButton.setEnabled(checked);

                if (checked)
                    activateLogOperationTextFields();
            }
        });
        // Changing the operation re-runs the narrowing, which enables the new field and clears the
        // other two.
        bamOperationCombo.addSelectionListener(new SelectionAdapter() {

            @Override
            public void widgetSelected(SelectionEvent e) {
                activateLogOperationTextFields();
            }
        });

        return composite;
    }

    /**
     * @return the bamData
     */
    public BAMData getBamData() {
        return bamData;
    }

    /**
     * activate textfields for Log Operation (message, status, data)
     */
    private void activateLogOperationTextFields() {

        // All three fields are disabled first. An operation matching none of the three constants
        // (compared ignoring case) therefore leaves every field disabled and nothing cleared.
        bamStatusText.setEnabled(false);
        bamKeyText.setEnabled(false);
        bamFilenameText.setEnabled(false);

        if (this.bamOperationCombo.getText().equalsIgnoreCase(BAMData.BAMOPERATION_LOGSTATUS)) {
            bamStatusText.setEnabled(true);
            bamStatusText.setFocus();

            bamKeyText.setText(""); //$NON-NLS-1$
            bamFilenameText.setText(""); //$NON-NLS-1$

        } else if (this.bamOperationCombo.getText().equalsIgnoreCase(BAMData.BAMOPERATION_LOGMESSAGE)) {
            bamKeyText.setEnabled(true);
            bamKeyText.setFocus();

            bamFilenameText.setText(""); //$NON-NLS-1$
            bamStatusText.setText(""); //$NON-NLS-1$

        } else if (this.bamOperationCombo.getText().equalsIgnoreCase(BAMData.BAMOPERATION_LOGDATA)) {
            bamFilenameText.setEnabled(true);
            bamFilenameText.setFocus();

            bamKeyText.setText(""); //$NON-NLS-1$
            bamStatusText.setText(""); //$NON-NLS-1$
        }
    }

    @Override
    protected void okPressed() {
        // Widget values are read before any comparison, so what is saved is what the user sees,
        // including fields blanked by the narrowing.
        final boolean isBamEnable = enableBAMCheck.getSelection();
        final String bamFilename = bamFilenameText.getText();
        final String bamKey = bamKeyText.getText();
        final String bamOperation = bamOperationCombo.getText();
        final String bamStatus = bamStatusText.getText();

        // Comparisons ignore case, so a value that differs only in letter case counts as
        // unchanged.
        final boolean bamEnabledNotChanged = bamData.isEnableBAM() == isBamEnable;
        final boolean bamFilenameNotChanged = bamData.getBamFileName().equalsIgnoreCase(bamFilename);
        final boolean bamKeyNotChanged = bamData.getBamKey().equalsIgnoreCase(bamKey);
        final boolean bamOperationNotChanged = bamData.getBamOperation().equalsIgnoreCase(bamOperation);
        final boolean bamStatusNotChanged = bamData.getBamStatus().equalsIgnoreCase(bamStatus);
        if (!bamEnabledNotChanged || !bamFilenameNotChanged || !bamKeyNotChanged || !bamOperationNotChanged
                || !bamStatusNotChanged) {
            // The copy is taken before the setters below, so they write into the copy. When
            // nothing counts as changed, they write into the caller's object itself.
            bamData = (BAMData) bamData.copy();
        }

        bamData.setEnableBAM(isBamEnable);
        bamData.setBamFileName(bamFilename);
        bamData.setBamKey(bamKey);
        bamData.setBamOperation(bamOperation);
        bamData.setBamStatus(bamStatus);

        // super.okPressed sets the OK return code and closes the dialog.
        super.okPressed();
    }

    @Override
    protected void createButtonsForButtonBar(Composite parent) {
        ((GridLayout) parent.getLayout()).numColumns = 4;
        // The reset button and a filler label are added ahead of the OK and Cancel buttons that
        // super.createButtonsForButtonBar adds.
        resetButton = new Button(parent, SWT.PUSH);
        GridData gridData = new GridData(SWT.FILL, SWT.FILL, true, false);
        resetButton.setLayoutData(gridData);
        resetButton.setText(Messages.BAMDialog_reset);
        // Enabled only while logging is on; the checkbox listener keeps this in step.
        resetButton.setEnabled(getBamData().isEnableBAM());

        resetButton.addSelectionListener(new SelectionAdapter() {
            @Override
            public void widgetSelected(SelectionEvent e) {
                // Reset only changes the widgets: bamData is untouched until OK, and Cancel
                // discards the reset.
                bamOperationCombo.setText(defaultBamData.getBamOperation());
                bamStatusText.setText(defaultBamData.getBamStatus());
                bamFilenameText.setText(defaultBamData.getBamFileName());
                bamKeyText.setText(defaultBamData.getBamKey());

                // Re-narrows the fields for the default operation, clearing whichever fields do
                // not belong to it.
                activateLogOperationTextFields();
            }
        });

        gridData = new GridData(SWT.FILL, SWT.FILL, false, false);
        new Label(parent, SWT.NONE).setLayoutData(gridData);

        super.createButtonsForButtonBar(parent);
    }
}
