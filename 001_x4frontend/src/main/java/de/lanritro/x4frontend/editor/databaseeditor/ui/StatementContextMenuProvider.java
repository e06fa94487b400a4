/*
 * Builds the tree's right-click menu afresh each time it opens, choosing entries by the type of
 * the first selected element. Edit entries come first, then add entries after a separator, then a
 * delete entry after a second separator. Each entry is an action that gets the viewer, an operator
 * or supplier that creates or changes the node, and the shared execute consumer, which receives
 * the undoable operations. Operators that handle tables, columns and SET entries also get the
 * DataSource supplier.
 */
package de.lanritro.x4frontend.editor.databaseeditor.ui;

import de.lanritro.x4frontend.editor.databaseeditor.model.database.DataSource;
import de.lanritro.x4frontend.editor.databaseeditor.model.sql.childNodes.SetEntry;
import de.lanritro.x4frontend.editor.databaseeditor.model.sql.childNodes.SqlTable;
import de.lanritro.x4frontend.editor.databaseeditor.model.sql.clauses.Delete;
import de.lanritro.x4frontend.editor.databaseeditor.model.sql.clauses.From;
import de.lanritro.x4frontend.editor.databaseeditor.model.sql.clauses.Into;
import de.lanritro.x4frontend.editor.databaseeditor.model.sql.clauses.Select;
import de.lanritro.x4frontend.editor.databaseeditor.model.sql.clauses.Set;
import de.lanritro.x4frontend.editor.databaseeditor.model.sql.clauses.Update;
import de.lanritro.x4frontend.editor.databaseeditor.model.sql.clauses.Values;
import de.lanritro.x4frontend.editor.databaseeditor.model.sql.clauses.Where;
import de.lanritro.x4frontend.editor.databaseeditor.model.sql.values.Value;
import de.lanritro.x4frontend.editor.databaseeditor.model.statements.IStatementNode;
import de.lanritro.x4frontend.editor.databaseeditor.model.statements.NamedParameterColumn;
import de.lanritro.x4frontend.editor.databaseeditor.model.statements.NamedPreparedStatement;
import de.lanritro.x4frontend.editor.databaseeditor.model.statements.Row;
import de.lanritro.x4frontend.editor.databaseeditor.model.statements.RowSet;
import de.lanritro.x4frontend.editor.databaseeditor.model.statements.Statement;
import de.lanritro.x4frontend.editor.databaseeditor.model.statements.StatementsRoot;
import de.lanritro.x4frontend.editor.databaseeditor.ui.action.AddNodeAction;
import de.lanritro.x4frontend.editor.databaseeditor.ui.action.DeleteNodeAction;
import de.lanritro.x4frontend.editor.databaseeditor.ui.action.EditNodeAction;
import de.lanritro.x4frontend.editor.databaseeditor.ui.supplier.ColumnOperator;
import de.lanritro.x4frontend.editor.databaseeditor.ui.supplier.DeleteStatementSupplier;
import de.lanritro.x4frontend.editor.databaseeditor.ui.supplier.EditDeleteOperator;
import de.lanritro.x4frontend.editor.databaseeditor.ui.supplier.EditFromOperator;
import de.lanritro.x4frontend.editor.databaseeditor.ui.supplier.EditInsertOperator;
import de.lanritro.x4frontend.editor.databaseeditor.ui.supplier.EditSelectOperator;
import de.lanritro.x4frontend.editor.databaseeditor.ui.supplier.EditUpdateOperator;
import de.lanritro.x4frontend.editor.databaseeditor.ui.supplier.EditWhereOperator;
import de.lanritro.x4frontend.editor.databaseeditor.ui.supplier.InsertColumnOperator;
import de.lanritro.x4frontend.editor.databaseeditor.ui.supplier.InsertStatementSupplier;
import de.lanritro.x4frontend.editor.databaseeditor.ui.supplier.NamedParameterColumnOperator;
import de.lanritro.x4frontend.editor.databaseeditor.ui.supplier.NamedPreparedStatementOperator;
import de.lanritro.x4frontend.editor.databaseeditor.ui.supplier.RowSetSupplier;
import de.lanritro.x4frontend.editor.databaseeditor.ui.supplier.RowSupplier;
import de.lanritro.x4frontend.editor.databaseeditor.ui.supplier.SelectStatementSupplier;
import de.lanritro.x4frontend.editor.databaseeditor.ui.supplier.SetEntryOperator;
import de.lanritro.x4frontend.editor.databaseeditor.ui.supplier.TableOperator;
import de.lanritro.x4frontend.editor.databaseeditor.ui.supplier.UpdateStatementSupplier;
import de.lanritro.x4frontend.editor.databaseeditor.ui.supplier.ValueOperator;
import de.lanritro.x4frontend.util.Utils;

import java.util.Optional;
import java.util.function.Consumer;
import java.util.function.Predicate;
import java.util.function.Supplier;

import org.eclipse.core.commands.operations.IUndoableOperation;
import org.eclipse.jface.action.IAction;
import org.eclipse.jface.action.IMenuListener;
import org.eclipse.jface.action.IMenuManager;
import org.eclipse.jface.action.MenuManager;
import org.eclipse.jface.action.Separator;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.jface.viewers.TreeViewer;

public class StatementContextMenuProvider extends MenuManager implements IMenuListener {

	/**
	 * Source of the selection that decides every entry and owner of the control the menu is
	 * attached to; each action also gets it.
	 */
	private TreeViewer viewer;
	/**
	 * Receives the undoable operations; it is never called here, only handed on to the actions.
	 */
	private Consumer<IUndoableOperation> execute;
	/**
	 * Handed unchanged to operators and never called here, so the DataSource is only looked up
	 * when an operator asks for it.
	 */
	private Supplier<DataSource> dsSupplier;
	
	public StatementContextMenuProvider(TreeViewer viewer, Supplier<DataSource> dsSupplier, Consumer<IUndoableOperation> execute) {
		this.viewer = viewer;
		this.execute = execute;
		this.dsSupplier = dsSupplier;
		addMenuListener(this);
		// With remove-all-when-shown the menu is emptied before each showing and menuAboutToShow
		// refills it, so the entries always match the current selection instead of piling up on
		// every open.
		setRemoveAllWhenShown(true);
		viewer.getControl().setMenu(createContextMenu(viewer.getControl()));
	}


	/**
	 * Both separators are added on every call, even when no entry around them applies. A node
	 * matched by several checks gets several entries: a Select, for example, gets both Edit
	 * SELECT... and New Column....
	 */
	@Override
	public void menuAboutToShow(IMenuManager menu) {
		
		addEditAction(menu);
		menu.add(new Separator());
		
		// add action
		addToMenuIfPresent(menu, getCastedSelection(StatementsRoot.class), new AddNodeAction<>(viewer, "New Named Prepared Statement...", new NamedPreparedStatementOperator(),execute, node -> true)); //$NON-NLS-1$
		// Any Statement node offers all four statement kinds, each built by its own supplier.
		addToMenuIfPresent(menu, getCastedSelection(Statement.class), new AddNodeAction<>(viewer, "New SELECT Statement", new SelectStatementSupplier(),execute, node -> true)); //$NON-NLS-1$
		addToMenuIfPresent(menu, getCastedSelection(Statement.class), new AddNodeAction<>(viewer, "New INSERT Statement", new InsertStatementSupplier(),execute, node -> true)); //$NON-NLS-1$
		addToMenuIfPresent(menu, getCastedSelection(Statement.class), new AddNodeAction<>(viewer, "New UPDATE Statement", new UpdateStatementSupplier(),execute, node -> true));  //$NON-NLS-1$
		addToMenuIfPresent(menu, getCastedSelection(Statement.class), new AddNodeAction<>(viewer, "New DELETE Statement", new DeleteStatementSupplier(),execute, node -> true)); //$NON-NLS-1$
		addToMenuIfPresent(menu, getCastedSelection(Update.class), new AddNodeAction<>(viewer, "New Table...", new TableOperator(dsSupplier),execute, node->true)); //$NON-NLS-1$
		addToMenuIfPresent(menu, getCastedSelection(From.class), new AddNodeAction<>(viewer, "New Table...", new TableOperator(dsSupplier),execute, node -> true)); //$NON-NLS-1$
		addToMenuIfPresent(menu, getCastedSelection(Select.class), new AddNodeAction<>(viewer, "New Column...", new ColumnOperator(dsSupplier), execute, node -> true)); //$NON-NLS-1$
		// INSERT columns can only be added once INTO names a table. The predicate keeps the Into
		// only when it has a table whose name passes Utils.notEmpty, so an Into with no table or
		// an empty name hides the entry.
		Predicate<Into> filterEmptyInto = i -> i.getInto().map(SqlTable::getName).filter(Utils.notEmpty()).isPresent();
		// The operator gets a second lookup of the Into selection without the filter. By the time
		// this entry is shown, the filtered lookup has already matched.
		addToMenuIfPresent(menu, getCastedSelection(Into.class).filter(filterEmptyInto), new AddNodeAction<>(viewer, "New Column...", new InsertColumnOperator(dsSupplier, getCastedSelection(Into.class)), execute, node -> true));  //$NON-NLS-1$
		addToMenuIfPresent(menu, getCastedSelection(Set.class), new AddNodeAction<>(viewer, "New SET Entry...", new SetEntryOperator(dsSupplier), execute, node -> true)); //$NON-NLS-1$
		addToMenuIfPresent(menu, getCastedSelection(Values.class), new AddNodeAction<>(viewer, "New VALUE  Entry..." , new ValueOperator(), execute, node -> true)); //$NON-NLS-1$
		// Here the action gets a real predicate, unlike the other entries, which get node -> true.
		// The node must be a NamedPreparedStatement that is either in batch mode or has no row
		// sets yet. For example, a non-batch statement with 0 row sets passes and with 1 row set
		// fails.
		Predicate<IStatementNode> newRowsetCalculateEnabled = node-> Optional.of(node)
															  						 .map(Utils.castedOrNull(NamedPreparedStatement.class))
															  						 .filter(stm -> stm.isBatchMode() || (stm.getRowSets().size() == 0))
															  						 .isPresent();
		addToMenuIfPresent(menu, getCastedSelection(NamedPreparedStatement.class), new AddNodeAction<>(viewer, "New RowSet" , new RowSetSupplier(), execute, newRowsetCalculateEnabled)); //$NON-NLS-1$ $$java-patterns-check-off
		addToMenuIfPresent(menu, getCastedSelection(RowSet.class), new AddNodeAction<>(viewer, "New Row" , new RowSupplier(), execute, node->true)); //$NON-NLS-1$ $$java-patterns-check-off
		addToMenuIfPresent(menu, getCastedSelection(Row.class), new AddNodeAction<>(viewer, "New Named Parameter Value..." , new NamedParameterColumnOperator(), execute, node->true)); //$NON-NLS-1$ $$java-patterns-check-off
		
		// delete action
		
		menu.add(new Separator());
		// Delete is offered for any selected element that is an IStatementNode; any other element
		// gets no delete entry.
		addToMenuIfPresent(menu, getCastedSelection(IStatementNode.class), new DeleteNodeAction(viewer,execute));
		
	}

	/**
	 * Each node type that can be edited in place gets its own operator; both Delete and From show
	 * the label Edit FROM....
	 */
	private void addEditAction(IMenuManager menu) {
		
		// edit actions
		addToMenuIfPresent(menu, getCastedSelection(NamedPreparedStatement.class), new EditNodeAction<>(viewer, "Edit Named Prepared Statement...", new NamedPreparedStatementOperator(),execute, node -> true)); //$NON-NLS-1$
		addToMenuIfPresent(menu, getCastedSelection(NamedParameterColumn.class), new EditNodeAction<>(viewer, "Edit Named Parameter...", new NamedParameterColumnOperator(),execute, node->true)); //$NON-NLS-1$
		addToMenuIfPresent(menu, getCastedSelection(SetEntry.class), new EditNodeAction<>(viewer, "Edit SET Entry...", new SetEntryOperator(dsSupplier), execute, node -> true)); //$NON-NLS-1$
		addToMenuIfPresent(menu, getCastedSelection(Value.class), new EditNodeAction<>(viewer, "Edit Value...", new ValueOperator(), execute, node -> true)); //$NON-NLS-1$
		addToMenuIfPresent(menu, getCastedSelection(Select.class), new EditNodeAction<>(viewer, "Edit SELECT...", new EditSelectOperator(dsSupplier), execute, node -> true)); //$NON-NLS-1$
		addToMenuIfPresent(menu, getCastedSelection(Update.class), new EditNodeAction<>(viewer, "Edit UPDATE...", new EditUpdateOperator(dsSupplier), execute, node -> true)); //$NON-NLS-1$
		addToMenuIfPresent(menu, getCastedSelection(Delete.class), new EditNodeAction<>(viewer, "Edit FROM...", new EditDeleteOperator(dsSupplier), execute, node -> true)); //$NON-NLS-1$
		addToMenuIfPresent(menu, getCastedSelection(Into.class), new EditNodeAction<>(viewer, "Edit INTO...", new EditInsertOperator(dsSupplier), execute, node -> true)); //$NON-NLS-1$
		addToMenuIfPresent(menu, getCastedSelection(From.class), new EditNodeAction<>(viewer, "Edit FROM...", new EditFromOperator(dsSupplier), execute, node -> true)); //$NON-NLS-1$
		addToMenuIfPresent(menu, getCastedSelection(Where.class), new EditNodeAction<>(viewer, "Edit WHERE...", new EditWhereOperator(), execute, node -> true)); //$NON-NLS-1$
	}
	
	/**
	 * Returns the first selected element as clazz. The result is empty when the selection is not
	 * structured, when it is empty (getFirstElement gives null), or when castedOrNull gives null,
	 * because map turns a null result into an empty Optional. Only the first element counts, so
	 * with several nodes selected the menu follows only the first one.
	 */
	protected <T> Optional<T> getCastedSelection(Class<T> clazz) {
		return Utils.castedOptionalOfNullable(IStructuredSelection.class, viewer.getSelection())
				.map(IStructuredSelection::getFirstElement)
				.map(Utils.castedOrNull(clazz));
	}
	
	/**
	 * The selection only decides whether the entry is added; its value is not passed to the
	 * action, which was built with the viewer instead.
	 */
	public void addToMenuIfPresent(IMenuManager menu, Optional<?> selection, IAction action) {
		selection.ifPresent(s->menu.add(action));
	}
}
