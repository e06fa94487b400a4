/*
 * Activity creation wizard whose target folder is the RepositoryFile passed to the constructor,
 * which getFolder returns.
 */
package de.lanritro.x4frontend.wizard.create;

import de.lanritro.x4frontend.server.fs.RepositoryFile;

public class PrivateActivityCreationWizard extends ActivityCreationWizard {

    private RepositoryFile filePath;

    public PrivateActivityCreationWizard(ActivityTypes activityType, RepositoryFile filePath) {

        super(activityType);
        this.filePath = filePath;
    }

    @Override
    protected RepositoryFile getFolder() {
        return filePath;
    }
}
