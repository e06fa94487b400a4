/*
 * Moves the selected graphical parts by handing them to a ComponentsMoveCommand configured with
 * this action's key.
 */
package de.lanritro.x4frontend.action.processdesigner;

import de.lanritro.x4frontend.command.ComponentsMoveCommand;

import org.eclipse.gef.editparts.AbstractGraphicalEditPart;
import org.eclipse.gef.ui.actions.SelectionAction;
import org.eclipse.ui.IWorkbenchPart;

public class MoveComponentAction extends SelectionAction
{

   public static final String ID = "de.lanritro.x4frontend.action.moveComponentAction";

   private final int key;

   public MoveComponentAction(final IWorkbenchPart part, final int key)
   {
      super(part);
      this.key = key;
      // Appending the key keeps the ids of instances with different keys apart; key 5, for
      // example, gives the base id followed by 5.
      setId(ID + key);
      setLazyEnablementCalculation(true);
   }

   @Override
   protected boolean calculateEnabled()
   {
      if (getSelectedObjects().isEmpty())
      {
         return false;
      }

      for (final Object object : getSelectedObjects())
      {
         // A single part that is not an AbstractGraphicalEditPart disables the action for the
         // whole selection.
         if (!(object instanceof AbstractGraphicalEditPart))
         {
            return false;
         }
      }

      return true;
   }

   @Override
   public void run()
   {
      final ComponentsMoveCommand command = new ComponentsMoveCommand();
      // execute runs the command on the part's command stack, so the move can be undone.
      command.setEditParts(getSelectedObjects());
      command.setKey(key);
      execute(command);
   }

}
