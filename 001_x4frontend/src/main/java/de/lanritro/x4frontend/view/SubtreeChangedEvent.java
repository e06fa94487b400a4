package de.lanritro.x4frontend.view;

import de.lanritro.x4frontend.server.fs.RepositoryFile;

/**
 * Signals the recursive change of a subtree in a tree/ file system
 *
 */
public class SubtreeChangedEvent {

    private final RepositoryFile subtreeRoot;

    /**
     * Holds the root of the changed subtree; it is set once here.
     */
    public SubtreeChangedEvent(RepositoryFile subtreeRoot) {
        this.subtreeRoot = subtreeRoot;
    }

    public RepositoryFile getSubtreeRoot() {
        return subtreeRoot;
    }

}
