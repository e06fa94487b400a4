package de.lanritro.x4.server.standin;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;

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
        Files.createDirectories(data.resolve("adapters"));
        Files.writeString(data.resolve("adapters/jdbc.xml"), "<adapterDefinition name='JDBC' iXname='jdbc' code='DB'"
                + " category='Database' iconKey='db'><description>SQL</description>"
                + "<property name='connectionUrl' dataType='string'/></adapterDefinition>");
        var adapters = AdapterService.INSTANCE.getAdapterDefinitions();
        assertEquals("jdbc", adapters.getAdapters().get(0).getiXname());
        assertEquals("db", adapters.getIcons().get(0).getKey());
    }
}
