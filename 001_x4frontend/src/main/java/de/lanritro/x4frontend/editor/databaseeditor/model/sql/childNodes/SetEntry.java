/*
 * Represents one key/value pair: an optional column as the key and a Value. The key column's name
 * is reported as the name column, and the value's own text as the value column.
 */
package de.lanritro.x4frontend.editor.databaseeditor.model.sql.childNodes;

import de.lanritro.x4frontend.editor.databaseeditor.model.sql.values.SqlString;
import de.lanritro.x4frontend.editor.databaseeditor.model.sql.values.Value;

import java.util.Optional;

public class SetEntry extends SqlChildNode
{
	private Optional<SqlColumn> key = Optional.empty();
	/**
	 * Starts as an SqlString built with this entry, so getValue and getValueColumn have a value
	 * before setValue is ever called.
	 */
	private Value value = new SqlString(this);
	
	public void setKey(Optional<SqlColumn> key)
	{
		this.key = key;
	}
	
	public void setValue(Value value)
	{
		this.value = value;
	}
	public Value getValue()
	{
		return value;
	}
	
	@Override
	public Optional<String> getValueColumn()
	{
		return value.getValueColumn();
	}
	@Override
	public Optional<String> getNameColumn()
	{
		return key.flatMap(SqlColumn::getValueColumn);
	}
	public Optional<SqlColumn> getKey()
	{
		return key;
	}
}
