package de.lanritro.x4frontend.view.repositorynavigator;

/**
 * The callback carries no selection data and only signals that it changed.
 */
public interface RepositoryNavigatorSelectionListener {

    /**
     * Called when the selection in the repository navigator changes.
     */
    void selectionChanged();
}
