package de.lanritro.x4.server.standin;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotNull;

import de.lanritro.x4.server.shared.problem.rest.beans.Problem;
import de.lanritro.x4.server.shared.problem.rest.beans.ProblemDescription;
import de.lanritro.x4frontend.server.ServerConnection;
import de.lanritro.x4frontend.server.service.adapter.AdapterService;
import de.lanritro.x4frontend.server.service.log4j.ReadAppenderMemoryLogService;
import de.lanritro.x4frontend.server.service.problems.ProblemService;

import java.nio.file.Files;
import java.util.List;

import org.junit.jupiter.api.Test;

class ProblemServiceTest extends ConnectedTestBase {

    @Test
    void reportsBrokenXmlAndMissingFiles() throws Exception {
        project("Bad");
        put(file("Bad", "ok.xml"), "<a/>");
        put(file("Bad", "broken.bpm"), "<Workflow>");
        put(file("Bad", "gone.xml"), "<a/>");
        Files.delete(data.resolve("repositories/demo/Bad/gone.xml"));

        ProblemService.INSTANCE.rescan(ServerConnection.getUserId());
        List<Problem> problems = ProblemService.INSTANCE.getProblems(ServerConnection.getUserId());
        assertEquals(2, problems.size());
        assertEquals(file("Bad", "broken.bpm"), problems.get(0).getPath());
        assertEquals(ProblemDescription.Type.ERROR, problems.get(0).getProblemDescription().getType());
        assertEquals(ProblemDescription.Type.WARNING, problems.get(1).getProblemDescription().getType());
    }

    @Test
    void servesItsLogAndAdapters() throws Exception {
        assertFalse(ReadAppenderMemoryLogService.INSTANCE.getLogServer().isEmpty());
        // a new data folder has the database adapter that the SQL statement editor connects through
        var adapters = AdapterService.INSTANCE.getAdapterDefinitions();
        var database = adapters.getAdapters().stream().filter(a -> "databases".equals(a.getCategory())).findFirst()
                .get();
        assertEquals("de.lanritro.integration.adapter.jdbc.DB", database.getCode());
        assertEquals(database.getIconKey(), adapters.getIcons().get(0).getKey());
        assertNotNull(adapters.getIcons().get(0).getValue48());
    }
}
