/*
 * Template-based file creation where the caller fixes the new file's name in advance; run
 * schedules a CreateFromTemplateWithCustomNameJob with the navigator, that name, the file type and
 * an optional placeholder. Both constructors set label and icon from the file type and share
 * createConfiguration for fields, ID and tooltip.
 */
package de.lanritro.x4frontend.action.repositorynavigator;

import de.lanritro.x4frontend.Messages;
import de.lanritro.x4frontend.action.TripleDotAction;
import de.lanritro.x4frontend.job.CreateFromTemplateWithCustomNameJob;
import de.lanritro.x4frontend.model.FileTypes;
import de.lanritro.x4frontend.view.repositorynavigator.RepositoryNavigator;

import java.util.Optional;

import org.eclipse.osgi.util.NLS;

/**
 * creates a file with a custom name from a template
 *
 */
public class CreateFromTemplateWithCustomNameAction extends TripleDotAction {
    public static final String ID = "de.lanritro.x4frontend.action.createfromtemplatewithcustomname";

    private RepositoryNavigator view;
    private FileTypes fileType;
    private String customName;
    /**
     * Defaults to empty, so the three-argument constructor hands Optional.empty to the job.
     */
    private Optional<String> placeholder = Optional.empty();


    public CreateFromTemplateWithCustomNameAction(RepositoryNavigator view, String name, FileTypes fileType) {
	super(fileType.getName(), fileType.getImageDescriptorTiny());
	createConfiguration(view, name, fileType);
    }

    public CreateFromTemplateWithCustomNameAction(RepositoryNavigator view, String name, FileTypes fileType, Optional<String> placeholder) {
	super(fileType.getName(), fileType.getImageDescriptorTiny());
	createConfiguration(view, name, fileType);
	// Replaces the empty default after the shared setup; the value is passed to the job as given.
	this.placeholder = placeholder;
    }
    
    

    @Override
    public void run() {
	// A new job per run; the action's fields are read at run time, not copied earlier.
	new CreateFromTemplateWithCustomNameJob(view, customName, fileType, placeholder).schedule();
    }

    /**
     * Called from each constructor after super, so label and icon are already set; the tooltip
     * text matches CreateFromTemplateAction's.
     */
    private void createConfiguration(RepositoryNavigator view, String name, FileTypes fileType) {
	this.view = view;
	this.fileType = fileType;
	this.customName = name;

	setId(ID);
	setToolTipText(NLS.bind(Messages.CreateX4FileAction_CreateNewFile, Messages.CreateFromTemplateAction_template));
    }
}
