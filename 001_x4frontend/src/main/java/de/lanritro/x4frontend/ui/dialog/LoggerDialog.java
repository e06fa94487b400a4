/*
 * Modal dialog for editing a LoggerData object. The dialog has a checkbox that turns logging on or
 * off, a field for the logger name, and two read-only combos for the level and for message
 * modification. createDialogArea fills the widgets from the held data. createButtonsForButtonBar
 * adds a reset button beside OK and Cancel. A listener on the checkbox keeps the other inputs and
 * the reset button enabled only while the box is checked. Nothing is written back until okPressed,
 * which reads the four inputs, replaces the data with a copy if any input differs, and stores the
 * inputs there.
 */
package de.lanritro.x4frontend.ui.dialog;

import de.lanritro.x4frontend.Messages;
import de.lanritro.x4frontend.data.LoggerData;
import de.lanritro.x4frontend.ui.Icons;
import de.lanritro.x4frontend.ui.widget.ImageCombo;
import de.lanritro.x4frontend.util.UIConstants;

import org.eclipse.jface.dialogs.Dialog;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.events.SelectionListener;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Text;

public class LoggerDialog extends Dialog
{
    /**
     * This starts as the object passed to the constructor, and okPressed may replace it with the
     * result of copy(), so the outcome has to be read through getLoggerData.
     */
    private LoggerData loggerData;
    
    /**
     * A fresh LoggerData whose getter values the reset button loads into the inputs. This class
     * never modifies it, so it serves only as the source of defaults.
     */
    final LoggerData defaultLoggerData = new LoggerData();
    
    /**
     * These widget fields are assigned in createDialogArea and createButtonsForButtonBar, so they
     * are null until the dialog contents exist.
     */
    Button enableLoggerCheck;

    Text loggerText;
    
    ImageCombo loggerLevelCombo;

    ImageCombo loggerModifyMessageCombo;
    
    Button resetButton;
    
    public LoggerDialog(Shell parentShell, LoggerData loggerData)
    {
        super(parentShell);
        
        this.loggerData = loggerData;
    }
    
    
    /* (non-Javadoc)
     * @see org.eclipse.jface.dialogs.Dialog#configureShell(org.eclipse.swt.widgets.Shell)
     */
    @Override
    protected void configureShell(Shell shell)
    {
        super.configureShell(shell);
        
        shell.setText(Messages.LoggerDialog_title);
        
        shell.setImage(Icons.SP_ICON.getImage());
        
        shell.setSize(420, 250);
    }
    
    /**
     * Returns the loggerDatas.
     * @return the loggerData
     */
    public LoggerData getLoggerData()
    {
        return loggerData;
    }
    
    
    /**
     * {@inheritDoc}
     * 
     * @see org.eclipse.jface.dialogs.Dialog#okPressed()
     */
    @Override
    protected void okPressed()
    {
        // All inputs are read first, while the widgets still exist. super.okPressed at the end
        // closes the dialog and disposes them.
        boolean isEnabled = enableLoggerCheck.getSelection();
        String logger = loggerText.getText();
        String loggerLevel = loggerLevelCombo.getText();
        String loggerModifyMessage = loggerModifyMessageCombo.getText();
        
        
        // Eingaben mit den bisherigen Werten vergleichen
        boolean loggerEnabledNotChanged = loggerData.isEnableLogger() == isEnabled;
        // The comparisons ignore case, so a name changed only in case (for example "Root" to
        // "root") counts as unchanged and no copy is made, though the setters below still write
        // the new text. The getters must return non-null strings, because equalsIgnoreCase is
        // called on them.
        boolean loggerLoggerNotChanged = loggerData.getLogger().equalsIgnoreCase(logger);
        boolean loggerLevelNotChanged = loggerData.getLoggerLevel().equalsIgnoreCase(loggerLevel);
        boolean loggerModifyMessageNotChanged = loggerData.getLoggerModifyMessage().equalsIgnoreCase(loggerModifyMessage);
        
        // A single differing input is enough to take the copy branch.
        if(  !(loggerEnabledNotChanged
           && loggerLoggerNotChanged
           && loggerLevelNotChanged
           && loggerModifyMessageNotChanged))
        {
            // bei Aenderungen eine Kopie anlegen, damit die uebergebenen Daten erhalten bleiben
            loggerData = (LoggerData) loggerData.copy();
        }
        
        // The setters write to whatever loggerData now refers to: the copy if an input differed,
        // otherwise the object given to the constructor.
        loggerData.setEnableLogger(isEnabled);
        loggerData.setLogger(logger);
        loggerData.setLoggerLevel(loggerLevel);
        loggerData.setLoggerModifyMessage(loggerModifyMessage);
        
        // This sets the OK return code and closes the dialog, so it has to stay the last step.
        super.okPressed();
    }
    
    /**
     * Adds one blank grid cell. Two calls in a row fill a whole row of the two-column grid and act
     * as vertical spacing.
     */
    private Label addEmptyLabel(Composite parent)
    {
        return new Label(parent, SWT.NONE);
    }
    
    /* (non-Javadoc)
     * @see org.eclipse.jface.dialogs.Dialog#createDialogArea(org.eclipse.swt.widgets.Composite)
     */
    @Override
    protected Control createDialogArea(Composite parent)
    {
        Composite composite = new Composite(parent, SWT.NONE);
        // The left column holds the labels and the right column holds the inputs. The checkbox
        // below spans both.
        composite.setLayout(new GridLayout(2, false));

        
        addEmptyLabel(composite);
        addEmptyLabel(composite);

        
        // Checkbox Logger aktivieren erzeugen
        enableLoggerCheck = new Button(composite, SWT.CHECK);
        GridData gridData = new GridData(SWT.FILL, SWT.FILL, false, true);
        gridData.horizontalSpan = 2;
        enableLoggerCheck.setLayoutData(gridData);
        enableLoggerCheck.setText(Messages.LoggerDialog_enableLoggerCheck);
        // Each label and input below takes its initial enabled state from this same flag, matching
        // what the selection listener sets later.
        enableLoggerCheck.setSelection(loggerData.isEnableLogger());
        
        addEmptyLabel(composite);
        addEmptyLabel(composite);

        // Logger Name
        Label loggerLabel = new Label(composite, SWT.NONE);
        gridData = new GridData(SWT.FILL, SWT.FILL, true, false);
        loggerLabel.setLayoutData(gridData);
        loggerLabel.setText("" + Messages.LoggerDialog_logger + ": ");
        loggerLabel.setEnabled(getLoggerData().isEnableLogger());
        
        // Eingabefeld für Logger Name
        loggerText = new Text(composite, SWT.SINGLE | SWT.BORDER);
        gridData = new GridData(SWT.FILL, SWT.FILL, true, false);
        gridData.widthHint = 280;
        loggerText.setLayoutData(gridData);
        loggerText.setText(loggerData.getLogger());
        loggerText.setEnabled(getLoggerData().isEnableLogger());
        
        // Logger Level
        Label loggerLevelLabel = new Label(composite, SWT.NONE);
        gridData = new GridData(SWT.FILL, SWT.FILL, true, false);
        loggerLevelLabel.setLayoutData(gridData);
        loggerLevelLabel.setText("" + Messages.LoggerDialog_level + ": ");
        loggerLevelLabel.setEnabled(getLoggerData().isEnableLogger());
        
        // Combo Logger Level
        loggerLevelCombo = new ImageCombo(composite, SWT.READ_ONLY | SWT.BORDER, false, UIConstants.RGB_WHITE);
        gridData = new GridData(SWT.FILL, SWT.FILL, true, false);
        gridData.widthHint = 265;
        loggerLevelCombo.setLayoutData(gridData);
        // The level combo offers the entries of LoggerData.LOGGER_LEVELS and starts with the
        // stored level as its text.
        loggerLevelCombo.setItems(LoggerData.LOGGER_LEVELS);
        loggerLevelCombo.setText(loggerData.getLoggerLevel());
        loggerLevelCombo.setEnabled(getLoggerData().isEnableLogger());
        
        // Logger Message Modify
        Label loggerModifyMesssageLabel = new Label(composite, SWT.NONE);
        gridData = new GridData(SWT.FILL, SWT.FILL, true, false);
        loggerModifyMesssageLabel.setLayoutData(gridData);
        loggerModifyMesssageLabel.setText("" + Messages.LoggerDialog_modifyMessage + ": ");
        loggerModifyMesssageLabel.setEnabled(getLoggerData().isEnableLogger());

        // Combo Logger Message Modify
        loggerModifyMessageCombo = new ImageCombo(composite, SWT.READ_ONLY | SWT.BORDER, false,
                UIConstants.RGB_WHITE);
        gridData = new GridData(SWT.FILL, SWT.FILL, true, false);
        gridData.widthHint = 265;
        loggerModifyMessageCombo.setLayoutData(gridData);
        loggerModifyMessageCombo.setItems(LoggerData.LOGGER_MODIFY_MESSAGE);
        loggerModifyMessageCombo.setText(loggerData.getLoggerModifyMessage());
        loggerModifyMessageCombo.setEnabled(getLoggerData().isEnableLogger());
        
        // Listener erzeugen
        enableLoggerCheck.addSelectionListener(new SelectionListener()
        {
            @Override
            public void widgetDefaultSelected(SelectionEvent e)
            {
                // nothing
            }

            @Override
            public void widgetSelected(SelectionEvent e)
            {
                boolean checked = enableLoggerCheck.getSelection();

                loggerLabel.setEnabled(checked);
                loggerText.setEnabled(checked);

                loggerLevelLabel.setEnabled(checked);
                loggerLevelCombo.setEnabled(checked);

                loggerModifyMesssageLabel.setEnabled(checked);
                loggerModifyMessageCombo.setEnabled(checked);
                
                // resetButton is created in createButtonsForButtonBar, which JFace calls after
                // createDialogArea, so it is assigned by the time the user can click the checkbox.
                resetButton.setEnabled(checked);
            }
        });

        return composite;
    }
    
    /* (non-Javadoc)
     * @see org.eclipse.jface.dialogs.Dialog#createButtonsForButtonBar(org.eclipse.swt.widgets.Composite)
     */
    @Override
    protected void createButtonsForButtonBar(Composite parent)
    {        
        ((GridLayout) parent.getLayout()).numColumns = 4;

        // Button Reset
        resetButton = new Button(parent, SWT.PUSH);
        // The button bar grid was widened just above, so the reset button and the filler label
        // share one row with the OK and Cancel buttons the superclass call adds.
        GridData gridData = new GridData(SWT.FILL, SWT.FILL, false, false);
        resetButton.setLayoutData(gridData);
        resetButton.setText(Messages.LoggerDialog_resetButton);
        // Like the inputs, the reset button starts enabled only when logging is enabled.
        resetButton.setEnabled(getLoggerData().isEnableLogger());
        
        // Listener erzeugen
        resetButton.addSelectionListener(new SelectionListener()
        {
            @Override
            public void widgetDefaultSelected(SelectionEvent e)
            {
                // nothing
            }

            @Override
            public void widgetSelected(SelectionEvent e)
            {
                // Only the three inputs are reset to the defaults. The checkbox is left as it is,
                // and nothing reaches loggerData until OK is pressed.
                loggerText.setText(defaultLoggerData.getLogger());
                loggerLevelCombo.setText(defaultLoggerData.getLoggerLevel());
                loggerModifyMessageCombo.setText(defaultLoggerData.getLoggerModifyMessage());
            }
        });
        
        // auffuellfeld
        gridData = new GridData(SWT.FILL, SWT.FILL, false, false);
        // An empty label that keeps a gap between the reset button and the standard buttons.
        new Label(parent, 0).setLayoutData(gridData);
        
        // Adds OK and Cancel after the custom controls, so they appear to the right of them.
        super.createButtonsForButtonBar(parent);
    }
}
