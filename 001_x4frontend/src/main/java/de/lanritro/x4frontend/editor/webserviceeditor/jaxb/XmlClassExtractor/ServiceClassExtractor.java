/*
 * Chooses the Service subclass that EclipseLink builds for a record by looking up the record's
 * @type value in a fixed table built once when the class loads.
 */
package de.lanritro.x4frontend.editor.webserviceeditor.jaxb.XmlClassExtractor;

import de.lanritro.x4frontend.editor.webserviceeditor.jaxb.model.FileService;
import de.lanritro.x4frontend.editor.webserviceeditor.jaxb.model.HttpService;
import de.lanritro.x4frontend.editor.webserviceeditor.jaxb.model.Service;
import de.lanritro.x4frontend.editor.webserviceeditor.jaxb.model.SoapService;
import de.lanritro.x4frontend.editor.webserviceeditor.jaxb.model.WadlService;

import java.util.HashMap;
import java.util.Map;

import org.eclipse.persistence.descriptors.ClassExtractor;
import org.eclipse.persistence.sessions.Record;
import org.eclipse.persistence.sessions.Session;

public class ServiceClassExtractor extends ClassExtractor {
	private static final Map<String, Class<? extends Service>> serviceTypeMap;
	static {
		serviceTypeMap = new HashMap<String, Class<? extends Service>>();
		serviceTypeMap.put("File", FileService.class);
		serviceTypeMap.put("Http", HttpService.class);
		serviceTypeMap.put("Soap", SoapService.class);
		serviceTypeMap.put("Wadl", WadlService.class);
	};
	/**
	 * This method extracts the implementation class based on the type
	 * information retrieved from the persistence
	 */
	public Class<?> extractClassFromRow(Record databaseRow,
			Session session) {
		// For example a type of Soap yields SoapService; the lookup is case-sensitive, and a
		// missing or unlisted type returns null.
		return serviceTypeMap.get(databaseRow.get("@type"));
	}
}
