/*
 * Configures the generic process creation wizard for workflow processes: new files get the .wrf
 * extension, default names starting with process_, content from the bundled process.wrf template,
 * and the process wizard message and icon.
 */
package de.lanritro.x4frontend.wizard.create;

import de.lanritro.x4frontend.Messages;
import de.lanritro.x4frontend.model.FileTypes;
import de.lanritro.x4frontend.ui.Icons;

/**
 * Wizard to create a new workflow process (*.wrf).
 * 
 */
public class WorkflowProcessCreationWizard extends ProcessCreationWizard {

	public WorkflowProcessCreationWizard() {
		this(false);
	}

	public WorkflowProcessCreationWizard(boolean useTemplate) {
		super(useTemplate, FileTypes.PROCESS);

		setPageName("processCreationPage1"); //$NON-NLS-1$

		setExtension(".wrf"); //$NON-NLS-1$
		setTemplate("data/file_templates/process.wrf"); //$NON-NLS-1$
		setBaseFileName("process_"); //$NON-NLS-1$
		setMessage(Messages.ProcessCreationWizard_message);
		
		setImage(Icons.PROCESS_WIZARD_ICON.getImageDescriptor());
	}

}
