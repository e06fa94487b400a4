package de.lanritro.x4frontend.ui.dialog;

import org.eclipse.jface.dialogs.Dialog;
import org.eclipse.jface.dialogs.IDialogConstants;
import org.eclipse.jface.dialogs.IInputValidator;
import org.eclipse.jface.resource.ImageDescriptor;
import org.eclipse.jface.resource.StringConverter;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.ModifyEvent;
import org.eclipse.swt.events.ModifyListener;
import org.eclipse.swt.events.TraverseEvent;
import org.eclipse.swt.events.TraverseListener;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Text;
import org.eclipse.ui.ISharedImages;
import org.eclipse.ui.PlatformUI;

/**
 * Base dialog for editing a single text value, with optional validation and an error area.
 */
public abstract class AbstractEditConfigDialog extends Dialog {

    /**
     * A validator to validate the input string.
     */
    private IInputValidator validator;

    /**
     * The title of the dialog.
     */
    private final String title;

    /**
     * Holds the initial value until a button is pressed. After OK it holds the entered text, and
     * after any other button it holds null.
     */
    private String value;

    /** 
     * An optional message to display
     */
    private String message = null;

    /**
     * Number of text lines the input field is sized for.
     */
    private int lineCount = 1;

    boolean resizable;

    /**
     * Creates an input dialog with OK and Cancel buttons. Note that the dialog
     * will have no visual representation (no widgets) until it is told to open.
     * 
     * @param parentShell
     *          the parent shell
     * @param dialogTitle
     *          the dialog title
     * @param dialogMessage
     *          the dialog message, or <code>null</code> if none
     * @param initialValue
     *          the initial input value, or <code>null</code> if none (equivalent
     *          to the empty string)
     * @param lineCount
     *          number of lines to show in the textbox
     * @param resizable
     *          whether the dialog shell can be resized
     */
    public AbstractEditConfigDialog(Shell parentShell, String dialogTitle, String dialogMessage, String initialValue, int lineCount, boolean resizable) {
        super(parentShell);

        this.title = dialogTitle;
        this.message = dialogMessage;
        this.value = initialValue;
        this.lineCount = lineCount;
        this.resizable = resizable;

    }

    /*
     * (non-Javadoc) Method declared on Dialog.
     */
    @Override
    protected void configureShell(Shell shell) {
        super.configureShell(shell);
        shell.setText(title);
    }

    @Override
    protected int getShellStyle() {
        int ret = super.getShellStyle();
        if (resizable) {
            // Resize, minimize and maximize are added only for resizable dialogs. Otherwise the
            // default dialog style is kept.
            return ret | SWT.RESIZE | SWT.MIN | SWT.MAX;
        }
        return ret;
    }

    /*
     * (non-Javadoc) Method declared on Dialog.
     */
    @Override
    protected Control createDialogArea(Composite parent) {
        // create composite
        Composite composite = (Composite) super.createDialogArea(parent);
        GridData gd = new GridData(GridData.FILL_BOTH);
        composite.setLayoutData(gd);
        // create message
        if (message != null) {
            // The label is created only when a message was given. initData checks for null before
            // it sets the text.
            messageLbl = new Label(composite, SWT.SINGLE);
        }

        valueTxt = addTextComponent(composite);
        valueTxt.setEnabled(true);

        valueTxt.addTraverseListener(new TraverseListener() {
            @Override
            public void keyTraversed(TraverseEvent e) {
                // Only Return is handed to the subclass. Every other traversal keeps its default
                // handling.
                switch ( e.detail ) {
                    case SWT.TRAVERSE_RETURN:
                        handleTraverseEvent(e);
                        break;

                    default:

                }

            }
        });
        GridData textData = new GridData(GridData.FILL_BOTH);

        // A horizontal dialog unit is a quarter of the average character width, so 300 units is
        // about 75 average characters.
        textData.widthHint = convertHorizontalDLUsToPixels(300);
        // Height follows the requested line count. For example, a 15-pixel line height and three
        // lines give 45 pixels.
        textData.heightHint = valueTxt.getLineHeight() * lineCount;

        valueTxt.setLayoutData(textData);
        valueTxt.setSize(textData.widthHint, textData.heightHint);
        valueTxt.addModifyListener(new ModifyListener() {
            @Override
            public void modifyText(ModifyEvent e) {
                validateInput();

            }
        });
        addDetailComponent(composite);
        // The error area is a two-column row holding the icon and the message, with no spacing or
        // margins. setErrorMessage shows or hides it.
        errComp = new Composite(composite, SWT.NONE);
        GridLayout errCompLayout = new GridLayout(2, false);
        errCompLayout.horizontalSpacing = 0;
        errCompLayout.verticalSpacing = 0;
        errCompLayout.marginHeight = 0;
        errCompLayout.marginWidth = 0;
        errComp.setLayout(errCompLayout);

        errComp.setLayoutData(new GridData(GridData.VERTICAL_ALIGN_BEGINNING | GridData.FILL_HORIZONTAL));

        Label errImg = new Label(errComp, SWT.NONE);

        ImageDescriptor imgDesc = PlatformUI.getWorkbench().getSharedImages().getImageDescriptor(ISharedImages.IMG_OBJS_ERROR_TSK);
        errImg.setImage(imgDesc.createImage());
        errImg.setLayoutData(new GridData(GridData.HORIZONTAL_ALIGN_BEGINNING | GridData.VERTICAL_ALIGN_BEGINNING));

        errMsgTxt = new Text(errComp, SWT.SINGLE | SWT.READ_ONLY);
        errMsgTxt.setLayoutData(new GridData(GridData.VERTICAL_ALIGN_BEGINNING | GridData.FILL_HORIZONTAL));

        applyDialogFont(composite);
        // This runs only after every widget exists, because setting the text fires the modify
        // listener, which validates and writes to the error area.
        initData();
        if (resizable) {
            // The minimum size applies only to resizable shells.
            composite.getShell().setMinimumSize(new Point(517, 167));
        }
        return composite;
    }

    /**
     * @param parent
     * @return a Text widget to edit a value
     */
    protected abstract Text addTextComponent(Composite parent);

    protected void addDetailComponent(Composite composite) {}

    protected abstract void handleTraverseEvent(TraverseEvent e);

    /**
     * Initializes this dialog's controls with the values passed during
     * construction.
     */
    private void initData() {
        if (messageLbl != null) {
            messageLbl.setText(message);
        }
        // The field gets focus first, then the text is set and selected, so typing replaces the
        // initial value.
        valueTxt.setFocus();

        valueTxt.setText(value == null ? "" : value); //$NON-NLS-1$
        valueTxt.selectAll();
    }

    /*
     * (non-Javadoc) Method declared on Dialog.
     */
    @Override
    protected Control createButtonBar(Composite parent) {
        Composite composite = new Composite(parent, SWT.NONE);
        GridLayout layout = new GridLayout();
        layout.horizontalSpacing = 0;
        layout.verticalSpacing = 0;
        layout.marginHeight = 0;
        layout.marginBottom = 5;
        composite.setLayout(layout);
        GridData data = new GridData(GridData.HORIZONTAL_ALIGN_END | GridData.VERTICAL_ALIGN_BEGINNING);
        composite.setLayoutData(data);
        createButtonsForButtonBar(composite);
        return composite;
    }

    private Text valueTxt;

    private Label messageLbl;

    private Text errMsgTxt;

    private Composite errComp;

    /*
     * (non-Javadoc) Method declared on Dialog.
     */
    @Override
    protected void createButtonsForButtonBar(Composite parent) {

        createButton(parent, IDialogConstants.OK_ID, IDialogConstants.OK_LABEL, true);
        createButton(parent, IDialogConstants.CANCEL_ID, IDialogConstants.CANCEL_LABEL, false);

        if (validator != null) {
            // The button bar is created after the dialog area. Validation triggered from initData
            // therefore ran before the OK button existed, so its first enabled state is set here.
            setButtonEnabled(validator.isValid(valueTxt.getText()) == null);
        }
    }

    /*
     * (non-Javadoc) Method declared on Dialog.
     */
    @Override
    protected void buttonPressed(int buttonId) {
        if (buttonId == IDialogConstants.OK_ID) {
            value = valueTxt.getText();
        } else {
            // With null here, getValue() can tell a cancel apart from an empty entry.
            value = null;
        }
        super.buttonPressed(buttonId);
    }

    protected void validateInput() {
        String errorMessage = null;
        if (validator != null) {
            errorMessage = validator.isValid(valueTxt.getText());
        }

        setErrorMessage(errorMessage);
    }

    public void setErrorMessage(String errorMessage) {
        // Does nothing before the dialog area is created or after it is disposed.
        if (errMsgTxt != null && !errMsgTxt.isDisposed()) {
            errMsgTxt.setText(errorMessage == null ? " \n " : errorMessage); //$NON-NLS-1$
            // A message of only whitespace keeps the error area hidden, yet OK is still disabled,
            // because any non-null message disables it.
            boolean hasError = errorMessage != null && StringConverter.removeWhiteSpaces(errorMessage).length() > 0;
            errComp.setEnabled(hasError);
            errComp.setVisible(hasError);

            // Repaints right away so the error area appears or disappears without waiting for the
            // event loop.
            errComp.getParent().update();
            setButtonEnabled(errorMessage == null);

        }
    }

    /**
     * Returns the string typed into this input dialog.
     *
     * @return the input string
     */
    public String getValue() {
        return value;
    }

    /**
     * Sets the validator to use to validate the input string.
     *
     * @param validator
     *          the validator to use, or <code>null</code> to indicate that no
     *          validation is necessary
     */
    protected void setValidator(IInputValidator validator) {
        this.validator = validator;
    }

    protected IInputValidator getValidator() {
        return validator;
    }

    protected String getTextValue() {
        return valueTxt.getText();
    }

    protected void setButtonEnabled(boolean ret) {
        Control b = getButton(IDialogConstants.OK_ID);
        // This is null until the button bar exists, for example while initData runs.
        if (b != null) {
            b.setEnabled(ret);
        }
    }
}
