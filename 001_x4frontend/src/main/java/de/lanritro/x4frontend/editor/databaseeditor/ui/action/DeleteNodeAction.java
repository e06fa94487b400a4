/*
 * Deletes the selected statement node by running a DeleteNodeOperation through the shared
 * undo-aware consumer. The operation is labelled with the node's class, and the action shows the
 * workbench's shared delete icons.
 */
package de.lanritro.x4frontend.editor.databaseeditor.ui.action;

import de.lanritro.x4frontend.editor.databaseeditor.model.sql.clauses.SQLClause;
import de.lanritro.x4frontend.editor.databaseeditor.model.statements.IStatementNode;
import de.lanritro.x4frontend.editor.databaseeditor.model.statements.StatementsRoot;
import de.lanritro.x4frontend.editor.databaseeditor.ui.operation.DeleteNodeOperation;

import java.util.function.Consumer;

import org.eclipse.core.commands.operations.IUndoableOperation;
import org.eclipse.jface.resource.ImageDescriptor;
import org.eclipse.jface.viewers.TreeViewer;
import org.eclipse.ui.ISharedImages;
import org.eclipse.ui.PlatformUI;

public class DeleteNodeAction extends DatabaseEditorAction {

    /**
     * Resolved once when the class loads, so the workbench must already be running at that point.
     */
    private final static ImageDescriptor image =
            PlatformUI.getWorkbench().getSharedImages().getImageDescriptor(ISharedImages.IMG_TOOL_DELETE);
    private final static ImageDescriptor disabledImage =
            PlatformUI.getWorkbench().getSharedImages().getImageDescriptor(ISharedImages.IMG_TOOL_DELETE_DISABLED);

    public DeleteNodeAction(TreeViewer provider, Consumer<IUndoableOperation> execute) {
        super(provider, "Delete", execute);
        setImageDescriptor(image);
        setDisabledImageDescriptor(disabledImage);
    }

    @Override
    public void run() {
        // An operation is created only if the first selected element is an IStatementNode. Its
        // label is built from the class name, so a node of class Foo gives "Delete Foo".
        getCastedSelection(IStatementNode.class)
            .map(node -> new DeleteNodeOperation(
                new StringBuilder("Delete ").append(node.getClass().getSimpleName()).toString(),
                node,
                getTreeViewer()
            ))
            .ifPresent(execute());
    }

    @Override
    protected boolean calculateEnabled() {
        // Clauses and the root cannot be deleted:
        if (getCastedSelection(SQLClause.class).isPresent() ||
            getCastedSelection(StatementsRoot.class).isPresent()) {
            return false;
        }
        // Also reached when nothing is selected; run() then finds no node and does nothing.
        return true;
    }

}
