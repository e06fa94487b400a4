/*
 * Menu entry, with label and tiny icon from the ADAPTER file type, that starts adapter creation by
 * scheduling a CreateAdapterJob for the navigator; run returns at once while the job does the
 * work.
 */
package de.lanritro.x4frontend.action.repositorynavigator;

import de.lanritro.x4frontend.action.TripleDotAction;
import de.lanritro.x4frontend.job.CreateAdapterJob;
import de.lanritro.x4frontend.model.FileTypes;
import de.lanritro.x4frontend.view.repositorynavigator.RepositoryNavigator;

public class CreateAdapterAction extends TripleDotAction {
    public static final String ID = "de.lanritro.x4frontend.action.repositorynavigator.CreateAdapterAction";

    private RepositoryNavigator view;

    public CreateAdapterAction(RepositoryNavigator view) {
	super(FileTypes.ADAPTER.getName(), FileTypes.ADAPTER.getImageDescriptorTiny());

	this.view = view;

	setId(ID);
    }

    @Override
    public void run() {
	// A new job is built on each run, so repeated clicks schedule separate jobs.
	CreateAdapterJob job = new CreateAdapterJob(view);
	job.schedule();
    }
}
