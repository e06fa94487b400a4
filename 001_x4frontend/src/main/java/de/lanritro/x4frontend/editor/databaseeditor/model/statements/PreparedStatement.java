/*
 * Extends Statement with row sets as further tree children and a column list that is kept outside
 * the tree. Each child operation first lets Statement handle SQL statements and then handles row
 * sets itself, so both lists are asked and only the one matching the child's type changes.
 */
package de.lanritro.x4frontend.editor.databaseeditor.model.statements;

import de.lanritro.x4frontend.editor.databaseeditor.model.adapter.StatementAdapter;
import de.lanritro.x4frontend.util.Utils;

import java.util.ArrayList;
import java.util.Optional;
import java.util.stream.Stream;

/**
 * A statement whose parameters are declared by a column list, with their values in its row sets.
 * Its children are the SQL statements followed by the row sets; a child goes to the list of its
 * own type, and an index counts within that list.
 */
public class PreparedStatement extends Statement {
	private ArrayList<RowSet> rowSets = new ArrayList<>();
	/**
	 * These are not tree children and get no parent; they are only taken from the file and
	 * returned.
	 */
	private ArrayList<Column> columns = new ArrayList<>();

	protected PreparedStatement() {
	}

	public PreparedStatement(StatementAdapter.AdaptedStatement adaptedStatement, boolean batchMode) {
		super(adaptedStatement, batchMode);
		// A missing rowset or column list in the file keeps the empty list; row sets go through
		// setRowSets so they get this statement as parent.
		Optional.ofNullable(adaptedStatement.getRowSets()).ifPresent(this::setRowSets);
		Optional.ofNullable(adaptedStatement.getColumns()).ifPresent(c -> columns = c);
	}

	public ArrayList<RowSet> getRowSets() {
		return rowSets;
	}

	/**
	 * The list is kept, not copied, and each row set gets this statement as parent.
	 */
	public void setRowSets(ArrayList<RowSet> rowSets) {
		this.rowSets = rowSets;
		rowSets.forEach(rowSet -> rowSet.setParent(Optional.of(this)));
	}

	public ArrayList<Column> getColumns() {
		return columns;
	}

	@Override
	public Stream<?> getChildren() {
		return Stream.concat(super.getChildren(), rowSets.stream());
	}

	@Override
	public void addChild(Optional<? extends IStatementNode> child) {
		super.addChild(child);
		child.map(Utils.castedOrNull(RowSet.class)).ifPresent(rowSets::add);
	}

	@Override
	public void addChild(Optional<? extends IStatementNode> child, int index) {
		// Example: with SQL statements S0 and S1 and row set R0, adding row set R1 at index 0 puts
		// it before R0, so the tree shows S0, S1, R1, R0, and indexOfChild(R1) gives 0, not 2.
		super.addChild(child, index);
		child.map(Utils.castedOrNull(RowSet.class)).ifPresent(c -> rowSets.add(index, c));
	}

	@Override
	public void removeChild(Optional<? extends IStatementNode> child) {
		super.removeChild(child);
		child.ifPresent(rowSets::remove);
	}

	@Override
	public <C extends IStatementNode> int indexOfChild(C child) {
		return child instanceof RowSet ? rowSets.indexOf(child) : super.indexOfChild(child);
	}

	@Override
	protected String getKind() {
		return "Prepared Statement";
	}
}
