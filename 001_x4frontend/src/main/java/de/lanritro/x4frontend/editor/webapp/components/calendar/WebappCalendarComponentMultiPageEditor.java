/*
 * Specializes the generic XML editor for calendar components: getBeanType returns
 * CalendarComponent and getSchemaFileName always returns calendar.xsd, so the schema name is never
 * absent for this editor; NAME and ID identify it.
 */
package de.lanritro.x4frontend.editor.webapp.components.calendar;

import de.lanritro.x4.server.shared.webapp.beans.CalendarComponent;
import de.lanritro.x4frontend.editor.VisualXmlEditor;

import java.util.Optional;

public class WebappCalendarComponentMultiPageEditor extends VisualXmlEditor<CalendarComponent> {
	public static final String NAME = "Web App CalendarComponent Editor";
	public static final String ID = "de.lanritro.x4frontend.editor.webapp.components.calendar.CalendarComponentEditor";

	@Override
	protected Class<CalendarComponent> getBeanType() {
		return CalendarComponent.class;
	}

	@Override
	protected Optional<String> getSchemaFileName() {
		return Optional.of("calendar.xsd");
	}
}
