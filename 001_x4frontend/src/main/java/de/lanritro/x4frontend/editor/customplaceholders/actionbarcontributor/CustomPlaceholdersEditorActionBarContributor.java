/*
 * Wires undo and redo into the workbench toolbar for the custom placeholders editor. The two
 * retarget actions go on the toolbar and listen to page part changes, so they follow whichever
 * part is active. When a placeholders editor becomes active, global undo and redo handlers are
 * built from that editor's executor undo context. They are registered under the standard action
 * ids, where the retarget actions pick them up.
 */
package de.lanritro.x4frontend.editor.customplaceholders.actionbarcontributor;

import de.lanritro.x4frontend.editor.customplaceholders.CustomPlaceholdersEditor;
import de.lanritro.x4frontend.ui.Icons;

import org.eclipse.gef.ui.actions.RedoRetargetAction;
import org.eclipse.gef.ui.actions.UndoRetargetAction;
import org.eclipse.jface.action.IToolBarManager;
import org.eclipse.ui.IActionBars;
import org.eclipse.ui.IEditorPart;
import org.eclipse.ui.IWorkbenchPage;
import org.eclipse.ui.actions.ActionFactory;
import org.eclipse.ui.actions.RetargetAction;
import org.eclipse.ui.operations.RedoActionHandler;
import org.eclipse.ui.operations.UndoActionHandler;
import org.eclipse.ui.part.EditorActionBarContributor;

public class CustomPlaceholdersEditorActionBarContributor extends EditorActionBarContributor {

	/**
	 * Retarget actions have no behaviour of their own; they delegate to the handler the active
	 * part registered for the undo or redo id.
	 */
	private final RetargetAction undo = new UndoRetargetAction();
	private final RetargetAction redo = new RedoRetargetAction();

	@Override
	public void init(IActionBars bars, IWorkbenchPage page) {
		super.init(bars);
		// As part listeners, the retarget actions switch to the new part's handlers whenever the
		// active part changes.
		page.addPartListener(undo);
		page.addPartListener(redo);
	}

	@Override
	public void contributeToToolBar(IToolBarManager toolBarManager) {
		// Undo is added before redo, and both come ahead of anything the superclass contributes.
		toolBarManager.add(undo);
		toolBarManager.add(redo);
		super.contributeToToolBar(toolBarManager);
	}

	@Override
	public void setActiveEditor(IEditorPart editor) {
		IActionBars bars = getActionBars();
		// Other editor types, and calls made before init while the bars are still null, leave the
		// current handlers untouched.
		if ((bars != null) && (editor instanceof CustomPlaceholdersEditor)) {
			IEditorPart placeholderEditor = (CustomPlaceholdersEditor) editor;
			hookActions(placeholderEditor, bars);
		}
	}

	private void hookActions(IEditorPart editor, IActionBars bars) {
		CustomPlaceholdersEditor placeholderEditor = (CustomPlaceholdersEditor) editor;
		// Undo
		{
			// Binding to the editor's own undo context limits undo here to operations run through
			// its executor, not those of other editors sharing the workbench history.
			UndoActionHandler undoHandler = new UndoActionHandler(editor.getSite(), placeholderEditor.getExecutor().getUndoContext());
			undoHandler.setImageDescriptor(Icons.UNDO_ENABLED_TINY.getImageDescriptor());
			undoHandler.setDisabledImageDescriptor(Icons.UNDO_DISABLED_TINY.getImageDescriptor());
			bars.setGlobalActionHandler(ActionFactory.UNDO.getId(), undoHandler);
		}

		// Redo
		{
			RedoActionHandler redoHandler = new RedoActionHandler(editor.getSite(), placeholderEditor.getExecutor().getUndoContext());
			redoHandler.setImageDescriptor(Icons.REDO_ENABLED_TINY.getImageDescriptor());
			redoHandler.setDisabledImageDescriptor(Icons.REDO_DISABLED_TINY.getImageDescriptor());
			bars.setGlobalActionHandler(ActionFactory.REDO.getId(), redoHandler);
		}
	}
}
