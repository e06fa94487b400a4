/*
 * Base for the database editor's tree actions. It stores the consumer that runs undoable
 * operations, and it recomputes the enabled flag from the subclass's calculateEnabled() on each
 * selection change and each isEnabled() query. Subclasses read the selection through
 * getCastedSelection(), which only looks at the first selected element.
 */
package de.lanritro.x4frontend.editor.databaseeditor.ui.action;

import de.lanritro.x4frontend.util.Utils;

import java.util.Optional;
import java.util.function.Consumer;

import org.eclipse.core.commands.operations.IUndoableOperation;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.jface.viewers.TreeViewer;
import org.eclipse.ui.actions.SelectionProviderAction;

public abstract class DatabaseEditorAction extends SelectionProviderAction {

    private Consumer<IUndoableOperation> execute;

    protected DatabaseEditorAction(TreeViewer provider,
            String text,
            Consumer<IUndoableOperation> execute) {
        super(provider, text);
        this.execute = execute;
    }
    
    /**
     * Chains the structured selection, its first element and Utils.castedOrNull(clazz); a null at
     * any step yields an empty Optional.
     */
    protected <T> Optional<T> getCastedSelection(Class<T> clazz) {
        return Optional.ofNullable(getStructuredSelection())
                .map(IStructuredSelection::getFirstElement)
                .map(Utils.castedOrNull(clazz));
    }
    
    /**
     * @return True, if the action should be enabled with the current selection, false otherwise.
     */
    protected abstract boolean calculateEnabled();
    
    @Override
    public void selectionChanged(IStructuredSelection selection) {
        setEnabled(calculateEnabled());
        super.selectionChanged(selection);
    }
    
    @Override
    public boolean isEnabled() {
        // Recomputed on every query so the flag follows the current selection even without a
        // selection event.
        setEnabled(calculateEnabled());
        return super.isEnabled();
    }
    
    /**
     * @return A Consumer, that executes an operation. This allows the 
     *  operation to be placed in an undo/redo history. 
     */
    protected Consumer<IUndoableOperation> execute() {
        return execute;
    }
    
    public TreeViewer getTreeViewer() {
        // The cast holds because the constructor only accepts a TreeViewer as the selection
        // provider.
        return (TreeViewer)getSelectionProvider();
    }
}
