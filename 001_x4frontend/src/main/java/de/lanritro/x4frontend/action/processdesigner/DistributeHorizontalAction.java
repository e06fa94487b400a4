/*
 * Configures horizontal distribution: its id, label and icon, a required selection count of two,
 * and a DistributeHorizontalCommand returned to the shared align-and-distribute base.
 */
package de.lanritro.x4frontend.action.processdesigner;

import de.lanritro.x4frontend.Messages;
import de.lanritro.x4frontend.command.AlignAndDistributeCommand;
import de.lanritro.x4frontend.command.DistributeHorizontalCommand;
import de.lanritro.x4frontend.ui.Icons;

import org.eclipse.ui.IWorkbenchPart;

public class DistributeHorizontalAction extends AlignAndDistributeAction {
	public static final String ID = "de.lanritro.x4frontend.actions.distributeHorizontal";
	
	public DistributeHorizontalAction(IWorkbenchPart part) {
		super(part);
	}
	
	@Override
	protected void init() {
		setId(ID);
		setText(Messages.Distribute_Horizontal);
		setImageDescriptor(Icons.DISTRIBUTE_HORIZONTAL.getImageDescriptor());
	}

	@Override
	protected int getNumberRequiredSelectedElements() {
		return 2;
	}

	@Override
	protected AlignAndDistributeCommand getCommand() {
		return new DistributeHorizontalCommand();
	}
}
