/*
 * A tree node between a RowSet and its NamedParameterColumn values; it keeps the values in the
 * order they were read or added and shows the fixed label "Row" with no value. Child operations
 * only change the list: adding a value does not set its parent, and removing compares by identity,
 * since NamedParameterColumn does not override equals.
 */
package de.lanritro.x4frontend.editor.databaseeditor.model.statements;

import de.lanritro.x4frontend.util.Utils;

import java.util.ArrayList;
import java.util.List;
import java.util.Optional;
import java.util.stream.Stream;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlTransient;

import org.eclipse.persistence.oxm.annotations.XmlVariableNode;

/**
 * One row of a row set: a value per named parameter, each written as an element named after the
 * parameter, e.g. &lt;id&gt;5&lt;/id&gt;.
 */
@XmlAccessorType(XmlAccessType.FIELD)
public class Row implements IStatementNode {
	@XmlVariableNode("name")
	private List<NamedParameterColumn> columns = new ArrayList<>();

	@XmlTransient
	private Optional<RowSet> parent = Optional.empty();

	/**
	 * Called by JAXB: the values read get this row as parent.
	 */
	void afterUnmarshal(javax.xml.bind.Unmarshaller unmarshaller, Object parent) {
		columns.forEach(column -> column.setParent(Optional.of(this)));
	}

	@Override
	public Stream<NamedParameterColumn> getChildren() {
		return columns.stream();
	}

	@Override
	public Optional<RowSet> getParent() {
		return parent;
	}

	@Override
	public void setParent(Optional<? extends IStatementNode> parent) {
		this.parent = parent.map(Utils.castedOrNull(RowSet.class));
	}

	@Override
	public void addChild(Optional<? extends IStatementNode> child) {
		child.map(Utils.castedOrNull(NamedParameterColumn.class)).ifPresent(columns::add);
	}

	@Override
	public void addChild(Optional<? extends IStatementNode> child, int index) {
		// List.add throws IndexOutOfBoundsException for an index below 0 or above the number of
		// values.
		child.map(Utils.castedOrNull(NamedParameterColumn.class)).ifPresent(c -> columns.add(index, c));
	}

	@Override
	public void removeChild(Optional<? extends IStatementNode> child) {
		child.ifPresent(columns::remove);
	}

	@Override
	public <C extends IStatementNode> int indexOfChild(C child) {
		// A null child, or one not in the list, gives -1.
		return Optional.ofNullable(child).map(Utils.castedOrNull(NamedParameterColumn.class)).map(columns::indexOf).orElse(-1);
	}

	@Override
	public Optional<String> getNameColumn() {
		return Optional.of("Row");
	}

	@Override
	public Optional<String> getValueColumn() {
		return Optional.empty();
	}
}
