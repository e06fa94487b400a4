/*
 * Gives empty bodies for every DebugStateListener callback, so a subclass overrides only the
 * events it needs.
 */
package de.lanritro.x4frontend.command.handler.debug;

/**
 * Declared abstract only to block direct instantiation, because it has no abstract methods.
 */
public abstract class DebugStateAdapter implements DebugStateListener {

	@Override
	public void onDebugStateChanged(DebugState _debugState) {
	}

	@Override
	public void onBreakpointReached(DebugState _debugState) {
	}

	@Override
	public void onStart(DebugState _debugState) {
	}

	@Override
	public void onResume() {
	}

	@Override
	public void onHalt() {
	}

	@Override
	public void onFinish() {
	}

	@Override
	public void onTerminate(DebugState _debugState) {
	}

	@Override
	public void onSessionChanged(DebugState _debugState) {
	}

	@Override
	public void onResumeWithoutDebugging(DebugState _debugState) {
	}
}
