/*
 * Extends a LogicalOperation node in the condition tree as an undoable GEF command. The
 * constructor builds a new LogicalOperation with EmptyCondition placeholders: one for "not", two
 * for any other operator. execute picks one of three cases from the item's own operator. For a
 * "not" item it swaps the single child for the new operation and remembers the removed child. For
 * the same operator it appends one more empty operand. Otherwise it appends the new operation.
 * undo removes the last child and puts back any remembered child. Both the item and its parent
 * must be LogicalOperation instances, because both are cast.
 */
package de.lanritro.x4frontend.ui.dialog.conditioneditor;

import de.lanritro.x4frontend.model.component.control.condition.Condition;
import de.lanritro.x4frontend.model.component.control.condition.EmptyCondition;
import de.lanritro.x4frontend.model.component.control.condition.LogicalOperation;

import org.eclipse.gef.commands.Command;
import org.eclipse.jface.viewers.StructuredSelection;
import org.eclipse.jface.viewers.TreeViewer;

/**
 * This implements the add operation logic used by the condition dialog.
 */
public class AddOperationCommand extends Command
{
  //- data members
  private final Condition item;
  private final Condition operation;
  private final LogicalOperation parent;
  private final String addedOperation;
  private final TreeViewer condViewer;
  /**
   * Set only in the "not" case of execute. When it is non-null, undo restores it.
   */
  private Condition removedChild;

  //- methods
  /**
   * Standard constructor.
   * @param condViewer
   * @param item
   * @param operation
   */
  public AddOperationCommand(TreeViewer condViewer, Condition item, String operation)
  {
    this.condViewer = condViewer;
    this.item = item;
    this.operation = createOperationItem(operation);
    this.addedOperation = operation;
    
    this.parent = (LogicalOperation) item.getParent();
  }

  private LogicalOperation createOperationItem(String operation)
  {
    LogicalOperation  logOpr = new LogicalOperation(operation);
    logOpr.addChild(new EmptyCondition());
    // Example: "and" gets two empty operands, while "NOT" (matched case-insensitively) gets one.
    if(!operation.equalsIgnoreCase("not"))
      logOpr.addChild(new EmptyCondition());
    
    return logOpr;
  }

  /**
   * Adds the operation and refreshes the viewer.
   * 
   * @see org.eclipse.gef.commands.Command#execute()
   */
  @Override
  public void execute()
  {
    String itemOperation = ((LogicalOperation)item).getOperation();
    if(itemOperation.equalsIgnoreCase("not"))
    {
      Condition child = item.getChildren().get(0);
      removedChild = child;
      item.removeChild(child);
      item.addChild(operation);
    }
    else if(itemOperation.equalsIgnoreCase(addedOperation))
    {
      item.addChild(new EmptyCondition());
    }
    else
    {
      item.addChild(operation);
    }
    
    condViewer.refresh(parent);
    condViewer.setSelection(new StructuredSelection(item));
  }

  /**
   * Undo the add operation.
   * @see org.eclipse.gef.commands.Command#undo()
   */
  @Override
  public void undo()
  {
    // undo relies on execute having appended at the end of the list. An index of -1 means the item
    // has no children, so nothing is removed.
    int index = item.getChildren().size()-1;
    Condition child = null;
    
    if(index > -1)
      child = item.getChildren().get(index);
    
    if(child != null)
      item.removeChild(child);
    
    if(removedChild != null)
      item.addChild(removedChild);
    
    condViewer.refresh(parent);
    condViewer.setSelection(new StructuredSelection(item));
  }
}
