/*
 * Sends connection-level requests for the current login: logout, token refresh, repository listing
 * and repository selection, all under the active server's /X4/services/rest/ path. The refresh
 * token held by LoginService is read for logout and refresh. LoginService calls refreshToken from
 * its scheduled job and uses the repository methods during doLogin.
 */
package de.lanritro.x4frontend.server.service.perm;

import de.lanritro.x4.auth.api.AccessTokenResponse;
import de.lanritro.x4.server.shared.perm.rest.RepositoriesResponse;
import de.lanritro.x4.server.shared.project.beans.Version;
import de.lanritro.x4frontend.server.ServerConnection;
import de.lanritro.x4frontend.server.exception.ServiceException;
import de.lanritro.x4frontend.server.service.RestServiceWithLogin;
import de.lanritro.x4frontend.serverconnection.beans.Connection;

import java.util.Collections;
import java.util.Optional;

/**
 * Service for handling the server connection.
 */
public class ConnectionService extends RestServiceWithLogin {

  public static final ConnectionService INSTANCE = new ConnectionService();

  @Override
  protected String getBaseURL() {
    // Overrides the base URL so relative paths such as login resolve under
    // <server>/X4/services/rest/.
    return ServerConnection.buildServerUrlForActiveConnection() + "/X4/services/rest/";
  }

  @Override
  protected String getBaseURL(final Connection connectionData) {
    return ServerConnection.buildServerUrlForActiveConnection(connectionData) + "/X4/services/rest/";
  }

  public void logout() throws ServiceException {
    final Optional<AccessTokenResponse> token = LoginService.INSTANCE.getToken();
    if (token.isPresent()) {
      // The refresh token is sent as the form field refreshToken; without a token nothing is
      // posted, but local state is still cleared.
      executePostRequestAsUrlEncodedForm("user/logout", Collections.singletonMap("refreshToken", token.get().getRefreshToken()));
    }
    LoginService.INSTANCE.reset();
  }

  public AccessTokenResponse refreshToken() throws ServiceException {
    final Optional<AccessTokenResponse> token = LoginService.INSTANCE.getToken();
    if (token.isPresent()) {
      return executePutRequestAsUrlEncodedForm("login", Collections.singletonMap("refreshToken", token.get().getRefreshToken()),
        AccessTokenResponse.class);
    } else {
      // Callers get an exception rather than null when no login token is held.
      throw new ServiceException("no token to be refreshed available");
    }
  }

  public RepositoriesResponse getAvailableRepositories() throws ServiceException {
    // The designer's own version string travels as the designerVersion query parameter.
    return executeGetRequest("designer/repositories", Collections.singletonMap("designerVersion", Version.getCurrentVersion().toVersionString()), RepositoriesResponse.class);
  }

  public void connectToRepository(final String repository) throws ServiceException {
    executeGetRequest("designer/repositories/" + repository);
  }

}
