/*
 * Opens the view registered under the Quick Watch id and gives it focus; showView's result is cast
 * to QuickWatchView, so the view under that id must be of that type.
 */
package de.lanritro.x4frontend.command.handler;

import de.lanritro.x4frontend.FrontEnd;
import de.lanritro.x4frontend.view.quickwatch.QuickWatchView;

import org.eclipse.core.commands.AbstractHandler;
import org.eclipse.core.commands.ExecutionEvent;
import org.eclipse.core.commands.ExecutionException;

public class ShowQuickWatchHandler extends AbstractHandler {
	public static final String ID = "de.lanritro.x4frontend.command.showQuickWatch";

	@Override
	public Object execute(final ExecutionEvent event) throws ExecutionException {
		final QuickWatchView quickWatchView = (QuickWatchView) FrontEnd.getDefault()
				.showView("de.lanritro.x4frontend.views.quickwatch", "Quick Watch");
		quickWatchView.setFocus();
		return null;
	}
}
