/*
 * Binds one parameter column to XML through JAXB field access, so both private fields map straight
 * to attributes without accessors.
 */
package de.lanritro.x4frontend.editor.databaseeditor.model.statements;

import de.lanritro.x4frontend.editor.databaseeditor.model.adapter.StringToJDBCTypeAdapter;

import java.sql.JDBCType;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.adapters.XmlJavaTypeAdapter;

/**
 * A parameter column of a prepared statement: its name and JDBC type, e.g. &lt;column name="id"
 * type="INTEGER"/&gt;.
 */
@XmlAccessorType(XmlAccessType.FIELD)
public class Column {
	@XmlAttribute
	private String name;

	/**
	 * StringToJDBCTypeAdapter converts between the attribute text and the JDBCType.
	 */
	@XmlAttribute
	@XmlJavaTypeAdapter(StringToJDBCTypeAdapter.class)
	private JDBCType type;
}
