/*
 * Holds the rows of one PreparedStatement in order and shows them under the fixed label "RowSet".
 * Its own parent is not written, so PreparedStatement.setRowSets sets it, while the rows get
 * theirs from afterUnmarshal here; the add methods set no parent, so callers must set it.
 */
package de.lanritro.x4frontend.editor.databaseeditor.model.statements;

import de.lanritro.x4frontend.util.Utils;

import java.util.ArrayList;
import java.util.List;
import java.util.Optional;
import java.util.stream.Stream;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlTransient;

/**
 * The rows a prepared statement is run with, written as a rowset element of row elements.
 */
@XmlAccessorType(XmlAccessType.FIELD)
public class RowSet implements IStatementNode {
	/**
	 * Each row becomes a row element; an empty list writes none.
	 */
	@XmlElement(name = "row")
	private List<Row> rows = new ArrayList<>();

	@XmlTransient
	private Optional<PreparedStatement> parent = Optional.empty();

	/**
	 * Called by JAXB: the rows read get this row set as parent.
	 */
	void afterUnmarshal(javax.xml.bind.Unmarshaller unmarshaller, Object parent) {
		rows.forEach(row -> row.setParent(Optional.of(this)));
	}

	@Override
	public Stream<Row> getChildren() {
		return rows.stream();
	}

	@Override
	public Optional<PreparedStatement> getParent() {
		return parent;
	}

	@Override
	public void setParent(Optional<? extends IStatementNode> parent) {
		this.parent = parent.map(Utils.castedOrNull(PreparedStatement.class));
	}

	@Override
	public void addChild(Optional<? extends IStatementNode> child) {
		child.map(Utils.castedOrNull(Row.class)).ifPresent(rows::add);
	}

	@Override
	public void addChild(Optional<? extends IStatementNode> child, int index) {
		// The index counts within the rows, so index 0 makes the row the first; an index above the
		// row count throws IndexOutOfBoundsException.
		child.map(Utils.castedOrNull(Row.class)).ifPresent(c -> rows.add(index, c));
	}

	@Override
	public void removeChild(Optional<? extends IStatementNode> child) {
		// Removes by identity, since Row does not override equals; a child that is not in the list
		// leaves it unchanged.
		child.ifPresent(rows::remove);
	}

	@Override
	public <C extends IStatementNode> int indexOfChild(C child) {
		return Optional.ofNullable(child).map(Utils.castedOrNull(Row.class)).map(rows::indexOf).orElse(-1);
	}

	@Override
	public Optional<String> getNameColumn() {
		return Optional.of("RowSet");
	}

	@Override
	public Optional<String> getValueColumn() {
		return Optional.empty();
	}
}
