/*
 * Reads the debugger quick-watch state of one debug session from the server. It sends
 * authenticated GET requests under debug/sessions/<session>/quickwatch and returns either the
 * whole snapshot or a single named variable.
 */
package de.lanritro.x4frontend.server.service.debug;

import de.lanritro.x4.server.shared.debug.QuickWatch;
import de.lanritro.x4.server.shared.debug.QuickWatchItem;
import de.lanritro.x4frontend.server.exception.ServiceException;
import de.lanritro.x4frontend.server.service.RestServiceWithLogin;

import java.util.Optional;
import java.util.UUID;

public class QuickWatchService extends RestServiceWithLogin {

  public static final QuickWatchService INSTANCE = new QuickWatchService();

  private static final String DEBUG_SESSION_PATH = "debug/sessions/";

  public Optional<QuickWatch> getCurrentDebugState(UUID session) throws ServiceException {
    final QuickWatch quickWatch = executeGetRequest(DEBUG_SESSION_PATH + session + "/quickwatch", QuickWatch.class);

    // Optional.of throws on a null result, so a returned Optional is never empty.
    return Optional.of(quickWatch);
  }

  public Optional<QuickWatchItem> getVariable(UUID session, String variableName) throws ServiceException {
    // For session UUID u and variable name x, the requested path is
    // debug/sessions/u/quickwatch/variable/x.
    final QuickWatchItem quickWatchItem = executeGetRequest(
            DEBUG_SESSION_PATH + session + "/quickwatch/variable/" + variableName,
            QuickWatchItem.class);
    return Optional.of(quickWatchItem);
  }


}
