package de.lanritro.x4frontend.ui.dialog.conditioneditor;

import de.lanritro.x4frontend.model.component.control.condition.Condition;

import org.eclipse.gef.commands.Command;
import org.eclipse.jface.viewers.StructuredSelection;
import org.eclipse.jface.viewers.TreeViewer;

/**
 * This implements the add item logic used by the condition dialog.
 * 
 */
public class AddItemCommand extends Command
{
  //- data members
  private final Condition item;
  private final Condition parent;
  private final Condition  addedItem;
  private final int itemIndex;
  private final TreeViewer condViewer;

  //- methods
  public AddItemCommand( TreeViewer condViewer, Condition item, Condition content ) throws CloneNotSupportedException
  {
    this.condViewer = condViewer;
    this.item = item;
    
    this.parent = item.getParent();
    // The clone is made once, so redo puts back the same object. content itself is never placed in
    // the tree.
    this.addedItem = (Condition)content.clone();
    itemIndex = parent.indexOf(item);
  }
  
  /**
   * Adds the condition/operation and refreshes the viewer.
   * 
   * @see org.eclipse.gef.commands.Command#execute()
   */
  @Override
  public void execute()
  {
    // addedItem takes item's slot. undo restores item at the index captured in the constructor.
    parent.setChild(addedItem, itemIndex);
    condViewer.refresh(parent);
    condViewer.setSelection(new StructuredSelection(addedItem));
  }

  /**
   * Undo the add operation.
   * @see org.eclipse.gef.commands.Command#undo()
   */
  @Override
  public void undo()
  {
    parent.setChild(item, itemIndex);
    condViewer.refresh(parent);
    condViewer.setSelection(new StructuredSelection(item));
  }
}
