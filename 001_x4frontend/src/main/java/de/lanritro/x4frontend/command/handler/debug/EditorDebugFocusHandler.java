/*
 * Brings the editor of the currently executing process to the front whenever the debug state
 * changes or a breakpoint is reached. Both events lead into openAndFocusEditor. That method
 * schedules a UIJob, because workbench and editor calls must run on the SWT display thread. The
 * job takes the innermost callstack frame's process path and looks for an open process designer
 * editor whose serialized document equals that path. If none is open, it resolves the path to a
 * project file through ProjectRepository and opens it with the default editor handler.
 */
package de.lanritro.x4frontend.command.handler.debug;

import de.lanritro.x4.server.shared.debug.DebugProcessCallstack;
import de.lanritro.x4frontend.FrontEnd;
import de.lanritro.x4frontend.Messages;
import de.lanritro.x4frontend.action.repositorynavigator.openx4file.DefaultEditorHandler;
import de.lanritro.x4frontend.editor.processdesigner.ProcessDesignerEditor;
import de.lanritro.x4frontend.server.fs.RepositoryFile;
import de.lanritro.x4frontend.server.service.project.ProjectPathQueryResult;
import de.lanritro.x4frontend.server.service.project.ProjectRepository;

import java.util.ArrayList;
import java.util.List;
import java.util.Optional;

import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Status;
import org.eclipse.ui.IEditorPart;
import org.eclipse.ui.IEditorReference;
import org.eclipse.ui.IWorkbenchPage;
import org.eclipse.ui.IWorkbenchWindow;
import org.eclipse.ui.progress.UIJob;

public class EditorDebugFocusHandler extends DebugStateAdapter {

	@Override
	public void onDebugStateChanged(DebugState debugState) {
		openAndFocusEditor(debugState);
	}

	@Override
	public void onBreakpointReached(DebugState debugState) {
		openAndFocusEditor(debugState);
	}

	private void openAndFocusEditor(final DebugState debugState) {
		new UIJob(Messages.Debugger_debug_paused) {
			@Override
			public IStatus runInUIThread(IProgressMonitor monitor) {
				final Optional<DebugProcessCallstack> processDebugState = debugState.getDebugProcessCallstack();
				// With no callstack in the state, the job does nothing and still returns OK.
				if (processDebugState.isPresent()) {
					final String process = processDebugState.get().getProcessPath().toRepositoryPathString();
					final Optional<ProcessDesignerEditor> activeEditor = getEditor(process);
					if (activeEditor.isPresent()) {
						// An editor that is already open is only brought to the top, so no second
						// editor is opened for the same process.
						FrontEnd.getDefault().getActiveWorkbenchWindow().getActivePage().bringToTop(activeEditor.get());
					}else{
						// If the path maps to no project, nothing is opened and focus stays
						// unchanged.
						Optional<ProjectPathQueryResult> queryProjectPath = ProjectRepository.INSTANCE.queryProjectPath(process);
						if (queryProjectPath.isPresent()){
							// The page that bringToTop binds to is fixed when this line runs: the
							// active page of the active window at that moment.
							DefaultEditorHandler.getInstance().handleOpeningDefaultEditor(new RepositoryFile(queryProjectPath.get().getProject(),queryProjectPath.get().getPath()), FrontEnd.getDefault().getActiveWorkbenchWindow().getActivePage()::bringToTop);
						}
					}
				}
				return Status.OK_STATUS;
			}
		}.schedule();
	}

	/**
	 * When several windows or pages show the same process, the first editor found in window, page,
	 * reference order wins.
	 */
	private Optional<ProcessDesignerEditor> getEditor(String process) {
		return getEditors().stream()
				.filter(editor -> editor.getModel().getDocumentForSerializer().equals(process))
				.findFirst();
	}

	private List<ProcessDesignerEditor> getEditors() {
		final List<ProcessDesignerEditor> editors = new ArrayList<>();
		for (final IWorkbenchWindow workbenchWindow : FrontEnd.getDefault().getWorkbench().getWorkbenchWindows()) {
			for (final IWorkbenchPage workbenchPage : workbenchWindow.getPages()) {
				for (final IEditorReference editorReference : workbenchPage.getEditorReferences()) {
					// getEditor(true) restores editors that were not yet materialized, so scanning
					// can instantiate restored but unopened editors.
					final IEditorPart editorPart = editorReference.getEditor(true);
					if (editorPart instanceof ProcessDesignerEditor) {
						editors.add(((ProcessDesignerEditor) editorPart));
					}
				}
			}
		}
		return editors;
	}
}
