package de.lanritro.x4frontend.action.repositorynavigator;

import com.google.common.collect.Iterables;

import de.lanritro.x4frontend.server.fs.RepositoryFile;
import de.lanritro.x4frontend.view.repositorynavigator.RepositoryNavigator;

/**
 * An action that piggybacks on the current selection in the repository, base class for 
 * actions that should react on a single or multiple selection with some additional
 * prerequisites.
 * 
 * It also provides some helper methods like <code>#getOnlySelectedFile()</code>
 *
 */
public abstract class NavigatorSelectionAction extends IncludedRepositoryFileWorkbenchPartAction {


  public NavigatorSelectionAction(RepositoryNavigator part) {
    super(part);
  }

  /**
   * Every instance is built with a RepositoryNavigator, so the narrowing cast holds.
   */
  @Override
  protected RepositoryNavigator getWorkbenchPart() {
    return (RepositoryNavigator) super.getWorkbenchPart();
  }


  @Override
  protected boolean calculateEnabled() {
    // super: only true if file included
    if(!super.calculateEnabled()) {
      return false;
    }

    // In single-selection mode exactly one item must be selected. Otherwise any non-empty
    // selection enables the action.
    if(onlySingleSelection()) {
      if(getWorkbenchPart().getSelection().size() == 1) {
        return true;
      }
      return false;
    }

    return !getWorkbenchPart().getSelection().isEmpty();
  }




  /**
   * Not meant to be used by subclasses, just for special case here
   */
  protected RepositoryFile getOnlySelectedFile() {
    // Guava's getOnlyElement throws when no file or more than one file is selected. Callers rely
    // on calculateEnabled having limited the selection.
    return Iterables.getOnlyElement(getWorkbenchPart().getSelectedFiles());
  }

  /**
   * May be changed to whatever is needed, base implementation returns
   * <code>true</code>
   * 
   * @return <code>true</code>
   */
  protected boolean onlySingleSelection() {
    // Subclasses are enabled only for a single selection unless they override this.
    return true;
  }

}
