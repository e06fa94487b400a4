package de.lanritro.x4frontend.wizard.create;

import de.lanritro.x4frontend.Messages;
import de.lanritro.x4frontend.model.FileTypes;
import de.lanritro.x4frontend.ui.Icons;

public class ActivityCreationWizard extends ProcessCreationWizard {
	
	public ActivityCreationWizard(ActivityTypes activityType){
		this(activityType, false);
	}

	public ActivityCreationWizard(ActivityTypes activityType, boolean useTemplate){
		// Uses the same base name, template path, extension and message as ActivityTypes.SUBBPM.
		super(useTemplate, FileTypes.BPMPROCESS);
		
		setPageName("bmpProcessCreationPage1"); //$NON-NLS-1$
		setExtension(".bpm"); //$NON-NLS-1$
		setTemplate("data/file_templates/bpmprocess.bpm");
		setBaseFileName("BPM_process_"); //$NON-NLS-1$
		setMessage(Messages.BPMProcessCreationWizard_message);
		setImage(Icons.BPM_WIZARD_ICON.getImageDescriptor());
	}
}
