/*
 * Moves a figure to index 0 of its parent's children, which is the back of the stack. undo puts it
 * back at the index it had before.
 */
package de.lanritro.x4frontend.command;

import de.lanritro.x4frontend.part.BaseComponentEditPart;

public class SendToBackCommand extends ZLayerCommand {
  /**
   * Position before the last redo. undo requires redo to have run and the figure to still be
   * first.
   */
  private int childIndex;

  public SendToBackCommand(String label, BaseComponentEditPart selectedObject) {
    super(label, selectedObject);
  }

  @Override
  public void redo() {
    childIndex = getChildrenIndex();
    children.remove(childIndex);
    children.add(0, selectedObject.getFigure());
    refreshView();
  }

  @Override
  public void undo() {
    children.remove(0);
    children.add(childIndex, selectedObject.getFigure());
    refreshView();
  }
}
