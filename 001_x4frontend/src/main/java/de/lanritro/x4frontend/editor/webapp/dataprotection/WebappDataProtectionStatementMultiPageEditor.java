/*
 * Adapts the generic XML editor to data protection statements, returning DataProtectionStatement
 * as the bean class and dpr.xsd as the schema name from its two hooks; both values are constant,
 * and NAME and ID are public identifier strings.
 */
package de.lanritro.x4frontend.editor.webapp.dataprotection;

import de.lanritro.x4.server.shared.webapp.beans.DataProtectionStatement;
import de.lanritro.x4frontend.editor.VisualXmlEditor;

import java.util.Optional;

public class WebappDataProtectionStatementMultiPageEditor extends VisualXmlEditor<DataProtectionStatement> {
	public static final String NAME = "Web App Data Protection Statement Definition Editor";
	public static final String ID = "de.lanritro.x4frontend.editor.webapp.dataprotection.WebappDataProtectionStatementEditor";

	@Override
	protected Class<DataProtectionStatement> getBeanType() {
		return DataProtectionStatement.class;
	}

	@Override
	protected Optional<String> getSchemaFileName() {
		return Optional.of("dpr.xsd");
	}
}
