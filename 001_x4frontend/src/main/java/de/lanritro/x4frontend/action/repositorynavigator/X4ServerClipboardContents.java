/*
 * Pairs a navigator tree selection with a flag that marks a cut action. Both fields are final and
 * set only in the constructor.
 */
package de.lanritro.x4frontend.action.repositorynavigator;

import org.eclipse.jface.viewers.ITreeSelection;

public class X4ServerClipboardContents
{
  private final ITreeSelection navigatorSelection;
  private final boolean cutAction;

  public X4ServerClipboardContents(ITreeSelection navigatorSelection, boolean cutAction)
  {
    this.navigatorSelection = navigatorSelection;
    this.cutAction = cutAction;
  }

  public ITreeSelection getNavigatorSelection()
  {
    return navigatorSelection;
  }

  public boolean isCutAction()
  {
    return cutAction;
  }
}
