/*
 * A SELECT clause over an ordered list of columns. Column children are added, inserted at an
 * index, removed and located in that list. serialize writes SELECT followed by the comma-separated
 * column names.
 */
package de.lanritro.x4frontend.editor.databaseeditor.model.sql.clauses;

import de.lanritro.x4frontend.editor.databaseeditor.model.sql.childNodes.SqlColumn;
import de.lanritro.x4frontend.editor.databaseeditor.model.statements.IStatementNode;
import de.lanritro.x4frontend.editor.databaseeditor.model.statements.SQLStatement;
import de.lanritro.x4frontend.util.Utils;

import java.util.ArrayList;
import java.util.List;
import java.util.Optional;
import java.util.stream.Collectors;

public class Select extends SQLClause {
	private List<SqlColumn> selectedColumns = new ArrayList<>();

	public Select(SQLStatement parent) {
		super(parent);
	}

	public List<SqlColumn> getSelectedColumns() {
		return selectedColumns;
	}

	@Override
	public String serialize() {
		return new StringBuilder(getNameColumn().orElse("")).append(" ").append(getValueColumn().orElse(""))
				.toString();
	}

	@Override
	public Optional<String> getNameColumn() {
		return Optional.of("SELECT");
	}

	@Override
	public Optional<String> getValueColumn() {
		// Columns without a name are skipped; names "id" and "name" give "id, name". The Optional
		// is always present, even when the text is empty, in which case serialize yields "SELECT
		// ".
		String value = selectedColumns.stream().map(SqlColumn::getValueColumn).filter(Optional::isPresent)
				.map(Optional::get).collect(Collectors.joining(", "));
		return Optional.of(value);
	}

	@Override
	public void addChild(Optional<? extends IStatementNode> childOpt) {
		childOpt.map(Utils.castedOrNull(SqlColumn.class)).ifPresent(selectedColumns::add);
	}

	@Override
	public void addChild(Optional<? extends IStatementNode> childOpt, int index) {
		// The index is passed straight to List.add, so a value outside 0 to the list size throws
		// IndexOutOfBoundsException.
		childOpt.map(Utils.castedOrNull(SqlColumn.class)).ifPresent(c -> selectedColumns.add(index, c));
	}

	@Override
	public void removeChild(Optional<? extends IStatementNode> childOpt) {
		childOpt.ifPresent(selectedColumns::remove);
	}
	
	@Override
	public <C extends IStatementNode> int indexOfChild(C child)
	{
		// A null child gives -1. Otherwise the result of the SqlColumn cast helper is looked up
		// with indexOf, which also gives -1 when it is absent.
		return Optional.ofNullable(child).map(Utils.castedOrNull(SqlColumn.class)).map(selectedColumns::indexOf).orElse(-1);
	}
	
	public void setSelectedColumns(List<SqlColumn> columnList) {
		this.selectedColumns = columnList;
	}
}
