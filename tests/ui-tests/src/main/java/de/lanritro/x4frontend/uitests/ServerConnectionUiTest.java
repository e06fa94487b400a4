/*
 * Exercises how ConnectionRepository writes and reads back the workspace's connections file, and
 * how the plug-in's xstore: and x4db: file systems and URL handlers serve server files. A test may
 * rewrite the file, so backUp saves its bytes and restore writes them back. restore then re-reads
 * the file and points the default connection at the port of the server this run uses, so later
 * test classes still connect. One test feeds an older Data format and checks its conversion.
 * Another writes a server file through ProjectRepository and reads it back four ways.
 */
package de.lanritro.x4frontend.uitests;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import de.lanritro.x4.server.shared.project.beans.ProjectType;
import de.lanritro.x4.server.shared.project.beans.RepositoryPath;
import de.lanritro.x4frontend.server.ServerConnection;
import de.lanritro.x4frontend.server.service.project.ProjectRepository;
import de.lanritro.x4frontend.serverconnection.ConnectionRepository;
import de.lanritro.x4frontend.serverconnection.beans.Connection;

import java.io.ByteArrayInputStream;
import java.io.InputStream;
import java.net.URI;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;
import java.util.stream.Collectors;

import org.eclipse.core.filesystem.EFS;
import org.eclipse.core.resources.ResourcesPlugin;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

/**
 * The connections file of the workspace (ConnectionRepository), backed up and restored around each test, and the
 * server's files as the xstore:/x4db: file systems and URLs of the plug-in serve them.
 */
class ServerConnectionUiTest {

	/**
	 * Older format: default="2" makes the second Object the default, as the assertions on secure
	 * show. A secure entry takes its port from cc_port, here 8443, instead of port, here 80.
	 */
	private static final String LEGACY = """
			<Data>
			  <Objects default="2">
			    <Object alias="old">
			      <param id="host" value="old.example"/>
			      <param id="port" value="8081"/>
			      <param id="securecommandcenter" value="false"/>
			      <param id="user" value="anna"/>
			      <param id="password" value="c2VjcmV0"/>
			      <param id="rememberpassword" value="true"/>
			      <param id="color" value="255"/>
			    </Object>
			    <Object alias="secure">
			      <param id="host" value="secure.example"/>
			      <param id="port" value="80"/>
			      <param id="cc_port" value="8443"/>
			      <param id="securecommandcenter" value="true"/>
			      <param id="user" value="bert"/>
			      <param id="rememberpassword" value="false"/>
			      <param id="color" value="0"/>
			    </Object>
			  </Objects>
			</Data>
			""";

	/**
	 * The connections file under the workspace root; it must exist before each test, because
	 * backUp reads it.
	 */
	private final Path file = ResourcesPlugin.getWorkspace().getRoot().getLocation().toFile().toPath()
			.resolve(".LanriTro/X4FE/X4Connections.xml");
	private byte[] backup;

	@BeforeEach
	void backUp() throws Exception {
		// readAllBytes throws if the file is missing, so the test fails before anything is
		// changed.
		backup = Files.readAllBytes(file);
	}

	@AfterEach
	void restore() throws Exception {
		// Written back before the refresh, so the repository re-reads the original connections.
		Files.write(file, backup);
		ConnectionRepository.INSTANCE.refreshConnections();
		// the test run's stand-in listens on another port than the file names
		ConnectionRepository.INSTANCE.getDefaultConnection().orElseThrow()
				.setPort(ServerConnection.getConnectionData().getPort());
	}

	@Test
	void savedConnectionsAreLoadedAgain() throws Exception {
		Connection added = new Connection();
		added.setName("Second");
		added.setHost("second.example");
		added.setPort(9090);
		added.setPassword("pw");
		ConnectionRepository.INSTANCE.getConnections().add(added);
		// Written to disk and re-read by refreshConnections, so the assertions see what was parsed
		// back rather than the objects in memory.
		ConnectionRepository.INSTANCE.serializeConnections();

		ConnectionRepository.INSTANCE.refreshConnections();

		// Asked with "second" while the name is "Second", so the lookup is expected to ignore
		// case.
		assertTrue(ConnectionRepository.INSTANCE.exists("second"));
		Connection read = ConnectionRepository.INSTANCE.getConnections().stream()
				.filter(c -> c.getName().equals("Second")).findFirst().orElseThrow();
		assertEquals("second.example", read.getHost());
		assertEquals(9090, read.getPort());
		assertEquals("pw", read.getPassword());
		// A default connection still exists after the file is rewritten with the extra entry.
		assertTrue(ConnectionRepository.INSTANCE.getDefaultConnection().isPresent());
	}

	@Test
	void aLegacyDataFileIsConvertedAndWrittenBack() throws Exception {
		Files.writeString(file, LEGACY);

		ConnectionRepository.INSTANCE.refreshConnections();

		List<Connection> connections = ConnectionRepository.INSTANCE.getConnections();
		// The order follows the Object elements of the file.
		assertEquals(List.of("old", "secure"), connections.stream().map(Connection::getName).collect(Collectors.toList()));
		Connection old = connections.get(0);
		assertEquals("old.example", old.getHost());
		assertEquals(8081, old.getPort());
		// securecommandcenter false maps to an unencrypted connection, and true maps to an
		// encrypted one (see secure below).
		assertFalse(old.isEncrypted());
		assertEquals("anna", old.getUsername());
		assertEquals("secret", old.getPassword());
		assertTrue(old.isSavePassword());
		assertEquals(255, old.getColor());
		Connection secure = connections.get(1);
		assertEquals(8443, secure.getPort());
		assertTrue(secure.isEncrypted());
		assertEquals(secure, ConnectionRepository.INSTANCE.getDefaultConnection().orElseThrow());

		// The legacy Data root is gone from the file, so the converted form was written back; the
		// second refresh shows that the written form keeps secure as the default.
		assertFalse(Files.readString(file).contains("<Data"));
		ConnectionRepository.INSTANCE.refreshConnections();
		assertEquals("secure", ConnectionRepository.INSTANCE.getDefaultConnection().orElseThrow().getName());
	}

	@Test
	void aServerFileIsReadThroughTheXstoreAndX4dbFileSystemsAndUrls() throws Exception {
		byte[] content = "<order id='7'/>".getBytes(StandardCharsets.UTF_8);
		// The user id is the repository name in the x4db path.
		String repository = ServerConnection.getUserId();
		ProjectRepository.INSTANCE.createProject("Efs", ProjectType.BPM);
		ProjectRepository.INSTANCE.createFile(new RepositoryPath(repository, "Efs", false, "in", "data.xml"),
				new ByteArrayInputStream(content));

		// xstore: paths omit the repository, while x4db: paths name it first; both must give the
		// same bytes, once through EFS and once through java.net.URL, so the plug-in's URL
		// handlers are checked as well.
		for (String uri : List.of("xstore:/Efs/in/data.xml", "x4db:/" + repository + "/Efs/in/data.xml")) {
			try (InputStream in = EFS.getStore(URI.create(uri)).openInputStream(EFS.NONE, null)) {
				assertArrayEquals(content, in.readAllBytes(), uri);
			}
			try (InputStream in = new URL(uri).openStream()) {
				assertArrayEquals(content, in.readAllBytes(), uri);
			}
		}
		// An x4db path naming a repository other than the user's is refused with a
		// RuntimeException as soon as the store is looked up.
		assertThrows(RuntimeException.class, () -> EFS.getStore(URI.create("x4db:/other/Efs/in/data.xml")));
	}
}
