/*
 * Fetches the server's in-memory log lines with an authenticated GET to log/readAppenderMemory. It
 * returns only the entry list unwrapped from the GetLogResponse.
 */
package de.lanritro.x4frontend.server.service.log4j;

import de.lanritro.x4.server.shared.log4j.GetLogResponse;
import de.lanritro.x4.server.shared.log4j.LogLine;
import de.lanritro.x4frontend.server.exception.ServiceException;
import de.lanritro.x4frontend.server.service.RestServiceWithLogin;

import java.util.List;

public class ReadAppenderMemoryLogService extends RestServiceWithLogin {

    /**
     * Singleton; the private constructor prevents other instances.
     */
    public static final ReadAppenderMemoryLogService INSTANCE = new ReadAppenderMemoryLogService();

    private ReadAppenderMemoryLogService() {

    }

    public List<LogLine> getLogServer() throws ServiceException {
        return executeGetRequest("log/readAppenderMemory", GetLogResponse.class).getLogEntries();
    }
}
