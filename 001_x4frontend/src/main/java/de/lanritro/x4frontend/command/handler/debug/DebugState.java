/*
 * Holds the latest debug state response from the server, plus two client-side flags, busy and
 * running, and answers where execution currently stands. The response's callstack is a chain of
 * frames linked through getParent. Process lookups start at the current frame and walk outward.
 * Most queries tolerate a missing response. isBreakPoint and isPlacedInElement dereference it
 * directly, so setDebugStateResponse must have been given a non-null response before they are
 * called.
 */
package de.lanritro.x4frontend.command.handler.debug;

import de.lanritro.x4.server.shared.debug.DebugProcessCallstack;
import de.lanritro.x4.server.shared.debug.rest.beans.DebugStateResponse;
import de.lanritro.x4.server.shared.project.beans.RepositoryPath;
import de.lanritro.x4frontend.server.service.debug.BreakpointRepository;
import de.lanritro.x4frontend.serverconnection.beans.breakpoints.BreakpointUiState;

import java.util.NoSuchElementException;
import java.util.Optional;
import java.util.UUID;

public class DebugState {
	private DebugStateResponse debugStateResponse;
	private boolean busy;
	private boolean running;

	public DebugState() {
	}

	/**
	 * True only when the innermost frame's process path string matches. Outer frames are ignored,
	 * unlike debugCallstackContainsProcess.
	 */
	public boolean isCurrentProcessDebugState(String process){
		return getDebugProcessCallstack().map(DebugProcessCallstack::getProcessPath).map(RepositoryPath::toRepositoryPathString)
				.filter(process::equals).isPresent();
	}

	public Optional<DebugProcessCallstack> findFirstProcessDebugState(String process){
		return getDebugProcessCallstack().flatMap(e-> findProcessCallstack(e, process));
	}

	public boolean debugCallstackContainsProcess(String process){
		return findFirstProcessDebugState(process).isPresent();
	}

	public Optional<DebugProcessCallstack> getDebugProcessCallstack(){
		return Optional.ofNullable(debugStateResponse).flatMap(DebugStateResponse::getCallstack);
	}

	/**
	 * A missing response counts as finished. The method returns false only while a response exists
	 * that reports not finished.
	 */
	public boolean isFinishDebug() {
		if(debugStateResponse != null && !debugStateResponse.isFinished()){
			return false;
		}
		return true;
	}

	/**
	 * Builds a breakpoint key from the current frame's process path string and action id, then
	 * asks BreakpointRepository whether that breakpoint exists and is active. An empty callstack
	 * gives false.
	 */
	public boolean isBreakPoint() {
		final Optional<DebugProcessCallstack> callstack = debugStateResponse.getCallstack();
		if(callstack.isPresent()) {
			BreakpointUiState possibleBreakpointOnComponent = new BreakpointUiState(callstack.get().getProcessPath().toRepositoryPathString(), callstack.get().getActionId());
			return BreakpointRepository.INSTANCE.breakpointExistsAndIsActive(possibleBreakpointOnComponent);
		}
		return false;
	}

	/**
	 * Both the RepositoryPath (compared with equals) and the action id must match the current
	 * frame.
	 */
	public boolean isPlacedInElement(RepositoryPath path, int id) {
		final Optional<DebugProcessCallstack> callstack = debugStateResponse.getCallstack();
		if(callstack.isPresent()) {
			return callstack.get().getProcessPath().equals(path) && callstack.get().getActionId() == id;
		}
		return false;
	}

	public boolean isBusy() {
		return busy;
	}

	public void setBusy(boolean busy) {
		this.busy = busy;
	}

	public boolean isRunning() {
		return running;
	}

	public void setRunning(boolean running) {
		this.running = running;
	}

	/**
	 * Throws NoSuchElementException when no response is set, or when the response's session id is
	 * null.
	 */
	public UUID getSession() {
		return  Optional.ofNullable(debugStateResponse)
				.map(DebugStateResponse::getSessionId)
				.orElseThrow(()-> new NoSuchElementException("Unable to get Session ID"));
	}

	public DebugStateResponse getDebugStateResponse() {
		return this.debugStateResponse;
	}

	/**
	 * Checks this frame, then recurses through the parents. Example: with frame A whose parent is
	 * B, searching for B's path fails on A, recurses into B and returns B. Running past the
	 * outermost frame yields empty.
	 */
	private Optional<DebugProcessCallstack> findProcessCallstack(DebugProcessCallstack callstack, String processPath) {
		if (callstack.getProcessPath().toRepositoryPathString().equals(processPath)) {
			return Optional.of(callstack);
		}
		return callstack.getParent().flatMap(e -> findProcessCallstack(e, processPath));
	}

	public void setDebugStateResponse(DebugStateResponse debugStateResponse) {
		this.debugStateResponse = debugStateResponse;
	}
}
