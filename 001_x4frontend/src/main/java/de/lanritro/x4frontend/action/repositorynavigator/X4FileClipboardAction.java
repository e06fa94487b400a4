package de.lanritro.x4frontend.action.repositorynavigator;

import de.lanritro.x4frontend.view.repositorynavigator.RepositoryNavigator;

/**
 * This class is the basic class for all X4 related file actions working on the repository navigator selection.
 *
 */
public abstract class X4FileClipboardAction extends NavigatorSelectionAction
{
  protected X4FileClipboardAction(RepositoryNavigator part)
  {
    super(part);
  }

  /**
   * Clipboard actions work on several selected items at once, so multi-selection is allowed.
   */
  @Override
  protected boolean onlySingleSelection()
  {
    return false;
  }
}
