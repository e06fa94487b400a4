/*
 * Callback for code that must react when the debugger detaches.
 */
package de.lanritro.x4frontend.command.handler.debug;

public interface DebugAttachStateListener {
	public void onDettach();
}
