/*
 * Moves a figure one place back in its parent's children list by swapping it with its predecessor.
 * undo swaps it with its successor.
 */
package de.lanritro.x4frontend.command;

import de.lanritro.x4frontend.part.BaseComponentEditPart;

import java.util.Collections;

public class SendBackwardCommand extends ZLayerCommand {

  public SendBackwardCommand(String label, BaseComponentEditPart selectedObject) {
    super(label, selectedObject);
  }

  @Override
  public void redo() {
    int index = getChildrenIndex();

    Collections.swap(children, index, index - 1);
    refreshView();
  }

  @Override
  public void undo() {
    int index = getChildrenIndex();

    // After redo the figure sits one place lower, so this restores the order. [A,B,C] with C gives
    // [A,C,B], and undo gives [A,B,C] again.
    Collections.swap(children, index, index + 1);
    refreshView();
  }
}
