package de.lanritro.x4frontend.command.handler;

import de.lanritro.x4frontend.FrontEnd;
import de.lanritro.x4frontend.editor.processdesigner.ProcessDesignerEditor;
import de.lanritro.x4frontend.part.ProcessEditPart;

import org.eclipse.core.commands.AbstractHandler;
import org.eclipse.core.commands.ExecutionEvent;
import org.eclipse.core.commands.ExecutionException;
import org.eclipse.ui.IEditorPart;
import org.eclipse.ui.IEditorReference;
import org.eclipse.ui.handlers.HandlerUtil;

public class ShowProcessQualityIndexHandler extends AbstractHandler {
	public static final String ID = "de.lanritro.x4frontend.command.showPQI";

	@Override
	public Object execute(final ExecutionEvent event) throws ExecutionException {
		/*
		 * Toggles the PQI Figure state and persists the toggle state
		 */
		final boolean showPQI = !HandlerUtil.toggleCommandState(event.getCommand());

		/*
		 * Iterate over Editor and set PQI Figures visibility according to
		 * showPQI state
		 */
		for (final IEditorReference editorReference : FrontEnd.getDefault().getActiveWorkbenchWindow().getActivePage()
				.getEditorReferences()) {

			// Passing false leaves editors that were never restored unrestored; they return null
			// and are skipped by the type check below.
			final IEditorPart editorPart = editorReference.getEditor(false);
			if (isWrfEditor(editorPart)) {
				final ProcessDesignerEditor processEditor = (ProcessDesignerEditor) editorPart;
				// This assumes the root contents of a wrf editor is a ProcessEditPart; any other
				// content type throws ClassCastException.
				final ProcessEditPart processEditPart = (ProcessEditPart) processEditor.getGraphicalViewer()
						.getRootEditPart()
						.getContents();
				processEditPart.getProcessQualityIndexFigure().setVisible(showPQI);
			}
		}
		return null;
	}

	/**
	 * Check if editorPart is a wrf file
	 *
	 * @param editorPart
	 * @return true if editorPart is a wrf file
	 */
	private boolean isWrfEditor(final IEditorPart editorPart) {
		// isInstance is false for null, so unrestored editor references fall through to false.
		if (ProcessDesignerEditor.class.isInstance(editorPart)) {
			final ProcessDesignerEditor processDesignerEditor = (ProcessDesignerEditor) editorPart;
			if (processDesignerEditor.isWrfEditor()) {
				return true;
			}
		}
		return false;
	}

}
