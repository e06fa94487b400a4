/*
 * Lets the generic XML editor handle master-detail components: getBeanType supplies the
 * MasterDetailComponent class and getSchemaFileName always supplies masterdetail.xsd, while NAME
 * and ID are public constants by which the editor can be referenced.
 */
package de.lanritro.x4frontend.editor.webapp.components.masterdetail;

import de.lanritro.x4.server.shared.webapp.beans.MasterDetailComponent;
import de.lanritro.x4frontend.editor.VisualXmlEditor;

import java.util.Optional;

public class WebappMasterDetailComponentMultiPageEditor extends VisualXmlEditor<MasterDetailComponent> {
	public static final String NAME = "Web App MasterDetailComponent Editor";
	public static final String ID = "de.lanritro.x4frontend.editor.webapp.components.masterdetail.MasterDetailComponentEditor";

	@Override
	protected Class<MasterDetailComponent> getBeanType() {
		return MasterDetailComponent.class;
	}

	@Override
	protected Optional<String> getSchemaFileName() {
		return Optional.of("masterdetail.xsd");
	}

}
