/*
 * Adapts the generic XML editor to imprint definitions: the hooks return the Imprint bean class
 * and an always-present imprint.xsd schema name, and NAME and ID are public identifiers.
 */
package de.lanritro.x4frontend.editor.webapp.imprint;

import de.lanritro.x4.server.shared.webapp.beans.Imprint;
import de.lanritro.x4frontend.editor.VisualXmlEditor;

import java.util.Optional;

public class WebappImprintMultiPageEditor extends VisualXmlEditor<Imprint> {
	public static final String NAME = "Web App Imprint Definition Editor";
	public static final String ID = "de.lanritro.x4frontend.editor.webapp.imprint.WebappImprintEditor";

	@Override
	protected Class<Imprint> getBeanType() {
		return Imprint.class;
	}

	@Override
	protected Optional<String> getSchemaFileName() {
		return Optional.of("imprint.xsd");
	}

}
