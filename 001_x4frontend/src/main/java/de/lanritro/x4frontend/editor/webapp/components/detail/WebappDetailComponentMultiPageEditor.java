/*
 * Configures the generic XML editor for detail components, pairing the DetailComponent bean class
 * with the detail.xsd schema name; the Optional is always filled, and NAME and ID are its public
 * identifiers.
 */
package de.lanritro.x4frontend.editor.webapp.components.detail;

import de.lanritro.x4.server.shared.webapp.beans.DetailComponent;
import de.lanritro.x4frontend.editor.VisualXmlEditor;

import java.util.Optional;

public class WebappDetailComponentMultiPageEditor extends VisualXmlEditor<DetailComponent> {
	public static final String NAME = "Web App DetailComponent Editor";
	public static final String ID = "de.lanritro.x4frontend.editor.webapp.components.detail.DetailComponentEditor";

	@Override
	protected Class<DetailComponent> getBeanType() {
		return DetailComponent.class;
	}

	@Override
	protected Optional<String> getSchemaFileName() {
		return Optional.of("detail.xsd");
	}
}
