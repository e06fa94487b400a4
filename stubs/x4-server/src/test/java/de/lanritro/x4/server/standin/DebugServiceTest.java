package de.lanritro.x4.server.standin;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import de.lanritro.x4.server.designer.access.debug.rest.beans.Breakpoint;
import de.lanritro.x4.server.shared.debug.DebugDocumentReference;
import de.lanritro.x4.server.shared.debug.rest.beans.DebugSessionInformation;
import de.lanritro.x4.server.shared.debug.rest.beans.DebugStateResponse;
import de.lanritro.x4.server.shared.project.beans.RepositoryPath;
import de.lanritro.x4frontend.server.service.ServiceResponse;
import de.lanritro.x4frontend.server.service.debug.DebugService;
import de.lanritro.x4frontend.server.service.debug.QuickWatchService;

import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.UUID;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

class DebugServiceTest extends ConnectedTestBase {

    private static final DebugService SERVICE = DebugService.INSTANCE;
    private static RepositoryPath process;

    @BeforeAll
    static void aProcess() throws Exception {
        project("Dbg");
        process = file("Dbg", "Main.bpm");
        put(process, "<Workflow><Actions><Action id='1' name='read'/><Action id='2' name='map'/>"
                + "<Action id='3' name='write'/></Actions></Workflow>");
    }

    @Test
    void stepsThroughTheActionsInOrder() throws Exception {
        DebugStateResponse state = SERVICE.startDebugSession(process, List.of());
        assertEquals(1, state.getCallstack().get().getActionId());
        UUID session = state.getSessionId();
        state = SERVICE.stepOver(session);
        assertEquals(1, state.getLastResult().get().getActionId());
        assertEquals(2, state.getCallstack().get().getActionId());

        DebugDocumentReference pipe = state.getLastResult().get().getDocumentReference().get();
        assertTrue(new String(SERVICE.getDebugDocument(pipe).getContent(), StandardCharsets.UTF_8).contains("read"));
        assertEquals("map", new String(QuickWatchService.INSTANCE.getVariable(session, "name").get().getValue(),
                StandardCharsets.UTF_8));
        assertTrue(SERVICE.saveDebugDocument(pipe, file("Dbg", "pipe.xml")).getProject()
                .findRepositoryPath(file("Dbg", "pipe.xml")).isPresent());

        assertEquals(1, SERVICE.getSession(session).getDebuggedSteps().size());
        assertEquals(session, SERVICE.getSessions().getSessionsInformation().get(0).getSessionId());
        SERVICE.stepInto(session);
        assertTrue(SERVICE.stepOver(session).isFinished());
        SERVICE.closeDebugSession(session);
        assertTrue(SERVICE.getSessions().getSessionsInformation().isEmpty());
    }

    @Test
    void resumeStopsAtABreakpoint() throws Exception {
        UUID session = SERVICE.startDebugSession(process, List.of(new Breakpoint("Dbg/Main.bpm", 3))).getSessionId();
        DebugStateResponse state = SERVICE.resumeNonBlocking(session);
        assertFalse(state.isFinished());
        assertEquals(3, state.getCallstack().get().getActionId());
        assertTrue(SERVICE.resumeNonBlocking(session).isFinished());
        SERVICE.cancelDebugSession(session);
    }

    @Test
    void anAttachedDesignerHearsOfARunThatReachesABreakpoint() throws Exception {
        SERVICE.attach(List.of(new Breakpoint("Dbg/Main.bpm", 2)));
        UUID pid = SERVICE.startProcess(process).getPid();
        DebugSessionInformation hit = SERVICE.keepAlive();
        assertEquals(pid, hit.getSessionId());
        assertEquals(process, hit.getProcessPath());
        assertEquals(2, SERVICE.getSession(pid).getCallstack().getActionId());
        SERVICE.cancelDebugSession(pid);
        SERVICE.detach();
    }

    @Test
    void runsXslt() throws Exception {
        put(file("Dbg", "in.xml"), "<order><id>7</id></order>");
        put(file("Dbg", "t.xsl"), "<xsl:stylesheet version='1.0' xmlns:xsl='http://www.w3.org/1999/XSL/Transform'>"
                + "<xsl:template match='/'><done><xsl:value-of select='/order/id'/></done></xsl:template>"
                + "</xsl:stylesheet>");
        SERVICE.validateXslt(file("Dbg", "t.xsl"));
        ServiceResponse out = SERVICE.executeXslt(file("Dbg", "t.xsl"), file("Dbg", "in.xml"));
        assertEquals("xml", out.getContentType().getMimeType().split("/")[1]);
        assertTrue(new String(out.getContent(), StandardCharsets.UTF_8).contains("<done>7</done>"));
    }
}
