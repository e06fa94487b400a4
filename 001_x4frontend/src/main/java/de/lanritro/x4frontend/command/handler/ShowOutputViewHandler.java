/*
 * Shows the output view through FrontEnd's showView, passing the view id and a title, and then
 * gives the view focus.
 */
package de.lanritro.x4frontend.command.handler;

import de.lanritro.x4frontend.FrontEnd;
import de.lanritro.x4frontend.view.output.OutputView;

import org.eclipse.core.commands.AbstractHandler;
import org.eclipse.core.commands.ExecutionEvent;
import org.eclipse.core.commands.ExecutionException;

/**
 * Handler for showing the output view
 */
public class ShowOutputViewHandler extends AbstractHandler {

	/** ID of this command */
	public static final String ID = "de.lanritro.x4frontend.command.showOutputView";

	@Override
	public Object execute(final ExecutionEvent event) throws ExecutionException {
		// The cast requires the view registered under this id to be an OutputView.
		OutputView outputView = (OutputView) FrontEnd.getDefault().showView("de.lanritro.x4frontend.views.output", "Output");
		outputView.setFocus();
		return null;
	}

}
