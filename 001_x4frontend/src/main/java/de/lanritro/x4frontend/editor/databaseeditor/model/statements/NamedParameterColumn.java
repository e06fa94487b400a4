/*
 * A leaf node below a Row that holds a name and a text value. It has no children, so every child
 * operation does nothing and indexOfChild is always -1; its parent is set by the row and is never
 * written.
 */
package de.lanritro.x4frontend.editor.databaseeditor.model.statements;

import de.lanritro.x4frontend.util.Utils;

import java.util.Optional;
import java.util.stream.Stream;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlTransient;
import javax.xml.bind.annotation.XmlValue;

/**
 * The value of one named parameter in a row. The row writes it as an element named after the
 * parameter, with the value as text.
 */
@XmlAccessorType(XmlAccessType.FIELD)
public class NamedParameterColumn implements IStatementNode {
	@XmlTransient
	private String name;

	/**
	 * Starts empty rather than null; the two-argument constructor may still store null, which
	 * getValueColumn turns into an empty Optional.
	 */
	@XmlValue
	private String value = "";

	@XmlTransient
	private Optional<Row> parent = Optional.empty();

	/**
	 * Needed by JAXB, which creates the column before filling it in.
	 */
	public NamedParameterColumn() {
	}

	public NamedParameterColumn(String name, String value) {
		this.name = name;
		this.value = value;
	}

	public String getName() {
		return name;
	}

	public String getValue() {
		return value;
	}

	@Override
	public Stream<?> getChildren() {
		return Stream.empty();
	}

	@Override
	public Optional<Row> getParent() {
		return parent;
	}

	@Override
	public void setParent(Optional<? extends IStatementNode> parent) {
		// Only a Row is kept; a node that Utils.castedOrNull maps to null leaves the parent empty,
		// because Optional.map turns null into empty.
		this.parent = parent.map(Utils.castedOrNull(Row.class));
	}

	@Override
	public void addChild(Optional<? extends IStatementNode> child) {
		// no children supported
	}

	@Override
	public void addChild(Optional<? extends IStatementNode> child, int index) {
		// no children supported
	}

	@Override
	public void removeChild(Optional<? extends IStatementNode> child) {
		// no children supported
	}

	@Override
	public <C extends IStatementNode> int indexOfChild(C child) {
		return -1;
	}

	@Override
	public Optional<String> getNameColumn() {
		return Optional.ofNullable(name);
	}

	@Override
	public Optional<String> getValueColumn() {
		return Optional.ofNullable(value);
	}
}
