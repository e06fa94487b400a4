/*
 * Single page of the BPMN import wizard where the user picks the source file. The text field is
 * disabled, so its value comes only from the browse dialog. Every change is pushed to the wizard
 * as its local file and decides whether the page is complete, which gates the wizard's Finish
 * button.
 */
package de.lanritro.x4frontend.wizard.x4wizard.bpmn;

import de.lanritro.x4frontend.Messages;

import java.io.File;

import org.eclipse.jface.layout.GridDataFactory;
import org.eclipse.jface.wizard.WizardPage;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.FileDialog;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Text;

/**
 * Input page for the import wizard of BPMN processes. 
 * 
 * 
 */
public class BpmnImportWizardPage extends WizardPage {

	/** The wizard. 
	 * 
	 * */
	private BpmnImportWizard bpmnWizard;
	
	/** Input text field. */
	private Text inputFileText;
	
	/** The page's name. */
	public static final String NAME = "bpmnImportWizardPage"; //$NON-NLS-1$
	
	/**
	 * The constructor.
	 * 
	 * @param bpmnWizard the wizard.
	 */
	public BpmnImportWizardPage(final BpmnImportWizard bpmnWizard) {
		super(NAME);

		setTitle(Messages.BpmnImportWizardPage2_Title);
		setDescription(Messages.BpmnImportWizardPage2_Description);
		
		// remember wizard
		this.bpmnWizard = bpmnWizard;
	}

	@Override
	public void createControl(final Composite parent) {
		Composite composite = new Composite(parent, SWT.NONE);
		composite.setLayout(new GridLayout(2, false));

		Label inputFileLabel = new Label(composite, SWT.NONE);
		inputFileLabel.setText(Messages.BpmnImportWizardPage2_input);
		GridDataFactory.fillDefaults().grab(true, false).span(2, 1).applyTo(inputFileLabel);

		inputFileText = new Text(composite, SWT.BORDER | SWT.SINGLE);
		inputFileText.setEnabled(false);
		GridDataFactory.fillDefaults().grab(true, false).hint(SWT.DEFAULT, 20).applyTo(inputFileText);
		// Runs on each text change, including the setText from the browse button; an empty text
		// leaves the page incomplete so Finish stays disabled.
		inputFileText.addModifyListener(e -> {
			final String inputFolderString = inputFileText.getText();
			this.bpmnWizard.setLocalFile(new File(inputFolderString));
			setPageComplete(!inputFileText.getText().isEmpty());
		});
		
		Button inputFileButton = new Button(composite, SWT.PUSH);
		inputFileButton.setText(Messages.BpmnImportWizardPage2_browse);
		GridDataFactory.fillDefaults().applyTo(inputFileButton);
		inputFileButton.addSelectionListener(new SelectionAdapter() {
			
			@Override
			public void widgetSelected(final SelectionEvent e) {
				FileDialog dialog = new FileDialog(getControl().getShell());
				// The dialog filter offers only .xml and .bpmn files.
				dialog.setFilterExtensions(new String[]{"*.xml", "*.bpmn"});
				String result = dialog.open();

				// The dialog returns null when it is cancelled, which leaves the previous choice
				// untouched.
				if (result != null) {
					inputFileText.setText(result);
				}
				
			}
		});

		inputFileText.setFocus();
		setControl(composite);
		// The page starts incomplete because no file has been chosen yet.
		setPageComplete(false);
	}

}
