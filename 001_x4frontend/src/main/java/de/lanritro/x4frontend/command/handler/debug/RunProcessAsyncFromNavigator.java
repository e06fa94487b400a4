package de.lanritro.x4frontend.command.handler.debug;

import de.lanritro.x4.server.shared.project.beans.RepositoryPath;

public class RunProcessAsyncFromNavigator extends RunProcessAsync {
    public static final String ID = "de.lanritro.x4frontend.command.RunAsyncFromNavigator";

    @Override
    protected boolean fromContextMenu() {
        return true;
    }

    @Override
    public boolean isEnabled() {
        // Resolved on every enablement query from the first navigator selection; an empty
        // selection or a closed navigator disables the command.
        RepositoryPath repositoryPath;
        try {
            repositoryPath = calculateWorkflowName();
        } catch (IndexOutOfBoundsException | NullPointerException e) {
            return false;
        }
        //Only top level files can be run
        return !repositoryPath.getParentFile().isPresent();
    }

}
