package de.lanritro.x4frontend.command.handler.debug;

/**
 * Callbacks for debug session events. onResume, onHalt and onFinish carry no state, so a listener
 * that needs process details there must keep the DebugState from an earlier event.
 */
public interface DebugStateListener {

	/**
	 * This event is triggered every timestep.
	 *
	 * @param _debugState
	 *            Contains information about the state of the process.
	 */
	void onDebugStateChanged(DebugState _debugState);

	/**
	 * This event is triggered when reaching a breakpoint.
	 *
	 * @param _debugState
	 *            Contains information about the state of the process.
	 */
	void onBreakpointReached(DebugState _debugState);

	/**
	 * This event is triggered when called on the server by the "start"
	 * function.
	 *
	 * @param _debugState
	 *            Contains information about the state of the process.
	 */
	void onStart(DebugState _debugState);

	/**
	 * This event is triggered when called on the server by the "resume"
	 * function.
	 */
	void onResume();

	/**
	 * This event is triggered when called on the server by the "halt" function.
	 */
	void onHalt();

	/**
	 * This event is triggered when the process is completed.
	 */
	void onFinish();

	/**
	 * This event is triggered when process gets terminated by the "terminate"
	 * function.
	 *
	 * @param _debugState
	 *            Contains information about the state of the process.
	 */
	void onTerminate(DebugState _debugState);

	/**
	 * This event is triggered when a BPMN process is called.
	 *
	 * @param _debugState
	 *            Contains information about the state of the process.
	 */
	void onSessionChanged(DebugState _debugState);

	/**
	 * This event is triggered when the process resumes without debugging.
	 *
	 * @param _debugState
	 *            Contains information about the state of the process.
	 */
	void onResumeWithoutDebugging(DebugState _debugState);
}
