/*
 * One table with its columns, primary keys and foreign keys, linked back to its Schema on
 * unmarshalling. Each column reads its key role from these lists, and getChildren orders the
 * columns by that role. getQualifiedName builds the schema-qualified name for SQL.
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
import org.eclipse.persistence.oxm.annotations.XmlKey;

@XmlAccessorType(XmlAccessType.FIELD)
public class Table implements IDatabaseNode<Schema, Column> {

	@XmlKey
	@XmlAttribute
    private String name;

	@XmlElement(name="column")
    private List<Column> columns = new ArrayList<>();

	@XmlElement(name="primaryKey")
	private List<PrimaryKey> primaryKeys  = new ArrayList<>();
	
	@XmlElement(name="foreignKey")
	private List<ForeignKey> foreignKeys  = new ArrayList<>();
		
	@XmlInverseReference(mappedBy="tables")
    private Schema schema;

	public List<Column> getColumns() {
		return columns;
	}
	
    public Schema getSchema() {
        return schema;
    }

    @Override
    public Schema getParent() {
        return getSchema();
    }

    @Override
    public List<Column> getChildren() {
    	// Sorting by name first and then by column type relies on List.sort being stable. The
    	// columns end up grouped as primary, primary-foreign, foreign and normal, with each group
    	// in name order.
    	columns.sort(Comparator.comparing(Column::getName));
    	columns.sort(Comparator.comparing(Column::getColumnType));
        return getColumns();
    }

    @Override
    public String getName() {
        return name;
    }

    @Override
    public NodeType getNodeType() {
        return NodeType.TABLE;
    }
	
	public List<PrimaryKey> getPrimaryKeys() {
		return primaryKeys;
	}
	
	public List<ForeignKey> getForeignKeys() {
		return foreignKeys;
	}

    @Override
    public String getQualifiedName()
    {
        String schemaName = getSchema().getName();
        String tableName = getName().toUpperCase().equals(getName()) ? getName() : "\"" + getName() + "\"";
        // A schema named SQLite_default is left out of the name. For example, table Users gives
        // "Users" alone, while schema APP gives APP."Users".
        if( "SQLite_default".equals(schemaName) )
        {
            return tableName;
        } else
        {
            schemaName = schemaName.toUpperCase().equals(schemaName) ? schemaName : "\"" + schemaName + "\"";
            return schemaName + "." + tableName;
        }
    }
}
