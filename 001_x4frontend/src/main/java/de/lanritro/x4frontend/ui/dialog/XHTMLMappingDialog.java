/*
 * Collects an input XHTML path and an output XML path for a mapping step. The dialog itself
 * listens to both text fields and both browse buttons and tells the sources apart by widget
 * identity. A browse choice is written into its text field, and that fires modifyText, which
 * parses the text into the stored IPath and turns the error message and the OK button on or off
 * through isValid. Callers seed the paths with the setters before opening and read them back with
 * the getters after.
 */
package de.lanritro.x4frontend.ui.dialog;

import de.lanritro.x4frontend.FrontEnd;
import de.lanritro.x4frontend.Messages;
import de.lanritro.x4frontend.model.FileTypes;
import de.lanritro.x4frontend.ui.Icons;
import de.lanritro.x4frontend.ui.dialog.filedialogs.FileSelectionDialog;
import de.lanritro.x4frontend.ui.filter.FileFilter;

import org.eclipse.core.runtime.IPath;
import org.eclipse.core.runtime.Path;
import org.eclipse.jface.dialogs.Dialog;
import org.eclipse.jface.dialogs.TitleAreaDialog;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.ModifyEvent;
import org.eclipse.swt.events.ModifyListener;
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
import org.eclipse.swt.widgets.Widget;

/**
 * Dialog to select input/output files for XHTML mapping.
 */
public class XHTMLMappingDialog extends TitleAreaDialog implements ModifyListener, SelectionListener {

    /**
     * Never null: both start as Path.EMPTY and the setters map null to Path.EMPTY. Because of
     * this, isValid can call getFileExtension without a check.
     */
    private IPath inputPath, outputPath;

    private Label inputLabel;
    Text inputText;
    private Button inputBrowse;

    private Label outputLabel;
    Text outputText;
    private Button outputBrowse;

    private FileSelectionDialog fileSelection;

    /**
     * Creates a new dialog.
     *
     * @param parentShell the parent shell
     */
    public XHTMLMappingDialog(Shell parentShell) {
        super(parentShell);
        this.inputPath = Path.EMPTY;
        this.outputPath = Path.EMPTY;
        // Adds resize and maximize to the default shell style.
        setShellStyle(getShellStyle() | SWT.RESIZE | SWT.MAX);
    }

    @Override
    protected void configureShell(Shell newShell) {
        super.configureShell(newShell);
        newShell.setText(Messages.XHTMLMappingDialog_0);
        newShell.setImage(Icons.SP_ICON.getImage());
        // Fixed starting size of 540 by 360 pixels, set after the superclass has configured the
        // shell.
        newShell.setSize(540, 360);
    }

    @Override
    protected Control createContents(Composite parent) {
        // The OK button exists only after super.createContents has built the button bar, so focus
        // can only be set after this call.
        Control c = super.createContents(parent);
        getButton(Dialog.OK).setFocus();
        return c;
    }

    @Override
    protected Control createDialogArea(Composite parent) {

        setTitleImage(Icons.XSL_WIZARD_ICON.getImage());
        setTitle(Messages.XHTMLMappingDialog_title);

        Composite composite = new Composite(parent, SWT.NONE);
        composite.setLayout(new GridLayout(2, false));
        composite.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, true));

        // In the two-column grid, each empty label adds spacing before a section. Each section's
        // label spans both columns, followed by a row with the text field and its browse button.
        createEmptyLabel(composite);
        createInputArea(composite);
        createEmptyLabel(composite);
        createOutputArea(composite);

        // Ties the help context id to the dialog area so the help system can show the matching
        // page.
        FrontEnd.getDefault().getHelpSystem().setHelp(parent,
                "de.lanritro.x4frontend.help.designer.help_DashboardProcessesWizard"); //$NON-NLS-1$
        return composite;
    }

    private Label createEmptyLabel(Composite parent) {
        return new Label(parent, SWT.NONE);
    }

    private void createInputArea(Composite parent) {

        // INPUT
        inputLabel = new Label(parent, SWT.NONE);
        GridData gd = new GridData(SWT.FILL, SWT.FILL, true, false, 2, 2);
        inputLabel.setLayoutData(gd);
        inputLabel.setText(Messages.XHTMLMappingDialog_input);

        inputText = new Text(parent, SWT.BORDER);
        gd = new GridData(SWT.FILL, SWT.FILL, true, false);
        inputText.setLayoutData(gd);
        // The listener is added after setText, so filling the field here does not run validation
        // or touch the OK button.
        inputText.setText(inputPath.toString());
        inputText.addModifyListener(this);

        inputBrowse = new Button(parent, SWT.PUSH);
        inputBrowse.setText(Messages.XHTMLMappingDialog_browse);
        inputBrowse.addSelectionListener(this);
    }

    private void createOutputArea(Composite parent) {

        // OUTPUT
        outputLabel = new Label(parent, SWT.NONE);
        GridData gd = new GridData(SWT.FILL, SWT.FILL, true, false, 2, 2);
        outputLabel.setLayoutData(gd);
        outputLabel.setText(Messages.XHTMLMappingDialog_output);

        outputText = new Text(parent, SWT.BORDER);
        gd = new GridData(SWT.FILL, SWT.FILL, true, false);
        outputText.setLayoutData(gd);
        outputText.setText(outputPath.toString());
        outputText.addModifyListener(this);

        outputBrowse = new Button(parent, SWT.PUSH);
        outputBrowse.setText(Messages.XHTMLMappingDialog_browse);
        outputBrowse.addSelectionListener(this);

    }

    // -----------------------------------------------------------------------
    // getter/setter
    // -----------------------------------------------------------------------

    /**
     * Returns the path to the input file.
     *
     * @return the input path
     */
    public IPath getInputPath() {
        return inputPath;
    }

    /**
     * Returns the path to the output file.
     *
     * @return the output path
     */
    public IPath getOutputPath() {
        return outputPath;
    }

    private IPath notNull(IPath path) {
        if (path == null)
            return Path.EMPTY;
        return path;
    }

    /**
     * Sets the path the input file.
     *
     * @param inputPath the input path
     */
    public void setInputPath(IPath inputPath) {
        IPath p = notNull(inputPath);
        this.inputPath = p;
    }

    /**
     * Sets the path the output file.
     *
     * @param outputPath the output path
     */
    public void setOutputPath(IPath outputPath) {
        IPath p = notNull(outputPath);
        this.outputPath = p;
    }

    // -----------------------------------------------------------------------
    // event handling
    // -----------------------------------------------------------------------

    @Override
    public void widgetSelected(SelectionEvent e) {
        Widget w = e.widget;
        if (w == inputBrowse) {
            fileSelection = new FileSelectionDialog(inputBrowse.getShell(), true);
            // The input picker filters for XHTML and the output picker below for XML, the same
            // split that isValid checks.
            fileSelection.setFilter(FileFilter.XHTML);
            if (fileSelection.open() == Dialog.OK) {
                // Setting the text fires modifyText, which updates inputPath and re-runs
                // validation.
                inputText.setText(fileSelection.getResult().toString());
            }
        } else if (w == outputBrowse) {
            fileSelection = new FileSelectionDialog(outputBrowse.getShell(), false);
            fileSelection.setFilter(FileFilter.XML);
            if (fileSelection.open() == Dialog.OK) {
                outputText.setText(fileSelection.getResult().toString());
            }
        }
    }

    /**
     * Default selection, such as pressing Enter on a button, does nothing.
     */
    @Override
    public void widgetDefaultSelected(SelectionEvent e) {
        // do nothing here
    }

    @Override
    public void modifyText(ModifyEvent e) {
        Widget w = e.widget;
        String text = null;
        if (w == inputText) {
            text = inputText.getText();
            // Every edit replaces the path. Empty text gives a path with no extension, so the
            // dialog is invalid until both fields are filled.
            inputPath = new Path(text);
        } else if (w == outputText) {
            text = outputText.getText();
            outputPath = new Path(text);
        }

        // enable/disable OK button
        setErrorMessage(isValid() ? null : Messages.XHTMLMappingDialog_io_empty);
        getButton(Dialog.OK).setEnabled(isValid());
    }

    /**
     * Returns true if input and output path is valid, i.e file extensions are .xhtml and .xml
     *
     * @return true, if input/output path are valid
     */
    public boolean isValid() {

        // Only the first registered extension of each file type is accepted, and the comparison
        // ignores case. For example "in/page.XHTML" with "out/data.xml" passes, while a missing
        // extension gives null and fails.
        String xhtmlExt = FileTypes.XHTML.getExtension()[0];
        String xmlExt = FileTypes.XML.getExtension()[0];

        if (xhtmlExt.equalsIgnoreCase(inputPath.getFileExtension())
                && xmlExt.equalsIgnoreCase(outputPath.getFileExtension())) {
            return true;
        }
        return false;
    }

}
