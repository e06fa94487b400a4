/*
 * Configures the generic XML editor for list components by returning ListComponent as the bean
 * type and list.xsd as the always-present schema name, with NAME and ID as public identifiers.
 */
package de.lanritro.x4frontend.editor.webapp.components.list;

import de.lanritro.x4.server.shared.webapp.beans.ListComponent;
import de.lanritro.x4frontend.editor.VisualXmlEditor;

import java.util.Optional;

public class WebappListComponentMultiPageEditor extends VisualXmlEditor<ListComponent> {
	public static final String NAME = "Web App ListComponent Editor";
	public static final String ID = "de.lanritro.x4frontend.editor.webapp.components.list.ListComponentEditor";

	@Override
	protected Class<ListComponent> getBeanType() {
		return ListComponent.class;
	}

	@Override
	protected Optional<String> getSchemaFileName() {
		return Optional.of("list.xsd");
	}
}
