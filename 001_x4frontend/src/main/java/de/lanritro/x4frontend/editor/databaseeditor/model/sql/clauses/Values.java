/*
 * A VALUES clause holding an ordered list of Value nodes, which, unlike the other clauses here, it
 * also exposes through getChildren. serialize writes VALUES and the parenthesised, comma-separated
 * value texts.
 */
package de.lanritro.x4frontend.editor.databaseeditor.model.sql.clauses;

import de.lanritro.x4frontend.editor.databaseeditor.model.sql.values.Value;
import de.lanritro.x4frontend.editor.databaseeditor.model.statements.IStatementNode;
import de.lanritro.x4frontend.editor.databaseeditor.model.statements.SQLStatement;
import de.lanritro.x4frontend.util.Utils;

import java.util.ArrayList;
import java.util.List;
import java.util.Optional;
import java.util.stream.Collectors;
import java.util.stream.Stream;

public class Values extends SQLClause {
	private List<Value> values = new ArrayList<>();

	public Values(SQLStatement parent) {
		super(parent);
	}

	public List<Value> getValues() {
		return values;
	}

	@Override
	public String serialize() {
		// The prefix and suffix of joining are written even for an empty list, so no values give
		// "VALUES ()". Value texts "1" and "2" give "VALUES (1, 2)". Values without a value column
		// are left out.
		String value = values.stream().map(Value::getValueColumn).filter(Optional::isPresent).map(Optional::get)
				.collect(Collectors.joining(", ", "(", ")"));
		return new StringBuilder(getNameColumn().get()).append(" ").append(value).toString();
	}

	@Override
	public Stream<Value> getChildren() {
		return values.stream();
	}

	/**
	 * Only the name column is given here; the value column stays empty, as inherited from
	 * SQLClause.
	 */
	@Override
	public Optional<String> getNameColumn() {
		return Optional.of("VALUES");
	}

	@Override
	public void addChild(Optional<? extends IStatementNode> childOpt) {
		childOpt.map(Utils.castedOrNull(Value.class)).ifPresent(c -> values.add(c));
	}

	@Override
	public void addChild(Optional<? extends IStatementNode> childOpt, int index) {
		childOpt.map(Utils.castedOrNull(Value.class)).ifPresent(c -> values.add(index, c));
	}

	@Override
	public void removeChild(Optional<? extends IStatementNode> childOpt) {
		childOpt.ifPresent(values::remove);
	}
	
	@Override
	public <C extends IStatementNode> int indexOfChild(C child)
	{
		return Optional.ofNullable(child).map(Utils.castedOrNull(Value.class)).map(values::indexOf).orElse(-1);
	}
}
