/*
 * Turns a drop from the database tree into an undoable operation and hands it to the execute
 * consumer given by the caller. validateDrop and performDrop share createOperation, so a target is
 * accepted exactly when an operation can be built for it. The dragged object is read from the
 * shared local selection, not from the drop data. After each change the affected clause is
 * refreshed in the viewer, and for an add, the parent is also expanded one level.
 */
package de.lanritro.x4frontend.editor.databaseeditor.ui.dnd;

import de.lanritro.x4frontend.editor.databaseeditor.model.database.Column;
import de.lanritro.x4frontend.editor.databaseeditor.model.database.Table;
import de.lanritro.x4frontend.editor.databaseeditor.model.sql.childNodes.SetEntry;
import de.lanritro.x4frontend.editor.databaseeditor.model.sql.childNodes.SqlColumn;
import de.lanritro.x4frontend.editor.databaseeditor.model.sql.childNodes.SqlTable;
import de.lanritro.x4frontend.editor.databaseeditor.model.sql.clauses.Delete;
import de.lanritro.x4frontend.editor.databaseeditor.model.sql.clauses.From;
import de.lanritro.x4frontend.editor.databaseeditor.model.sql.clauses.Into;
import de.lanritro.x4frontend.editor.databaseeditor.model.sql.clauses.Select;
import de.lanritro.x4frontend.editor.databaseeditor.model.sql.clauses.Set;
import de.lanritro.x4frontend.editor.databaseeditor.model.sql.clauses.Update;
import de.lanritro.x4frontend.editor.databaseeditor.model.statements.IStatementNode;
import de.lanritro.x4frontend.editor.databaseeditor.ui.operation.AddNodeOperation;
import de.lanritro.x4frontend.editor.databaseeditor.ui.operation.EditNodeOperation;
import de.lanritro.x4frontend.util.Utils;

import java.util.Optional;
import java.util.function.Consumer;

import org.eclipse.core.commands.operations.IUndoableOperation;
import org.eclipse.jface.util.LocalSelectionTransfer;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.jface.viewers.TreeViewer;
import org.eclipse.jface.viewers.ViewerDropAdapter;
import org.eclipse.swt.dnd.Transfer;
import org.eclipse.swt.dnd.TransferData;

/**
 * Takes tables and columns dragged from the database tree into the clause they are dropped on: a
 * table is added to FROM or UPDATE and replaces the table of DELETE; a column is added to SELECT,
 * to the columns of INSERT INTO (by its plain name) or as a new SET entry. Each drop is one
 * undoable operation.
 */
public class StatementTreeViewerDropAdapter extends ViewerDropAdapter {

	@Override
	protected TreeViewer getViewer() {
		// Narrows the return type; the constructor only accepts a TreeViewer, so the cast holds.
		return (TreeViewer) super.getViewer();
	}

	public static final Transfer[] TRANSFER_TYPES = new Transfer[] { LocalSelectionTransfer.getTransfer() };

	/**
	 * Receives each operation built by a drop; this class never runs an operation itself.
	 */
	private final Consumer<IUndoableOperation> execute;

	public StatementTreeViewerDropAdapter(TreeViewer viewer, Consumer<IUndoableOperation> execute) {
		super(viewer);
		this.execute = execute;
	}

	@Override
	public boolean validateDrop(Object target, int operation, TransferData transferType) {
		// Builds an operation only to test whether one exists. It is thrown away here and built
		// again in performDrop.
		return LocalSelectionTransfer.getTransfer().isSupportedType(transferType) && createOperation(target).isPresent();
	}

	@Override
	public boolean performDrop(Object data) {
		// The target comes from the adapter, and the data argument is not used.
		Optional<IUndoableOperation> operation = createOperation(getCurrentTarget());
		operation.ifPresent(execute);
		// Returning false when no operation fits reports the drop as failed.
		return operation.isPresent();
	}

	private Optional<IUndoableOperation> createOperation(Object target) {
		// Only the first dragged element is used, matching the drag side, which checks only that
		// one. With no local selection, dragged is null and no branch matches.
		Object dragged = Utils.castedOptionalOfNullable(IStructuredSelection.class, LocalSelectionTransfer.getTransfer().getSelection())
				.map(IStructuredSelection::getFirstElement).orElse(null);
		if (dragged instanceof Table) {
			String name = ((Table) dragged).getQualifiedName();
			if (target instanceof From || target instanceof Update) {
				SqlTable table = new SqlTable();
				table.setName(name);
				return Optional.of(add((IStatementNode) target, table));
			}
			if (target instanceof Delete) {
				// DELETE holds a single table. So instead of adding a child, the whole Delete is
				// swapped for a fresh one whose only table is the dragged one, linked in both
				// directions before the swap.
				Delete delete = new Delete(null);
				SqlTable table = new SqlTable();
				table.setName(name);
				table.setParent(Optional.of(delete));
				delete.setDeleteFrom(Optional.of(table));
				return Optional.of(new EditNodeOperation<>((Delete) target, delete, parent -> getViewer().refresh(parent)));
			}
		} else if (dragged instanceof Column) {
			Column column = (Column) dragged;
			if (target instanceof Select || target instanceof Into) {
				SqlColumn sqlColumn = new SqlColumn();
				// INTO receives the plain column name, while SELECT receives the qualified one.
				sqlColumn.setName(target instanceof Into ? column.getColumnName() : column.getQualifiedName());
				return Optional.of(add((IStatementNode) target, sqlColumn));
			}
			if (target instanceof Set) {
				SetEntry entry = new SetEntry();
				// The new entry gets only its key; its value is not set here.
				SqlColumn key = new SqlColumn();
				key.setName(column.getQualifiedName());
				key.setParent(Optional.of(entry));
				entry.setKey(Optional.of(key));
				return Optional.of(add((IStatementNode) target, entry));
			}
		}
		// Any other pairing, such as a column dropped on FROM or a table dropped on SELECT, yields
		// no operation and therefore an invalid drop.
		return Optional.empty();
	}

	private IUndoableOperation add(IStatementNode parent, IStatementNode child) {
		// On add and redo the parent is refreshed and expanded one level so the new child is
		// visible; on undo a refresh alone is enough.
		return new AddNodeOperation(parent, child, (p, c) -> {
			getViewer().refresh(p);
			((TreeViewer) getViewer()).expandToLevel(p, 1);
		}, (p, c) -> getViewer().refresh(p));
	}
}
