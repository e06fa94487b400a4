package de.lanritro.x4frontend.debug;

import de.lanritro.x4.server.shared.debug.DebugDocumentReference;
import de.lanritro.x4.server.shared.debug.DebugExecutionResult;
import de.lanritro.x4.server.shared.debug.Document;
import de.lanritro.x4.server.shared.debug.rest.beans.DebugSessionExecutionInformation;
import de.lanritro.x4.server.shared.debug.rest.beans.DebugSessionInformation;
import de.lanritro.x4.server.shared.debug.rest.beans.DebugStateResponse;
import de.lanritro.x4.server.shared.project.beans.RepositoryPath;
import de.lanritro.x4frontend.Messages;
import de.lanritro.x4frontend.ServerActivator;
import de.lanritro.x4frontend.server.exception.ServiceException;
import de.lanritro.x4frontend.server.service.debug.BreakpointRepository;
import de.lanritro.x4frontend.server.service.debug.DebugService;

import java.io.ByteArrayOutputStream;
import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Base64;
import java.util.Date;
import java.util.List;
import java.util.Optional;
import java.util.UUID;

import javax.xml.bind.JAXBContext;
import javax.xml.bind.JAXBException;

import org.eclipse.osgi.util.NLS;

/**
 * This class handles the debug logic used in X4FE.
 *
 */
public class Debugger {

	/**
	 * Built once and reused, since a JAXBContext is costly to create. A new Marshaller is created
	 * for each use instead of being shared.
	 */
	public final JAXBContext jaxbContext;

	private static Debugger instance;

	public static final String BLACK = "black";
	public static final String BLUE = "blue";
	public static final String ORANGE = "orange";
	public static final String RED = "red";

	public static final String OPENDIV = "<div>";
	public static final String CLOSEDIV = "</div>";
	public static final String OPENB = "<b> ";
	public static final String CLOSEB = "</b>";
	public static final String BREAK = "<br/>";
	public static final String DOT = ".";

	public static final String FONT_BLACK = "<font color=\"" + BLACK + "\">";
	public static final String FONT_GREEN = "<font color=\"green\">";
	public static final String FONT_ORANGE = "<font color=\"" + ORANGE + "\">";
	public static final String FONT_RED = "<font color=\"" + RED + "\">";
	public static final String CLOSEFONT = "</font>";

	/**
	 * Returns the {@link Debugger} instance or creates it, if it does not
	 * exist yet.
	 *
	 * @return the {@link Debugger} instance.
	 */
	public static Debugger getInstance() {
		// Created lazily on first use and kept for the rest of the runtime.
		if (instance == null) {
			instance = new Debugger();
		}
		return instance;
	}

	private Debugger() {
		try {
			// The context only knows DebugDocumentReference, the one type marshalled in
			// getDebugResultMessage.
			jaxbContext = JAXBContext.newInstance( DebugDocumentReference.class);
		} catch (JAXBException e) {
			throw new RuntimeException("Could not initialize JAXB context.", e);
		}
	}

	/**
	 * Start debugging for the file at the given location.
	 *
	 * @param repoName
	 *            the repository name.
	 * @param file
	 *            the file path.
	 * @throws DebuggerException
	 *             if an exception occurs during the start of debugging.
	 * @return the {@link DebugStateResponse} of the started debug session.
	 */
	public DebugStateResponse startDebug(String repoName, String file) throws DebuggerException {
		try {
			// Accepts both '/' and '\' separators. The first segment is passed separately and the
			// rest become path segments, so "p/dir/a.x" gives "p" and ["dir", "a.x"]. A leading
			// separator yields an empty first segment.
			final String[] fileSplit = file.split("/|\\\\");
			return DebugService.INSTANCE.startDebugSession(
					new RepositoryPath(repoName, fileSplit[0], false,
							Arrays.copyOfRange(fileSplit, 1, fileSplit.length)),
					BreakpointRepository.INSTANCE.getActiveBreakpoints());
		} catch (ServiceException e) {
			throw new DebuggerException("Could not start debugging.", e);
		}
	}

	/**
	 * Try to attach the debugger to the server.
	 *
	 * @throws DebuggerException
	 *             if the attach fails because e.g. the connection is broken.
	 */
	public void attach() throws DebuggerException {
		try {
			DebugService.INSTANCE.attach(BreakpointRepository.INSTANCE
					.getActiveBreakpoints());
		} catch (Exception e) {
			// Any failure, not only a ServiceException, is reported with this one message.
			throw new DebuggerException("Another user holds the debug attachment or X4 Server is down.", e);
		}
	}

	/**
	 * Try to detach the debugger from the service.
	 *
	 * @throws DebuggerException
	 *             if the debugger cannot be detached from service.
	 */
	public void detach() throws DebuggerException {
		try {
			DebugService.INSTANCE.detach();
		} catch (Exception e) {
			throw new DebuggerException("Cannot detach debugger: Another user holds the debug attachment.", e);
		}
	}

	/**
	 * Requesting all current available debug sessions.
	 *
	 * @return the list of {@link DebugSessionInformation}.
	 * @throws DebuggerException
	 *             if an exception occurred while sending or receiving data.
	 */
	public List<DebugSessionInformation> getSessions()
			throws DebuggerException {
		try {
			return DebugService.INSTANCE.getSessions().getSessionsInformation();
		} catch (Exception e) {
			throw new DebuggerException("Could not request debug sessions from server.", e);
		}
	}

	/**
	 * Requests the session to the given debug session id.
	 *
	 * @param debugSession the debug session id.
	 * @return the {@link DebugSessionExecutionInformation}.
	 * @throws DebuggerException
	 *             if an exception occurred while sending or receiving data.
	 */
	public DebugSessionExecutionInformation getSession(final UUID debugSession) throws DebuggerException {
		try {
			return DebugService.INSTANCE.getSession(debugSession);
		} catch (Exception e) {
			throw new DebuggerException("Could not request debug session with id \"" + debugSession + "\" from server.", e);
		}
	}

	/**
	 * Steps over the next action within the debug session with the given id.
	 *
	 * @param debugSession
	 *            the corresponding debug session id.
	 * @return the {@link DebugStateResponse} holding only the newest execution
	 *         state.
	 */
	public DebugStateResponse stepOver(UUID debugSession)
			throws DebuggerException {
		try {
			return DebugService.INSTANCE.stepOver(debugSession);
		} catch (ServiceException e) {
			throw new DebuggerException("Could not step over next action.", e);
		}
	}

	/**
	 * Steps into the next action within the debug session with the given id.
	 *
	 * @param debugSession
	 *            the corresponding debug session id.
	 * @return the {@link DebugStateResponse} holding only the newest execution
	 *         state.
	 */
	public DebugStateResponse stepInto(UUID debugSession)
			throws DebuggerException {
		try {
			return DebugService.INSTANCE.stepInto(debugSession);
		} catch (ServiceException e) {
			throw new DebuggerException("Could not step into next action.", e);
		}
	}

	/**
	 * Resumes the paused debug session non-blocking.
	 *
	 * @param sessionId
	 *             the debug session id.
	 * @throws DebuggerException
	 *             if an exception occurred while sending or receiving data.
	 */
	public void resumeNonBlocking(UUID sessionId) throws DebuggerException {
		try {
			DebugService.INSTANCE.resumeNonBlocking(sessionId);
		} catch (Exception e) {
			throw new DebuggerException("Could not resume non-blocking.",e);
		}
	}


	/**
	 * Cancels the debug session with the given id.
	 *
	 * @param debugSession
	 *            the corresponding debug session id.
	 */
	public void cancelDebug(UUID debugSession) throws DebuggerException {
		try {
			DebugService.INSTANCE.cancelDebugSession(debugSession);
		} catch (ServiceException e) {
			throw new DebuggerException("Could not cancel debug session.", e);
		}
	}

	/**
	 * Closes the debug session with the given id.
	 *
	 * @param debugSession
	 *            the corresponding debug session id.
	 */
	public void closeDebug(UUID debugSession) throws DebuggerException {
		try {
			DebugService.INSTANCE.closeDebugSession(debugSession);
		} catch (ServiceException e) {
			// Close is the only operation that also logs the failure before rethrowing it.
			ServerActivator.getDefault().logException(e);
			throw new DebuggerException("Could not close debug session.", e);
		}
	}

	/**
	 * Loads the document with the specified reference.
	 *
	 * @param documentReference
	 *            the reference to the debug document.
	 * @return the specified output document.
	 */
	public Document loadOutputDocument(DebugDocumentReference documentReference) throws DebuggerException {
		try {
			return DebugService.INSTANCE.getDebugDocument(documentReference);
		} catch (ServiceException e) {
			throw new DebuggerException("Could not load document.", e);
		}
	}

	public String getCurrentTime() {
		final Date today = new Date();
		// A new formatter is created per call. The pattern yields e.g. "[14:03:07,045]", which
		// prefixes every console line.
		final SimpleDateFormat sdf = new SimpleDateFormat("[HH:mm:ss,SSS]");
		return sdf.format(today);
	}

	public String getDebugFinishedMessage(String finishedProcessName) {
		return OPENDIV
				+ getCurrentTime()
				+ OPENB
				+ NLS.bind(Messages.Debugger_debug_finished,	finishedProcessName) + DOT + CLOSEB + CLOSEDIV;
	}

	public String getDebugPausedMessage() {
		return OPENDIV + getCurrentTime() + OPENB
				+ Messages.Debugger_debug_paused + DOT + CLOSEB + CLOSEDIV;
	}

	public String getDebugResultMessage(DebugExecutionResult result, String serviceName, String componentName, boolean lastComponent) {
		StringBuilder message = new StringBuilder(OPENDIV + getCurrentTime()
				+ " " + serviceName + " " + Messages.Debugger_action + " \"" + "<a href=\"xstore://"+result.getProcessPath().toRepositoryPathString()+"#"+result.getActionId()+"\">" + componentName + "</a>" + "\" " + Messages.Debugger_executedin
				+ " " + result.getDuration() + " ms.");

		String status = "";
		int statusCode = result.getStatus();
		// The sign of the status picks the colour: negative is red, positive is green, zero is
		// orange. getStatus uses the same thresholds for its label.
		if (statusCode <= -1) {
			status += FONT_RED;
		} else if (statusCode >= 1) {
			status += FONT_GREEN;
		} else if (statusCode == 0) {
			status += FONT_ORANGE;
		} else {
			status += FONT_BLACK;
		}

		String space = "";
		// Fifteen non-breaking spaces indent the status line under the timestamp, because HTML
		// collapses plain spaces.
		for (int i = 0; i < 15; i++) {
			space += "&nbsp;";
		}
		status += BREAK + OPENB + space + Messages.Debugger_status
				+ ": " + getStatus(statusCode) + CLOSEB
				+ CLOSEFONT + " ";

		message.append(status);

		Optional<DebugDocumentReference> docRef =  result.getDocumentReference();
		Optional<String> errorMessage =  result.getExceptionMessage();
		// A document reference takes precedence over an exception message. At most one of them is
		// shown, and the "no output" text appears only when both are absent.
		if(docRef.isPresent()) {
			ByteArrayOutputStream os = new ByteArrayOutputStream();

			try {
				// The reference is sent to the spwsdbg link handler as XML, Base64-encoded so the
				// markup can sit inside the href attribute. For example, 3 bytes of XML become 4
				// Base64 characters.
				jaxbContext.createMarshaller().marshal(docRef.get(), os);
			} catch (JAXBException e) {
				throw new RuntimeException("Could not marshal "+DebugDocumentReference.class.getCanonicalName(),e);
			}
			String resultingBASE64 = Base64.getEncoder().encodeToString(os.toByteArray());
			// The final component's output is labelled as the process output. Every earlier
			// component gets the plain output label.
			message.append((!lastComponent ? Messages.Debugger_output : Messages.Debugger_finalprocessoutput) + ": <a href=\"spwsdbg://"+resultingBASE64+"\">Show</a>" + CLOSEDIV);
		}else if(errorMessage.isPresent()) {
				message.append(BREAK + space + FONT_RED + errorMessage.get() + BREAK);
		}
		else {
			message.append(Messages.Debugger_nooutput);
		}

		return message.toString();
	}

	public String getDebugTerminatedMessage() {
		return OPENDIV + getCurrentTime() + OPENB
				+ Messages.Debugger_debug_terminated + DOT + CLOSEB + CLOSEDIV;
	}

	public String getStatus(final int status) {
		// A positive status, for example 3, gives "3 (<successful>)." and a negative one, for
		// example -2, gives "-2 (<error>).".
		if (status >= 1) {
			return status + " (" + Messages.Debugger_successful + ").";
		}
		if (status == 0) {
			return status + "(" + Messages.Debugger_succesful_without_result
					+ ").";
		}
		if (status <= -1) {
			return status + " (" + Messages.Debugger_error + ").";
		}
		return String.valueOf(status);
	}

	/**
	 * A checked exception that carries a user-facing message and wraps the underlying service or
	 * transport failure as its cause.
	 */
	public static class DebuggerException extends Exception {

		private static final long serialVersionUID = -1039618155069755061L;

		public DebuggerException() {
		}

		public DebuggerException(String message, Throwable cause) {
			super(message, cause);
		}

		public DebuggerException(String message) {
			super(message);
		}

		public DebuggerException(Throwable cause) {
			super(cause);
		}
	}

}
