/*
 * Configures vertical distribution: its id, label and icon, a required selection count of two, and
 * a DistributeVerticalCommand handed to the shared align-and-distribute base.
 */
package de.lanritro.x4frontend.action.processdesigner;

import de.lanritro.x4frontend.Messages;
import de.lanritro.x4frontend.command.AlignAndDistributeCommand;
import de.lanritro.x4frontend.command.DistributeVerticalCommand;
import de.lanritro.x4frontend.ui.Icons;

import org.eclipse.ui.IWorkbenchPart;

public class DistributeVerticalAction extends AlignAndDistributeAction {
	public static final String ID = "de.lanritro.x4frontend.actions.distributeVertical";
	
	public DistributeVerticalAction(IWorkbenchPart part) {
		super(part);
	}
	
	@Override
	protected void init() {
		setId(ID);
		setText(Messages.Distribute_Vertical);
		setImageDescriptor(Icons.DISTRIBUTE_VERTICAL.getImageDescriptor());
	}

	@Override
	protected int getNumberRequiredSelectedElements() {
		return 2;
	}

	@Override
	protected AlignAndDistributeCommand getCommand() {
		return new DistributeVerticalCommand();
	}
}
