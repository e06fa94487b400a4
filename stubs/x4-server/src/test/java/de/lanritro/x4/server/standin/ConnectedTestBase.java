package de.lanritro.x4.server.standin;

import de.lanritro.x4.server.shared.project.beans.Project;
import de.lanritro.x4.server.shared.project.beans.ProjectType;
import de.lanritro.x4.server.shared.project.beans.RepositoryPath;
import de.lanritro.x4frontend.server.ServerConnection;
import de.lanritro.x4frontend.server.service.project.ProjectService;
import de.lanritro.x4frontend.serverconnection.beans.Connection;

import java.io.ByteArrayInputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Path;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.io.TempDir;

/** Starts the stand-in on a free loopback port with an empty data folder and logs in as demo/demo. */
abstract class ConnectedTestBase {

    static {
        // MOXy is the designer's JAXB provider; on a plain classpath nothing else names it
        System.setProperty("javax.xml.bind.JAXBContextFactory", "org.eclipse.persistence.jaxb.JAXBContextFactory");
    }

    @TempDir
    static Path data;

    static X4Server server;

    @BeforeAll
    static void connect() throws Exception {
        server = new X4Server(0, data);
        server.start();
        ServerConnection.connect(connection("demo", "demo"));
    }

    @AfterAll
    static void disconnect() {
        ServerConnection.disconnect();
        server.stop();
    }

    static Connection connection(String user, String password) {
        Connection c = new Connection();
        c.setName("test");
        c.setHost("localhost");
        c.setPort(server.getPort());
        c.setUsername(user);
        c.setPassword(password);
        return c;
    }

    static RepositoryPath file(String project, String... segments) {
        return new RepositoryPath(ServerConnection.getUserId(), project, false, segments);
    }

    static Project project(String name) throws Exception {
        return ProjectService.INSTANCE.create(name, ProjectType.BPM);
    }

    static Project put(RepositoryPath path, String content) throws Exception {
        return ProjectService.INSTANCE.createFile(path,
                new ByteArrayInputStream(content.getBytes(StandardCharsets.UTF_8)));
    }
}
