package de.lanritro.x4frontend.editor.webserviceeditor.ui;

import org.eclipse.jface.dialogs.Dialog;
import org.eclipse.jface.dialogs.IDialogConstants;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Combo;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Shell;

/**
 * The Class SoapBindingSelectionDialog.
 */
public class SoapBindingSelectionDialog extends Dialog {

    /** The binding. */
    private String binding;

    /**
     * Instantiates a new soap binding selection dialog.
     *
     * @param aParentShell the a parent shell
     */
    public SoapBindingSelectionDialog(Shell aParentShell) {
	super(aParentShell);
    }

    /*
     * (non-Javadoc)
     * 
     * @see org.eclipse.jface.dialogs.Dialog#getInitialSize()
     */
    /**
     * Gets the initial size.
     *
     * @return the initial size
     */
    @Override
    protected Point getInitialSize() {
	// The dialog opens at 400 by 180 pixels and can then be resized.
	return new Point(400, 180);
    }

    /*
     * (non-Javadoc)
     * 
     * @see org.eclipse.jface.window.Window#isResizable()
     */
    /**
     * Checks if is resizable.
     *
     * @return true, if is resizable
     */
    @Override
    protected boolean isResizable() {
	return true;
    }

    /**
     * Configure shell.
     *
     * @param aNewShell the a new shell
     */
    // overriding this methods allows you to set the
    // title of the custom dialog
    @Override
    protected void configureShell(Shell aNewShell) {
	super.configureShell(aNewShell);
	aNewShell.setText("Choose Binding");
    }

    /**
     * Creates the dialog area.
     *
     * @param aParent the a parent
     * @return the control
     */
    @Override
    protected Control createDialogArea(Composite aParent) {
	Composite container = (Composite) super.createDialogArea(aParent);
	container.setLayout(new GridLayout(2, false));
	container.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, true));

	Label infoText = new Label(container, SWT.WRAP);
	infoText.setLayoutData(new GridData(SWT.LEFT, SWT.TOP, true, false, 2, 1));
	infoText.setText("The Operations in the SOAP 1.1 and 1.2 Binding are not identical. "
		+ "Please choose a Binding to configure your SOAP Service.");

	Label bindingText = new Label(container, SWT.NONE);
	bindingText.setText("Binding:");
	bindingText.setLayoutData(new GridData(SWT.BEGINNING, SWT.CENTER, false, false));

	// The combo is read-only, so binding can only become one of the two listed items.
	final Combo bindingCombo = new Combo(container, SWT.DROP_DOWN | SWT.READ_ONLY);
	String[] soapVersions = { "SOAP11", "SOAP12" };
	bindingCombo.setItems(soapVersions);
	bindingCombo.setLayoutData(new GridData(SWT.LEFT, SWT.CENTER, false, false));
	bindingCombo.addSelectionListener(new SelectionAdapter() {

	    @Override
	    public void widgetSelected(SelectionEvent e) {
		// OK is enabled on the first selection, and binding is updated from the combo text on
		// every selection.
		getButton(IDialogConstants.OK_ID).setEnabled(true);
		binding = bindingCombo.getText();
	    }
	});

	return container;
    }

    @Override
    protected void okPressed() {
	super.okPressed();
    }

    @Override
    protected void createButtonsForButtonBar(Composite parent) {
	super.createButtonsForButtonBar(parent);
	// OK starts disabled, so the dialog cannot be confirmed until a binding has been chosen.
	getButton(IDialogConstants.OK_ID).setEnabled(false);
    }

    /**
     * Returns null if the dialog was cancelled before any binding was selected.
     */
    public String getBinding() {
	return binding;
    }

}
