// Stand-in for the process server: running and debugging processes by walking their actions in document order.
package de.lanritro.x4.server.standin;

import de.lanritro.x4.server.designer.access.debug.rest.beans.Breakpoint;
import de.lanritro.x4.server.designer.access.debug.rest.beans.Breakpoints;
import de.lanritro.x4.server.shared.debug.DebugDocumentReference;
import de.lanritro.x4.server.shared.debug.DebugExecutionResult;
import de.lanritro.x4.server.shared.debug.DebugProcessCallstack;
import de.lanritro.x4.server.shared.debug.Document;
import de.lanritro.x4.server.shared.debug.QuickWatch;
import de.lanritro.x4.server.shared.debug.QuickWatchItem;
import de.lanritro.x4.server.shared.debug.rest.beans.DebugSessionExecutionInformation;
import de.lanritro.x4.server.shared.debug.rest.beans.DebugSessionInformation;
import de.lanritro.x4.server.shared.debug.rest.beans.DebugSessionInformationResponse;
import de.lanritro.x4.server.shared.debug.rest.beans.DebugStateResponse;
import de.lanritro.x4.server.shared.debug.rest.beans.SaveDebugDocumentRequest;
import de.lanritro.x4.server.shared.debug.rest.beans.StartDebugSessionRequest;
import de.lanritro.x4.server.shared.debug.rest.beans.StartProcessRequest;
import de.lanritro.x4.server.shared.debug.rest.beans.StartProcessResponse;
import de.lanritro.x4.server.shared.debug.rest.beans.XsltExecutionRequest;
import de.lanritro.x4.server.shared.debug.rest.beans.XsltValidationRequest;
import de.lanritro.x4.server.shared.project.beans.RepositoryPath;
import de.lanritro.x4.server.shared.project.rest.beans.GetProjectResponse;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import javax.xml.transform.ErrorListener;
import javax.xml.transform.Templates;
import javax.xml.transform.TransformerException;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.stream.StreamResult;
import javax.xml.transform.stream.StreamSource;

import org.w3c.dom.Attr;
import org.w3c.dom.Element;
import org.w3c.dom.NamedNodeMap;

/**
 * A process is the {@code Action} elements of its file, by their numeric {@code id}, in document order. Executing an action
 * takes it as the document on the pipe. A debug session stops before each action; a run without debugging stops
 * only at a breakpoint while a designer is attached, and then waits there as a session for keepAlive.
 */
class Debug {

    static final long KEEP_ALIVE_MILLIS = 15_000;

    private final class Session {
        final UUID id = UUID.randomUUID();
        final RepositoryPath process;
        final List<Element> actions;
        final List<Breakpoint> breakpoints;
        final List<DebugStateResponse> steps = new ArrayList<>();
        int position;
        DebugDocumentReference pipe;

        Session(RepositoryPath process, List<Breakpoint> breakpoints) throws IOException {
            this.process = process;
            this.breakpoints = breakpoints;
            this.actions = actions(process);
        }

        DebugProcessCallstack callstack() {
            return position < actions.size() ? new DebugProcessCallstack(process, actionId(actions.get(position)),
                    pipe, null) : null;
        }

        DebugStateResponse state(DebugExecutionResult last) {
            return new DebugStateResponse(id, callstack(), last);
        }

        /** Executes the next action; the state after it. */
        DebugStateResponse step() {
            if (position >= actions.size()) {
                return state(null);
            }
            long start = System.nanoTime();
            Element action = actions.get(position);
            org.w3c.dom.Document d = Dom.create("x");
            d.replaceChild(d.importNode(action, true), d.getDocumentElement());
            byte[] content = Dom.write(d);
            UUID documentId = UUID.randomUUID();
            documents.put(documentId, new Document(content, "UTF-8", "application/xml"));
            pipe = new DebugDocumentReference(id, documentId, "application/xml", content.length);
            position++;
            DebugStateResponse state = state(new DebugExecutionResult(process, actionId(action), pipe, null, 1,
                    (System.nanoTime() - start) / 1_000_000));
            steps.add(state);
            return state;
        }

        boolean atBreakpoint() {
            return position < actions.size() && hits(breakpoints, process, actionId(actions.get(position)))
                    || position < actions.size() && attached && hits(attachBreakpoints, process,
                            actionId(actions.get(position)));
        }

        DebugStateResponse resume() {
            DebugStateResponse state = step();
            while (!state.isFinished() && !atBreakpoint()) {
                state = step();
            }
            return state;
        }
    }

    private final X4Server server;
    private final Map<UUID, Session> sessions = new ConcurrentHashMap<>();
    private final Map<UUID, Document> documents = new ConcurrentHashMap<>();
    private final List<Breakpoint> attachBreakpoints = new CopyOnWriteArrayList<>();
    private final LinkedBlockingQueue<Session> waiting = new LinkedBlockingQueue<>();
    private volatile boolean attached;

    Debug(X4Server server) {
        this.server = server;
    }

    private List<Element> actions(RepositoryPath process) throws IOException {
        byte[] content = server.store.read(process.getRepository(), process.getProject(),
                process.getProjectSegments());
        List<Element> actions = new ArrayList<>();
        for (Element e : Dom.descendants(Dom.parse(content).getDocumentElement())) {
            if (Dom.localName(e).equals("Action") && e.getAttribute("id").matches("-?\\d+")) {
                actions.add(e);
            }
        }
        return actions;
    }

    private static int actionId(Element action) {
        return Integer.parseInt(action.getAttribute("id"));
    }

    private static boolean hits(Collection<Breakpoint> breakpoints, RepositoryPath process, int actionId) {
        String path = process.toRepositoryPathString();
        return breakpoints.stream().anyMatch(b -> b.getActionId() == actionId && b.getProcessPath() != null
                && b.getProcessPath().replace('\\', '/').replaceFirst("^/+", "").equals(path));
    }

    private RepositoryPath inRepo(String repo, RepositoryPath p) {
        if (p == null) {
            throw HttpError.badRequest("missing process path");
        }
        return new RepositoryPath(repo, p.getProject(), false, p.getProjectSegments());
    }

    void handle(Exchange x, String repo) throws Exception {
        String op = String.valueOf(x.segment(0));
        switch (op) {
        case "start": {
            StartDebugSessionRequest r = x.xml(StartDebugSessionRequest.class);
            Session s = new Session(inRepo(repo, r.getProcess()), new CopyOnWriteArrayList<>(r.getBreakpoints()));
            server.log.info(x.user + " debugs " + s.process + " (" + s.actions.size() + " actions)");
            sessions.put(s.id, s);
            x.sendXml(s.state(null));
            return;
        }
        case "process": {
            Session s = new Session(inRepo(repo, x.xml(StartProcessRequest.class).getProcess()), List.of());
            server.log.info(x.user + " runs " + s.process + " as " + s.id);
            Thread run = new Thread(() -> run(s), "process " + s.id);
            run.setDaemon(true);
            run.start();
            x.sendXml(new StartProcessResponse(s.id));
            return;
        }
        case "sessions":
            sessions(x);
            return;
        case "document": {
            Document d = documents.get(UUID.fromString(x.segment(1)));
            if (d == null) {
                throw HttpError.notFound("debug document " + x.segment(1));
            }
            if (x.is("POST")) {
                RepositoryPath to = x.xml(SaveDebugDocumentRequest.class).getPath();
                server.store.write(repo, to.getProject(), to.getProjectSegments(), d.getContent());
                x.sendXml(new GetProjectResponse(server.store.project(repo, to.getProject())));
            } else {
                x.sendXml(d);
            }
            return;
        }
        case "attach":
            attachBreakpoints.clear();
            attachBreakpoints.addAll(x.xml(Breakpoints.class).getBreakpoints());
            attached = true;
            server.log.info(x.user + " attached the debugger");
            x.ok();
            return;
        case "detach":
            attached = false;
            x.ok();
            return;
        case "keepAlive": {
            Session s = attached ? waiting.poll(KEEP_ALIVE_MILLIS, TimeUnit.MILLISECONDS) : null;
            x.sendXml(s == null ? new DebugSessionInformation() : new DebugSessionInformation(s.id, s.process));
            return;
        }
        case "breakpoint":
        case "breakpoints": {
            List<Breakpoint> sent = op.equals("breakpoint") ? List.of(x.xml(Breakpoint.class))
                    : x.xml(Breakpoints.class).getBreakpoints();
            boolean add = "add".equals(x.segment(1));
            for (Collection<Breakpoint> target : targets()) {
                for (Breakpoint b : sent) {
                    target.removeIf(o -> o.getActionId() == b.getActionId()
                            && String.valueOf(o.getProcessPath()).equals(b.getProcessPath()));
                    if (add) {
                        target.add(b);
                    }
                }
            }
            x.ok();
            return;
        }
        case "xslt":
            xslt(x, repo);
            return;
        default:
            throw HttpError.notFound("debug/" + op);
        }
    }

    private List<Collection<Breakpoint>> targets() {
        List<Collection<Breakpoint>> targets = new ArrayList<>();
        targets.add(attachBreakpoints);
        sessions.values().forEach(s -> targets.add(s.breakpoints));
        return targets;
    }

    /** A run without debugging; it becomes a waiting session at the first breakpoint while attached. */
    private void run(Session s) {
        synchronized (s) {
            while (!s.state(null).isFinished()) {
                if (attached && hits(attachBreakpoints, s.process, actionId(s.actions.get(s.position)))) {
                    sessions.put(s.id, s);
                    waiting.add(s);
                    server.log.info("run " + s.id + " stopped at a breakpoint");
                    return;
                }
                s.step();
            }
        }
        server.log.info("run " + s.id + " of " + s.process + " finished");
    }

    private void sessions(Exchange x) throws IOException {
        if (x.segment(1) == null) {
            List<DebugSessionInformation> list = new ArrayList<>();
            sessions.values().stream().filter(s -> s.callstack() != null)
                    .forEach(s -> list.add(new DebugSessionInformation(s.id, s.process)));
            x.sendXml(new DebugSessionInformationResponse(list));
            return;
        }
        Session s = sessions.get(UUID.fromString(x.segment(1)));
        if (s == null) {
            throw HttpError.notFound("debug session " + x.segment(1));
        }
        String op = String.valueOf(x.segment(2));
        synchronized (s) {
            switch (op) {
            case "null":
                x.sendXml(new DebugSessionExecutionInformation(s.id, s.callstack(), s.steps));
                return;
            case "close":
            case "cancel":
                sessions.remove(s.id);
                waiting.remove(s);
                server.log.info(x.user + " ended debug session " + s.id + " (" + op + ")");
                x.ok();
                return;
            case "stepInto":
            case "stepOver":
                x.sendXml(s.step());
                return;
            case "resumeNonBlocking":
                x.sendXml(s.resume());
                return;
            case "quickwatch":
                QuickWatch q = quickWatch(s);
                if ("variable".equals(x.segment(3))) {
                    String name = x.segment(4);
                    List<QuickWatchItem> all = new ArrayList<>(q.getVariables());
                    all.addAll(q.getPlaceholders());
                    all.addAll(q.getDynamicParameters());
                    x.sendXml(all.stream().filter(i -> i.getName().equals(name)).findFirst()
                            .orElseThrow(() -> HttpError.notFound("variable " + name)));
                } else {
                    x.sendXml(q);
                }
                return;
            default:
                throw HttpError.notFound("debug/sessions/" + s.id + "/" + op);
            }
        }
    }

    /** Variables: where the session stands; placeholders: those of the server; parameters: the action's. */
    private QuickWatch quickWatch(Session s) throws IOException {
        QuickWatch q = new QuickWatch();
        q.getVariables().add(item("process", s.process.toRepositoryPathString()));
        q.getVariables().add(item("steps", String.valueOf(s.steps.size())));
        if (s.pipe != null) {
            q.getVariables().add(new QuickWatchItem("pipe", s.pipe.getMimeType(),
                    documents.get(s.pipe.getDocumentId()).getContent()));
        }
        org.w3c.dom.Document placeholders = server.legacy.placeholderDocument();
        for (Element group : Dom.children(placeholders.getDocumentElement(), "Group")) {
            for (Element key : Dom.children(group, "Key")) {
                q.getPlaceholders().add(new QuickWatchItem(group.getAttribute("name") + "." + key.getAttribute("name"),
                        key.getAttribute("type"), key.getTextContent().getBytes(StandardCharsets.UTF_8)));
            }
        }
        if (s.position < s.actions.size()) {
            NamedNodeMap attributes = s.actions.get(s.position).getAttributes();
            for (int i = 0; i < attributes.getLength(); i++) {
                Attr a = (Attr) attributes.item(i);
                q.getDynamicParameters().add(item(a.getName(), a.getValue()));
            }
        }
        return q;
    }

    private static QuickWatchItem item(String name, String value) {
        return new QuickWatchItem(name, "string", value.getBytes(StandardCharsets.UTF_8));
    }

    // ---- XSLT

    private void xslt(Exchange x, String repo) throws IOException {
        boolean validate = "validate".equals(x.segment(1));
        RepositoryPath xsl;
        RepositoryPath input = null;
        if (validate) {
            xsl = x.xml(XsltValidationRequest.class).getXslt();
        } else {
            XsltExecutionRequest r = x.xml(XsltExecutionRequest.class);
            xsl = r.getXslt();
            input = r.getInput();
        }
        List<String> errors = new ArrayList<>();
        TransformerFactory f = TransformerFactory.newInstance();
        f.setErrorListener(new ErrorListener() {
            @Override
            public void warning(TransformerException e) {
            }

            @Override
            public void error(TransformerException e) {
                errors.add(e.getMessageAndLocation());
            }

            @Override
            public void fatalError(TransformerException e) {
                errors.add(e.getMessageAndLocation());
            }
        });
        StreamSource source = new StreamSource(new ByteArrayInputStream(
                server.store.read(repo, xsl.getProject(), xsl.getProjectSegments())),
                server.store.disk(repo, xsl.getProject(), xsl.getProjectSegments()).toUri().toString());
        Templates templates;
        try {
            templates = f.newTemplates(source);
        } catch (TransformerException e) {
            errors.add(e.getMessageAndLocation());
            templates = null;
        }
        if (templates == null || !errors.isEmpty()) {
            throw HttpError.badRequest(String.join("\n", errors));
        }
        if (validate) {
            x.ok();
            return;
        }
        byte[] in = input == null ? "<root/>".getBytes(StandardCharsets.UTF_8)
                : server.store.read(repo, input.getProject(), input.getProjectSegments());
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        try {
            javax.xml.transform.Transformer t = templates.newTransformer();
            t.setOutputProperty("encoding", "UTF-8");
            t.transform(new StreamSource(new ByteArrayInputStream(in)), new StreamResult(out));
        } catch (TransformerException e) {
            throw HttpError.badRequest(e.getMessageAndLocation());
        }
        String method = String.valueOf(templates.getOutputProperties().getProperty("method"));
        String type = Set.of("html", "text").contains(method) ? method.equals("html") ? "text/html" : "text/plain"
                : "application/xml";
        x.send(200, type + "; charset=UTF-8", out.toByteArray());
    }
}
