/*
 * A command handler that always reports itself disabled, and whose execute does nothing and
 * returns null, so a command bound to it cannot run.
 */
package de.lanritro.x4frontend.view;

import org.eclipse.core.commands.AbstractHandler;
import org.eclipse.core.commands.ExecutionEvent;
import org.eclipse.core.commands.ExecutionException;

public class DummyHandler extends AbstractHandler {

	@Override
	public Object execute(ExecutionEvent event) throws ExecutionException {
		// dummy
		return null;
	}

	@Override
	public boolean isEnabled() {
		return false;
	}
}
