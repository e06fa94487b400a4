package de.lanritro.x4frontend.ui.dialog.conditioneditor;

import de.lanritro.x4frontend.model.component.control.condition.Condition;
import de.lanritro.x4frontend.model.component.control.condition.SimpleCondition;
import de.lanritro.x4frontend.model.component.control.condition.Source;

import org.eclipse.gef.commands.Command;
import org.eclipse.jface.viewers.StructuredSelection;
import org.eclipse.jface.viewers.TreeViewer;

/**
 * This class implements the logic for adding a condition to the model.
 */
public class AddConditionCommand extends Command
{
  //- data members
  private final Condition item;
  private final Condition parent;
  private final Source source;
  private final String operation;
  private final Object value;
  private final int itemIndex;
  private final TreeViewer condViewer;
  private final boolean isCaseStateCondition;
  
  //- methods
  /**
   * Standard constructor.
   * @param condViewer
   * @param item
   * @param source
   * @param operation
   * @param value
   * @param isCaseState
   */
  public AddConditionCommand(TreeViewer condViewer, Condition item, Source source, String operation, Object value, boolean isCaseState)
  {
    this.condViewer = condViewer;
    this.item = item;
    this.source = source;
    this.operation = operation;
    this.value = value;
    
    // Parent and position are captured once, at construction. item must already have a parent,
    // otherwise this fails. The index stays fixed even if the parent changes later.
    this.parent = item.getParent();
    this.itemIndex = parent.indexOf(item);
    this.isCaseStateCondition = isCaseState;
  }

  /**
   * Adds the condition and refreshes the viewer.
   * 
   * @see org.eclipse.gef.commands.Command#execute()
   */
  @Override
  public void execute()
  {
    // A new SimpleCondition is built on every execute, so a redo inserts a different object than
    // the first execute did.
    SimpleCondition newItem = new SimpleCondition(source, operation, value, isCaseStateCondition);
    
    // The new condition replaces item in the same slot instead of being inserted. undo puts the
    // original item back at that index.
    parent.setChild(newItem, itemIndex);
    condViewer.refresh(parent);
    condViewer.setSelection(new StructuredSelection(newItem));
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
