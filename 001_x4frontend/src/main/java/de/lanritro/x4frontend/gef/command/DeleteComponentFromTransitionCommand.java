/*
 * Deletes the selected components as one undoable command while bridging the connections around
 * each one. For each selected ComponentEditPart, execute takes the stack built by CommandHelper,
 * runs the component's own deletion on it and records it; undo and redo replay those stacks whole.
 */
package de.lanritro.x4frontend.gef.command;

import de.lanritro.x4frontend.command.ComponentDeleteCommand;
import de.lanritro.x4frontend.part.ProcessEditPart;
import de.lanritro.x4frontend.part.component.ComponentEditPart;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.gef.commands.Command;
import org.eclipse.gef.commands.CommandStack;

public class DeleteComponentFromTransitionCommand extends Command {

		/**
		 * Objects other than ComponentEditParts in this list are skipped.
		 */
		private List<?> selection;

		// store the generated commands while delete, we need it for undo
		private ArrayList<CommandStack> stackList = new ArrayList<CommandStack>();

		public DeleteComponentFromTransitionCommand(List<?> selection) 
		{
			this.selection = selection;
		}

		@Override
		public void execute() 
		{
			for (Object object : selection) 
			{
				if (object instanceof ComponentEditPart)
				{
					ComponentEditPart editPart = (ComponentEditPart) object;
					CommandStack stack = CommandHelper.handleComponentDisconnect(editPart);
					ProcessEditPart baseComponentEditPart = editPart
							.getParent();
					ComponentDeleteCommand delete = new ComponentDeleteCommand(
							baseComponentEditPart, editPart);
					// The deletion runs after the reconnection on the same stack, so undoing it
					// restores the component before its connections.
					stack.execute(delete);
					stackList.add(stack);
				}
			}
			
		}
		@Override
		public void undo() 
		{
			// Stacks are undone last-first, each completely, so later deletions are reversed
			// before earlier ones; redo walks them forward.
			for (int i = stackList.size() - 1; i >= 0; i--) 
			{
				CommandStack stack = stackList.get(i);
				while (stack.canUndo()) 
				{
					stack.undo();
				}
			}
		}
		
		@Override
		public void redo() 
		{
			for(int i = 0; i <= stackList.size()-1; i++)
			{
				CommandStack stack = stackList.get(i);
				while(stack.canRedo())
				{
					stack.redo();
				}
			}
		}
}
