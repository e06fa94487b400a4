/*
 * Tracks the debug progress of one process as a stack of action records, with the newest on top,
 * plus the id of the action expected to run next. setNextActionId pushes an empty placeholder
 * record for the previously announced action when the top record is not already for it.
 * updateExecutedAction then fills the top record in place when its id matches, or pushes a new
 * record otherwise. Equality and hash code depend on the process name alone.
 */
package de.lanritro.x4frontend.command.handler.debug;

import de.lanritro.x4.server.shared.debug.DebugDocumentReference;

import java.util.Collection;
import java.util.Collections;
import java.util.Deque;
import java.util.LinkedList;
import java.util.Optional;

public class ProcessDebugState {

		private final String process;
		/**
		 * Used as a stack: push and peek work at the head, so iteration, and therefore
		 * getExecutedActions, lists records newest first.
		 */
		private final Deque<ActionDebugState> executedActions = new LinkedList<>();
		/**
		 * Zero, the initial value, or any negative value means no next action (see hasNextAction).
		 */
		private int nextActionId;

		
		public ProcessDebugState(String process) {
			super();
			this.process = process;
		}
		

		public String getProcess() {
			return process;
		}
		
		/**
		 * Only the top record is checked. With ids 3 on top and 2 below, update(3, ...) overwrites
		 * record 3, but update(2, ...) pushes a second record for 2 instead of touching the older
		 * one.
		 */
		public void updateExecutedAction(int actionId, int status, String errorMessage, DebugDocumentReference outputDocument, long duration) {
			if (isLastActionDebugState(actionId)) {
				ActionDebugState lastActionDebugState = executedActions.peek();
				lastActionDebugState.setStatus(status);
				lastActionDebugState.setOutputDocument(outputDocument);
				lastActionDebugState.setErrorMessage(errorMessage);
				lastActionDebugState.setDuration(duration);
			} else {
				executedActions.push(new ActionDebugState(actionId, status, errorMessage, outputDocument, duration));
			}
		}

		public Collection<ActionDebugState> getExecutedActions() {
			// Read-only but live view: records pushed later show up in it.
			return Collections.unmodifiableCollection(executedActions);
		}
		
		public Optional<ActionDebugState> getLastExecutedAction() {
			// Empty when no record has been pushed yet.
			return Optional.ofNullable(executedActions.peek());
		}

		public int getNextActionId() {
			return nextActionId;
		}
		
		public long getTotalExecutionTime() {
			// Placeholder records keep the default duration of 0, so they add nothing to the sum.
			return executedActions.stream().mapToLong(ActionDebugState::getDuration).sum();
		}

		public void setNextActionId(int nextActionId) {
			// Example: the announced id is 5 and the top record is 4, so an empty record for 5 is
			// pushed (status 0, null error and document, duration 0) before the new id is stored.
			// While the id is still 0, nothing is pushed.
			if (this.nextActionId > 0 && !isLastActionDebugState(this.nextActionId)) {
				executedActions.push(new ActionDebugState(this.nextActionId));
			}
			
			this.nextActionId = nextActionId;
		}
		
		public boolean hasNextAction() {
			if (nextActionId > 0) {
				return true;
			} 
			
			return false;
		}
		
		/**
		 * Compares against the head only, so a matching id deeper in the stack gives false.
		 */
		private boolean isLastActionDebugState(int actionId) {
			ActionDebugState lastAction = executedActions.peek();

			if (lastAction != null && lastAction.getActionId() == actionId) {
				return true;
			} else {
				return false;
			}
		}

		@Override
		public int hashCode() {
			final int prime = 31;
			int result = 1;
			result = prime * result + ((process == null) ? 0 : process.hashCode());
			return result;
		}

		@Override
		public boolean equals(Object obj) {
			if (this == obj)
				return true;
			if (obj == null)
				return false;
			if (getClass() != obj.getClass())
				return false;
			ProcessDebugState other = (ProcessDebugState) obj;
			if (process == null) {
				if (other.process != null)
					return false;
			} else if (!process.equals(other.process))
				return false;
			return true;
		}

		/**
		 * Inner (non-static) class, so every record is bound to its ProcessDebugState. The setters
		 * are private, which leaves mutation to the enclosing class.
		 */
		public class ActionDebugState {
			private final int actionId;
			private int status;
			private String errorMessage;
			private DebugDocumentReference outputDocument;
			private long duration;
			
			/**
			 * Creates the placeholder form used by setNextActionId, with status, duration and
			 * references left at their defaults.
			 */
			public ActionDebugState(int actionId) {
				super();
				this.actionId = actionId;
			}
			
			public ActionDebugState(int actionId, int status, String errorMessage, DebugDocumentReference outputDocument, long duration) {
				super();
				this.actionId = actionId;
				this.status = status;
				this.errorMessage = errorMessage;
				this.outputDocument = outputDocument;
				this.duration = duration;
			}
			
			public String getProcess() {
				return ProcessDebugState.this.getProcess();
			}
			
			public int getActionId() {
				return actionId;
			}

			public int getStatus() {
				return status;
			}

			public String getErrorMessage() {
				return errorMessage;
			}

			public DebugDocumentReference getOutputDocument() {
				return outputDocument;
			}

			public long getDuration() {
				return duration;
			}

			private void setStatus(int status) {
				this.status = status;
			}

			private void setErrorMessage(String errorMessage) {
				this.errorMessage = errorMessage;
			}

			private void setOutputDocument(DebugDocumentReference outputDocument) {
				this.outputDocument = outputDocument;
			}

			private void setDuration(long duration) {
				this.duration = duration;
			}
		}
	}
