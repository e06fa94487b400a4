package de.lanritro.x4frontend.editor.webserviceeditor.ui;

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
 * Base for single-value input dialogs. Subclasses supply the text widget and the Return-key
 * handling. getValue holds the text after OK and null after any other button.
 */
public abstract class AbstractEditRestConfigDialog extends Dialog {
    private IInputValidator validator;
    private final String title;
    private String value;
    private String message = null;
    private int lineCount = 1;
    boolean resizable;

    private Text valueTxt;
    private Label messageLbl;
    private Text errMsgTxt;
    private Composite errComp;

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
     * @param resizable
     *            true as resizable.
     */
    public AbstractEditRestConfigDialog(Shell parentShell, String dialogTitle,
            String dialogMessage, String initialValue, int lineCount,
            boolean resizable) {
        super(parentShell);
        this.title = dialogTitle;
        message = dialogMessage;
        value = initialValue;
        this.lineCount = lineCount;
        this.resizable = resizable;
    }

    /*
     * (non-Javadoc) Method declared in Window.
     */
    protected void configureShell(Shell shell) {
        super.configureShell(shell);
        shell.setText(title);
    }

    /**
     *
     * {@inheritDoc}
     * @see org.eclipse.jface.window.Window#getShellStyle()
     */
    @Override
    protected int getShellStyle() {
        int ret = super.getShellStyle();

        if (resizable) {
            // Resize, minimize and maximize are added only for resizable dialogs.
            ret |= SWT.RESIZE | SWT.MIN | SWT.MAX;
        }

        return ret;
    }

    @Override
    protected Control createDialogArea(Composite parent) {
        Composite composite = (Composite) super.createDialogArea(parent);
        GridData gd = new GridData(GridData.HORIZONTAL_ALIGN_FILL
                  | GridData.GRAB_HORIZONTAL | GridData.FILL_HORIZONTAL
                  | GridData.FILL_VERTICAL | GridData.VERTICAL_ALIGN_FILL
                  | GridData.GRAB_VERTICAL);
        composite.setLayoutData(gd);
        // The label exists only when a message was given; initData checks for null before setting
        // its text.
        if (message != null) {

            messageLbl = new Label(composite, SWT.SINGLE);
        }

        valueTxt = addTextComponent(composite);
        valueTxt.setEnabled(true);
        // Only Return is passed to the subclass; other traversals keep their default behavior.
        valueTxt.addTraverseListener(new TraverseListener() {

            @Override
            public void keyTraversed(TraverseEvent e) {
                switch (e.detail) {
                case SWT.TRAVERSE_RETURN:
                    handleTraverseEvent(e);
                    break;
                default:
                    break;
                }
            }
        });
        GridData textData = new GridData(GridData.HORIZONTAL_ALIGN_FILL
                  | GridData.GRAB_HORIZONTAL | GridData.FILL_HORIZONTAL
                  | GridData.FILL_VERTICAL | GridData.VERTICAL_ALIGN_FILL
                  | GridData.GRAB_VERTICAL);
        // Width is 300 dialog units. Height is the line height times lineCount, e.g. lineCount 1
        // gives one text line.
        textData.widthHint = convertHorizontalDLUsToPixels(300);
        textData.heightHint = valueTxt.getLineHeight() * this.lineCount;
        valueTxt.setLayoutData(textData);
        valueTxt.setSize(textData.widthHint, textData.heightHint);

        // initData later sets the text, which fires this listener, so validation runs once when
        // the dialog opens.
        valueTxt.addModifyListener(new ModifyListener() {
            @Override
            public void modifyText(ModifyEvent e) {
                validateInput();
            }
        });

        addDetailComponent(composite);

        // Two columns: an error icon and the message text. It is hidden whenever there is no error
        // to show.
        errComp = new Composite(composite, SWT.NONE);
        GridLayout errCompLayout = new GridLayout(2, false);
        errCompLayout.horizontalSpacing = 0;
        errCompLayout.verticalSpacing = 0;
        errCompLayout.marginHeight = 0;
        errCompLayout.marginWidth = 0;
        errComp.setLayout(errCompLayout);
        errComp.setLayoutData(new GridData(GridData.HORIZONTAL_ALIGN_FILL
                  | GridData.GRAB_HORIZONTAL | GridData.FILL_HORIZONTAL
                  | GridData.VERTICAL_ALIGN_BEGINNING));

        Label errImg = new Label(errComp, SWT.NONE);
        ImageDescriptor imgDesc = PlatformUI.getWorkbench().getSharedImages().
                getImageDescriptor(ISharedImages.IMG_OBJS_ERROR_TSK);
        errImg.setImage(imgDesc.createImage());
        errImg.setLayoutData(new GridData(GridData.HORIZONTAL_ALIGN_BEGINNING
                  | GridData.VERTICAL_ALIGN_BEGINNING));

        errMsgTxt = new Text(errComp, SWT.READ_ONLY | SWT.SINGLE);
        errMsgTxt.setLayoutData(new GridData(GridData.HORIZONTAL_ALIGN_FILL
                  | GridData.GRAB_HORIZONTAL | GridData.FILL_HORIZONTAL
                  | GridData.VERTICAL_ALIGN_BEGINNING));

        applyDialogFont(composite);
        // Must run after errMsgTxt exists, because setting the text triggers validateInput, which
        // writes to errMsgTxt.
        initData();

        if (resizable) {
            // The minimum size of 517 x 167 pixels applies only to resizable dialogs.
            composite.getShell().setMinimumSize(new Point(517, 167));
        }

        return composite;
    }

    protected abstract Text addTextComponent(Composite composite);

    protected void addDetailComponent(Composite composite) {
        //Override this method to add detail components.
    }

    protected abstract void handleTraverseEvent(TraverseEvent e);

    private void initData() {
        if (messageLbl != null) {
            messageLbl.setText(message);
        }

        valueTxt.setFocus();

        // A null initial value shows as empty text. selectAll makes the first keystroke replace
        // it.
        valueTxt.setText((value == null) ? "" : value);//$NON-NLS-1$

        valueTxt.selectAll();
    }

    /*
     * (non-Javadoc)
     *
     * @see org.eclipse.jface.window.Window#createButtonBar(org.eclipse.swt.widgets.Composite)
     */
    @Override
    protected Control createButtonBar(Composite parent) {
        // A single-column layout is used because JFace createButton adds a column per button, so
        // the buttons end up in one right-aligned row.
        Composite composite = new Composite(parent, SWT.NONE);
        GridLayout layout = new GridLayout();
        layout.horizontalSpacing = 0;
        layout.verticalSpacing = 0;
        layout.marginHeight = 0;
        layout.marginBottom = 5;
        composite.setLayout(layout);

        GridData data = new GridData(GridData.HORIZONTAL_ALIGN_END
                  | GridData.VERTICAL_ALIGN_BEGINNING);
        composite.setLayoutData(data);
        // Add the buttons to the button bar.
        createButtonsForButtonBar(composite);
        return composite;
    }

    /*
     * (non-Javadoc) Method declared on Dialog.
     */
    @Override
    protected void createButtonsForButtonBar(Composite parent) {
        createButton(parent, IDialogConstants.OK_ID, IDialogConstants.OK_LABEL,
                  true);
        createButton(parent, IDialogConstants.CANCEL_ID,
                  IDialogConstants.CANCEL_LABEL, false);

        // The OK button is created after the dialog area, so the validation run from initData
        // could not disable it. This sets its initial state.
        if (this.validator != null) {
            setButtonEnabled(this.validator.isValid(valueTxt.getText()) == null);
        }
    }

    /**
     * {@inheritDoc}
     *
     * @see org.eclipse.jface.dialogs.Dialog#buttonPressed(int)
     */
    @Override
    protected void buttonPressed(int buttonId) {
        if (buttonId == IDialogConstants.OK_ID) {
            // The text is captured only on OK; any other button leaves null as the value.
            value = valueTxt.getText();
        } else {
            value = null;
        }
        super.buttonPressed(buttonId);
    }

    /**
     * Validates the input.
     * <p>
     * The default implementation of this framework method delegates the request
     * to the supplied input validator object; if it finds the input invalid,
     * the error message is displayed in the dialog's message line. This hook
     * method is called whenever the text changes in the input field.
     * </p>
     */
    protected void validateInput() {
        String errorMessage = null;
        if (this.validator != null) {
            errorMessage = this.validator.isValid(valueTxt.getText());
        }
        // important not to treat "" (blank error) the same as null
        // (no error)
        setErrorMessage(errorMessage);
    }

    /**
     * Sets or clears the error message. If not <code>null</code>, the OK button
     * is disabled.
     *
     * @param errorMessage
     *            the error message, or <code>null</code> to clear
     */
    public void setErrorMessage(String errorMessage) {
        // Before the dialog area exists, or after disposal, this does nothing, including to the OK
        // state.
        if (errMsgTxt != null && !errMsgTxt.isDisposed()) {
            // With no error, a blank placeholder is set and the error row hidden. A
            // whitespace-only error also hides the row but still disables OK, since only null
            // enables it.
            errMsgTxt.setText(errorMessage == null ? " \n " : errorMessage); //$NON-NLS-1$
            boolean hasError = errorMessage != null
                      && (StringConverter.removeWhiteSpaces(errorMessage)
                              .length() > 0);
            errComp.setEnabled(hasError);
            errComp.setVisible(hasError);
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
     * Sets the Validator to be used for input validation. The validator's
     * <code>isValid</code> method is called whenever the text changes.
     *
     * @param newValidator
     *            the new validator, or <code>null</code> if no validator is to
     *            be used
     *
     */
    protected void setValidator(IInputValidator newValidator) {
        this.validator = newValidator;
    }

    /**
     * @return the validator
     */
    protected IInputValidator getValidator() {
        return this.validator;
    }

    protected String getTextValue() {
        return valueTxt.getText();
    }

    /**
     * Set the buttons enable state
     * @param enabled
     */
    protected void setButtonEnabled(boolean enabled) {
        // getButton returns null before the button bar is created; the call is then ignored.
        Control button = getButton(IDialogConstants.OK_ID);
        if (button != null) {
            button.setEnabled(enabled);
        }
    }
}
