/*
 * Runs the service classes against an in-process HttpServer on a free loopback port, with one
 * connection opened before all tests and closed after them. The handler answers each login with a
 * fresh numbered token, and answers a read of "project/read/p/N" with status N only when the
 * request carries the latest token, otherwise with 401. The login and read counters let tests
 * check how many calls went out, while the shared token and refusal flag let a test make the
 * server reject the client's token or its logins.
 */
package de.lanritro.x4frontend.server.service;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import de.lanritro.x4.auth.api.AccessTokenResponse;
import de.lanritro.x4.server.shared.perm.rest.RepositoriesResponse;
import de.lanritro.x4.server.shared.project.beans.RepositoryPath;
import de.lanritro.x4.server.shared.template.create.Templates;
import de.lanritro.x4frontend.server.ServerConnection;
import de.lanritro.x4frontend.server.exception.ServiceException;
import de.lanritro.x4frontend.server.service.legacy.LegacyService;
import de.lanritro.x4frontend.server.service.perm.LoginService;
import de.lanritro.x4frontend.server.service.project.ProjectService;
import de.lanritro.x4frontend.server.service.template.TemplateService;
import de.lanritro.x4frontend.serverconnection.beans.Connection;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.nio.charset.StandardCharsets;
import java.util.Date;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;

import javax.xml.bind.JAXBContext;

import org.apache.http.entity.ContentType;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.params.ParameterizedTest;
import org.junit.jupiter.params.provider.CsvSource;

/**
 * The status rules of BaseRestService and the login rules of RestServiceWithLogin, through ProjectService against
 * a loopback server that answers "project/read/p/STATUS" with that status and 401 for any but the latest token.
 */
class RestServiceTest {

	static {
		// Picks the EclipseLink JAXB implementation, set in a static block so it is in place
		// before xml creates its first context.
		System.setProperty("javax.xml.bind.JAXBContextFactory", "org.eclipse.persistence.jaxb.JAXBContextFactory");
	}

	private static HttpServer server;
	private static final AtomicInteger logins = new AtomicInteger();
	private static final AtomicInteger reads = new AtomicInteger();
	/**
	 * volatile because the handler thread reads and writes these while the test thread also
	 * changes them.
	 */
	private static volatile String validToken;
	private static volatile boolean refuseLogins;

	@BeforeAll
	static void start() throws Exception {
		// Port 0 lets the system choose a free port, which is read back for the connection.
		server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
		server.createContext("/", RestServiceTest::answer);
		server.start();
		Connection connection = new Connection();
		connection.setHost("localhost");
		connection.setPort(server.getAddress().getPort());
		connection.setUsername("demo");
		connection.setPassword("demo");
		ServerConnection.connect(connection);
	}

	@AfterAll
	static void stop() {
		ServerConnection.disconnect();
		server.stop(0);
	}

	@BeforeEach
	void loggedIn() throws Exception {
		refuseLogins = false;
		// A test that ends the session leaves no token, so the next test logs in again before it
		// runs.
		if (LoginService.INSTANCE.getToken().isEmpty()) {
			ServerConnection.connect(ServerConnection.getConnectionData());
		}
	}

	private static void answer(HttpExchange x) throws IOException {
		String path = x.getRequestURI().getPath();
		if (path.equals("/X4/server/rest/login")) {
			if (refuseLogins) {
				send(x, 401, "authentication is invalid".getBytes(StandardCharsets.UTF_8));
			} else {
				// Each login invalidates the previous token: the second login yields "token2", and
				// a read still sending "token1" then gets 401.
				validToken = "token" + logins.incrementAndGet();
				send(x, 200, xml(new AccessTokenResponse(validToken, "refresh", new Date(System.currentTimeMillis() + 3_600_000))));
			}
		} else if (path.endsWith("/designer/repositories")) {
			send(x, 200, xml(new RepositoriesResponse("4.0.0", List.of("demo"))));
		} else if (path.contains("/designer/project/read/p/")) {
			reads.incrementAndGet();
			// The status is the last path segment, for example 404 for ".../read/p/404".
			int status = Integer.parseInt(path.substring(path.lastIndexOf('/') + 1));
			if (!("Bearer " + validToken).equals(x.getRequestHeaders().getFirst("Authorization"))) {
				send(x, 401, "token expired".getBytes(StandardCharsets.UTF_8));
			} else {
				send(x, status, ("reason " + status).getBytes(StandardCharsets.UTF_8));
			}
		} else {
			// Every other request, including the POSTs of the octet-stream test, gets an empty
			// 200.
			send(x, 200, new byte[0]);
		}
	}

	private static byte[] xml(Object bean) {
		try {
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			JAXBContext.newInstance(bean.getClass()).createMarshaller().marshal(bean, out);
			return out.toByteArray();
		} catch (Exception e) {
			throw new IllegalStateException(e);
		}
	}

	private static void send(HttpExchange x, int status, byte[] body) throws IOException {
		// -1 tells HttpServer the answer has no body; 0 would announce a chunked body of unknown
		// length.
		x.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
		x.getResponseBody().write(body);
		x.close();
	}

	private static byte[] read(int status) throws ServiceException {
		// The status is given as the path's last part, which the handler reads back as the status
		// to answer with.
		return ProjectService.INSTANCE.getFileContent(new RepositoryPath("demo", "p", false, String.valueOf(status)));
	}

	@ParameterizedTest
	@CsvSource({ "403, ServiceException, Access is denied: You do not have enough privileges",
			"404, ItemNotFoundException, Item could not be found: reason 404",
			"409, VersionMismatchException, reason 409", "419, VersionMismatchException, reason 419",
			"460, DuplicateNativeAdapterException, reason 460", "418, ServiceException, reason 418",
			"503, ServiceException, An unexpected error occured. Please check the server log" })
	void eachErrorStatusBecomesItsException(int status, String type, String message) {
		// Each row names the status, the simple class name expected and the start of the expected
		// message.
		ServiceException e = assertThrows(ServiceException.class, () -> read(status));
		assertEquals(type, e.getClass().getSimpleName());
		assertTrue(e.getMessage().startsWith(message), e.getMessage());
	}

	@Test
	void a401LeadsToANewLoginAndTheCallIsSentAgain() throws Exception {
		int loginsBefore = logins.get();
		int readsBefore = reads.get();
		// Makes the client's current token stale: the first read gets 401, the client logs in once
		// and sends the read again, so reads grow by two and logins by one.
		validToken = "expired on the server";

		assertArrayEquals("reason 200".getBytes(StandardCharsets.UTF_8), read(200));
		assertEquals(loginsBefore + 1, logins.get());
		assertEquals(readsBefore + 2, reads.get());
	}

	@Test
	void aRefusedLoginAfterA401EndsTheSession() {
		int readsBefore = reads.get();
		validToken = "expired on the server";
		// With logins refused, the new login after the 401 fails; the session token is expected to
		// be gone and the read not to be sent a second time.
		refuseLogins = true;

		ServiceException e = assertThrows(ServiceException.class, () -> read(200));
		assertEquals("no authentication token available please login again.", e.getMessage());
		assertFalse(LoginService.INSTANCE.getToken().isPresent());
		assertEquals(readsBefore + 1, reads.get());
	}

	@Test
	void aBinaryReplyWithoutContentTypeIsReadAsOctetStream() throws Exception {
		// The loopback server answers these POSTs with an empty 200 and no Content-Type header.
		ServiceResponse response = LegacyService.INSTANCE.importBpmn(new ByteArrayInputStream(new byte[0]));
		assertEquals(ContentType.APPLICATION_OCTET_STREAM.getMimeType(), response.getContentType().getMimeType());
		assertEquals(0, response.getContent().length);

		assertArrayEquals(new byte[0], TemplateService.INSTANCE.exportTemplates(new Templates()));
	}

	@Test
	void aDisconnectFromAnUnreachableServerStillEndsTheConnection() throws Exception {
		Connection connection = ServerConnection.getConnectionData();
		int port = connection.getPort();
		int closedPort;
		// Binding and then closing a socket yields a port on which nothing listens.
		try (ServerSocket socket = new ServerSocket(0, 1, InetAddress.getLoopbackAddress())) {
			closedPort = socket.getLocalPort();
		}
		connection.setPort(closedPort);
		try {
			ServerConnection.disconnect();

			assertFalse(ServerConnection.isConnected());
			assertNull(ServerConnection.getConnectionData());
		} finally {
			connection.setPort(port);
			ServerConnection.connect(connection);
		}
	}
}
