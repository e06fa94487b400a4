/*
 * Keeps an ordered list of SET entries, edits it through the tree-node child methods and turns it
 * into SQL text.
 */
package de.lanritro.x4frontend.editor.databaseeditor.model.sql.clauses;

import de.lanritro.x4frontend.editor.databaseeditor.model.sql.childNodes.SetEntry;
import de.lanritro.x4frontend.editor.databaseeditor.model.statements.IStatementNode;
import de.lanritro.x4frontend.editor.databaseeditor.model.statements.SQLStatement;
import de.lanritro.x4frontend.util.Utils;

import java.util.ArrayList;
import java.util.List;
import java.util.Optional;
import java.util.stream.Collectors;
import java.util.stream.Stream;

/**
 * SET list of an UPDATE. Like VALUES, it shows its entries as children in the tree.
 */
public class Set extends SQLClause {
	/**
	 * The order of entries is their order in the serialized SQL.
	 */
	private List<SetEntry> setEntries = new ArrayList<>();

	public Set(SQLStatement parent) {
		super(parent);
	}

	/**
	 * Entries a = 1 and b = 'x' give "SET a = 1, b = 'x'". An entry without a value gives "a = ".
	 */
	@Override
	public String serialize() {
		String entries = setEntries.stream()
				.map(e -> new StringBuilder(e.getNameColumn().orElse("")).append(" = ").append(e.getValueColumn().orElse("")).toString())
				.collect(Collectors.joining(", "));
		// An empty list still yields "SET " with a trailing space.
		return new StringBuilder(getNameColumn().get()).append(" ").append(entries).toString();
	}

	@Override
	public Stream<SetEntry> getChildren() {
		return setEntries.stream();
	}

	@Override
	public Optional<String> getNameColumn() {
		return Optional.of("SET");
	}

	@Override
	public void addChild(Optional<? extends IStatementNode> childOpt) {
		// The child is added only when Utils.castedOrNull(SetEntry.class) gives a non-null value;
		// otherwise Optional.map leaves it empty and nothing happens.
		childOpt.map(Utils.castedOrNull(SetEntry.class)).ifPresent(setEntries::add);
	}

	@Override
	public void addChild(Optional<? extends IStatementNode> childOpt, int index) {
		// An index beyond the list size makes ArrayList.add throw IndexOutOfBoundsException.
		childOpt.map(Utils.castedOrNull(SetEntry.class)).ifPresent(c -> setEntries.add(index, c));
	}

	@Override
	public void removeChild(Optional<? extends IStatementNode> childOpt) {
		// Removes the first entry equal to the child; an absent child is a no-op.
		childOpt.ifPresent(setEntries::remove);
	}

	@Override
	public <C extends IStatementNode> int indexOfChild(C child) {
		// Gives -1 for null, for a child the cast does not accept and for an entry not in the
		// list.
		return Optional.ofNullable(child).map(Utils.castedOrNull(SetEntry.class)).map(setEntries::indexOf).orElse(-1);
	}
}
