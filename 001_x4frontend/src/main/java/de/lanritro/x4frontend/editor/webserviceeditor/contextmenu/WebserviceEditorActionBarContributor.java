/*
 * Connects the webservice editor to the workbench's undo, redo and delete commands. Retarget
 * actions for undo and redo sit on the toolbar and follow the active part. setActiveEditor
 * installs handlers bound to the editor's executor undo context and a delete handler on its tree
 * viewer, or clears all global handlers when another kind of editor becomes active.
 */
package de.lanritro.x4frontend.editor.webserviceeditor.contextmenu;

import de.lanritro.x4frontend.editor.webserviceeditor.WebserviceEditor;
import de.lanritro.x4frontend.editor.webserviceeditor.contextmenu.menueActions.DeleteElementAction;
import de.lanritro.x4frontend.ui.Icons;

import org.eclipse.gef.ui.actions.RedoRetargetAction;
import org.eclipse.gef.ui.actions.UndoRetargetAction;
import org.eclipse.jface.action.IToolBarManager;
import org.eclipse.jface.viewers.TreeViewer;
import org.eclipse.ui.IActionBars;
import org.eclipse.ui.IEditorPart;
import org.eclipse.ui.IWorkbenchPage;
import org.eclipse.ui.PlatformUI;
import org.eclipse.ui.actions.ActionFactory;
import org.eclipse.ui.actions.RetargetAction;
import org.eclipse.ui.operations.RedoActionHandler;
import org.eclipse.ui.operations.UndoActionHandler;
import org.eclipse.ui.part.EditorActionBarContributor;

public class WebserviceEditorActionBarContributor extends EditorActionBarContributor {

    private final RetargetAction undo = new UndoRetargetAction();
    private final RetargetAction redo = new RedoRetargetAction();

    /**
     * This field is static and is created when the class loads, from the active workbench window.
     * The context menu schema adds this same instance as its delete entry, and hookActions
     * registers the tree's delete handler under its id.
     */
    public static ActionFactory.IWorkbenchAction deleteAction = ActionFactory.DELETE
            .create(PlatformUI.getWorkbench().getActiveWorkbenchWindow());
    
    @Override
    public void init(IActionBars bars, IWorkbenchPage page) {
        super.init(bars, page);

        // Registering the retarget actions as part listeners lets them pick up the handler of
        // whichever part becomes active.
        page.addPartListener(undo);
        page.addPartListener(redo);
    }

    @Override
    public void contributeToToolBar(IToolBarManager toolBarManager) {
        toolBarManager.add(undo);
        toolBarManager.add(redo);
        super.contributeToToolBar(toolBarManager);
    }

    /**
     * The editor is cast without a check, so this must only receive a WebserviceEditor, as
     * setActiveEditor ensures.
     */
    protected void hookActions(IEditorPart editor, IActionBars bars) {
        TreeViewer viewer = ((WebserviceEditor) editor).getTreeViewer();

        UndoActionHandler undoActionHandler = new UndoActionHandler(editor.getSite(),
                ((WebserviceEditor) editor).getExecutor().getUndoContext());
        undoActionHandler.setImageDescriptor(Icons.UNDO_ENABLED_TINY.getImageDescriptor());
        undoActionHandler.setDisabledImageDescriptor(Icons.UNDO_DISABLED_TINY.getImageDescriptor());
        bars.setGlobalActionHandler(ActionFactory.UNDO.getId(), undoActionHandler);

        RedoActionHandler redoActionHandler = new RedoActionHandler(editor.getSite(),
                ((WebserviceEditor) editor).getExecutor().getUndoContext());
        redoActionHandler.setImageDescriptor(Icons.REDO_ENABLED_TINY.getImageDescriptor());
        redoActionHandler.setDisabledImageDescriptor(Icons.REDO_DISABLED_TINY.getImageDescriptor());
        bars.setGlobalActionHandler(ActionFactory.REDO.getId(), redoActionHandler);

        bars.setGlobalActionHandler(deleteAction.getId(), new DeleteElementAction(viewer));

    }

    public void setActiveEditor(IEditorPart editor) {
        IActionBars bars = getActionBars();
        // The action bars are null until init has run, and then nothing is hooked or cleared.
        if (bars != null) {
            if (editor instanceof WebserviceEditor) {
                hookActions(editor, bars);
            } else {
                bars.clearGlobalActionHandlers();
                bars.updateActionBars();
            }
        }
    }

}
