/*
 * One database schema holding its tables, with a back-reference to the owning DataSource filled in
 * on unmarshalling. getChildren hands out the tables ordered by name, and getQualifiedName yields
 * the schema name ready for SQL.
 */
package de.lanritro.x4frontend.editor.databaseeditor.model.database;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlElement;

import org.eclipse.persistence.oxm.annotations.XmlInverseReference;

@XmlAccessorType(XmlAccessType.FIELD)
public class Schema implements IDatabaseNode<DataSource, Table>{

	@XmlAttribute
	private String name;	

	@XmlAttribute
	private String catalog;

	@XmlElement(name="table")
	private List<Table> tables  = new ArrayList<>();

	@XmlInverseReference(mappedBy="schemas")
	private DataSource dataSource;
	
	public List<Table> getTables() {
		return tables;
	}
	
	public DataSource getDataSource() {
		return dataSource;
	}
	
	@Override
	public DataSource getParent() {
		return getDataSource();
	}

	@Override
	public List<Table> getChildren() {
		// Sorts the live list in place on every call, so getTables also sees name order afterward;
		// a null table name throws NullPointerException.
		getTables().sort(Comparator.comparing(Table::getName));
		return getTables();
	}

	@Override
	public String getName() {
		return name;
	}
	
	@Override
	public NodeType getNodeType() {
		return NodeType.SCHEMA;
	}

	@Override
	public String getQualifiedName() {
	    return (getName().toUpperCase().equals(getName()) ? getName() : "\"" + getName() + "\"");
	}
	
}
