/*
 * Replaces the selected statement node with one produced by a caller-supplied UnaryOperator that
 * receives the current node. The swap runs as an undoable EditNodeOperation whose callback
 * refreshes the given node in the tree and expands it one level. Enablement follows the caller's
 * predicate on the selected node.
 */
package de.lanritro.x4frontend.editor.databaseeditor.ui.action;

import de.lanritro.x4frontend.editor.databaseeditor.model.statements.IStatementNode;
import de.lanritro.x4frontend.editor.databaseeditor.ui.operation.EditNodeOperation;
import de.lanritro.x4frontend.util.Utils;

import java.util.Optional;
import java.util.function.Consumer;
import java.util.function.Predicate;
import java.util.function.UnaryOperator;

import org.eclipse.core.commands.operations.IUndoableOperation;
import org.eclipse.jface.viewers.TreeViewer;

/**
 * Edit an existing IStatementNode
 * @param <T> The subtype of IStatementNode 
 */
public class EditNodeAction<T extends IStatementNode> extends DatabaseEditorAction {

    private UnaryOperator<T> newNodeSupplier;
    private Predicate<IStatementNode> calculateEnabled;

    public EditNodeAction(TreeViewer treeViewer, String actionName, UnaryOperator<T> newNodeSupplier, Consumer<IUndoableOperation> execute, Predicate<IStatementNode> calculateEnabled) {
        super(treeViewer, actionName, execute);
        this.newNodeSupplier = newNodeSupplier;
        this.calculateEnabled = calculateEnabled;
    }

    @Override
    public void run() {
        // At run time the cast checks only against IStatementNode, so a node of another subtype
        // fails inside the operator rather than here.
        @SuppressWarnings("unchecked")
        T oldNode = (T)getStructuredSelection().getFirstElement();
        
        Consumer<IStatementNode> editNodeActionSideEffect =  
                n -> {
                    getTreeViewer().refresh(n);
                    getTreeViewer().expandToLevel(n, 1);
                };
               
        // A null result from the operator leaves the Optional empty, so no operation is executed.
        Optional.ofNullable(newNodeSupplier.apply(oldNode))
            .map(Utils.castedOrNull(IStatementNode.class))
            .map(newNode -> new EditNodeOperation(
                oldNode,
                newNode,
                editNodeActionSideEffect 
              ))
            .ifPresent(execute());
    }

    @Override
    protected boolean calculateEnabled() {
        return getCastedSelection(IStatementNode.class)
                .filter(calculateEnabled)
                .isPresent();
    }

}
