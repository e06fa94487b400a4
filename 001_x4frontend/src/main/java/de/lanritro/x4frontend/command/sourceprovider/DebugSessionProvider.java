/*
 * Exposes whether any debug sessions are checked as a single boolean workbench source. It listens
 * to DebugSessionController from construction until dispose. Each notification stores the flag and
 * schedules a change event on the UI thread, and getCurrentState builds a fresh map on every call.
 */
package de.lanritro.x4frontend.command.sourceprovider;

import de.lanritro.x4frontend.view.debug.DebugSessionController;
import de.lanritro.x4frontend.view.debug.DebugSessionListener;

import java.util.HashMap;
import java.util.Map;

import org.eclipse.swt.widgets.Display;
import org.eclipse.ui.AbstractSourceProvider;
import org.eclipse.ui.ISources;

@SuppressWarnings("restriction")
public class DebugSessionProvider extends AbstractSourceProvider implements DebugSessionListener {

	public static final String SELECTED_SESSIONS = "de.lanritro.x4frontend.debugSession.sessionsSelected";

	private boolean sessionsSelected;

	public DebugSessionProvider() {
		super();
		DebugSessionController.INSTANCE.addListener(this);
		// The flag reports no selection until the first notification arrives.
		this.sessionsSelected = false;
	}

	@Override
	public void dispose() {
		DebugSessionController.INSTANCE.removeListener(this);
	}

	@Override
	public Map<String, Object> getCurrentState() {
		Map<String, Object> currentState = new HashMap<String, Object>();
		currentState.put(SELECTED_SESSIONS, this.sessionsSelected);
		return currentState;
	}

	@Override
	public String[] getProvidedSourceNames() {
		return new String[] { SELECTED_SESSIONS };
	}

	@Override
	public void onCheckedDebugSessionsChanged(boolean sessionsSelected) {
		this.sessionsSelected = sessionsSelected;
		// getCurrentState runs inside the runnable, so the event carries the flag as it is when
		// the UI thread executes it, not at call time.
		Display.getDefault().asyncExec(() -> fireSourceChanged(ISources.WORKBENCH, getCurrentState()));
	}
}
