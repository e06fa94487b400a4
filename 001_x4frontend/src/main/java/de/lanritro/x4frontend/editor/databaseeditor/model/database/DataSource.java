/*
 * Root of the node tree, unmarshalled from a dataSource XML element that holds the schema list. It
 * has no parent and no qualified name, so both of those methods return null.
 */
package de.lanritro.x4frontend.editor.databaseeditor.model.database;

import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;

@XmlAccessorType(XmlAccessType.FIELD)
@XmlRootElement(name="dataSource")
public class DataSource implements IDatabaseNode<Object, Schema>{

    @XmlAttribute
	private String name;
	
	@XmlElement(name="schema")
	private List<Schema> schemas = new ArrayList<>();
	
	public List<Schema> getSchemas() {
		return schemas;
	}

	@Override
	public Object getParent() {
		return null;
	}

	/**
	 * Returns the live schema list unsorted, so changes made through it change this data source.
	 */
	@Override
	public List<Schema> getChildren() {
		return getSchemas();
	}

	@Override
	public String getName() {
		return name;
	}

	@Override
	public NodeType getNodeType() {
		return NodeType.ROOT;
	}
	
	@Override
	public String getQualifiedName() {
	    return null;
	}
}
