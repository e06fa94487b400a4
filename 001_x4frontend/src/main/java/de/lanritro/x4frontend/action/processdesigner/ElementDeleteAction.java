/*
 * Builds the GEF delete command for the selection and reorders it so that deletions of control
 * components run before all other deletions. Ordering inside the compound command is the only
 * change from the inherited behaviour.
 */
package de.lanritro.x4frontend.action.processdesigner;

import de.lanritro.x4frontend.command.ComponentDeleteCommand;
import de.lanritro.x4frontend.model.component.control.ControlComponent;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.gef.commands.Command;
import org.eclipse.gef.commands.CompoundCommand;
import org.eclipse.gef.ui.actions.DeleteAction;
import org.eclipse.ui.IWorkbenchPart;

/**
 *
 *Diese Action ist für Löschvorgänge zuständig.
 *
 */
public class ElementDeleteAction extends DeleteAction
{

   /**
    * Konstruktor
    *
    * @param part
    */
   public ElementDeleteAction(final IWorkbenchPart part)
   {
      super(part);
      this.setLazyEnablementCalculation(true);
   }

   @Override
   public boolean calculateEnabled()
   {
      return super.calculateEnabled();
   }

   @Override
   @SuppressWarnings("rawtypes")
   public Command createDeleteCommand(final List objects)
   {
      final CompoundCommand compoundDeleteCommand = (CompoundCommand) super.createDeleteCommand(objects);
      if (compoundDeleteCommand == null)
      {
         // A selection with nothing to delete yields no command, which leaves the inherited delete
         // action disabled.
         return null;
      }

      final List<Command> commandList = compoundDeleteCommand.getCommands();
      final List<Command> sortedCommand = new ArrayList<>();
      // The reordering happens in a copy, so the list being iterated is not changed during the
      // loop.
      sortedCommand.addAll(commandList);

      // Deletions of control components are moved to the front of the command list
      for (final Command command : commandList)
      {
         if (command instanceof ComponentDeleteCommand && ((ComponentDeleteCommand) command).getBaseComponent() instanceof ControlComponent)
         {
            sortedCommand.remove(command);
            // Each match is moved to index 0, so control deletions end up in reverse of their
            // original order: [A, C1, B, C2] becomes [C2, C1, A, B].
            sortedCommand.add(0, command);
         }
      }
      // getCommands returns the compound command's own list, so clearing and refilling it reorders
      // the command that is returned.
      commandList.clear();
      commandList.addAll(sortedCommand);

      return compoundDeleteCommand;
   }

}
