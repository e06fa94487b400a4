// Stand-in for the process server the designer connects to: answers its REST calls from a data folder.
package de.lanritro.x4.server.standin;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import de.lanritro.x4.server.shared.project.beans.ProjectType;

import java.io.IOException;
import java.io.InputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.List;
import java.util.UUID;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * {@code java -jar x4-server.jar [PORT [DATADIR]]}: listens on the loopback interface (default port 8080, the
 * designer's default connection) and keeps its data in DATADIR (default ./x4-data). A new data folder gets the
 * repository "demo" with the zero project "webservices" (nil id) and its restconfig.xml, and the database adapter.
 */
public class X4Server {

    static final String VERSION = "4.0.0";
    private static final String LOGIN = "/X4/server/rest/login";
    private static final String REST = "/X4/services/rest/";
    static final String ZERO_PROJECT = "webservices";

    final Path dataDir;
    final ServerLog log;
    final Users users;
    final ProjectStore store;
    final Templates templates;
    final Legacy legacy;
    final Debug debug;
    private final Designer designer;
    private final HttpServer http;
    private final ExecutorService threads = Executors.newCachedThreadPool(r -> {
        Thread t = new Thread(r, "x4-server");
        t.setDaemon(true);
        return t;
    });

    public X4Server(int port, Path dataDir) throws IOException {
        this.dataDir = Files.createDirectories(dataDir);
        this.log = new ServerLog(dataDir.resolve("server.log"));
        this.users = new Users(dataDir);
        this.store = new ProjectStore(dataDir.resolve("repositories"));
        if (store.repositories().isEmpty()) {
            Files.createDirectories(store.root.resolve("demo"));
            // the "zero project" (nil id) holds the web service configuration the designer opens
            store.createProject("demo", ZERO_PROJECT, ProjectType.BPM, new UUID(0, 0));
            store.write("demo", ZERO_PROJECT, List.of("restconfig.xml"),
                    "<Root/>\n".getBytes(StandardCharsets.UTF_8));
            // and the definition of the database adapter, which the SQL statement editor connects through
            Files.createDirectories(dataDir.resolve("adapters/icons"));
            for (String f : List.of("jdbc.xml", "icons/jdbc-16.png", "icons/jdbc-24.png", "icons/jdbc-32.png",
                    "icons/jdbc-48.png")) {
                try (InputStream in = X4Server.class.getResourceAsStream("/adapters/" + f)) {
                    Files.copy(in, dataDir.resolve("adapters").resolve(f));
                }
            }
        }
        this.templates = new Templates(this);
        this.legacy = new Legacy(this);
        this.debug = new Debug(this);
        this.designer = new Designer(this);
        this.http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 50);
        http.createContext("/", this::handle);
        http.setExecutor(threads);
    }

    public static void main(String[] args) throws IOException {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 8080;
        Path data = Paths.get(args.length > 1 ? args[1] : "x4-data").toAbsolutePath();
        X4Server server = new X4Server(port, data);
        server.start();
        System.out.println("x4-server stand-in on http://localhost:" + server.getPort() + " with data in " + data);
    }

    public void start() {
        http.start();
        log.info("server started on port " + getPort() + " with data in " + dataDir);
    }

    public void stop() {
        http.stop(0);
        threads.shutdownNow();
    }

    public int getPort() {
        return http.getAddress().getPort();
    }

    private void handle(HttpExchange http) throws IOException {
        Exchange x = new Exchange(http);
        String path = http.getRequestURI().getRawPath();
        try {
            if (path.equals(LOGIN) && x.is("POST")) {
                x.segments = List.of();
                login(x);
            } else if (path.startsWith(REST)) {
                x.segments = Exchange.segments(path.substring(REST.length()));
                rest(x);
            } else {
                throw HttpError.notFound(path);
            }
        } catch (HttpError e) {
            if (e.status >= 500) {
                log.error(x.toString(), e);
            }
            x.sendText(e.status, e.getMessage() == null ? "" : e.getMessage());
        } catch (Exception | LinkageError e) {
            log.error(x.toString(), e);
            x.sendText(500, "internal error");
        } finally {
            http.close();
        }
    }

    private void login(Exchange x) throws IOException {
        var form = x.form();
        try {
            x.sendXml(users.login(form.get("username"), form.get("password")));
            log.info(form.get("username") + " logged in");
        } catch (HttpError e) {
            log.info("login of " + form.get("username") + " refused");
            throw e;
        }
    }

    private void rest(Exchange x) throws Exception {
        String first = x.segment(0);
        if ("login".equals(first) && x.is("PUT")) {
            x.sendXml(users.refresh(x.form().get("refreshToken")));
            return;
        }
        x.user = users.authenticate(x.header("Authorization"));
        if ("user".equals(first) && "logout".equals(x.segment(1))) {
            users.logout(x.form().get("refreshToken"));
            log.info(x.user + " logged out");
            x.ok();
        } else if ("designer".equals(first)) {
            x.segments = x.from(1);
            designer.handle(x);
        } else {
            throw HttpError.notFound(String.join("/", x.segments));
        }
    }
}
