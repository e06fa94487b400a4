// Stand-in for the mapping editor library's schema assignment (de.lanritro.xslteditor).
package de.lanritro.xslteditor.core.operations;

import de.lanritro.xslteditor.core.model.xml.Document;

/** Sets (or, with null, removes) the schema locator of a source or target tree. */
public class SetSchema extends ModelOperation {
	public SetSchema(Document document, String schemaLocator) {
		super(schemaLocator == null ? "Remove schema" : "Assign schema", document.getOwner(), () -> document.setSchemaLocator(schemaLocator));
	}
}
