/*
 * Connects undo and redo for the database editor to the workbench. Two retarget actions in the
 * toolbar follow the active part. Each time an editor becomes active, new undo and redo handlers
 * are installed as the global UNDO and REDO handlers, bound to the undo context of the statement
 * editor's executor, and the retarget actions run them. Action bars exist only after init.
 */
package de.lanritro.x4frontend.editor.databaseeditor.ui;

import de.lanritro.x4frontend.editor.databaseeditor.DatabaseMultiPageEditor;
import de.lanritro.x4frontend.editor.webserviceeditor.WebserviceEditor;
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

/**
 * Manages the installation/deinstallation of global actions for multi-page
 * editors. Responsible for the redirection of global actions to the active
 * editor. 
 */
public class DatabaseEditorActionBarContributor extends EditorActionBarContributor {
	/**
	 * These toolbar actions hold no undo logic themselves; they delegate to whatever handler the
	 * active part has registered for the global undo and redo ids.
	 */
	private final RetargetAction undo, redo;
	
	public DatabaseEditorActionBarContributor() {
		this.undo = new UndoRetargetAction();
        this.redo = new RedoRetargetAction();
	}

	@Override
	public void init(IActionBars bars, IWorkbenchPage page) {
		super.init(bars, page);
		// As part listeners they pick up the new part's handler whenever the active part changes.
		page.addPartListener(undo);
        page.addPartListener(redo);
	}
	
    @Override
	public void contributeToToolBar(IToolBarManager toolBarManager) {
        toolBarManager.add(undo);
        toolBarManager.add(redo);
        // Undo and redo are added before the superclass contributions, so they come first in the
        // toolbar.
        super.contributeToToolBar(toolBarManager);
    }
    
	protected void hookActions(IEditorPart editor, IActionBars bars){
        
    	// The editor must be a DatabaseMultiPageEditor; any other part throws ClassCastException
    	// at this cast.
    	DatabaseMultiPageEditor multiPageEditor = (DatabaseMultiPageEditor)editor;
    	UndoActionHandler action = new UndoActionHandler(editor.getSite(),
                multiPageEditor
                        .getDatabaseStatementEditor().getExecutor().getUndoContext());
        action.setImageDescriptor(Icons.UNDO_ENABLED_TINY.getImageDescriptor());
        action.setDisabledImageDescriptor(Icons.UNDO_DISABLED_TINY.getImageDescriptor());
        bars.setGlobalActionHandler(ActionFactory.UNDO.getId(), action);

        RedoActionHandler redoAction = new RedoActionHandler(editor.getSite(), multiPageEditor
                        .getDatabaseStatementEditor().getExecutor().getUndoContext());
        redoAction.setImageDescriptor(Icons.REDO_ENABLED_TINY.getImageDescriptor());
        redoAction.setDisabledImageDescriptor(Icons.REDO_DISABLED_TINY.getImageDescriptor());
        bars.setGlobalActionHandler(ActionFactory.REDO.getId(), redoAction);
    }
    
    @Override
    public void setActiveEditor(IEditorPart part) {
        IActionBars bars = getActionBars();
        
        // Before init supplies action bars this is null, and no handlers are installed.
        if (bars != null) {
            if (part instanceof WebserviceEditor) {
                IEditorPart restEditor = part;
                hookActions(restEditor, bars);
            } else {
    
            	hookActions(part, bars);
            }
        }
    }
}
