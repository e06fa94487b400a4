/*
 * Menu entry for one file type that, when run, schedules a CreateFromTemplateJob with the
 * navigator, that type and an optional file name; label and icon come from the file type.
 */
package de.lanritro.x4frontend.action.repositorynavigator;

import de.lanritro.x4frontend.Messages;
import de.lanritro.x4frontend.action.TripleDotAction;
import de.lanritro.x4frontend.job.CreateFromTemplateJob;
import de.lanritro.x4frontend.model.FileTypes;
import de.lanritro.x4frontend.view.repositorynavigator.RepositoryNavigator;

import java.util.Optional;

import org.eclipse.osgi.util.NLS;

/**
 * creates a file from a template
 *
 */
public class CreateFromTemplateAction extends TripleDotAction {
    public static final String ID = "de.lanritro.x4frontend.action.createfromtemplate";

    private RepositoryNavigator view;
    private FileTypes fileType;
    /**
     * Empty when no name is preset; handed to the job unchanged.
     */
    private Optional<String> filename;


    public CreateFromTemplateAction(RepositoryNavigator view, FileTypes fileType, Optional<String> filename) {
	super(fileType.getName(), fileType.getImageDescriptorTiny());
	this.view = view;
	this.fileType = fileType;
	this.filename = filename;

	setId(ID);
	// The tooltip is the create-new-file pattern with the template message filled in by NLS.bind.
	setToolTipText(NLS.bind(Messages.CreateX4FileAction_CreateNewFile, Messages.CreateFromTemplateAction_template));
    }

    @Override
    public void run() {
	// Each run builds and schedules a fresh job and returns without waiting for it.
	new CreateFromTemplateJob(view, fileType, filename).schedule();
    }
}
