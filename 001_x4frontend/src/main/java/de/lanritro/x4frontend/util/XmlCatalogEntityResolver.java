/*
 * Looks up an entity request in the default XML catalog of the XML core plugin, trying the public
 * id first and then the system id, and returns an InputSource for the catalogued location, or null
 * so the parser falls back to its own lookup.
 */
package de.lanritro.x4frontend.util;

import java.io.IOException;

import org.eclipse.wst.xml.core.internal.XMLCorePlugin;
import org.eclipse.wst.xml.core.internal.catalog.provisional.ICatalog;
import org.xml.sax.EntityResolver;
import org.xml.sax.InputSource;

/**
 * Resolves external entities (DTDs, schemas) through the workbench XML catalog, so documents that
 * name a catalogued public or system id are read from the local copy. Ids the catalog does not know
 * are left to the parser's default handling.
 */
public class XmlCatalogEntityResolver implements EntityResolver {

	@Override
	public InputSource resolveEntity(String publicId, String systemId) throws IOException {
		XMLCorePlugin plugin = XMLCorePlugin.getDefault();
		// When the plugin is not available, every entity is left to the parser.
		if (plugin == null) {
			return null;
		}
		ICatalog catalog = plugin.getDefaultXMLCatalog();
		String resolved = null;
		try {
			if (publicId != null) {
				resolved = catalog.resolvePublic(publicId, systemId);
			}
			if (resolved == null && systemId != null) {
				resolved = catalog.resolveSystem(systemId);
			}
		} catch (java.net.MalformedURLException e) {
			return null;
		}
		if (resolved == null) {
			return null;
		}
		InputSource source = new InputSource(resolved);
		// The public id is carried over; the system id of the source is the resolved location.
		source.setPublicId(publicId);
		return source;
	}
}
