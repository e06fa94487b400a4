/*
 * Forwards legacy operations to the server's legacy/ REST endpoints through the login-aware base
 * service. Document-based calls serialize a dom4j Document into an in-memory stream via
 * toInputStream and post it as binary. Stream-based calls post the caller's stream unchanged. The
 * placeholder calls fetch or send a Placeholder bean. Each call returns the server's
 * ServiceResponse or parsed bean, or nothing for the fire-and-forget ones.
 */
package de.lanritro.x4frontend.server.service.legacy;

import de.lanritro.x4frontend.server.exception.ServiceException;
import de.lanritro.x4frontend.server.service.RestServiceWithLogin;
import de.lanritro.x4frontend.server.service.ServiceResponse;
import de.lanritro.x4frontend.server.service.placeholder.beans.Placeholder;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

import org.dom4j.Document;
import org.dom4j.io.OutputFormat;
import org.dom4j.io.XMLWriter;

public class LegacyService extends RestServiceWithLogin {

    /**
     * Single shared instance; the private constructor keeps callers from creating others.
     */
    public static LegacyService INSTANCE = new LegacyService();

    private LegacyService() {

    }

    public ServiceResponse cobolCopybookToXml(Document doc) throws ServiceException {
        return executePostBinaryRequest("legacy/cobolCopybookToXml", toInputStream(doc));
    }

    public Placeholder getCustomPlaceholders() throws ServiceException {
        return executeGetRequest("legacy/placeholders", Placeholder.class);
    }

    public void importCustomPlaceholders(Placeholder placeholder) throws ServiceException {
        executePostRequest("legacy/placeholders", placeholder);
    }

    public ServiceResponse importBpmn(InputStream inputStream) throws ServiceException {
        return executePostBinaryRequest("legacy/importBpmn", inputStream);
    }

    public ServiceResponse executeSql(Document doc) throws ServiceException {
        return executePostBinaryRequest("legacy/executeSql", toInputStream(doc));
    }

    public ServiceResponse loadDatabaseStructure(Document doc) throws ServiceException {
        return executePostBinaryRequest("legacy/loadDatabaseStructure", toInputStream(doc));
    }

    public void reloadRestConfig() throws ServiceException {
        executeGetRequest("legacy/reloadRestConfig");
    }

    public ServiceResponse xhtmlFormFieldExtraction(InputStream inputStream) throws ServiceException {
        return executePostBinaryRequest("legacy/xhtmlFormFieldExtraction", inputStream);
    }

    /**
     * Holds the whole pretty-printed document in memory, first in the output buffer and then in
     * the copied byte array.
     */
    private InputStream toInputStream(Document doc) throws ServiceException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        try {
            XMLWriter writer = new XMLWriter(out, OutputFormat.createPrettyPrint());
            writer.write(doc);
            // Closing flushes the writer's buffered output into out, so the tail of the document
            // is present when the bytes are copied.
            writer.close();
            return new ByteArrayInputStream(out.toByteArray());
        } catch (IOException e) {
            // I/O failures surface as ServiceException carrying the original message and cause,
            // matching the exception the callers declare.
            throw new ServiceException(e.getMessage(), e);
        }
    }

}
