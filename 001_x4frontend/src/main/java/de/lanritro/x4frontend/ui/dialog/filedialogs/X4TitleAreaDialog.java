/*
 * Serves as the base of the repository file dialogs, building a tree viewer supplied by the
 * subclass above a row with a name label and a text field. createDialogArea calls initViewer,
 * which must assign viewer, and then forwards the first selected element of each selection change
 * to handleSelectEvent. Every edit of the name and every selection re-runs validatePage and
 * enables or disables OK through setDialogComplete. createContents calls initializeControls only
 * after the dialog area and the buttons exist. Subclasses place the chosen path in result during
 * okPressed, and callers read it with getResult after the dialog closes.
 */
package de.lanritro.x4frontend.ui.dialog.filedialogs;

import de.lanritro.x4frontend.Messages;
import de.lanritro.x4frontend.ui.Icons;
import de.lanritro.x4frontend.ui.filter.FileFilter;

import org.eclipse.core.runtime.IPath;
import org.eclipse.jface.dialogs.IDialogConstants;
import org.eclipse.jface.dialogs.IInputValidator;
import org.eclipse.jface.dialogs.TitleAreaDialog;
import org.eclipse.jface.viewers.ISelectionChangedListener;
import org.eclipse.jface.viewers.SelectionChangedEvent;
import org.eclipse.jface.viewers.TreeSelection;
import org.eclipse.jface.viewers.TreeViewer;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.ModifyEvent;
import org.eclipse.swt.events.ModifyListener;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Text;
import org.eclipse.ui.PlatformUI;
import org.eclipse.ui.internal.ide.IDEInternalWorkbenchImages;

/**
 * This class is used by file dialogs to display the folder hierarchy. The
 * subclasses only have to override methods initViewer and handleSelectEvent.
 *
 */
public abstract class X4TitleAreaDialog extends TitleAreaDialog {

	private static final String DOCUMENT = Messages.X4TitleAreaDialog_document;
	/**
	 * This constant is public because FileSelectionDialog uses it for its type label.
	 */
	public static final String FILE_TYPE = Messages.X4TitleAreaDialog_type + ":";
	private static final String FILE_NAME = Messages.X4TitleAreaDialog_name + ":";

	private String messageTitle = "";
	private String dialogTitle = "";
	private String dialogMessage = "";

	/**
	 * Stays null unless a subclass's okPressed or setResult assigns it, so a cancelled dialog
	 * leaves it null.
	 */
	protected IPath result;
	protected IPath location;
	/**
	 * Starts as ALL_FILES, and FileSelectionDialog replaces it when the type combo changes.
	 */
	protected FileFilter filter = FileFilter.ALL_FILES;

	private Button okButton;
	protected String originalName = null;
	protected String newName = null;
	protected Text fileText;
	private Composite fileComposite;

	private Image dlgTitleImage = null;
	private final Image dlgTitleImageWarning = null;

	protected TreeViewer viewer;

	/**
	 * When this is null, validatePage accepts any name.
	 */
	private IInputValidator nameValidator;
	private boolean fileNameReadOnly;

	/**
	 * The constructor is package-private, so only classes in this package can call it.
	 */
	X4TitleAreaDialog(final Shell parentShell, boolean fileNameReadOnly) {
		super(parentShell);
		this.fileNameReadOnly = fileNameReadOnly;
	}

	@Override
	public boolean close() {
		// The title image is created with createImage in createContents, so this dialog owns it
		// and must dispose it.
		if (dlgTitleImage != null) {
			dlgTitleImage.dispose();
		}

		if (dlgTitleImageWarning != null) {
			dlgTitleImageWarning.dispose();
		}

		return super.close();
	}

	@Override
	protected void configureShell(final Shell shell) {
		super.configureShell(shell);

		shell.setText(dialogTitle);
		shell.setImage(Icons.SP_ICON.getImage());

		PlatformUI.getWorkbench().getHelpSystem().setHelp(shell, DOCUMENT);
		
		// The window opens at a fixed 600 by 480 pixels, and isResizable lets the user change
		// that.
		shell.setSize(600, 480	);
	}

	@Override
	protected void createButtonsForButtonBar(final Composite parent) {
		// The OK button is stored so that setDialogComplete can enable or disable it, and it is
		// the default button.
		okButton = createButton(parent, IDialogConstants.OK_ID, IDialogConstants.OK_LABEL, true);
		createButton(parent, IDialogConstants.CANCEL_ID, IDialogConstants.CANCEL_LABEL, false);
	}

	@Override
	protected Control createContents(final Composite parent) {
		// JFace builds the dialog area and the button bar inside this call, so fileText and
		// okButton already exist for initializeControls.
		final Control contents = super.createContents(parent);

		initializeControls();
			dlgTitleImage = IDEInternalWorkbenchImages.getImageDescriptor("IMG_DLGBAN_SAVEAS_DLG").createImage();
		setTitleImage(dlgTitleImage);
		setTitle(messageTitle);
		setMessage(dialogMessage);

		return contents;
	}

	@Override
	protected Control createDialogArea(final Composite parent) {
		final Composite parentComposite = (Composite) super.createDialogArea(parent);
		final Composite composite = new Composite(parentComposite, SWT.NONE);
		final GridLayout layout = new GridLayout();
		layout.marginHeight = convertVerticalDLUsToPixels(IDialogConstants.VERTICAL_MARGIN);
		layout.marginWidth = convertHorizontalDLUsToPixels(IDialogConstants.HORIZONTAL_MARGIN);
		layout.verticalSpacing = convertVerticalDLUsToPixels(IDialogConstants.VERTICAL_SPACING);
		layout.horizontalSpacing = convertHorizontalDLUsToPixels(IDialogConstants.HORIZONTAL_SPACING);
		composite.setLayout(layout);
		composite.setLayoutData(new GridData(GridData.FILL_BOTH));
		composite.setFont(parentComposite.getFont());

		// A subclass's initViewer must assign viewer; if it does not, the listener registration
		// below fails on null.
		initViewer(composite);
		viewer.addSelectionChangedListener(new ISelectionChangedListener() {

			@Override
			public void selectionChanged(final SelectionChangedEvent event) {
				// Passes only the first selected element, which is null when the selection is
				// empty.
				handleSelectEvent(((TreeSelection) viewer.getSelection()).getFirstElement());
			}
		});

		// Create the file composite

		fileComposite = new Composite(composite, SWT.NONE);
		// Two columns: the name label and text fill the first row, and subclasses can add further
		// label-and-control pairs below them.
		final GridLayout layoutFile = new GridLayout(2, false);
		fileComposite.setLayout(layoutFile);
		fileComposite.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, false));

		final Label nameLabel = new Label(fileComposite, SWT.NONE);
		nameLabel.setText(FILE_NAME);

		final GridData infoTextData = new GridData(GridData.FILL_BOTH);

		if (fileNameReadOnly) {
			fileText = new Text(fileComposite, SWT.BORDER | SWT.READ_ONLY);
		} else {
			fileText = new Text(fileComposite, SWT.BORDER);
		}

		fileText.setEnabled(true);
		fileText.setLayoutData(infoTextData);
		fileText.addModifyListener(new ModifyListener() {

			@Override
			public void modifyText(final ModifyEvent e) {
				setDialogComplete(validatePage());
			}
		});

		return parentComposite;
	}

	public String getDialogMessage() {
		return dialogMessage;
	}

	public String getDialogTitle() {
		return dialogTitle;
	}

	protected Composite getFileComposite() {
		return fileComposite;
	}
	
	public Text getFileText() {
		return fileText;
	}

	public FileFilter getFilter() {
		return filter;
	}

	public String getMessageTitle() {
		return messageTitle;
	}

	public IPath getResult() {
		return result;
	}

	public void setResult(IPath result) {
		this.result = result;
	}

	public IPath getLocation() {
		return location;
	}

	public void setLocation(IPath location) {
		this.location = location;
	}

	public TreeViewer getViewer() {
		return viewer;
	}

	protected abstract void handleSelectEvent(Object selection);

	protected void initializeControls() {
		// A preset name is put into the field and validated at once, so OK can start enabled.
		if (originalName != null) {
			fileText.setText(originalName);
			setDialogComplete(validatePage());
		} else {
			setDialogComplete(false);
		}
	}

	protected abstract void initViewer(Composite parent);

	@Override
	protected boolean isResizable() {
		return true;
	}

	/**
	 * Calls made before the button bar exists are ignored.
	 */
	protected void setDialogComplete(final boolean value) {

		if (okButton != null) {
			okButton.setEnabled(value);
		}
	}

	public void setDialogMessage(final String dialogMessage) {
		this.dialogMessage = dialogMessage;
	}

	public void setDialogTitle(final String dialogTitle) {
		this.dialogTitle = dialogTitle;
	}

	public void setFilter(final FileFilter filter) {
		this.filter = filter;
	}

	public void setMessageTitle(final String dialogTitle) {
		messageTitle = dialogTitle;
	}

	public void setNameValidator(final IInputValidator validator) {
		nameValidator = validator;
	}

	public void setOriginalName(final String originalName) {
		this.originalName = originalName;
	}

	protected boolean validatePage() {

		if (nameValidator != null) {
			// IInputValidator returns null for a valid name and an error message otherwise.
			final String valid = nameValidator.isValid(fileText.getText());
			if (valid != null) {
				setErrorMessage(valid);
				return false;
			}
		}

		// A passing check also replaces the header message set from dialogMessage with an empty
		// one.
		setMessage("");
		setErrorMessage(null);
		return true;
	}

}
