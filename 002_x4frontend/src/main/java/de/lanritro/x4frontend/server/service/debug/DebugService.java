/*
 * Gives the frontend one call per debug operation, each building a relative path under debug/ plus
 * a request bean and handing them to helpers inherited from RestServiceWithLogin. A single shared
 * instance serves all callers and keeps no state, so calls are passed on in whatever order callers
 * make them. Session operations address debug/sessions/<id>/<action>, built by
 * createDebugSessionUrlPath. The breakpoint methods at the end are the ones BreakpointRepository
 * uses to keep the server in step with its stored list.
 */
package de.lanritro.x4frontend.server.service.debug;

import de.lanritro.x4.server.designer.access.debug.rest.beans.Breakpoint;
import de.lanritro.x4.server.designer.access.debug.rest.beans.Breakpoints;
import de.lanritro.x4.server.shared.debug.DebugDocumentReference;
import de.lanritro.x4.server.shared.debug.Document;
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
import de.lanritro.x4frontend.server.exception.ServiceException;
import de.lanritro.x4frontend.server.service.RestServiceWithLogin;
import de.lanritro.x4frontend.server.service.ServiceResponse;

import java.util.List;
import java.util.UUID;

public class DebugService extends RestServiceWithLogin
{
   private static final String DEBUG_URL_PATH = "debug/";

   /**
    * Gives debug/sessions/; getSessions uses it as is, trailing slash included.
    */
   private static final String DEBUG_SESSION_URL_PATH = DEBUG_URL_PATH + "sessions/";

   public static final DebugService INSTANCE = new DebugService();

   private DebugService()
   {
   }

   public void validateXslt(RepositoryPath xsltPath) throws ServiceException
   {
      XsltValidationRequest request = new XsltValidationRequest(xsltPath);
      // No response type is passed, so no result is returned to the caller.
      executePostRequest(DEBUG_URL_PATH + "xslt/validate", request);
   }

   public ServiceResponse executeXslt(RepositoryPath xsltPath, RepositoryPath xmlPath) throws ServiceException
   {
      XsltExecutionRequest request = new XsltExecutionRequest(xsltPath);
      // The input document path is set apart from the stylesheet path given to the constructor.
      request.setInput(xmlPath);

      // Uses the binary helper and returns its ServiceResponse without decoding it into a bean.
      return executePostBinaryRequest(DEBUG_URL_PATH + "xslt", request);
   }

   public StartProcessResponse startProcess(RepositoryPath repositoryPath) throws ServiceException
   {
      final StartProcessRequest request = new StartProcessRequest(repositoryPath);
      return executePostRequest(DEBUG_URL_PATH + "process", request, StartProcessResponse.class);
   }

   public DebugStateResponse startDebugSession(RepositoryPath repositoryPath, List<Breakpoint> breakpoints) throws ServiceException
   {
      // The breakpoints travel with the start request; BreakpointRepository.getActiveBreakpoints
      // gives an empty list while skipped.
      return executePostRequest(DEBUG_URL_PATH + "start", new StartDebugSessionRequest(repositoryPath, breakpoints), DebugStateResponse.class);
   }

   public Document getDebugDocument(DebugDocumentReference documentReference) throws ServiceException
   {
      // The document id is appended to debug/document/; saveDebugDocument uses the same path.
      return executeGetRequest(DEBUG_URL_PATH + "document/" + documentReference.getDocumentId(), Document.class);
   }

   public GetProjectResponse saveDebugDocument(DebugDocumentReference documentReference, RepositoryPath repositoryPath) throws ServiceException
   {
      // Same path as getDebugDocument, told apart by the post helper and the target repository
      // path in the request bean.
      return executePostRequest(DEBUG_URL_PATH + "document/" + documentReference.getDocumentId(), new SaveDebugDocumentRequest(repositoryPath),
            GetProjectResponse.class);
   }

   public void closeDebugSession(UUID session) throws ServiceException
   {
      // close and cancel differ only in the last path segment; neither reads a response.
      executeGetRequest(createDebugSessionUrlPath(session) + "close");
   }

   public void cancelDebugSession(UUID session) throws ServiceException
   {
      executeGetRequest(createDebugSessionUrlPath(session) + "cancel");
   }

   public DebugStateResponse stepInto(UUID session) throws ServiceException
   {
      // stepInto, stepOver and resumeNonBlocking each return the session's new DebugStateResponse.
      return executeGetRequest(createDebugSessionUrlPath(session) + "stepInto", DebugStateResponse.class);
   }

   public DebugStateResponse stepOver(UUID session) throws ServiceException
   {
      return executeGetRequest(createDebugSessionUrlPath(session) + "stepOver", DebugStateResponse.class);
   }

   public DebugStateResponse resumeNonBlocking(UUID session) throws ServiceException
   {
      return executeGetRequest(createDebugSessionUrlPath(session) + "resumeNonBlocking", DebugStateResponse.class);
   }

   public DebugSessionInformationResponse getSessions() throws ServiceException
   {
      return executeGetRequest(DEBUG_SESSION_URL_PATH, DebugSessionInformationResponse.class);
   }

   public DebugSessionExecutionInformation getSession(UUID sessionId) throws ServiceException
   {
      // Without an action the path ends at the slash after the id.
      return executeGetRequest(createDebugSessionUrlPath(sessionId), DebugSessionExecutionInformation.class);
   }

   public void attach(List<Breakpoint> breakpoints) throws ServiceException
   {
      final Breakpoints request = new Breakpoints();
      // Wraps the list in a Breakpoints bean, the same form the bulk add and remove calls send.
      request.setBreakpoints(breakpoints);

      executePostRequest(DEBUG_URL_PATH + "attach", request);
   }

   public void detach() throws ServiceException
   {
      executeGetRequest(DEBUG_URL_PATH + "detach");
   }

   public DebugSessionInformation keepAlive() throws ServiceException
   {
      return executeGetRequest(DEBUG_URL_PATH + "keepAlive", DebugSessionInformation.class);
   }

   private String createDebugSessionUrlPath(UUID sessionId)
   {
      // Example: UUID 123e4567-e89b-12d3-a456-426614174000 gives
      // debug/sessions/123e4567-e89b-12d3-a456-426614174000/, to which callers append an action
      // such as stepInto.
      return DEBUG_SESSION_URL_PATH + sessionId + "/";
   }

   public void addBreakpoint(Breakpoint breakpoint) throws ServiceException
   {
      // The singular paths take one Breakpoint; the plural ones below take a Breakpoints list.
      executePostRequest(DEBUG_URL_PATH + "breakpoint/add", breakpoint);
   }

   public void addBreakpoints(Breakpoints breakpoints) throws ServiceException
   {
      executePostRequest(DEBUG_URL_PATH + "breakpoints/add", breakpoints);
   }

   public void removeBreakpoint(Breakpoint breakpoint) throws ServiceException
   {
      executePostRequest(DEBUG_URL_PATH + "breakpoint/remove", breakpoint);
   }

   public void removeBreakpoints(Breakpoints breakpoints) throws ServiceException
   {
      executePostRequest(DEBUG_URL_PATH + "breakpoints/remove", breakpoints);
   }

}
