/*
 * Runs a modal dialog for creating or editing one placeholder key, and the caller reads the result
 * back with getPlaceholder. The constructors copy any given key into a separate Key and pick a
 * name validator and a type-specific value validator; createDialogArea then builds a name field, a
 * type combo, and a stacked value panel with one page per kind of value. Modify and selection
 * listeners keep the copied key's name and type and the separate value field up to date as the
 * user types, and switch the visible value page when the type changes. The OK button is enabled
 * only while the validators report no error, and getPlaceholder writes the collected value into
 * the key.
 */
package de.lanritro.x4frontend.editor.customplaceholders.ui;

import de.lanritro.x4frontend.Messages;
import de.lanritro.x4frontend.editor.customplaceholders.ui.validators.DecimalTypeValueValidator;
import de.lanritro.x4frontend.editor.customplaceholders.ui.validators.DefaultTypeValueValidator;
import de.lanritro.x4frontend.editor.customplaceholders.ui.validators.IntegerTypeValueValidator;
import de.lanritro.x4frontend.server.service.placeholder.beans.Group;
import de.lanritro.x4frontend.server.service.placeholder.beans.Key;
import de.lanritro.x4frontend.server.service.placeholder.beans.KeyType;
import de.lanritro.x4frontend.ui.Icons;

import java.time.LocalDate;
import java.util.Optional;
import java.util.stream.Stream;

import org.eclipse.jface.dialogs.Dialog;
import org.eclipse.jface.dialogs.IDialogConstants;
import org.eclipse.jface.fieldassist.ControlDecoration;
import org.eclipse.jface.fieldassist.FieldDecoration;
import org.eclipse.jface.fieldassist.FieldDecorationRegistry;
import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.StackLayout;
import org.eclipse.swt.events.ModifyEvent;
import org.eclipse.swt.events.ModifyListener;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Combo;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.DateTime;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Text;

/**
 * Manages placeholders dialog.
 *
 *
 */
public class PlaceholderKeyDialog extends Dialog {
    private static final String EMPTY_STRING = "";
    /**
     * Working copy that the dialog edits; it is a new Key, so the caller's key is not written to
     * by the dialog.
     */
    private Key placeholder;
    private Text nameText;
    private Combo typeCombo;
    private Text valueText;
    private Text valuePassword;
    private Text valuePasswordBlank;
    private Button valueBoolean;
    private DateTime valueDate;
    /**
     * False when an existing key is edited, which makes the name field read-only.
     */
    private boolean isNameEditable;
    /**
     * Replaced whenever the type changes, so it always matches the type currently chosen in the
     * combo.
     */
    private DefaultTypeValueValidator valueValidator;
    /**
     * The value that getPlaceholder stores; each value widget's listener writes it, so it survives
     * after the widgets are disposed.
     */
    private String value = EMPTY_STRING;
    /**
     * Taken once at construction and used as the default date whenever the type is switched to a
     * date.
     */
    private LocalDate currentDate = LocalDate.now();
    private KeyNameValidator validator;
    /**
     * One shared error image for both the name and value decorations.
     */
    private static FieldDecoration FIELD_DECORATION_ERROR = FieldDecorationRegistry.getDefault()
            .getFieldDecoration(FieldDecorationRegistry.DEC_ERROR);
    private ControlDecoration textfieldDecoration;
    private ControlDecoration textfieldValueDecoration;

    /**
     * Standard constructor.
     *
     * @param parentShell The parent shell
     * @param placeholderGroup The placeholder group
     */
    public PlaceholderKeyDialog(final Shell parentShell, final Group placeholderGroup) {
        this(parentShell, null, placeholderGroup);
    }

    /**
     * Standard constructor.
     *
     * @param parentShell The parent shell
     * @param placeholderArg The placeholder from initial value
     * @param placeholderGroup The placeholder group
     */
    public PlaceholderKeyDialog(final Shell parentShell, final Key placeholderArg, final Group placeholderGroup) {
        super(parentShell);
        // Name, type, value and parent are copied field by field; the parent reference itself is
        // shared with the given key.
        placeholder = new Key();
        if (placeholderArg != null) {
            placeholder.setName(placeholderArg.getName());
            placeholder.setType(placeholderArg.getType());
            placeholder.setValue(placeholderArg.getValue());
            placeholder.setParent(placeholderArg.getParent());
            isNameEditable = false;
            // The second argument is false for an existing key and true for a new one.
            validator = new KeyNameValidator(placeholderGroup, false);
            valueValidator = createValidator(placeholderArg);
        } else {
            isNameEditable = true;
            validator = new KeyNameValidator(placeholderGroup, true);
            valueValidator = new DefaultTypeValueValidator(placeholder);
        }
    }

    /**
     * Chooses by type string: the decimal and integer types get their own validators, and every
     * other type, including null, falls back to the default validator.
     */
    private DefaultTypeValueValidator createValidator(final Key placeholder) {
        final String placeholderType = placeholder.getType();
        if (KeyType.DECIMAL.getType().equals(placeholderType)) {
            return new DecimalTypeValueValidator(placeholder);
        } else if (KeyType.INTEGER.getType().equals(placeholderType)) {
            return new IntegerTypeValueValidator(placeholder);
        } else {
            return new DefaultTypeValueValidator(placeholder);
        }
    }

    @Override
    protected void configureShell(final Shell shell) {
        super.configureShell(shell);
        shell.setText(Messages.PlaceholderEditor_Placeholder);
        shell.setImage(Icons.SP_ICON.getImage());
    }

    @Override
    protected Point getInitialSize() {
        // Width 400 and height 215 pixels; the dialog can still be resized.
        return new Point(400, 215);
    }

    @Override
    protected boolean isResizable() {
        return true;
    }

    @Override
    protected void createButtonsForButtonBar(final Composite parent) {
        super.createButtonsForButtonBar(parent);
        final String error = validator.isValid(nameText.getText());
        final String valueError = valueValidator.isValid(valueText.getText());
        // getButton can return null before the buttons exist, so every enablement update goes
        // through Optional.
        Optional.ofNullable(getButton(IDialogConstants.OK_ID)).ifPresent(ok -> ok.setEnabled(error == null && valueError == null));
    }

    @Override
    protected Control createDialogArea(final Composite parent) {
        final Composite container = (Composite) super.createDialogArea(parent);
        GridLayout gd;
        Label nameLabel;
        GridData gdtext;
        Label typeLabel;
        Label valueLabel;
        // Composite dialog area
        gd = new GridLayout(2, false);
        gd.marginHeight = 15;
        gd.marginWidth = 10;
        container.setLayout(gd);
        container.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, true));
        // "Name" label and textbox
        nameLabel = new Label(container, SWT.NONE);
        nameLabel.setText(Messages.PlaceholderEditor_Name + ":");
        nameLabel.setLayoutData(new GridData(SWT.BEGINNING, SWT.CENTER, false, false, 1, 1));

        nameText = new Text(container, SWT.SINGLE | SWT.BORDER);
        gdtext = new GridData(SWT.FILL, SWT.CENTER, true, false, 1, 1);
        gdtext.horizontalIndent = 8;
        gdtext.verticalIndent = 3;
        nameText.setLayoutData(gdtext);
        nameText.setEditable(isNameEditable);
        textfieldDecoration = new ControlDecoration(nameText, SWT.TOP | SWT.LEFT);
        textfieldDecoration.setImage(FIELD_DECORATION_ERROR.getImage());
        textfieldDecoration.hide();
        textfieldDecoration.setMarginWidth(5);

        // A name reaches the placeholder only when it is valid, so invalid input leaves the last
        // valid name in place. OK follows the name check alone here; the value listener sets it
        // from both checks.
        nameText.addModifyListener(new ModifyListener() {
            @Override
            public void modifyText(final ModifyEvent e) {
                final String error = validator.isValid(nameText.getText());
                if (error != null) {
                    textfieldDecoration.setDescriptionText(error);
                    textfieldDecoration.show();
                } else {
                    placeholder.setName(nameText.getText());
                    textfieldDecoration.hide();
                }
                Optional.ofNullable(getButton(IDialogConstants.OK_ID)).ifPresent(ok -> ok.setEnabled(error == null));
            }
        });
        // Starts the name field empty; an existing key's name is filled in later by setValues.
        nameText.setText(EMPTY_STRING);
        // "Type" label and combo
        typeLabel = new Label(container, SWT.NONE);
        typeLabel.setText(Messages.PlaceholderEditor_Type + ":");
        typeLabel.setLayoutData(new GridData(SWT.BEGINNING, SWT.CENTER, false, false, 1, 1));

        typeCombo = new Combo(container, SWT.READ_ONLY);
        // Items come from the key type enumeration in declaration order, and they match the
        // strings compared against in the type listener and in setValues.
        typeCombo.setItems(Stream.of(KeyType.values())
                .map(KeyType::getType)
                .toArray(String[]::new));
        typeCombo.setLayoutData(gdtext);
        typeCombo.select(0);
        // "Value" label and value panel
        valueLabel = new Label(container, SWT.NONE);
        valueLabel.setText(Messages.PlaceholderEditor_Value + ":");
        valueLabel.setLayoutData(new GridData(SWT.BEGINNING, SWT.CENTER, false, false, 1, 1));
        // A StackLayout shows one child at a time; each type gets its own page, and the type
        // listener chooses which page is on top.
        final Composite valuePanel = new Composite(container, SWT.NONE);
        valuePanel.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, false, 1, 1));
        final StackLayout stackLayout = new StackLayout();
        valuePanel.setLayout(stackLayout);

        // One GridLayout with no margins is shared by every value page.
        final GridLayout gridLayout = new GridLayout(1, false);
        gridLayout.marginHeight = 0;
        gridLayout.marginWidth = 0;
        final Composite containerString = new Composite(valuePanel, SWT.NONE);
        containerString.setLayout(gridLayout);
        valueText = new Text(containerString, SWT.SINGLE | SWT.BORDER);
        valueText.setLayoutData(gdtext);

        textfieldValueDecoration = new ControlDecoration(valueText, SWT.TOP | SWT.LEFT);
        textfieldValueDecoration.setImage(FIELD_DECORATION_ERROR.getImage());
        textfieldValueDecoration.hide();
        textfieldValueDecoration.setMarginWidth(5);

        // The value is accepted only if it passes the current value validator, so invalid text
        // leaves the last valid value in place. The name is checked again so that OK reflects both
        // fields.
        valueText.addModifyListener(new ModifyListener() {
            @Override
            public void modifyText(final ModifyEvent e) {
                final String error = valueValidator.isValid(valueText.getText());
                final String nameError = validator.isValid(nameText.getText());
                if (error != null) {
                    textfieldValueDecoration.setDescriptionText(error);
                    textfieldValueDecoration.show();
                } else {
                    if (nameError == null) {
                        placeholder.setName(nameText.getText());
                    }
                    textfieldValueDecoration.hide();
                    value = valueText.getText();
                }
                Optional.ofNullable(getButton(IDialogConstants.OK_ID)).ifPresent(ok -> ok.setEnabled(error == null && nameError == null));
            }
        });

        final Composite containerPassword = new Composite(valuePanel, SWT.NONE);
        containerPassword.setLayout(gridLayout);
        valuePassword = new Text(containerPassword, SWT.BORDER | SWT.PASSWORD);
        valuePassword.setLayoutData(gdtext);
        // Password input is not run through the value validator; every edit is copied into value
        // directly.
        valuePassword.addModifyListener(new ModifyListener() {
            @Override
            public void modifyText(final ModifyEvent e) {
                value = valuePassword.getText();
            }
        });

        final Composite containerPasswordBlank = new Composite(valuePanel, SWT.NONE);
        containerPasswordBlank.setLayout(gridLayout);
        valuePasswordBlank = new Text(containerPasswordBlank, SWT.SINGLE | SWT.BORDER);
        valuePasswordBlank.setLayoutData(gdtext);
        valuePasswordBlank.addModifyListener(new ModifyListener() {
            @Override
            public void modifyText(final ModifyEvent e) {
                value = valuePasswordBlank.getText();
            }
        });

        final Label labelGapFiller = new Label(container, SWT.NONE);
        labelGapFiller.setLayoutData(new GridData(SWT.BEGINNING, SWT.CENTER, false, false, 1, 1));

        // The show-password row sits in the second column, below the value panel, and is visible
        // only while the type is password.
        final Composite compShowPassword = new Composite(container, SWT.NONE);
        final GridData gdpw = new GridData(SWT.LEFT, SWT.CENTER, false, false, 1, 1);
        gdpw.horizontalIndent = 8;
        compShowPassword.setLayoutData(gdpw);

        final GridLayout gridLayoutComp = new GridLayout(2, false);
        gridLayoutComp.marginHeight = 0;
        gridLayoutComp.marginWidth = 0;
        compShowPassword.setLayout(gridLayoutComp);

        final Button showPasswordCheckbox = new Button(compShowPassword, SWT.CHECK);
        showPasswordCheckbox.setLayoutData(new GridData(SWT.BEGINNING, SWT.CENTER, false, false, 1, 1));
        final Label showPassword = new Label(compShowPassword, SWT.NONE);
        showPassword.setText(Messages.PlaceholderEditor_ShowPassword);
        showPassword.setLayoutData(new GridData(SWT.BEGINNING, SWT.CENTER, false, false, 1, 1));
        compShowPassword.setVisible(false);

        // The text is copied to the field about to be shown before the page is switched, so masked
        // and plain entry always show the same password; that field's modify listener then updates
        // value.
        showPasswordCheckbox.addSelectionListener(new SelectionAdapter() {
            @Override
            public void widgetSelected(final SelectionEvent e) {
                if (showPasswordCheckbox.getSelection()) {
                    valuePasswordBlank.setText(valuePassword.getText());
                    stackLayout.topControl = containerPasswordBlank;
                    valuePanel.layout();
                } else {
                    valuePassword.setText(valuePasswordBlank.getText());
                    stackLayout.topControl = containerPassword;
                    valuePanel.layout();
                }
            }
        });

        final Composite containerBoolean = new Composite(valuePanel, SWT.NONE);
        containerBoolean.setLayout(gridLayout);
        valueBoolean = new Button(containerBoolean, SWT.CHECK);
        valueBoolean.setLayoutData(gdtext);
        valueBoolean.addSelectionListener(new SelectionAdapter() {
            @Override
            public void widgetSelected(final SelectionEvent e) {
                // Stored as the string "true" or "false".
                value = String.valueOf(valueBoolean.getSelection());
            }
        });

        final Composite containerDate = new Composite(valuePanel, SWT.NONE);
        containerDate.setLayout(gridLayout);
        valueDate = new DateTime(containerDate, SWT.DATE | SWT.DROP_DOWN);
        final GridData gddate = new GridData(SWT.LEFT, SWT.CENTER, false, false, 1, 1);
        gddate.horizontalIndent = 8;
        gddate.verticalIndent = 3;
        valueDate.setLayoutData(gddate);
        valueDate.addSelectionListener(new SelectionAdapter() {
            @Override
            public void widgetSelected(final SelectionEvent e) {
                // DateTime months are zero-based, so one is added; month index 2 and day 5 become
                // "03" and "05", giving year-03-05.
                value = valueDate.getYear() + "-" + String.format("%02d", valueDate.getMonth() + 1)
                        + "-" + String.format("%02d", valueDate.getDay());
            }
        });

        // On a type change the key's type and value validator are replaced first, and then the
        // matching page is reset and shown. The value is reset too, so a value entered for the old
        // type is not carried over.
        typeCombo.addModifyListener(new ModifyListener() {
            @Override
            public void modifyText(final ModifyEvent e) {
                placeholder.setType(typeCombo.getText());
                valueValidator = createValidator(placeholder);
                if (typeCombo.getText().equals(KeyType.PASSWORD.getType())) {
                    // The password fields are cleared after value is reset; their modify listeners
                    // would also write an empty value.
                    value = EMPTY_STRING;
                    valuePassword.setText(EMPTY_STRING);
                    valuePasswordBlank.setText(EMPTY_STRING);
                    stackLayout.topControl = containerPassword;
                    compShowPassword.setVisible(true);
                    valuePanel.layout();
                } else if (typeCombo.getText().equals(KeyType.BOOLEAN.getType())) {
                    // A boolean starts as false, both in the checkbox and in the stored value.
                    value = "false";
                    valueBoolean.setSelection(false);
                    stackLayout.topControl = containerBoolean;
                    compShowPassword.setVisible(false);
                    valuePanel.layout();
                } else if (typeCombo.getText().equals(KeyType.DATE.getType())) {
                    // valueText is cleared before value is set, because its modify listener can
                    // overwrite value; the date string assigned afterwards wins.
                    valueText.setText(EMPTY_STRING);
                    // The date is reset to the current day and converted to the same zero-based
                    // month used by DateTime.
                    valueDate.setDate(currentDate.getYear(), currentDate.getMonthValue() - 1, currentDate.getDayOfMonth());
                    value = valueDate.getYear() + "-" + String.format("%02d", valueDate.getMonth() + 1)
                            + "-" + String.format("%02d", valueDate.getDay());
                    stackLayout.topControl = containerDate;
                    compShowPassword.setVisible(false);
                    valuePanel.layout();
                } else {
                    value = EMPTY_STRING;
                    valueText.setText(EMPTY_STRING);
                    stackLayout.topControl = containerString;
                    compShowPassword.setVisible(false);
                    valuePanel.layout();
                }
            }
        });

        // The plain-text page is shown first, which matches the first combo item unless setValues
        // selects another type.
        stackLayout.topControl = containerString;

        // A key that has a parent is treated as existing and its fields are loaded into the
        // widgets. A new key only takes the type that is currently selected, because select(0) ran
        // before any listener could copy it.
        if (placeholder.getParent() != null) {
            setValues();
        } else {
            placeholder.setType(typeCombo.getText());
        }
        return container;
    }

    /**
     * The type is selected before the value widgets are filled, so any reset by the type listener
     * happens before the stored value is written.
     */
    private void setValues() {
        nameText.setText(placeholder.getName());

        // indexOf returns -1 for a type that is not in the list.
        typeCombo.select(typeCombo.indexOf(placeholder.getType()));

        if (typeCombo.getText().equals(KeyType.PASSWORD.getType())) {
            // Text.setText fires the modify listener, which copies the password into value.
            valuePassword.setText(placeholder.getValue());
            valuePasswordBlank.setText(placeholder.getValue());
        } else if (typeCombo.getText().equals(KeyType.BOOLEAN.getType())) {
            valueBoolean.setSelection(Boolean.valueOf(placeholder.getValue()));
            // setSelection fires no selection event, so keep the value in sync here
            value = String.valueOf(valueBoolean.getSelection());
        } else if (typeCombo.getText().equals(KeyType.DATE.getType())) {
            // The stored date must look like year-month-day with a 1-based month. A non-numeric
            // part makes parseInt throw NumberFormatException, and fewer than three parts throws
            // ArrayIndexOutOfBoundsException.
            final String[] dateParts = placeholder.getValue().split("-");
            valueDate.setDate(Integer.parseInt(dateParts[0]), Integer.parseInt(dateParts[1]) - 1, Integer.parseInt(dateParts[2]));
            value = placeholder.getValue();
        } else {
            // Text.setText fires the value listener, which stores the text only if it passes the
            // value validator.
            valueText.setText(placeholder.getValue());
        }
    }

    /**
     * Returns the new created placeholder.
     *
     * @return new placeholder
     */
    public Key getPlaceholder() {
        // Writes the collected value into the working copy and returns that same Key object on
        // every call.
        placeholder.setValue(value);
        return placeholder;
    }
}
