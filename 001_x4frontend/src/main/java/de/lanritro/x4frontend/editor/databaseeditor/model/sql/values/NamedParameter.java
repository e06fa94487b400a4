/*
 * Holds a parameter's name, optional mode and JDBC type, and renders them as the element text used
 * in place of a value.
 */
package de.lanritro.x4frontend.editor.databaseeditor.model.sql.values;

import de.lanritro.x4frontend.editor.databaseeditor.model.statements.IStatementNode;
import de.lanritro.x4frontend.editor.databaseeditor.model.statements.Mode;

import java.sql.JDBCType;
import java.util.Optional;

/**
 * A parameter placeholder, written into the SQL as a self-closing element named after the
 * parameter: &lt;id type="INTEGER"/&gt;, with mode="OUT" when a mode is set. This is the form
 * SQLParser reads back.
 */
public class NamedParameter extends Value {
	private String name;
	private Mode mode;
	/**
	 * Defaults to VARCHAR; getValueColumn calls getName on it, so it must stay non-null once a
	 * name is set.
	 */
	private JDBCType type = JDBCType.VARCHAR;

	public NamedParameter(IStatementNode parent) {
		super(parent);
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public Optional<Mode> getMode() {
		return Optional.ofNullable(mode);
	}

	public void setMode(Mode mode) {
		this.mode = mode;
	}

	public JDBCType getType() {
		return type;
	}

	public void setType(JDBCType type) {
		this.type = type;
	}

	/**
	 * Empty while no name is set.
	 */
	@Override
	public Optional<String> getValueColumn() {
		// Name "id" with the default type gives <id type="VARCHAR"/>; the name is inserted as it
		// is.
		return Optional.ofNullable(name).map(n -> new StringBuilder("<").append(n).append(" type=\"").append(type.getName())
				.append('"').append(getMode().map(m -> " mode=\"" + m.name() + '"').orElse("")).append("/>").toString());
	}
}
