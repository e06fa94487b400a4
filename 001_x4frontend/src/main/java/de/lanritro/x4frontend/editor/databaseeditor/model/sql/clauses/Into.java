/*
 * An INSERT INTO clause holding an optional target table and an ordered list of columns. Column
 * children go into that list through addChild, and removeChild and indexOfChild work on the same
 * list. serialize prefixes the text from getValueColumn, which combines the table name with the
 * parenthesised column names.
 */
package de.lanritro.x4frontend.editor.databaseeditor.model.sql.clauses;

import de.lanritro.x4frontend.editor.databaseeditor.model.sql.childNodes.SqlColumn;
import de.lanritro.x4frontend.editor.databaseeditor.model.sql.childNodes.SqlTable;
import de.lanritro.x4frontend.editor.databaseeditor.model.statements.IStatementNode;
import de.lanritro.x4frontend.editor.databaseeditor.model.statements.SQLStatement;
import de.lanritro.x4frontend.util.Utils;

import java.util.ArrayList;
import java.util.List;
import java.util.Optional;
import java.util.stream.Collectors;

public class Into extends SQLClause {
	private Optional<SqlTable> into = Optional.empty();

	private List<SqlColumn> intoColumns = new ArrayList<>();

	public Into(SQLStatement parent) {
		super(parent);
	}

	public Optional<SqlTable> getInto() {
		return into;
	}

	public void setInto(Optional<SqlTable> intoTable) {
		this.into = intoTable;
	}

	public List<SqlColumn> getIntoColumns() {
		return intoColumns;
	}

	public void setIntoColumns(List<SqlColumn> intoColumns) {
		this.intoColumns = intoColumns;
	}

	@Override
	public String serialize() {
		return new StringBuilder("INSERT INTO ").append(getValueColumn().orElse("")).toString();
	}

	@Override
	public Optional<String> getNameColumn() {
		return Optional.of("INTO");
	}

	@Override
	public Optional<String> getValueColumn() {

		// A present table name gets a trailing space so the column list can follow it directly;
		// table "t" becomes "t ".
		String intoString = into.flatMap(SqlTable::getValueColumn).map(s -> new StringBuilder(s).append(" ").toString())
				.orElse("");
		// Columns without a name are skipped, and the rest are joined with commas, e.g. "a, b".
		String columnsString = intoColumns.stream().map(SqlColumn::getValueColumn).filter(Optional::isPresent)
				.map(Optional::get).collect(Collectors.joining(", "));
		// Parentheses are added only when at least one column name exists. So "a, b" becomes "(a,
		// b)", and no columns leaves nothing.
		columnsString = !columnsString.isEmpty() ? new StringBuilder("(").append(columnsString).append(")").toString()
				: "";
		// Always present. With "t (a, b)" serialize gives "INSERT INTO t (a, b)"; with neither a
		// table nor columns the value is the empty string.
		return Optional.of(new StringBuilder(intoString).append(columnsString).toString());
	}

	@Override
	public void addChild(Optional<? extends IStatementNode> childOpt) {
		// Only children that come out of the SqlColumn cast helper are added. The table is not
		// taken as a child and is set through setInto.
		childOpt.map(Utils.castedOrNull(SqlColumn.class)).ifPresent(intoColumns::add);
	}

	@Override
	public void addChild(Optional<? extends IStatementNode> childOpt, int index) {
		childOpt.map(Utils.castedOrNull(SqlColumn.class)).ifPresent(c -> intoColumns.add(index, c));
	}

	@Override
	public void removeChild(Optional<? extends IStatementNode> childOpt) {
		childOpt.ifPresent(intoColumns::remove);
	}
	
	@Override
	public <C extends IStatementNode> int indexOfChild(C child)
	{
		return Optional.ofNullable(child).map(Utils.castedOrNull(SqlColumn.class)).map(intoColumns::indexOf).orElse(-1);
	}
}
