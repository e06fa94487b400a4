/*
 * Specializes the generic XML editor for WebApp definitions by returning the WebApp bean class and
 * the schema name wad.xsd from its two hooks; NAME and ID are public identifier constants.
 */
package de.lanritro.x4frontend.editor.webapp;

import de.lanritro.x4.server.shared.webapp.beans.WebApp;
import de.lanritro.x4frontend.editor.VisualXmlEditor;

import java.util.Optional;

public class WebappMultiPageEditor extends VisualXmlEditor<WebApp> {
	public static final String NAME = "Web App Definition Editor";
	public static final String ID = "de.lanritro.x4frontend.editor.webapp.WebappEditor";

	@Override
	protected Class<WebApp> getBeanType() {
		return WebApp.class;
	}

	@Override
	protected Optional<String> getSchemaFileName() {
		return Optional.of("wad.xsd");
	}

}
