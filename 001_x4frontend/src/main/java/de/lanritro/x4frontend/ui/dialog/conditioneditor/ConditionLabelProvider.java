/*
 * Supplies the icon and text for each node of the condition tree. Logical operations are
 * recognised by their operation string, compared ignoring case, so "AND" and "and" get the same
 * icon and label. Simple conditions and empty placeholders are told apart by type.
 */
package de.lanritro.x4frontend.ui.dialog.conditioneditor;

import de.lanritro.x4frontend.Messages;
import de.lanritro.x4frontend.model.component.control.condition.EmptyCondition;
import de.lanritro.x4frontend.model.component.control.condition.LogicalOperation;
import de.lanritro.x4frontend.model.component.control.condition.SimpleCondition;
import de.lanritro.x4frontend.ui.Icons;

import org.eclipse.jface.viewers.LabelProvider;
import org.eclipse.swt.graphics.Image;

public class ConditionLabelProvider extends LabelProvider
{
   @Override
   public Image getImage(Object element)
   {
      if (element instanceof LogicalOperation)
      {
         LogicalOperation operation = (LogicalOperation)element;
         // The and/or/not strings are the same ones the context menu passes to its commands.
         if (operation.getOperation().equalsIgnoreCase("and"))
            return Icons.LOGICAL_AND_ICON.getImage();
         else if (operation.getOperation().equalsIgnoreCase("or"))
            return Icons.LOGICAL_OR_ICON.getImage();
         else if (operation.getOperation().equalsIgnoreCase("not"))
            return Icons.LOGICAL_NOT_ICON.getImage();
      }
      else if (element instanceof SimpleCondition)
      {
         return Icons.LOGICAL_ELM_ICON.getImage();
      }
      else if (element instanceof EmptyCondition)
      {
         return Icons.LOGICAL_DEF_ICON.getImage();
      }
      // Returns null, meaning no icon, for a LogicalOperation with an unrecognised operation
      // string or for any other element type.
      return null;
   }

   @Override
   public String getText(Object element)
   {
      if (element instanceof  LogicalOperation)
      {
         LogicalOperation operation = (LogicalOperation)element;
         if (operation.getOperation().equalsIgnoreCase("and"))
            return Messages.ConditionEditorDialog_operands_AND;
         else if (operation.getOperation().equalsIgnoreCase("or"))
            return Messages.ConditionEditorDialog_operands_OR;
         else if (operation.getOperation().equalsIgnoreCase("not"))
            return Messages.ConditionEditorDialog_operands_NOT;
      }
      // LogicalOperations with an unknown operation and all other elements fall back to
      // LabelProvider's text, which is the element's toString (an empty string for null).
      return super.getText(element);
   }
}
