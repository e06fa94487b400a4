/*
 * Publishes the debugger's state as four boolean workbench sources for command expressions. It
 * registers with DebugController on construction and unregisters on dispose. Each callback reduces
 * the event to a running and busy pair, rewrites the shared map and fires the change on the UI
 * thread. PAUSED is always the inverse of BUSY once an update has run, and NEVER_ABORT is always
 * false.
 */
package de.lanritro.x4frontend.command.sourceprovider;

import de.lanritro.x4frontend.command.handler.debug.DebugController;
import de.lanritro.x4frontend.command.handler.debug.DebugState;
import de.lanritro.x4frontend.command.handler.debug.DebugStateListener;

import java.util.HashMap;
import java.util.Map;

import org.eclipse.swt.widgets.Display;
import org.eclipse.ui.AbstractSourceProvider;
import org.eclipse.ui.ISources;

@SuppressWarnings("restriction")
public class DebugProvider extends AbstractSourceProvider implements DebugStateListener {

	public static final String RUNNING = "de.lanritro.x4frontend.debug.running"; //$NON-NLS-N$
	public static final String PAUSED = "de.lanritro.x4frontend.debug.paused"; //$NON-NLS-N$
	public static final String BUSY = "de.lanritro.x4frontend.debug.busy"; //$NON-NLS-N$
	public static final String NEVER_ABORT = "de.lanritro.x4frontend.debug.neverAbort"; //$NON-NLS-N$

	/**
	 * One map instance is returned by getCurrentState and mutated in place by each update, so
	 * holders of the map see later changes.
	 */
	private final Map<String, Object> debugState;

	public DebugProvider() {
		super();
		DebugController.INSTANCE.addListener(this);
		debugState = initDebugState();
	}

	@Override
	public void dispose() {
		DebugController.INSTANCE.removeListener(this);
	}

	@Override
	public Map<String, Object> getCurrentState() {
		return debugState;
	}

	@Override
	public String[] getProvidedSourceNames() {
		return new String[] { RUNNING, PAUSED, BUSY, NEVER_ABORT };
	}

	@Override
	public void onDebugStateChanged(DebugState debugState) {
		// Do nothing
	}

	@Override
	public void onBreakpointReached(DebugState debugState) {
		// A breakpoint counts as a halt: running but not busy, which sets PAUSED to true.
		onHalt();
	}

	@Override
	public void onStart(DebugState debugState) {
		updateDebugState(debugState.isRunning(), debugState.isBusy());
	}

	@Override
	public void onResume() {
		// Resuming sets running and busy, so PAUSED becomes false.
		updateDebugState(true, true);
	}

	@Override
	public void onHalt() {
		updateDebugState(true, false);
	}

	@Override
	public void onFinish() {
		// Example: updateDebugState(false, false) leaves RUNNING false and BUSY false, but PAUSED
		// true because it is derived as !busy.
		updateDebugState(false, false);
	}

	@Override
	public void onTerminate(DebugState debugState) {
		updateDebugState(debugState.isRunning(), debugState.isBusy());
	}

	@Override
	public void onSessionChanged(DebugState debugState) {
		updateDebugState(debugState.isRunning(), debugState.isBusy());
	}

	@Override
	public void onResumeWithoutDebugging(DebugState debugState) {
		updateDebugState(debugState.isRunning(), debugState.isBusy());
	}

	private Map<String, Object> initDebugState() {
		// Every source starts false, so PAUSED is false before the first event even though later
		// not-busy states report it true.
		Map<String, Object> newDebugState = new HashMap<String, Object>();
		newDebugState.put(RUNNING, false);
		newDebugState.put(PAUSED, false);
		newDebugState.put(BUSY, false);
		newDebugState.put(NEVER_ABORT, false);
		return newDebugState;
	}

	private void updateDebugState(boolean running, boolean busy) {
		debugState.put(RUNNING, running);
		debugState.put(PAUSED, !busy);
		debugState.put(BUSY, busy);
		debugState.put(NEVER_ABORT, false);

		// fire on main (UI) thread
		Display.getDefault().asyncExec(() -> fireSourceChanged(ISources.WORKBENCH, getCurrentState()));
	}

}
