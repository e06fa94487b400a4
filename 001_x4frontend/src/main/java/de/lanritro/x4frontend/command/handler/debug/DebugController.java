package de.lanritro.x4frontend.command.handler.debug;

import com.rits.cloning.Cloner;

import de.lanritro.x4.server.shared.debug.DebugExecutionResult;
import de.lanritro.x4.server.shared.debug.DebugProcessCallstack;
import de.lanritro.x4.server.shared.debug.QuickWatch;
import de.lanritro.x4.server.shared.debug.QuickWatchItem;
import de.lanritro.x4.server.shared.debug.rest.beans.DebugSessionExecutionInformation;
import de.lanritro.x4.server.shared.debug.rest.beans.DebugSessionInformation;
import de.lanritro.x4.server.shared.debug.rest.beans.DebugStateResponse;
import de.lanritro.x4.server.shared.project.beans.Project;
import de.lanritro.x4.server.shared.project.beans.RepositoryPath;
import de.lanritro.x4frontend.FrontEnd;
import de.lanritro.x4frontend.Messages;
import de.lanritro.x4frontend.debug.Debugger;
import de.lanritro.x4frontend.debug.Debugger.DebuggerException;
import de.lanritro.x4frontend.job.OpenX4FileJob;
import de.lanritro.x4frontend.model.process.WorkflowProcessModel;
import de.lanritro.x4frontend.server.ServerConnection;
import de.lanritro.x4frontend.server.exception.ServiceException;
import de.lanritro.x4frontend.server.fs.RepositoryFile;
import de.lanritro.x4frontend.server.service.debug.BreakpointRepository;
import de.lanritro.x4frontend.server.service.debug.DebugService;
import de.lanritro.x4frontend.server.service.debug.QuickWatchService;
import de.lanritro.x4frontend.server.service.project.ProjectRepository;
import de.lanritro.x4frontend.serverconnection.beans.breakpoints.BreakpointUiState;
import de.lanritro.x4frontend.view.debug.DebugSessionViewer;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.NoSuchElementException;
import java.util.Optional;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArraySet;
import java.util.concurrent.atomic.AtomicBoolean;

import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Status;
import org.eclipse.core.runtime.jobs.Job;
import org.eclipse.swt.widgets.Display;
import org.eclipse.ui.IPerspectiveRegistry;
import org.eclipse.ui.progress.UIJob;

/**
 * This global object controls the current debugger state of the frontend.
 *
 * The controller distinguishes between background debug state and active debug
 * state.
 *
 * The background debug state affects on non active debug sessions which have
 * been labeled as background debug sessions. The state will be automatically
 * refreshed and no UI updates will be started.
 *
 * The active debug state will be called in the frontend, if the user
 * explicitly calls the debugger. In this case, all execution results from data
 * connectors and processes will be fetched and all affected UI updates will be
 * triggered.
 *
 * Also each active debug session will have an unique so called "session ID",
 * which will be given by the debugger server backend.
 */
public class DebugController
{
	public static final DebugController INSTANCE = new DebugController();
	private final Debugger debugger = Debugger.getInstance();
	private final Set<DebugStateListener> listeners = new CopyOnWriteArraySet<>();
	private final Set<DebugAttachStateListener> attachListeners = new CopyOnWriteArraySet<>();
	/**
	 * Set by pause(), which may run on another thread, and polled by the stepping loops after each
	 * step. A pause therefore takes effect only after the step in progress completes.
	 */
	private final AtomicBoolean pauseAfterNextStep = new AtomicBoolean(false);
	private static final DebugSettings debugSettings = DebugSettings.INSTANCE;
	/**
	 * Read by the background breakpoint job's polling loop, which keeps running while this is
	 * true.
	 */
	private boolean isAttached = false;
	private QuickWatch currentQuickWatchState;
	/**
	 * Variable cache keyed by variable path. It is valid only for the current step.
	 */
	private Map<String, QuickWatchItem> variableData = new ConcurrentHashMap<>();

	private DebugState debugState = new DebugState();

	/**
	 * Singleton class constructor.
	 */
	private DebugController()
	{

	}

	/**
	 * Returns the debug process callstack object.
	 *
	 * @return The current debug process callstack.
	 */
	public Optional<DebugProcessCallstack> getDebugProcessCallstack()
	{
		return debugState.getDebugProcessCallstack();
	}

	/**
	 *
	 * Returns the current debug session id.
	 *
	 * @return The debug session id.
	 */
	public UUID getCurrentSessionId()
	{
		return debugState.getSession();
	}

	/**
	 * This method starts a new debugging session on the current process.
	 *
	 * If there is allready an active debugging section, the session will be
	 * closed.
	 *
	 * Because the debugger will pause after the first call, it is necessary to
	 * store the current debugging state object and fire all the debug state
	 * changes to the listeners.
	 *
	 * @throws DebuggerException
	 */
	public void start(WorkflowProcessModel processModel) throws DebuggerException
	{
		if (debugState.isRunning())
		{
			resetDebugStatus();
		}
		DebugStateResponse startDebug = debugger.startDebug(ServerConnection.getUserId(), processModel
				.getDocumentForSerializer());
		initializeSession(startDebug);
		// A start response that is already finished means the process ended without pausing. The
		// session is closed before the exception is thrown.
		if (startDebug.isFinished())
		{
			closeDebug();
			throw new DebuggerException("Invalid process");
		}
	}

	/**
	 * Resume all selected session ids.
	 *
	 */
	public void resumeSelectedSessions(List<UUID> sessions)
	{
		sessions.forEach(this::resumeSessionSelected);
		refreshDebugSessionViewerInformation();
	}

	/**
	 * Terminate all debugging session for the given session ids.
	 *
	 */
	public void terminateSelectedSessions(List<UUID> sessions)
	{
		sessions.forEach(this::terminateSessionSelected);
		refreshDebugSessionViewerInformation();
	}

	/**
	 * Resumes the given session ID sequentially.
	 *
	 */
	public void resumeSession(UUID sessionId) throws DebuggerException
	{
		// Nothing is done for the session that is already current. For another session the local
		// state is rebuilt from the server's session information.
		if (!isCurrentSession(sessionId))
		{
			restartDebugState();
			DebugSessionExecutionInformation sessionInformation = debugger.getSession(sessionId);
			if (isAttachmentDebugSession(sessionInformation))
			{
				executeDebugStep(createDebugResponse(sessionInformation));
			}
			else if (!sessionInformation.getDebuggedSteps().isEmpty())
			{
				// peek reads the first step without removing it, so the forEach below replays all
				// steps, including the first one.
				debugState.setDebugStateResponse(sessionInformation.getDebuggedSteps().peek());
				fireDebugStarted();
				sessionInformation.getDebuggedSteps().forEach(this::executeDebugStep);
			}
			else
			{
				// A session with no recorded steps and no active breakpoint at its position is set
				// up like a newly started session.
				initializeSession(new DebugStateResponse(sessionInformation.getSessionId(),
						sessionInformation.getCallstack(), null));
				openProcess(sessionInformation.getCallstack().getProcessPath());
			}
		}
	}

	/**
	 * Attach the debug controller to the background debug sessions.
	 *
	 * For each open breakpoint, the user will be notified and the execution
	 * position will be shown in the X4 designer.
	 *
	 * @throws DebuggerException
	 */
	public void attach() throws DebuggerException
	{
		debugger.attach();
		this.isAttached = true;
		createBreakpointReachedJob();
	}

	/**
	 * Stop to observe the background debug sessions.
	 *
	 * @throws DebuggerException
	 */
	public void detach() throws DebuggerException
	{
		debugger.detach();
		this.isAttached = false;
	}

	/**
	 * This method performs a step over, if a debug session is active. A step
	 * over is used, if the user will call the method for stepping over. If no
	 * debug session is active, a exception will be thrown.
	 *
	 * @throws DebuggerException
	 */
	public void stepOver() throws DebuggerException
	{
		Optional<DebugProcessCallstack> currentProcessDebugState = debugState.getDebugProcessCallstack();
		if (currentProcessDebugState.isPresent())
		{
			resumeDebug();
			debugState.setDebugStateResponse(callStepOver());
			// closeDebug clears all state when the step finished the process; otherwise the
			// session halts at the new position.
			fireEvents();
			if (debugState.isFinishDebug())
			{
				closeDebug();
			}
			else
			{
				haltDebug();
			}
		}
		else
		{
			throw new DebuggerException("Can't call step over. Debugger is not running.");
		}
	}

	/**
	 * This method performs a step into, if a debug session is active. This step
	 * will call a step into, for the debugging backend.
	 *
	 * @throws DebuggerException
	 */
	public void stepInto() throws DebuggerException
	{
		Optional<DebugProcessCallstack> currentProcessDebugState = debugState.getDebugProcessCallstack();
		if (currentProcessDebugState.isPresent())
		{
			resumeDebug();
			debugState.setDebugStateResponse(callStepInto());
			fireEvents();
			// After a step into, quick watch information is fetched again even though fireEvents
			// already fetched it.
			haltDebug();
			// Because step into will be called, the variable information
			// will be get in any case.
			initQuickWatchInformation();
		}
		else
		{
			throw new DebuggerException("Can't call step into. Debugger is not running.");
		}

	}

	/**
	 * Step return will be executed, if the user calls this method. If there is
	 * no active debug session, a debugger exception will be thrown.A step
	 * return will be used, if a user will resume a debug session until the
	 * debug session gets the parent elements context back.
	 *
	 * Instead of resuming and running to a specific callstack, a step over will
	 * be called, until state change of the callstack is reached.
	 *
	 * @throws DebuggerException
	 */
	public void stepReturn() throws DebuggerException
	{
		if (!debugState.isFinishDebug())
		{
			boolean isSameParentCallstack = true;
			// The parent is captured once, before the loop, and every later step is compared
			// against it.
			Optional<DebugProcessCallstack> parentProcessCallstack = debugState.getDebugProcessCallstack()
					.flatMap(DebugProcessCallstack::getParent);
			do
			{
				resumeDebug();
				DebugStateResponse lastResponse = callStepOver();
				debugState.setDebugStateResponse(lastResponse);
				fireEvents();

				// Break, if no parent callstack was retrieved or
				// parent callstack has changed since the last debug step
				isSameParentCallstack = !parentProcessCallstack.isPresent()
						|| lastResponse.getCallstack().flatMap(DebugProcessCallstack::getParent)
								.filter(parentProcessCallstack.get()::equals).isPresent();
				debugThreadSleep();
			}
			// Besides a parent change, the loop also stops at a breakpoint, at the end of the
			// process, or on a pause request.
			while (isSameParentCallstack && !debugState.isFinishDebug() && !debugState.isBreakPoint()
					&& !pauseAfterNextStep.get());
			if (debugState.isFinishDebug())
			{
				closeDebug();
			}
			else
			{
				haltDebug();
			}
		}
		else
		{
			throw new DebuggerException("Can't call step return. Debugger is not running.");
		}
	}

	/**
	 * Resume will continue a session, based on the settings breakpoints and
	 * other settings.
	 *
	 * @throws DebuggerException
	 */
	public void resume() throws DebuggerException
	{
		Optional<DebugProcessCallstack> currentProcessDebugState = debugState.getDebugProcessCallstack();
		if (currentProcessDebugState.isPresent())
		{
			resumeDebug();
			do
			{
				// Events are fired after every step so the UI follows the run, and each step waits
				// for the configured delay.
				executeSteps(true);
			}
			while (!debugState.isBreakPoint() && !debugState.isFinishDebug() && !pauseAfterNextStep.get());
			if (debugState.isFinishDebug())
			{
				closeDebug();
			}
			else
			{
				haltDebug();
			}
		}
		else
		{
			throw new DebuggerException("Can't resume debugger. Debugger is not running.");
		}
	}

	/**
	 * Resume backend-process until a breakpoint or the given element is reached.
	 *
	 * @throws DebuggerException
	 */
	public void runToElement(RepositoryPath processPath, int actionId) throws DebuggerException
	{
		resumeDebug();
		do
		{
			executeRunToElementStep(processPath);
		}
		while (!debugState.isBreakPoint() && !debugState.isPlacedInElement(processPath, actionId)
				&& !debugState.isFinishDebug() && !pauseAfterNextStep.get());

		if (debugState.isFinishDebug())
		{
			closeDebug();
		}
		else
		{
			fireEventsForUnfinishedDebugSession();
			haltDebug();
		}
	}

	/**
	 * This the toplevel method for resuming a backend-process without
	 * debugging.
	 *
	 * @throws DebuggerException
	 */
	public void resumeWithoutDebug() throws DebuggerException
	{
		Optional<DebugProcessCallstack> currentProcessDebugState = debugState.getDebugProcessCallstack();
		if (currentProcessDebugState.isPresent())
		{
			resumeDebug();
			do
			{
				// No events are fired per step, and breakpoints and pause requests are ignored;
				// the loop runs until the backend reports the end of the process.
				executeSteps(false);
			}
			while (!debugState.isFinishDebug());
			finishResumeWithoutDebug();
		}
		else
		{
			throw new DebuggerException("Can't resume debugger. Debugger is not running.");
		}
	}

	/**
	 * Resume a background session without reaching the UI.
	 *
	 * Only the background-session ID will be used.
	 *
	 * @param sessionId
	 * @throws DebuggerException
	 */
	private void resumeNonBlocking(UUID sessionId) throws DebuggerException
	{
		debugger.resumeNonBlocking(sessionId);
	}

	/**
	 * Terminate the current debug session.
	 */
	public void terminate()
	{
		if (debugState.isRunning())
		{
			terminate(debugState.getSession());
			refreshDebugSessionViewerInformation();
			resetDebugStatus();
		}
	}

	/**
	 * Notify all listeners, that the debugging session is terminated and reset all
	 * session flags.
	 *
	 */
	public void resetDebugStatus()
	{
		pauseAfterNextStep.set(false);
		debugState.setRunning(false);
		debugState.setBusy(false);
		fireDebugTerminate();
		// The terminate event is fired before the response is cleared, so listeners still see the
		// session that is ending. Swapping these two lines would hand them an empty state.
		debugState.setDebugStateResponse(null);
		resetQuickWatchInformation();
	}

	/**
	 * Return a cloned object of the debug state.
	 *
	 * @return The cloned object of the debug state.
	 */
	public DebugState getDebugState()
	{
		// Listeners run later in UI jobs, so each event gets a deep copy of the state at the
		// moment it fires. Later steps on the debug thread then cannot change what a listener
		// sees. Every call copies the whole state object.
		return Cloner.standard().deepClone(debugState);
	}

	/**
	 * Remove a object from the listener array.
	 *
	 * @param listener
	 */
	public void removeListener(DebugStateListener listener)
	{
		listeners.remove(listener);
	}

	/**
	 * Adds a object to the listener array.
	 *
	 * @param listener
	 */
	public void addListener(DebugStateListener listener)
	{
		listeners.add(listener);
	}

	/**
	 * Remove a object from the attach listener array.
	 *
	 * @param listener
	 */
	public void removeAttachListener(DebugAttachStateListener listener)
	{
		attachListeners.remove(listener);
	}

	/**
	 * Adds a object to the attach listener array.
	 *
	 * @param listener
	 */
	public void addAttachListener(DebugAttachStateListener listener)
	{
		attachListeners.add(listener);
	}

	/**
	 * Pause the current active debug session.
	 */
	public void pause()
	{
		pauseAfterNextStep.set(true);
		fireDebugStateChanged();
	}

	/**
	 * If a debug state is active, a specific variable object will be returned,
	 * based on the variable path.
	 *
	 * The variable object will be stored in an internal structure. Calling the
	 * same variable path within the existing debug session multiple times,
	 * will use the internal structure.
	 *
	 * @param variableName
	 *            The path where the variable is placed.
	 * @return The variable object.
	 */
	public Optional<QuickWatchItem> getVariable(String variableName)
	{
		if (getDebugState().getSession() != null)
		{
			return Optional
					.ofNullable(variableData.computeIfAbsent(variableName, e -> getVariableFromService(e).orElse(null)));
		}
		return Optional.empty();
	}

	/**
	 * Returns the current quick watch state.
	 *
	 * @return The current quick watch state object.
	 */
	public Optional<QuickWatch> getCurrentQuickWatchState()
	{
		return Optional.ofNullable(currentQuickWatchState);
	}

	/**
	 * Sets whether the controller is attached to background processes.
	 *
	 * @param isAttached
	 */
	public void setAttached(boolean isAttached)
	{
		this.isAttached = isAttached;
	}

	/**
	 * Returns true, if a debug session is active. Otherwise false.
	 *
	 * @return true, if a session has been started.
	 */
	public boolean existsAnActiveDebugSession()
	{
		try
		{
			// A NoSuchElementException from the session lookup is taken to mean that no session is
			// active.
			getCurrentSessionId();
			return true;
		}
		catch (NoSuchElementException e)
		{
			return false;
		}
	}

	/**
	 * This method reset all internal structures and related UI changes for the
	 * debugger. Also it fires the changes to all listeners.
	 *
	 * @throws DebuggerException
	 */
	private void initializeSession(DebugStateResponse startDebug) throws DebuggerException
	{
		debugState.setDebugStateResponse(startDebug);
		debugState.setRunning(true);
		initQuickWatchInformation();
		fireDebugStarted();
		// Without pause-after-start, resume() runs here and blocks until a breakpoint, the end of
		// the process, or a pause.
		if (!debugSettings.shouldPauseAfterStart())
		{
			resume();
		}
		refreshDebugSessionViewerInformation();
	}

	/**
	 * Reset all session information after a resumeWithoutDebug is called and
	 * finished.
	 *
	 * Also the event fireResumeWithoutDebugging will be fired to all listeners.
	 *
	 */
	private void finishResumeWithoutDebug()
	{
		pauseAfterNextStep.set(false);
		debugState.setRunning(false);
		debugState.setBusy(false);
		fireResumeWithoutDebugging();
		debugState.setDebugStateResponse(null);
		resetQuickWatchInformation();
		refreshDebugSessionViewerInformation();
	}

	/**
	 * This method restarts the debug state. All listeners will be notified.
	 *
	 */
	private void restartDebugState()
	{
		pauseAfterNextStep.set(false);
		debugState.setRunning(true);
		debugState.setBusy(false);
		// The session-changed event is fired before the response is cleared, so listeners receive
		// the previous session's state.
		fireDebugSessionChanged();
		debugState.setDebugStateResponse(null);
		resetQuickWatchInformation();
	}

	/**
	 * This method closes the current debug session.
	 *
	 * @throws DebuggerException
	 */
	private void closeDebug() throws DebuggerException
	{
		debugger.closeDebug(debugState.getSession());
		pauseAfterNextStep.set(false);
		debugState.setRunning(false);
		debugState.setBusy(false);
		fireDebugFinished();
		resetQuickWatchInformation();
		debugState.setDebugStateResponse(null);
		refreshDebugSessionViewerInformation();
	}

	/**
	 * A session is an attachment debug session, if it hasn't any executed
	 * steps and an active breakpoint exists at its current position.
	 *
	 * @param sessionInformation
	 */
	private boolean isAttachmentDebugSession(DebugSessionExecutionInformation sessionInformation)
	{
		BreakpointUiState possibleBreakpointOnComponent = new BreakpointUiState(sessionInformation.getCallstack()
				.getProcessPath()
				.toRepositoryPathString(), sessionInformation.getCallstack().getActionId());
		// Both conditions are required: an empty step list and an active breakpoint at the current
		// process path and action id.
		if (sessionInformation.getDebuggedSteps().isEmpty()
				&& BreakpointRepository.INSTANCE.breakpointExistsAndIsActive(possibleBreakpointOnComponent))
		{
			return true;
		}
		return false;
	}

	/**
	 * Execute the current debug step. If fireEvents is set to true, all listeners
	 * will be called to update the current UI.
	 *
	 * Every step waits for the configured debug step delay.
	 *
	 * @throws DebuggerException
	 */
	private void executeSteps(boolean fireEvents) throws DebuggerException
	{
		DebugStateResponse response;
		if (debugSettings.shouldStepIntoOnRun())
		{
			response = callStepInto();
		}
		else
		{
			response = callStepOver();
		}
		debugState.setDebugStateResponse(response);
		if (fireEvents)
		{
			fireEvents();
		}
		debugThreadSleep();
	}

	/**
	 * Execute a debug step, if run to element has been called. All listeners will be
	 * notified.
	 *
	 * @param processPath
	 * @throws DebuggerException
	 */
	private void executeRunToElementStep(RepositoryPath processPath) throws DebuggerException
	{
		// Within the target process, step over stays on its level. From any other process, step
		// into is used so the target process can be entered.
		if (isRunningToAnElementInTheSameProcess(processPath))
		{
			debugState.setDebugStateResponse(callStepOver());
		}
		else
		{
			debugState.setDebugStateResponse(callStepInto());
		}
		fireEvents();
		debugThreadSleep();
	}

	/**
	 * Run to element uses a step into call to jump into a specific process level and
	 * override the state up to that point.
	 *
	 * When the process path is stays the same, we use the step over call.
	 *
	 * @param processPath
	 */
	private boolean isRunningToAnElementInTheSameProcess(RepositoryPath processPath)
	{
		// Without a callstack this yields false, so the run uses step into.
		return debugState.getDebugProcessCallstack().map(c -> c.getProcessPath().equals(processPath)).orElse(false);
	}

	/**
	 * Triggers a frontend focus to the last active debug position.
	 *
	 * This is only necessary if the process is not fully evaluated with the run to
	 * element call.
	 */
	private void fireEventsForUnfinishedDebugSession()
	{
		EditorDebugFocusHandler listener = new EditorDebugFocusHandler();
		addListener(listener);
		fireEvents();
		removeListener(listener);
	}

	/**
	 * Triggers a backend resume call for the given session ID. If the session ID is
	 * the current UI session, the current state will be overwriten with the result
	 * from the resume call.
	 */
	private void resumeSessionSelected(UUID sessionId)
	{
		try
		{
			// While a stepping loop on the current session is busy, a blocking resume is not
			// started again; the session is resumed through the non-blocking call instead.
			if (isCurrentSession(sessionId) && !debugState.isBusy())
			{
				resumeWithoutDebug();
			}
			else
			{
				resumeNonBlocking(sessionId);
			}
		}
		catch (DebuggerException e)
		{
			// A failure is logged per session so that the remaining sessions in the list are still
			// processed.
			FrontEnd.getDefault().logException(e);
		}

	}

	/**
	 * Triggers a terminate for the given session ID. All local entities will be
	 * resetted.
	 */
	private void terminateSessionSelected(UUID sessionId)
	{
		terminate(sessionId);
		if (isCurrentSession(sessionId))
		{
			resetDebugStatus();
		}
	}

	/**
	 * If the given session is the same, which is currently presented in the
	 * debugger state, then the session is the current one.
	 *
	 */
	private boolean isCurrentSession(UUID sessionId)
	{
		try
		{
			// A missing current session counts as "not current", just like a different session id.
			return sessionId.equals(debugState.getSession());
		}
		catch (NoSuchElementException e)
		{
			return false;
		}
	}

	/**
	 * Forward the termination request to the debugger for the given session id.
	 *
	 * Errors of the debugger are ignored.
	 *
	 */
	private void terminate(UUID sessionId)
	{
		try
		{
			// Cancel failures are ignored so that callers always carry out their local reset.
			debugger.cancelDebug(sessionId);
		}
		catch (DebuggerException e)
		{
			// ignored
		}
	}

	/**
	 * This method will use the debugger service and execute the next step into
	 * step.
	 *
	 * @throws DebuggerException
	 */
	private DebugStateResponse callStepInto() throws DebuggerException
	{
		return debugger.stepInto(debugState.getSession());
	}

	/**
	 * This method will use the current session id and call the step over for the
	 * given debug service.
	 *
	 * @throws DebuggerException
	 */
	private DebugStateResponse callStepOver() throws DebuggerException
	{
		return callStepOver(debugState.getSession());
	}

	/**
	 * This method will use the given session id and call the step over for the
	 * given debug service.
	 *
	 * @throws DebuggerException
	 */
	private DebugStateResponse callStepOver(UUID sessionId) throws DebuggerException
	{
		return debugger.stepOver(sessionId);
	}

	/**
	 * This method fires all changed states to the listeners and will update all
	 * variables and other states.
	 */
	private void fireEvents()
	{
		initQuickWatchInformation();
		fireDebugStateChanged();
		if (debugState.isBreakPoint())
		{
			fireOnBreakpointReached();
		}
	}

	/**
	 * Sleeps the debugger thread for a specific amount of time. The value will be
	 * given in milliseconds.
	 *
	 */
	private void debugThreadSleep()
	{
		try
		{
			Thread.sleep(debugSettings.getDebugStepDelay());
		}
		catch (InterruptedException e)
		{
			// Restores the interrupt flag. The stepping loops do not check it, so stepping carries
			// on without the delay.
			Thread.currentThread().interrupt();
		}
	}

	/**
	 * Fire the debugStarted event for running the UI code in the UI thread.
	 */
	private void fireDebugStarted()
	{
		DebugState clonedDebugState = getDebugState();
		Set<DebugStateListener> clonedListeners = getDebugListenerSnapshot();
		execudeInUiJob(() -> clonedListeners.stream().forEach(l -> l.onStart(clonedDebugState)));
	}

	/**
	 * Fire the resumeDebug event for running the UI code in the UI thread.
	 */
	private void resumeDebug()
	{
		// Clears any earlier pause request so a stale flag does not stop the new run after its
		// first step. It also marks the state busy until haltDebug or a reset clears it again.
		pauseAfterNextStep.set(false);
		debugState.setBusy(true);
		Set<DebugStateListener> clonedListeners = getDebugListenerSnapshot();
		execudeInUiJob(() -> clonedListeners.stream().forEach(DebugStateListener::onResume));
	}

	/**
	 * Fire the haltDebug event for running the UI code in the UI thread. Also starts
	 * the refresh call for the debugsession viewer.
	 */
	private void haltDebug()
	{
		debugState.setBusy(false);
		Set<DebugStateListener> clonedListeners = getDebugListenerSnapshot();
		execudeInUiJob(() -> clonedListeners.stream().forEach(DebugStateListener::onHalt));
		refreshDebugSessionViewerInformation();
	}

	/**
	 * Fire the terminate event for running the UI code in the UI thread.
	 */
	private void fireDebugTerminate()
	{
		DebugState clonedDebugState = getDebugState();
		Set<DebugStateListener> clonedListeners = getDebugListenerSnapshot();
		execudeInUiJob(() -> clonedListeners.stream().forEach(l -> l.onTerminate(clonedDebugState)));
	}

	/**
	 * Fire the finish event for running the UI code in the UI thread.
	 */
	private void fireDebugFinished()
	{
		Set<DebugStateListener> clonedListeners = getDebugListenerSnapshot();
		execudeInUiJob(() -> clonedListeners.stream().forEach(DebugStateListener::onFinish));
	}

	/**
	 * Fire the change event for running the UI code in the UI thread.
	 */
	private void fireDebugStateChanged()
	{
		DebugState clonedDebugState = getDebugState();
		Set<DebugStateListener> clonedListeners = getDebugListenerSnapshot();
		execudeInUiJob(() -> clonedListeners.stream().forEach(l -> l.onDebugStateChanged(clonedDebugState)));
	}

	/**
	 * Fire the session change event for running the UI code in the UI thread.
	 */
	private void fireDebugSessionChanged()
	{
		DebugState clonedDebugState = getDebugState();
		Set<DebugStateListener> clonedListeners = getDebugListenerSnapshot();
		execudeInUiJob(() -> clonedListeners.stream().forEach(l -> l.onSessionChanged(clonedDebugState)));
	}

	/**
	 * Fire the resume without debugging event for running the UI code in the UI
	 * thread.
	 */
	private void fireResumeWithoutDebugging()
	{
		DebugState clonedDebugState = getDebugState();
		Set<DebugStateListener> clonedListeners = getDebugListenerSnapshot();
		execudeInUiJob(() -> clonedListeners.stream().forEach(l -> l.onResumeWithoutDebugging(clonedDebugState)));
	}

	/**
	 * Fire the breakpoint event for running the UI code in the UI thread.
	 */
	private void fireOnBreakpointReached()
	{
		DebugState clonedDebugState = getDebugState();
		Set<DebugStateListener> clonedListeners = getDebugListenerSnapshot();
		execudeInUiJob(() -> clonedListeners.stream().forEach(l -> l.onBreakpointReached(clonedDebugState)));
	}

	/**
	 * Returns a snapshot of the current active debug listeners.
	 */
	private Set<DebugStateListener> getDebugListenerSnapshot()
	{
		// The copy fixes the listener set at the time the event fires, not at the later time when
		// the UI job runs.
		return new HashSet<>(listeners);
	}

	/**
	 * Run a UI job on the UI thread. If the current thread is already a UI thread,
	 * the job will be executed in the current thread.
	 *
	 * @param command
	 *            The UI job as runnable object
	 */
	private void execudeInUiJob(Runnable command)
	{
		// On the UI thread the command runs at once. From any other thread it is only scheduled
		// and runs after this method returns, which is why callers pass copied state and listener
		// sets.
		if (Thread.currentThread() == Display.getDefault().getThread())
		{
			command.run();
		}
		else
		{
			UIJob uiJob = new UIJob(Messages.Debugger_debug_job_name)
			{
				@Override
				public IStatus runInUIThread(IProgressMonitor monitor)
				{
					command.run();
					return Status.OK_STATUS;
				}
			};
			uiJob.schedule();
		}
	}

	/**
	 * This call refreshes the variable and call stack information, depending on the
	 * execution result from the current debugging session.
	 */
	private void initQuickWatchInformation()
	{
		try
		{
			// A finished response keeps the previous quick watch state and variable cache; only
			// unfinished steps trigger a new fetch.
			if (!debugState.getDebugStateResponse().isFinished())
			{
				currentQuickWatchState = QuickWatchService.INSTANCE
						.getCurrentDebugState(debugState.getDebugStateResponse().getSessionId()).orElse(null);
				// Cached variable values belong to the previous step, so they are dropped whenever
				// a new quick watch state is fetched.
				variableData.clear();
			}
		}
		catch (ServiceException e)
		{
			FrontEnd.getDefault().logException(e);
		}
	}

	/**
	 * Clears the quick watch state and the cached variables.
	 */
	private void resetQuickWatchInformation()
	{
		currentQuickWatchState = null;
		variableData.clear();
	}

	/**
	 * This method will be used as implementation for the computeIfAbsent call in
	 * the getVariable method.
	 *
	 * @param variableName
	 *            The variable name, based on the QuickWatch notation.
	 * @return The return variable information.
	 */
	private Optional<QuickWatchItem> getVariableFromService(String variableName)
	{
		try
		{
			return QuickWatchService.INSTANCE.getVariable(debugState.getDebugStateResponse().getSessionId(),
					variableName);
		}
		catch (ServiceException e)
		{
			FrontEnd.getDefault().logException(e);
		}
		return Optional.empty();

	}

	/**
	 * Converts the session information into a fake debug state response object and
	 * returns it.
	 *
	 * This information will be used for opening and debugging the current unit
	 * which is inside a brkepoint.
	 */
	private DebugStateResponse createDebugResponse(DebugSessionExecutionInformation sessionInformation)
	{
		// This response points at the current action with no values and zero counts, so
		// executeDebugStep opens the process and highlights the element.
		return new DebugStateResponse(sessionInformation.getSessionId(), sessionInformation.getCallstack(),
				new DebugExecutionResult(sessionInformation.getCallstack().getProcessPath(),
						sessionInformation.getCallstack().getActionId(), null, null, 0, 0L));
	}

	/**
	 * Iterates over the debug state response and opens the given process and sets
	 * the highlight on the given element.
	 *
	 * The fires the main event set to update the current quickwatch values.
	 */
	private void executeDebugStep(DebugStateResponse debugResponse)
	{
		// The process is opened only when the response carries an execution result.
		debugResponse.getLastResult().ifPresent(l -> openProcess(l.getProcessPath()));
		debugState.setDebugStateResponse(debugResponse);
		fireEvents();
	}

	/**
	 * Opens the process at a given repository path.
	 *
	 * @param path
	 *            The path.
	 */
	private void openProcess(RepositoryPath path)
	{
		Optional<Project> project = ProjectRepository.INSTANCE.getProjectByName(path.getProject());
		// Nothing is opened if the project is unknown or the path is not a file.
		if (project.isPresent() && path.isFile())
		{
			new OpenX4FileJob(new RepositoryFile(project.get(), path)).schedule();
		}
	}

	private void createBreakpointReachedJob()
	{
		Job breakpointReachedJob = new Job("Debug Sessions")
		{
			@Override
			protected IStatus run(IProgressMonitor monitor)
			{
				// The loop has no sleep of its own, so its pace depends only on how long keepAlive
				// takes to return. It ends when isAttached becomes false, either through detach()
				// or a service failure.
				while (isAttached)
				{
					try
					{
						DebugSessionInformation response = DebugService.INSTANCE.keepAlive();
						if (hasBreakpointInformation(response))
						{
							new UIJob("Active Debug Session viewer")
							{
								@Override
								public IStatus runInUIThread(IProgressMonitor monitor)
								{
									showViews();
									blinkX4DesignerIcon();
									refreshDebugSessionViewerInformation();
									openDebugSession();
									return Status.OK_STATUS;
								}

								private void blinkX4DesignerIcon()
								{
									FrontEnd.getDefault().getActiveWorkbenchShell().forceActive();
								}

								private void showViews()
								{
									IPerspectiveRegistry perspectiveRegistry = FrontEnd.getDefault().getWorkbench()
											.getPerspectiveRegistry();
									FrontEnd.getDefault().getActiveWorkbenchWindow().getActivePage()
											.setPerspective(perspectiveRegistry
													.findPerspectiveWithId("de.lanritro.designer.debugperspective"));
									FrontEnd.getDefault().showView("de.lanritro.x4frontend.views.output", "Output");
									FrontEnd.getDefault().showView("de.lanritro.x4frontend.views.debugsessions",
											"Debug");
								}

								private void openDebugSession()
								{
									List<DebugSessionInformation> debugSessionInformation = getDebugSessionInformation();
									getCurrentDebugSessionView()
											.ifPresent(v -> v.openDebugSessions(debugSessionInformation));
								}
							}.schedule();
						}
					}
					catch (ServiceException e)
					{
						// A service failure ends the loop and notifies the attach listeners. Any
						// other exception is logged and polling continues.
						isAttached = false;
						attachListeners.forEach(DebugAttachStateListener::onDettach);
					}
					catch (Exception e)
					{
						FrontEnd.getDefault().logException(e);
					}
				}
				return Status.OK_STATUS;
			}

		};
		breakpointReachedJob.setSystem(true);
		breakpointReachedJob.schedule();

	}

	/**
	 * Refresh the debug information within the debug session viewer job. This only
	 * refreshes the data of the active debug session.
	 */
	private void refreshDebugSessionViewerInformation()
	{
		// Session information is fetched on the calling thread before the job is scheduled, so the
		// UI job itself makes no server call.
		List<DebugSessionInformation> debugSessionInformation = getDebugSessionInformation();
		Job refreshDebugSessionViewerJob = new UIJob("Refresh debug sessions")
		{
			@Override
			public IStatus runInUIThread(IProgressMonitor monitor)
			{
				new UIJob("Active Debug Session viewer")
				{
					@Override
					public IStatus runInUIThread(IProgressMonitor monitor)
					{
						getCurrentDebugSessionView().ifPresent(v -> v.setDebugInformation(debugSessionInformation));
						return Status.OK_STATUS;
					}
				}.schedule();
				return Status.OK_STATUS;
			}

		};
		// A system job is not shown in the progress views.
		refreshDebugSessionViewerJob.setSystem(true);
		refreshDebugSessionViewerJob.schedule();
	}

	/**
	 * Retrieves debug session information from the server.
	 */
	private List<DebugSessionInformation> getDebugSessionInformation()
	{
		if (ServerConnection.isConnected())
		{
			try
			{
				return DebugService.INSTANCE.getSessions().getSessionsInformation();
			}
			catch (ServiceException e)
			{
				FrontEnd.getDefault().logException(e);
			}
		}
		// Callers always receive a list. It is empty when there is no connection or the request
		// fails.
		return new ArrayList<>();
	}

	/**
	 * Returns the debug session view, if it is open.
	 */
	private Optional<DebugSessionViewer> getCurrentDebugSessionView()
	{
		return FrontEnd.getDefault().findView("de.lanritro.x4frontend.views.debugsessions")
				.map(DebugSessionViewer.class::cast);
	}

	private boolean hasBreakpointInformation(DebugSessionInformation response)
	{
		// A response counts as a reached breakpoint only when it carries both a session id and a
		// process path.
		if (response.getSessionId() != null && response.getProcessPath() != null)
		{
			return true;
		}
		return false;
	}

}
