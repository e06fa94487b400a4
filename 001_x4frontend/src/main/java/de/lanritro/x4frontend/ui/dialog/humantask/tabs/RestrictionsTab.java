/*
 * Builds the Restrictions tab of the human-task editor: a one-column composite holding four check
 * boxes, for the decline, forwarding, resubmission and intermediate-save actions, each labelled
 * from Messages.
 */
package de.lanritro.x4frontend.ui.dialog.humantask.tabs;

import de.lanritro.x4frontend.Messages;

import org.eclipse.jface.layout.GridDataFactory;
import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.CTabFolder;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;

public class RestrictionsTab {

	/**
	 * The wrapper grabs space in both directions and is returned for the caller to attach to a tab
	 * item. The check boxes start unchecked, and this method adds no listeners to them.
	 */
	public Control createRestrictionsTabControl(CTabFolder tabFolder) {
		Composite wrapperComposite = new Composite(tabFolder, SWT.NONE);
		wrapperComposite.setLayout(new GridLayout());
		GridDataFactory.fillDefaults().grab(true, true).applyTo(wrapperComposite);

		Button enableDeclineActionCheckBox = new Button(wrapperComposite, SWT.CHECK);
		enableDeclineActionCheckBox.setText(Messages.HumanTaskEditor_EnableDeclineActionCheckbox);

		Button enableForwardingActionCheckBox = new Button(wrapperComposite, SWT.CHECK);
		enableForwardingActionCheckBox.setText(Messages.HumanTaskEditor_EnableForwardingActionCheckbox);

		Button enableResubmissionActionCheckBox = new Button(wrapperComposite, SWT.CHECK);
		enableResubmissionActionCheckBox.setText(Messages.HumanTaskEditor_EnableResubmissionActionCheckbox);

		Button enableIntermediateSaveActionCheckBox = new Button(wrapperComposite, SWT.CHECK);
		enableIntermediateSaveActionCheckBox.setText(Messages.HumanTaskEditor_EnableIntermediateSaveActionCheckbox);

		return wrapperComposite;
	}

}
