/*
 * Workflow process creation wizard whose target folder is the RepositoryFile passed to the
 * constructor, which getFolder returns.
 */
package de.lanritro.x4frontend.wizard.create;

import de.lanritro.x4frontend.server.fs.RepositoryFile;

public class PrivateWorkflowProcessCreationWizard extends WorkflowProcessCreationWizard {

    private RepositoryFile filePath;

    public PrivateWorkflowProcessCreationWizard(RepositoryFile filePath) {
        this.filePath = filePath;
    }

    @Override
    protected RepositoryFile getFolder() {
        return filePath;
    }
}
