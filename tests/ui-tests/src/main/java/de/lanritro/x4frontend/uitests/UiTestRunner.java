/*
 * Hooks workbench early startup to run the classes in TESTS inside the running designer, then
 * halts the JVM. With x4.uitests set, it launches the server jar as a separate process on a free
 * port with a fresh temp data directory, waits until that port accepts connections, points the
 * default connection at it and logs in, and only then starts JUnit. The exit code is 0 only when
 * the summary counts no failures; any exception before that leaves failed at 1.
 */
package de.lanritro.x4frontend.uitests;

import static org.junit.platform.engine.discovery.DiscoverySelectors.selectClass;

import de.lanritro.x4frontend.serverconnection.ConnectionRepository;
import de.lanritro.x4frontend.serverconnection.beans.Connection;
import de.lanritro.x4frontend.trybehindlicence.TryBehindLicence;

import java.io.PrintWriter;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Arrays;
import java.util.stream.Collectors;

import org.eclipse.ui.IStartup;
import org.eclipse.wst.xml.core.internal.XMLCorePlugin;
import org.junit.platform.launcher.core.LauncherDiscoveryRequestBuilder;
import org.junit.platform.launcher.core.LauncherFactory;
import org.junit.platform.launcher.listeners.SummaryGeneratingListener;
import org.junit.platform.launcher.listeners.TestExecutionSummary;

/**
 * Runs the UI tests inside the started designer when -Dx4.uitests=true: starts the server stand-in
 * (-Dx4.server.jar) on a free loopback port, logs in behind the licence check, runs the tests, prints
 * their summary and ends the program with 0 when all passed.
 */
public class UiTestRunner implements IStartup {

	/**
	 * This array order is the selection order handed to the launcher; x4.uitests.only can narrow
	 * it to named classes.
	 */
	static final Class<?>[] TESTS = { WorkbenchTest.class, FileTemplatesUiTest.class, WebserviceConfigModelTest.class, ParserWSDLTest.class,
			NameValidatorTest.class, ServerConnectionUiTest.class, ConnectUiTest.class,
			ProcessDesignerUiTest.class, ProcessDesignerCommandsUiTest.class, NewFileUiTest.class,
			StatementEditorUiTest.class, WebserviceEditorUiTest.class, MappingEditorUiTest.class, RegistrationsUiTest.class,
			PlaceholdersUiTest.class, WebappEditorsUiTest.class, SearchAndTemplatesUiTest.class, DialogsUiTest.class,
			HumanTaskAndCaseFilesUiTest.class, DecisionTableUiTest.class, DebugUiTest.class };

	@Override
	public void earlyStartup() {
		if (!Boolean.getBoolean("x4.uitests")) {
			return;
		}
		// Starts at 1, so an exception before the summary ends the run as failed.
		long failed = 1;
		Process server = null;
		try {
			int port;
			// Port 0 lets the operating system pick a free port; the socket is closed again so the
			// server process can bind it.
			try (ServerSocket socket = new ServerSocket(0)) {
				port = socket.getLocalPort();
			}
			Path data = Files.createTempDirectory("x4-server");
			// Published as a system property because StatementEditorUiTest.createDatabase writes
			// into this directory.
			System.setProperty("x4.server.data", data.toString());
			server = new ProcessBuilder(Path.of(System.getProperty("java.home"), "bin", "java").toString(), "-jar",
					System.getProperty("x4.server.jar"), String.valueOf(port), data.toString()).inheritIO().start();
			waitForPort(port);
			Connection connection = ConnectionRepository.INSTANCE.getDefaultConnection().orElseThrow();
			// Only the in-memory port is replaced; ServerConnectionUiTest.restore applies it again
			// after re-reading the file.
			connection.setPort(port);
			TryBehindLicence.loginBehindLicence(connection);
			// WST builds its default XML catalog on first use without a lock: when the grammar jobs of
			// two XML editors get there at once, one logs a NullPointerException from CatalogWriter and
			// fails a test that expects a clean log. The catalog is built once here, before any editor.
			XMLCorePlugin.getDefault().getDefaultXMLCatalog();

			// The JUnit launcher looks up engines through the context class loader, so it is set
			// to this bundle's loader, which also sees the test classes.
			Thread.currentThread().setContextClassLoader(getClass().getClassLoader());
			SummaryGeneratingListener listener = new SummaryGeneratingListener();
			LauncherFactory.create().execute(LauncherDiscoveryRequestBuilder.request()
					.selectors(Arrays.stream(TESTS).filter(UiTestRunner::selected).map(c -> selectClass(c))
							.collect(Collectors.toList())).build(), listener);
			TestExecutionSummary summary = listener.getSummary();
			PrintWriter out = new PrintWriter(System.out, true);
			// At most 30 stack-trace lines per failure.
			summary.printFailuresTo(out, 30);
			summary.printTo(out);
			failed = summary.getTotalFailureCount();
			out.println("UI-tests: " + summary.getTestsSucceededCount() + " passed, " + failed + " failed");
		} catch (Throwable e) {
			e.printStackTrace();
		} finally {
			if (server != null) {
				// The server process is stopped even when the tests threw.
				server.destroy();
			}
			// halt ends the JVM at once without running shutdown hooks or the workbench's
			// shutdown, returning 0 for a clean run and 1 otherwise.
			Runtime.getRuntime().halt(failed == 0 ? 0 : 1);
		}
	}

	private static boolean selected(Class<?> test) {
		// Comma-separated simple class names, for example RegistrationsUiTest,DebugUiTest; names
		// are not trimmed, so a space after a comma keeps that class out, and a blank or unset
		// value runs all classes.
		String only = System.getProperty("x4.uitests.only", "");
		return only.isBlank() || Arrays.asList(only.split(",")).contains(test.getSimpleName());
	}

	private static void waitForPort(int port) throws InterruptedException {
		// Up to 300 attempts with 100 ms pauses, roughly 30 seconds, before giving up with an
		// IllegalStateException.
		for (int i = 0; i < 300; i++) {
			try (Socket socket = new Socket("localhost", port)) {
				return;
			} catch (Exception e) {
				Thread.sleep(100);
			}
		}
		throw new IllegalStateException("the server stand-in did not start on port " + port);
	}
}
