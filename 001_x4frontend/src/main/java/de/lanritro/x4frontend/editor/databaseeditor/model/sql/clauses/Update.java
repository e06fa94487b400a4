/*
 * An UPDATE clause listing its target tables. Table children are managed in that list, and
 * serialize writes UPDATE followed by their comma-separated names.
 */
package de.lanritro.x4frontend.editor.databaseeditor.model.sql.clauses;

import de.lanritro.x4frontend.editor.databaseeditor.model.sql.childNodes.SqlTable;
import de.lanritro.x4frontend.editor.databaseeditor.model.statements.IStatementNode;
import de.lanritro.x4frontend.editor.databaseeditor.model.statements.SQLStatement;
import de.lanritro.x4frontend.util.Utils;

import java.util.ArrayList;
import java.util.List;
import java.util.Optional;
import java.util.stream.Collectors;

public class Update extends SQLClause {
	private List<SqlTable> updateTables = new ArrayList<>();
	
	public Update(SQLStatement parent)
	{
		super(parent);
	}
	
	public List<SqlTable> getUpdateTables() {
		return updateTables;
	}
	
	public void setUpdateTables(List<SqlTable> tableList) {
		this.updateTables = tableList;
	}
	
	
	@Override
	public String serialize()
	{
		// get() always finds a value here because getNameColumn returns a present Optional.
		return new StringBuilder(getNameColumn().get()).append(" ").append(getValueColumn().orElse("")).toString();
	}

	@Override
	public Optional<String> getNameColumn()
	{
		return Optional.of("UPDATE");
	}

	@Override
	public Optional<String> getValueColumn()
	{
		// Tables without a name are skipped. Tables "a" and "b" give "a, b", so serialize yields
		// "UPDATE a, b"; an empty list yields "UPDATE ".
		String value = updateTables.stream().map(SqlTable::getValueColumn).filter(Optional::isPresent).map(Optional::get).collect(Collectors.joining(", "));
		return Optional.of(value);
	}
	
	@Override
	public void addChild(Optional<? extends IStatementNode> childOpt) {
		childOpt.map(Utils.castedOrNull(SqlTable.class)).ifPresent(updateTables::add);
	}

	@Override
	public void addChild(Optional<? extends IStatementNode> childOpt, int index) {
		childOpt.map(Utils.castedOrNull(SqlTable.class)).ifPresent(c -> updateTables.add(index, c));
	}

	@Override
	public void removeChild(Optional<? extends IStatementNode> childOpt) {
		// Removal uses equals on the list with no type check and drops only the first match.
		childOpt.ifPresent(updateTables::remove);
	}
	
	@Override
	public <C extends IStatementNode> int indexOfChild(C child)
	{
		// Returns -1 for a null child or for one that is not in the list.
		return Optional.ofNullable(child).map(Utils.castedOrNull(SqlTable.class)).map(updateTables::indexOf).orElse(-1);
	}
}
