/*
 * Base for Eclipse command handlers that run a debugger action, either on the calling thread or on
 * a background Job when a subclass supplies a job name. While the action runs, a focus listener is
 * attached to the shared debug controller and is removed afterwards. A debugger failure terminates
 * the controller and writes its message to the debug view in red. Helpers scan every workbench
 * window and page for process designer editors and match one by its serialized document.
 */
package de.lanritro.x4frontend.command.handler.debug;

import de.lanritro.x4frontend.FrontEnd;
import de.lanritro.x4frontend.debug.Debugger;
import de.lanritro.x4frontend.debug.Debugger.DebuggerException;
import de.lanritro.x4frontend.editor.processdesigner.ProcessDesignerEditor;
import de.lanritro.x4frontend.model.process.WorkflowProcessModel;
import de.lanritro.x4frontend.view.DebugView;

import java.util.ArrayList;
import java.util.List;
import java.util.Optional;

import org.eclipse.core.commands.AbstractHandler;
import org.eclipse.core.commands.ExecutionEvent;
import org.eclipse.core.commands.ExecutionException;
import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Status;
import org.eclipse.core.runtime.jobs.Job;
import org.eclipse.ui.IEditorPart;
import org.eclipse.ui.IEditorReference;
import org.eclipse.ui.IWorkbenchPage;
import org.eclipse.ui.IWorkbenchWindow;

abstract class AbstractDebugHandler extends AbstractHandler {

	protected final Debugger debugger = Debugger.getInstance();
	protected static final DebugController debugController = DebugController.INSTANCE;

	public final static String CLEAR_DEBUG_START_MARKING = "clearDebugStepMarking";

	private EditorDebugFocusHandler focusHandler = new EditorDebugFocusHandler();

	@Override
	public Object execute(ExecutionEvent event) throws ExecutionException {

		Optional<String> jobName = getJobName();

		// A subclass that returns a name gets a Job, while the default empty Optional runs the
		// action inline.
		if (jobName.isPresent()) {
			Job job = new Job(jobName.get()) {
				@Override
				protected IStatus run(IProgressMonitor monitor) {
					try {
						callExeceuteAction();
						return Status.OK_STATUS;
					} catch (Exception e) {
						// DebuggerException is already handled inside callExeceuteAction, so only
						// other exceptions reach here and they end the job as cancelled.
						return Status.CANCEL_STATUS;
					}
				}
			};
			job.schedule();
		} else {
			callExeceuteAction();
		}
		return null;
	}

	protected Optional<WorkflowProcessModel> getWorkflowProcessModelFromOpenEditor(String process) {

		// The match needs the whole serialized document to equal process, and the first editor
		// found in window, page and editor order wins.
		return getEditors().stream().filter(editor -> editor.getModel().getDocumentForSerializer().equals(process))
				.map(editor -> editor.getModel()).findFirst();
	}

	protected Optional<ProcessDesignerEditor> getEditor(String process) {
		return getEditors().stream().filter(editor -> editor.getModel().getDocumentForSerializer().equals(process))
				.findFirst();
	}

	protected List<ProcessDesignerEditor> getEditors() {
		List<ProcessDesignerEditor> editors = new ArrayList<>();
		for (IWorkbenchWindow window : FrontEnd.getDefault().getWorkbench().getWorkbenchWindows()) {
			for (IWorkbenchPage pages : window.getPages()) {
				for (IEditorReference editorReference : pages.getEditorReferences()) {
					// Passing true restores editors that are not yet instantiated, so they are
					// scanned too.
					IEditorPart editor = editorReference.getEditor(true);
					if (editor instanceof ProcessDesignerEditor) {
						editors.add((ProcessDesignerEditor) editor);
					}
				}
			}
		}
		return editors;
	}

	protected Optional<String> getJobName() {
		// Empty by default
		return Optional.empty();
	}

	protected abstract void executeAction() throws DebuggerException;

	private void handleDebuggerException(DebuggerException de) {
		debugController.terminate();

		DebugView.write(de.getMessage(), "red");
	}

	private void callExeceuteAction() {
		// The finally block below removes the listener even if the action throws.
		debugController.addListener(focusHandler);
		try {
			executeAction();
		} catch (DebuggerException e) {
			handleDebuggerException(e);
		} finally {
			debugController.removeListener(focusHandler);
		}
	}
}
