/*
 * Sets up a ProcessCreationWizard for one ActivityTypes value, choosing the PROCESS file type for
 * technical tasks and BPMPROCESS for every other type.
 */
package de.lanritro.x4frontend.wizard.create;

import de.lanritro.x4frontend.model.FileTypes;
import de.lanritro.x4frontend.ui.Icons;

public class ActivityCreationWizard extends ProcessCreationWizard {
	
	public ActivityCreationWizard(ActivityTypes activityType){
		// Creates the file without a template.
		this(activityType, false);
	}

	public ActivityCreationWizard(ActivityTypes activityType, boolean useTemplate){
		// Base name, template path, extension and message come from the activity type.
		super(useTemplate, activityType == ActivityTypes.TECHNICALTASK ? FileTypes.PROCESS : FileTypes.BPMPROCESS);
		
		setPageName("bmpProcessCreationPage1"); //$NON-NLS-1$
		setExtension(activityType.getExtension());
		setTemplate(activityType.getTemplatePath());
		setBaseFileName(activityType.getBaseFilename());
		setMessage(activityType.getMessage());
		setImage(Icons.BPM_WIZARD_ICON.getImageDescriptor());
	}
}
