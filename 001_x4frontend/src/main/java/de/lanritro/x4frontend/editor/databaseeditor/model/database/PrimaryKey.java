/*
 * One primary-key entry of a table, joined on unmarshalling to its column by table, schema and
 * column name. Column.isPrimaryKey compares against getReference to decide key membership.
 */
package de.lanritro.x4frontend.editor.databaseeditor.model.database;

import javax.xml.bind.annotation.XmlElement;

import org.eclipse.persistence.oxm.annotations.XmlJoinNode;
import org.eclipse.persistence.oxm.annotations.XmlJoinNodes;

public class PrimaryKey {

	@XmlJoinNodes({@XmlJoinNode(referencedXmlPath  = "tableName/text()",
							 xmlPath   = "primaryKeyTable/text()"),
				  @XmlJoinNode(referencedXmlPath = "schemaName/text()", 
				    		   xmlPath = "primaryKeySchema/text()"), 
				  @XmlJoinNode(referencedXmlPath = "@name", 
					            xmlPath   = "primaryKeyColumn/text()")
				  }
	)
	private Column primaryKeyRef;

	@XmlElement
	private String keyName;

	@XmlElement
	private String keySeq;
	
	public Column getReference () {
        return primaryKeyRef;
    }

}
