/*
 * Builds the first rename page: a name field, a reference-update checkbox and a hint label, all
 * kept in step with the wizard's shared state. Each keystroke runs the subclass's validateNewName,
 * shows its error, enables the checkbox only for a valid name and stores the name in the wizard.
 * Both listeners also set whether the reference page counts as complete. That is true only when
 * references are not being updated and the name has changed, so Finish can be used from this page
 * in that case.
 */
package de.lanritro.x4frontend.wizard;

import de.lanritro.x4frontend.FrontEnd;
import de.lanritro.x4frontend.Messages;
import de.lanritro.x4frontend.ui.FileNameValidator;

import org.eclipse.jface.wizard.WizardPage;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.ModifyEvent;
import org.eclipse.swt.events.ModifyListener;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.events.SelectionListener;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Text;

public abstract class RenameX4WizardPage1 extends WizardPage implements ModifyListener, SelectionListener
{
	Text newNameText;
	Button updateReferenceCheck;
	Label refactorLabel;

	protected RenameX4WizardPage1()
	{
		super("RepositoryFileRenameWizardPage1");
		// defineTitleText is called from this constructor, before the subclass's own fields are
		// set.
		this.setTitle(defineTitleText());
	}

	protected abstract String defineTitleText();

	protected abstract String defineInputLabelText();

	public abstract String validateNewName(String newName);

	@Override
	public void createControl(Composite parent)
	{
		final Composite composite = new Composite(parent, SWT.NONE);
		composite.setLayout(new GridLayout(2, false));

		GridData gridData = new GridData(SWT.FILL, SWT.FILL, true, false);
		gridData.horizontalSpan = 2;

		final Label newNameLabel = new Label(composite, SWT.NONE);
		newNameLabel.setLayoutData(gridData);
		newNameLabel.setText(defineInputLabelText());

		this.newNameText = new Text(composite, SWT.FILL | SWT.BORDER);
		gridData = new GridData(SWT.FILL, SWT.FILL, true, false);
		gridData.horizontalSpan = 2;
		this.newNameText.setLayoutData(gridData);
		// Starts from the wizard's new name, which must be non-null before the page is built. The
		// page stays incomplete until the text is changed.
		this.newNameText.setText(getWizard().getNewName());
		this.setPageComplete(false);

		// preselect the name without its file extension
		int dotIndex = this.newNameText.getText().lastIndexOf('.');
		// For "order.wrf" the dot is at index 5 and only "order" is selected. A name whose last
		// dot is its first character, such as ".cfg", is fully selected because the index is 0.
		if (dotIndex > 0)
		{
			this.newNameText.setSelection(0, dotIndex);
		}
		else
		{
			this.newNameText.setSelection(0, this.newNameText.getText().length());
		}
		// The listener is added after setText, so the initial value does not trigger validation.
		newNameText.addModifyListener(this);

		this.updateReferenceCheck = new Button(composite, SWT.CHECK);
		gridData = new GridData(SWT.FILL, SWT.FILL, true, false);
		gridData.horizontalSpan = 2;
		this.updateReferenceCheck.setLayoutData(gridData);
		this.updateReferenceCheck.setText(Messages.RenameX4FileWizardPage1_updateReferenceCheck_text);

		refactorLabel = new Label(composite, SWT.NONE);
		refactorLabel.setText(Messages.RenameX4FileWizardPage1_refactorLabel_text);

		// A newly created check button is enabled, so the box starts with the wizard's stored
		// flag.
		this.updateReferenceCheck.setSelection(getWizard().isUpdateReference() && updateReferenceCheck.isEnabled());
		getWizard().setUpdateReference(this.updateReferenceCheck.isEnabled() && this.updateReferenceCheck.getSelection());
		this.refactorLabel.setVisible(this.updateReferenceCheck.isEnabled() && this.updateReferenceCheck.getSelection());
		getWizard().setPageComplete(2, !getWizard().isUpdateReference());

		this.updateReferenceCheck.addSelectionListener(this);

		this.setControl(composite);

		FrontEnd.getDefault().getHelpSystem().setHelp(parent, "de.lanritro.x4frontend.help.designer.help_Renamex4FileWizard");
	}

	@Override
	public boolean canFlipToNextPage()
	{
		// Next is offered only when references are to be updated and the name differs from the old
		// one.
		if (super.canFlipToNextPage() && this.getWizard().isUpdateReference() && getWizard().isNewNameChosen())
		{
			return true;
		}

		return false;
	}

	@Override
	public void modifyText(ModifyEvent e)
	{
		String newName = newNameText.getText();
		String errorMessage = validateNewName(newName);
		setErrorMessage(errorMessage);
		// The checkbox is disabled while the name is invalid, but its selection is kept.
		updateReferenceCheck.setEnabled(errorMessage == null);
		getWizard().setNewName(newName);
		setPageComplete(getErrorMessage() == null);

		boolean shouldUpdateReferences = updateReferenceCheck.getSelection();
		getWizard().setPageComplete(2, !shouldUpdateReferences && getWizard().isNewNameChosen());
		// Button state is recomputed after both pages' completeness has changed.
		getWizard().getContainer().updateButtons();
	}

	@Override
	public void widgetDefaultSelected(SelectionEvent e)
	{
		// not interested
	}

	@Override
	public void widgetSelected(SelectionEvent event)
	{
		String newName = newNameText.getText();
		// Re-checks the name with the generic validator only.
		boolean isValid = new FileNameValidator().isValid(newName) == null;

		if (!newName.isEmpty() && isValid)
		{
			this.setErrorMessage(null);
		}
		else
		{
			this.setErrorMessage(Messages.RenameX4FileWizardPage1_errormessage);
		}
		getWizard().setNewName(newName);
		setPageComplete(getErrorMessage() == null);

		boolean shouldUpdateReferences = updateReferenceCheck.getSelection();
		// Stores the choice in the wizard and shows the hint label only while references are to be
		// updated.
		getWizard().setUpdateReference(shouldUpdateReferences);
		getWizard().setPageComplete(2, !shouldUpdateReferences && getWizard().isNewNameChosen());
		getWizard().getContainer().updateButtons();

		refactorLabel.setVisible(shouldUpdateReferences);
	}

	@Override
	public RenameX4Wizard getWizard()
	{
		return (RenameX4Wizard) super.getWizard();
	}
}
