/*
 * An undoable command that replaces a condition in its logical-operation parent with a new
 * operation, then moves the condition into that operation's first slot. The item's parent must be
 * a LogicalOperation when the command is built, or the cast throws.
 */
package de.lanritro.x4frontend.ui.dialog.conditioneditor;

import de.lanritro.x4frontend.model.component.control.condition.Condition;
import de.lanritro.x4frontend.model.component.control.condition.EmptyCondition;
import de.lanritro.x4frontend.model.component.control.condition.LogicalOperation;

import org.eclipse.gef.commands.Command;
import org.eclipse.jface.viewers.StructuredSelection;
import org.eclipse.jface.viewers.TreeViewer;

public class WrapIntoOperationCommand extends Command {

    private final Condition item;
    private final Condition operation;
    private final LogicalOperation parent;
    private final TreeViewer condViewer;

    public WrapIntoOperationCommand(TreeViewer condViewer, Condition item, String operation) {
        this.condViewer = condViewer;
        this.item = item;
        this.operation = createOperationItem(operation);
        this.parent = (LogicalOperation) item.getParent();
    }

    private LogicalOperation createOperationItem(String operation) {
        LogicalOperation logOpr = new LogicalOperation(operation);
        logOpr.addChild(new EmptyCondition());
        // "not" in any letter case gets one empty operand slot; every other operator gets two.
        if (!operation.equalsIgnoreCase("not"))
            logOpr.addChild(new EmptyCondition());
        return logOpr;
    }

    @Override
    public void execute() {
        // The item's index is read before anything moves. The item then fills slot 0 of the
        // operation, which until then holds an empty condition.
        parent.setChild(operation, parent.indexOf(item));
        operation.setChild(item, 0);
        condViewer.refresh(parent);
        condViewer.setSelection(new StructuredSelection(item));
    }

    @Override
    public void undo() {
        // Puts the item back at the operation's current index, which undoes the wrap even if
        // siblings have shifted in the meantime.
        parent.setChild(item, parent.indexOf(operation));
        condViewer.refresh(parent);
        condViewer.setSelection(new StructuredSelection(item));
    }

}
