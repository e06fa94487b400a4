/*
 * Aligns selected diagram components horizontally by supplying an AlignHorizontalCommand to the
 * shared align-and-distribute action base.
 */
package de.lanritro.x4frontend.action.processdesigner;

import de.lanritro.x4frontend.Messages;
import de.lanritro.x4frontend.command.AlignAndDistributeCommand;
import de.lanritro.x4frontend.command.AlignHorizontalCommand;
import de.lanritro.x4frontend.ui.Icons;

import org.eclipse.ui.IWorkbenchPart;

public class AlignHorizontalAction extends AlignAndDistributeAction {
	public static final String ID = "de.lanritro.x4frontend.actions.alignHorizontal";

	public AlignHorizontalAction(IWorkbenchPart part) {
		super(part);
	}

	@Override
	protected void init() {
		setId(ID);
		setText(Messages.Align_Horizontal);
		setImageDescriptor(Icons.ALIGN_HORIZONTAL.getImageDescriptor());
	}

	/**
	 * The base enables the action when more component edit parts are selected than this number, so
	 * returning 1 requires at least two.
	 */
	@Override
	protected int getNumberRequiredSelectedElements() {
		return 1;
	}

	@Override
	protected AlignAndDistributeCommand getCommand() {
		return new AlignHorizontalCommand();
	}
}
