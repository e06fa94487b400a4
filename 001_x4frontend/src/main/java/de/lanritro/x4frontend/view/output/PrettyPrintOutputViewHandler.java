/*
 * Command handler that flips the pretty-print toggle state and applies the new value to the output
 * view, if that view is open.
 */
package de.lanritro.x4frontend.view.output;

import de.lanritro.x4frontend.FrontEnd;

import java.util.Optional;

import org.eclipse.core.commands.AbstractHandler;
import org.eclipse.core.commands.ExecutionEvent;
import org.eclipse.core.commands.ExecutionException;
import org.eclipse.ui.handlers.HandlerUtil;

public class PrettyPrintOutputViewHandler extends AbstractHandler
{
	public static final String ID = "de.lanritro.x4frontend.command.prettyPrintOutputView"; //$NON-NLS-1$

	public Object execute(ExecutionEvent event) throws ExecutionException
	{
		// HandlerUtil.toggleCommandState returns the previous value, so negating it gives the new
		// one: a previous false turns pretty printing on.
		boolean prettyPrint = !HandlerUtil.toggleCommandState(event.getCommand());
		
		Optional<OutputView> outputView = getOutputView();
		if(outputView.isPresent())
		{
			outputView.get().prettyPrint(prettyPrint);
		}
		return null;
	}
	
	private Optional<OutputView> getOutputView()
	{
		// An empty result when the view is not open means only the command state changes;
		// createPartControl reads that state later.
		return FrontEnd.getDefault()
				.findView(OutputView.ID).map(OutputView.class::cast);
	}
}
