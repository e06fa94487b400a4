/*
 * Inserts a new statement node under the selected tree node as an undoable operation. The node
 * comes from a Supplier or a UnaryOperator, depending on the constructor; run() wraps it with the
 * selected parent in an AddNodeOperation and passes that to the inherited execute() consumer.
 * Enablement is the caller's predicate applied to the selected node.
 */
package de.lanritro.x4frontend.editor.databaseeditor.ui.action;

import de.lanritro.x4frontend.editor.databaseeditor.model.statements.IStatementNode;
import de.lanritro.x4frontend.editor.databaseeditor.ui.operation.AddNodeOperation;
import de.lanritro.x4frontend.util.Utils;

import java.util.Optional;
import java.util.function.BiConsumer;
import java.util.function.Consumer;
import java.util.function.Predicate;
import java.util.function.Supplier;
import java.util.function.UnaryOperator;

import org.eclipse.core.commands.operations.IUndoableOperation;
import org.eclipse.jface.viewers.TreeViewer;

public class AddNodeAction<T> extends DatabaseEditorAction {
    
    /**
     * Each constructor sets only one of these two factories; the other stays null and run() skips
     * its branch.
     */
    private Supplier<T> newNodeSupplier = null;
    private UnaryOperator<T> newNodeOperator = null;
    
    private Predicate<IStatementNode> calculateEnabled;

    public AddNodeAction(TreeViewer treeViewer, String actionName, Supplier<T> newNodeSupplier, Consumer<IUndoableOperation> execute, Predicate<IStatementNode> calculateEnabled) {
        super(treeViewer, actionName, execute);
        this.newNodeSupplier = newNodeSupplier;
        this.calculateEnabled = calculateEnabled;
    }
    
    public AddNodeAction(TreeViewer treeViewer, String actionName, UnaryOperator<T> newNodeOperator, Consumer<IUndoableOperation> execute, Predicate<IStatementNode> calculateEnabled) {
        super(treeViewer, actionName, execute);
        this.newNodeOperator = newNodeOperator;
        this.calculateEnabled = calculateEnabled;
    }
    
    @Override
    public void run() {
        // Optional.get() throws if the first selected element is not an IStatementNode; run()
        // relies on calculateEnabled() having disabled the action in that case.
        @SuppressWarnings("unchecked")
        IStatementNode parent = (IStatementNode)getCastedSelection(IStatementNode.class).get();
        
        // Callbacks for the operation: this one refreshes parent p and expands the new child c one
        // level; the next one only refreshes p.
        BiConsumer<IStatementNode, IStatementNode> addNodeActionSideEffect = 
                (p,c) -> {
                    getTreeViewer().refresh(p);
                    getTreeViewer().expandToLevel(c, 1);
                };
               
        // Below, the operator is applied to null because no existing node is edited. A null result
        // from either factory leaves the Optional empty, so nothing runs.
        BiConsumer<IStatementNode, IStatementNode> removeNodeActionSideEffect = 
                (p,c) -> getTreeViewer().refresh(p);
        
        // Ask the factory if necessary:
        Optional.ofNullable(newNodeSupplier)
            .map(Supplier::get)
            .map(Utils.castedOrNull(IStatementNode.class))
            .map(newNode -> new AddNodeOperation(
                    parent,
                    newNode,
                    addNodeActionSideEffect, 
                    removeNodeActionSideEffect))
            .ifPresent(execute());
    
        // Or let the operator create a new node:
        Optional.ofNullable(newNodeOperator)
            .map(op -> op.apply(null))
            .map(Utils.castedOrNull(IStatementNode.class))
            .map(newNode -> new AddNodeOperation(
                    parent, 
                    newNode,
                    addNodeActionSideEffect, 
                    removeNodeActionSideEffect))
            .ifPresent(execute());
    }

    @Override
    protected boolean calculateEnabled() {
        return getCastedSelection(IStatementNode.class)
                .filter(calculateEnabled)
                .isPresent();
    }


}
