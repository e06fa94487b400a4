/*
 * Models one table column read from XML through JAXB with EclipseLink MOXy extensions: its name,
 * JDBC type, position and size, plus the schema and table names that, together with the name, form
 * the key other elements join on. The owning Table is filled in as a back-reference on
 * unmarshalling. The key-role checks and getColumnType all read that table's primary and foreign
 * key lists, so they need it set.
 */
package de.lanritro.x4frontend.editor.databaseeditor.model.database;

import de.lanritro.x4frontend.editor.databaseeditor.model.adapter.IntToJDBCTypeAdapter;

import java.sql.JDBCType;
import java.util.Collections;
import java.util.List;
import java.util.Objects;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.adapters.XmlJavaTypeAdapter;

import org.eclipse.persistence.oxm.annotations.XmlInverseReference;
import org.eclipse.persistence.oxm.annotations.XmlKey;

@XmlAccessorType(XmlAccessType.FIELD)
public class Column implements IDatabaseNode<Table, Object> {

	/**
	 * The name, schemaName and tableName fields together make up the XML key that the PrimaryKey
	 * and ForeignKey join nodes match against.
	 */
	@XmlKey
    @XmlAttribute
	private String name;
	
    @XmlJavaTypeAdapter(IntToJDBCTypeAdapter.class)
    @XmlElement
	private JDBCType type;

	@XmlElement
    private int position;
	
	@XmlElement
    private int size;

	@XmlKey    
	@XmlElement
    private String schemaName;

	@XmlKey
    @XmlElement
    private String tableName;
	
	@XmlInverseReference(mappedBy="columns")
	private Table table;
	
	public Table getTable () {
        return table;
    }
	
	@Override
	public Table getParent () {
        return getTable();
    }

	@Override
	public List<Object> getChildren () {
		return Collections.EMPTY_LIST;
    }
	
	@Override
	public String getName () {
        return name;
	}
	
	public String getSchemaName ()
	{
		return schemaName;
	}
	
	public String getTableName ()
	{
		return tableName;
	}
	
	@Override
	public NodeType getNodeType () {
        return NodeType.COLUMN;
    }
	
	public JDBCType getType () {
        return type;
    }
	
	public boolean isPrimaryKey () {
        // Matches with Objects.equals against the column each PrimaryKey resolved to; if no parent
        // table is set, this throws NullPointerException.
        return getParent().getPrimaryKeys().stream().anyMatch((pk) -> {
            return Objects.equals(pk.getReference(), this);
        });
    }

    public boolean isForeigenKey () {
        return getParent().getForeignKeys().stream().anyMatch((fk) -> {
            return Objects.equals(fk.getForeignKeyRef(), this);
        });
    }

    public int getSize () {
        return size;
    }
    
    /**
     * Both flags are tested first, so a column that is both a primary and a foreign key gets its
     * own kind. The enum order of the result drives the column sort in Table.
     */
    public ColumnType getColumnType () {
        if (isForeigenKey() && isPrimaryKey()) {
            return ColumnType.PRIMARY_FOREIGN_KEY;
        }
        if (isPrimaryKey()) {
            return ColumnType.PRIMARY_KEY;
        }
        if (isForeigenKey()) {
            return ColumnType.FOREIGN_KEY;
        }
        return ColumnType.NORMAL_COLUMN;
    }

    // Mixed-case names are quoted so the database keeps their case
    public String getColumnName () {
        return getName().toUpperCase().equals(getName()) ? getName() : "\"" + getName() + "\"";
    }

	@Override
	public String getQualifiedName() {
	    // Gives table.column without the schema, quoting each part by the same rule as
	    // getColumnName; for example, ORDERS and Id give ORDERS."Id".
	    String tableName = getTableName().toUpperCase().equals(getTableName()) ? getTableName() : "\"" + getTableName() + "\"";
	    String columnName = getName().toUpperCase().equals(getName()) ? getName() : "\"" + getName() + "\"";
	    return tableName + "." + columnName;
	}
}
