/*
 * Undoable deletion of one node from a condition tree. Deleting a logical operation collapses it
 * to its single meaningful child when it has one, and otherwise to an empty placeholder. Deleting
 * any other node yields an empty placeholder. The placeholder is dropped entirely only when the
 * parent has more than two children; otherwise it takes the deleted node's position. Undo reverses
 * whichever of the two happened.
 */
package de.lanritro.x4frontend.ui.dialog.conditioneditor;

import de.lanritro.x4frontend.model.component.control.condition.Condition;
import de.lanritro.x4frontend.model.component.control.condition.EmptyCondition;
import de.lanritro.x4frontend.model.component.control.condition.LogicalOperation;

import java.util.List;

import org.eclipse.gef.commands.Command;
import org.eclipse.jface.viewers.StructuredSelection;
import org.eclipse.jface.viewers.TreeViewer;

public class DeleteItemCommand extends Command
{
   private final Condition item;
   private final LogicalOperation parent;
   /**
    * Captured at construction, so the command must be created while item is still a child of
    * parent.
    */
   private final int itemIndex;
   private boolean isRemovedAndNotReplaced;
   private Condition newItem;
   private final TreeViewer condViewer;

   public DeleteItemCommand(TreeViewer condViewer, Condition item)
   {
      this.condViewer = condViewer;
      this.item = item;
      parent = (LogicalOperation)item.getParent();
      itemIndex = parent.indexOf(item);
   }

   @Override
   public void execute()
   {
      // Examples: and() becomes EmptyCondition; not(x) becomes x; and(Empty, x, Empty) becomes x;
      // and(x, y) becomes EmptyCondition.
      if (item instanceof LogicalOperation)
      {
         List<Condition> children = item.getChildren();
         int childrenSize = children.size();
         if (childrenSize < 1)
            newItem = new EmptyCondition();
         if (childrenSize > 1)
         {
            // keep the only non-empty child, if there is exactly one
            int notEmptyConditionSize = 0;
            Condition preservedChild = null;
            for (Condition child : children)
            {
               if (child instanceof EmptyCondition)
                  continue;
               notEmptyConditionSize++;
               preservedChild = child;
               // Stops after the second non-empty child, since the result is then an
               // EmptyCondition anyway.
               if (notEmptyConditionSize > 1)
                  break;
            }
            if (notEmptyConditionSize == 1)
               newItem = preservedChild;
            else
               newItem = new EmptyCondition();
         }
         else if (childrenSize == 1)
            newItem = children.get(0);
      }
      else
         newItem = new EmptyCondition();
      int childrenSize = parent.getChildren().size();
      // Below three children the slot is kept and filled in place, so the parent keeps at least
      // two operands. For example, deleting a from and(a, b) gives and(Empty, b), while deleting a
      // from and(a, b, c) gives and(b, c).
      if(childrenSize > 2 && newItem instanceof EmptyCondition)
      {
         parent.removeChild(item);
         isRemovedAndNotReplaced = true;
      }
      else
      {
         parent.setChild(newItem, itemIndex);
         isRemovedAndNotReplaced = false;
      }
      condViewer.refresh(parent);
      // Selection moves to the replacement, even when it was not inserted into the tree.
      condViewer.setSelection(new StructuredSelection(newItem));
   }
   
   @Override
   public void undo()
   {
      // A removed item is put back with addChild, while a replaced item is written back at its
      // recorded index.
      if (isRemovedAndNotReplaced)
         parent.addChild(item);
      else
         parent.setChild(item, itemIndex);
      condViewer.refresh(parent);
      condViewer.setSelection(new StructuredSelection(item));
   }
}
