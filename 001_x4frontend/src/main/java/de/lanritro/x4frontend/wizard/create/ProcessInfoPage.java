/*
 * Collects the process title, an optional description and, only for BPM processes, a free-flow
 * checkbox for the creation wizard. Until the user presses a key in the title field, the title
 * follows the wizard's current file name: the field is refilled each time the page is shown, and
 * getProcessTitle returns the file name itself. The getters return empty or "false" defaults when
 * the widgets were never created.
 */
package de.lanritro.x4frontend.wizard.create;

import de.lanritro.x4frontend.Messages;
import de.lanritro.x4frontend.model.FileTypes;

import org.eclipse.jface.dialogs.IDialogConstants;
import org.eclipse.jface.layout.GridDataFactory;
import org.eclipse.jface.wizard.WizardPage;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.KeyAdapter;
import org.eclipse.swt.events.KeyEvent;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Text;

/**
 * Process information Page
 * <ul>
 * <li>Let user provide process Title</li>
 * <li>Let (optionally) user to specify process Description</li>
 * </ul>
 */
public class ProcessInfoPage extends WizardPage {

	private Text titleText;
	private Text descText;
	/**
	 * Set on the first key press in the title field and never reset, so from then on the title no
	 * longer follows the file name.
	 */
	private boolean isEditedByUser = false;
	private FileTypes fileType;
	/**
	 * Stays null unless the file type is BPMPROCESS, which getFreeFlowModeText relies on.
	 */
	private Button freeFlowModeButton;

	protected ProcessInfoPage(String pageName, FileTypes fileType) {
		super(pageName + "processInfoPage");
		this.fileType = fileType;
		setTitle(Messages.ProcessInfoPage_dialogTitle);
		setDescription(Messages.ProcessInfoPage_dialogDescription);
	}

	@Override
	public void createControl(Composite parent) {
		initializeDialogUnits(parent);
		Composite composite = new Composite(parent, SWT.NONE);

		// create the composite to hold the widgets
		GridLayout gridLayout = new GridLayout(2, false);
		gridLayout.marginHeight = convertVerticalDLUsToPixels(IDialogConstants.VERTICAL_MARGIN);
		gridLayout.marginWidth = convertHorizontalDLUsToPixels(IDialogConstants.HORIZONTAL_MARGIN);
		gridLayout.verticalSpacing = convertVerticalDLUsToPixels(IDialogConstants.VERTICAL_SPACING);
		gridLayout.horizontalSpacing = convertHorizontalDLUsToPixels(IDialogConstants.HORIZONTAL_SPACING);
		composite.setLayout(gridLayout);
		composite.setLayoutData(GridDataFactory.fillDefaults().create());

		// Process Title 
		Label localTitleLabel = new Label(composite, SWT.NONE);
		localTitleLabel.setText(Messages.ProcessInfoPage_processTitle + ":");

		titleText = new Text(composite, SWT.BORDER);
		titleText.setLayoutData(GridDataFactory.fillDefaults().grab(true, false).create());
		// Reads the wizard's file name, so the page must already belong to a CreateWizard when its
		// controls are built.
		updateProcessTitleText();
		titleText.addKeyListener(new KeyAdapter() {
			@Override
			public void keyPressed(KeyEvent e) {
				// Any key counts, even one that leaves the text unchanged.
				isEditedByUser = true;
			}
		});

		// Process Description
		Label localDescLabel = new Label(composite, SWT.NONE);
		localDescLabel.setText(Messages.ProcessInfoPage_processDescription + ":");
		localDescLabel.setLayoutData(GridDataFactory.swtDefaults().align(SWT.BEGINNING, SWT.BEGINNING).create());
		
		descText = new Text(composite, SWT.MULTI | SWT.BORDER);
		descText.setLayoutData(GridDataFactory.fillDefaults().grab(true, true).create());

		//When wizard is used for creation of the bpm process, this label and checkBox is added
		if(fileType.equals(FileTypes.BPMPROCESS)){
			Label localFreeflowModeLabel = new Label(composite, SWT.NONE);
			localFreeflowModeLabel.setText(Messages.ProcessInfoPage_FreeFlowMode_label);
			localFreeflowModeLabel.setLayoutData(GridDataFactory.swtDefaults().align(SWT.BEGINNING, SWT.BEGINNING).create());
			//checkBox for the free flow mode
			freeFlowModeButton = new Button(composite, SWT.CHECK);
			freeFlowModeButton.setLayoutData(GridDataFactory.fillDefaults().grab(true,false).create());
			freeFlowModeButton.setSelection(false);
			freeFlowModeButton.setToolTipText(Messages.ProcessInfoPage_FreeFlowModeCheckbox_TooltipText);
		}

		setControl(composite);
		// Complete from the start, because the title defaults to the file name and the description
		// may stay empty.
		setPageComplete(true);
	}

	public String getProcessTitle() {
		// If the user never typed, e.g. with file name "Order", this returns "Order" from the
		// wizard, not the field's text.
		if(isEditedByUser){
			return (titleText == null) ? "" : titleText.getText(); //$NON-NLS-1$
		}
		CreateWizard wizard = (CreateWizard) getWizard();
		return wizard.getFileName();
	}

	public String getProcessDescription() {
		return (descText == null) ? "" : descText.getText(); //$NON-NLS-1$
	}

	public String getFreeFlowModeText(){
		// Yields the string "true" or "false", later written as the free-flow property.
		return (freeFlowModeButton== null) ? "false" : String.valueOf(freeFlowModeButton.getSelection()); //$NON-NLS-1$
	}

	@Override
    public void setVisible(boolean visible){
		super.setVisible(visible);
		// Overwrite the process title with the file name (if title text field is not edited individually)
		if(isEditedByUser || !visible) return;
		updateProcessTitleText();
	}

	/**
	 * Update "Process title" field to wizard file name
	 */
	private void updateProcessTitleText() {
		CreateWizard wizard = (CreateWizard) getWizard();
		titleText.setText(wizard.getFileName());
	}
}
