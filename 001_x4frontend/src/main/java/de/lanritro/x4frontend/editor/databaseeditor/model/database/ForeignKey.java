/*
 * One foreign-key link of a table, tying the referencing column to the referenced primary-key
 * column. On unmarshalling, each reference is resolved by joining three XML values against the key
 * fields of a Column.
 */
package de.lanritro.x4frontend.editor.databaseeditor.model.database;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;

import org.eclipse.persistence.oxm.annotations.XmlJoinNode;
import org.eclipse.persistence.oxm.annotations.XmlJoinNodes;

@XmlAccessorType(XmlAccessType.FIELD)
public class ForeignKey {

	private String foreignKeyName;
	private String primaryKeyName;

	/**
	 * The primaryKeyTable, primaryKeySchema and primaryKeyColumn elements must match a column's
	 * tableName, schemaName and name attribute for the referenced column to be found.
	 */
	@XmlJoinNodes({@XmlJoinNode(referencedXmlPath  = "tableName/text()",
		  		xmlPath   = "primaryKeyTable/text()"),
			   @XmlJoinNode(referencedXmlPath = "schemaName/text()", 
					        xmlPath = "primaryKeySchema/text()"), 
			   @XmlJoinNode(referencedXmlPath = "@name", 
			   		   		xmlPath   = "primaryKeyColumn/text()")
			   }
	)
	private Column primaryKeyRef;

	@XmlJoinNodes({@XmlJoinNode(referencedXmlPath  = "tableName/text()",
		  		xmlPath   = "foreignKeyTable/text()"),
			   @XmlJoinNode(referencedXmlPath = "schemaName/text()", 
					        xmlPath = "foreignKeySchema/text()"), 
			   @XmlJoinNode(referencedXmlPath = "@name", 
			   		   		xmlPath   = "foreignKeyColumn/text()")
			   }
	)
    private Column foreignKeyRef;

	@XmlElement
	private String keySeq;

	public Column getPrimaryKeyRef() {
		return primaryKeyRef;
	}

	/**
	 * Column.isForeigenKey tests this side, so only referencing columns count as foreign keys.
	 */
	public Column getForeignKeyRef() {
		return foreignKeyRef;
	}

	public String getForeignKeyName () {
        return foreignKeyName;
    }
	
	public String getPrimaryKeyName () {
        return primaryKeyName;
    }

}
