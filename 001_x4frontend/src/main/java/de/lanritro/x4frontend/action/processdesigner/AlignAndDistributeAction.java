package de.lanritro.x4frontend.action.processdesigner;

import de.lanritro.x4frontend.command.AlignAndDistributeCommand;
import de.lanritro.x4frontend.part.BaseComponentEditPart;

import java.util.List;
import java.util.stream.Collectors;

import org.eclipse.gef.ui.actions.SelectionAction;
import org.eclipse.ui.IWorkbenchPart;

public abstract class AlignAndDistributeAction extends SelectionAction {

  public AlignAndDistributeAction(IWorkbenchPart part) {
    super(part);
  }

  /**
   * Number of selected elements required to enable the action
   * 
   */
  protected abstract int getNumberRequiredSelectedElements();

  /**
   * The command to execute
   * 
   */
  protected abstract AlignAndDistributeCommand getCommand();

  /**
   * Enable the action, if more than the required number of elements are selected.
   */
  @Override
  protected boolean calculateEnabled() {
    // The count must be strictly greater, so a required number of 1 means at least two components.
    // Only BaseComponentEditPart selections count.
    if (getSelectedElements().size() > getNumberRequiredSelectedElements())
      return true;
    else
      return false;
  }

  /**
   * Run the command
   */
  @Override
  public void run() {
    // Each run builds a fresh command and hands it the filtered selection.
    AlignAndDistributeCommand command = getCommand();
    command.setSelectedElements(getSelectedElements());
    execute(command);
  }

  /**
   * Filter out all editparts, which are not a {@linkplain BaseComponentEditPart} or a subclass of it.
   */
  private List<BaseComponentEditPart> getSelectedElements() {
    // The raw cast holds because the filter keeps only BaseComponentEditPart instances; other
    // selected parts are dropped and do not disable the action.
    List<BaseComponentEditPart> comps = (List) getSelectedObjects().stream().filter(BaseComponentEditPart.class::isInstance).collect(Collectors.toList());
    return comps;
  }

}
