/*
 * Logs the designer into an x4 server and keeps the session alive. doLogin posts the credentials
 * as a URL-encoded form, stores the returned access token and asks ConnectionService for the
 * repositories. It then picks a repository automatically or through a dialog and starts a
 * background job that refreshes the token shortly before it expires. The token, server version and
 * chosen repository are shared state that reset clears, and other services read the token through
 * getToken. Dialogs run as UI jobs that the login thread waits on.
 */
package de.lanritro.x4frontend.server.service.perm;

import com.mashape.unirest.http.HttpResponse;
import com.mashape.unirest.http.Unirest;
import com.mashape.unirest.http.exceptions.UnirestException;

import de.lanritro.x4.auth.api.AccessTokenResponse;
import de.lanritro.x4.server.shared.perm.rest.RepositoriesResponse;
import de.lanritro.x4.server.shared.project.beans.Version;
import de.lanritro.x4frontend.server.ServerConnection;
import de.lanritro.x4frontend.server.exception.ConnectionException;
import de.lanritro.x4frontend.server.exception.ServiceException;
import de.lanritro.x4frontend.server.service.BaseRestService;
import de.lanritro.x4frontend.serverconnection.beans.Connection;

import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.time.Instant;
import java.time.LocalDateTime;
import java.time.ZoneOffset;
import java.util.List;
import java.util.Optional;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.locks.ReentrantReadWriteLock;

import org.apache.http.entity.ContentType;
import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Status;
import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.jface.window.Window;
import org.eclipse.swt.widgets.Display;
import org.eclipse.ui.progress.UIJob;

/**
 * Service for handling the login to an x4 server.
 *
 */
public class LoginService extends BaseRestService {

  public static final LoginService INSTANCE = new LoginService();

  private final Version designerVersion = Version.getCurrentVersion();
  private Version serverVersion;
  private AccessTokenResponse token;

  /**
   * Set by connectToRepository or by the chooser dialog; a non-null value makes a later doLogin
   * only renew the token.
   */
  private String connectedRepository;

  /**
   * A single thread, so refresh runs never overlap each other.
   */
  private final ScheduledExecutorService executorService = Executors.newSingleThreadScheduledExecutor();
  private final ReentrantReadWriteLock lock = new ReentrantReadWriteLock();
  private ScheduledFuture<?> scheduledTask;

  public boolean doLogin(final Connection connectionData) throws ServiceException {
    try {
      // The token is replaced on every call, even when a repository is already connected.
      token = callLoginService(connectionData);
      // When a repository is already connected, the new token is enough and the existing refresh
      // schedule is kept.
      if (connectedRepository != null) {
        return true;
      }

      // Connect to the single existing or let the user select from existing repos
      final RepositoriesResponse availableRepositories = ConnectionService.INSTANCE.getAvailableRepositories();
      serverVersion = new Version(availableRepositories.getVersion());

      if (availableRepositories.getRepositories().isEmpty()) {
        showNoRepositoriesDialog(connectionData);
        return false;
      }

      final boolean connected = connectToRepository(availableRepositories.getRepositories());
      if (!connected) {
        reset();
      }

      // Cancels an earlier schedule that is still active, so only one refresh job runs after
      // repeated logins.
      if (scheduledTask != null && !scheduledTask.isDone()) {
        scheduledTask.cancel(true);
      }

      // The first check runs after 5 seconds, and each later check runs 5 seconds after the
      // previous run ends.
      scheduledTask = executorService.scheduleWithFixedDelay(new RefreshTokenJob(), 5, 5, TimeUnit.SECONDS);

      return connected;
    } catch (final UnirestException | UnsupportedEncodingException e) {
      reset();
      throw new ConnectionException(e);

    } catch (final ServiceException e) {
      reset();
      throw e;
    }

  }

  /**
   * Authenticates only to check the credentials; the token is discarded and any exception maps to
   * false.
   */
  public boolean testConnection(final Connection connectionData) {
    try {
      callLoginService(connectionData);
      return true;

    } catch (final Exception e) {
      return false;
    }
  }

  public Optional<AccessTokenResponse> getToken() {
    return Optional.ofNullable(token);
  }

  public Version getServerVersion() {
    return serverVersion;
  }

  public Version getDesignerVersion() {
    return designerVersion;
  }

  public String getConnectedRepository() {
    return connectedRepository;
  }

  /**
   * Clears the login state and stops the refresh job; cancel(true) may interrupt a refresh in
   * progress.
   */
  public void reset() {
    serverVersion = null;
    token = null;
    connectedRepository = null;

    if (scheduledTask != null) {
      scheduledTask.cancel(true);
    }
  }

  /**
  * Calls the login service to authenticate at the server.
  *
  * @param connectionData the Connection Data used for the connection
  * @throws UnirestException
  * @throws UnsupportedEncodingException
  *
  * @return the access token for the connection
  */
  private AccessTokenResponse callLoginService(final Connection connectionData) throws UnirestException, ServiceException, UnsupportedEncodingException {
    // URLEncoder escapes reserved characters: the password p&w becomes p%26w, so it cannot split
    // into an extra form field.
    final String body =
    "username=" + URLEncoder.encode(connectionData.getUsername(), StandardCharsets.UTF_8.name()) +
    "&password=" + URLEncoder.encode(connectionData.getPassword(), StandardCharsets.UTF_8.name());
    final HttpResponse<InputStream> tokenResponse = Unirest
    .post(getLoginURL(connectionData))
    .header("Content-Type", ContentType.APPLICATION_FORM_URLENCODED.toString())
    .header("Accept", ContentType.APPLICATION_XML.toString())
    .body(body)
    .asBinary();

    // The status is checked before the body is parsed as an AccessTokenResponse XML document.
    checkResponseStatus(tokenResponse);
    return parseXmlContent(tokenResponse.getBody(), AccessTokenResponse.class);
  }

  private String getLoginURL(final Connection connectionData) {
    return ServerConnection.buildServerUrlForActiveConnection(connectionData) + "/X4/server/rest/login";
  }

  private void showNoRepositoriesDialog(final Connection connectionData) {
    final UIJob uiJob = new UIJob("Select repository to connect") {

      @Override
      public IStatus runInUIThread(final IProgressMonitor monitor) {
        MessageDialog.openInformation(
          Display.getDefault().getActiveShell(),
          "Info",
          "There is no workspace on the server  '" + connectionData.getName() + "'.\n Please contact your administrator to create one in the X4DB.");
        return Status.OK_STATUS;
      }
    };

    try {
      // join blocks the login thread until the user closes the message.
      uiJob.schedule();
      uiJob.join();
    } catch (final InterruptedException e) {
      // Restores the interrupt flag so callers can still see it.
      Thread.currentThread().interrupt();
    }
  }

  /**
  * Choose among the available repos. When several repos are available on the server the user is
  * shown a dialog to select a repo to connect to.
  *
  * @param availableRepositories list of all server repos the user is authorized for
  * @throws ServiceException
  *
  * @return whether a repository is selected and a connection is established
  */
  private boolean connectToRepository(final List<String> availableRepositories) throws ServiceException {
    // Exactly one repository is connected without asking; an empty list yields false.
    if (availableRepositories.size() == 1) {
      connectedRepository = availableRepositories.get(0);
      ConnectionService.INSTANCE.connectToRepository(connectedRepository);
      return true;

    } else if (availableRepositories.size() > 1) {
      // The dialog stores the choice in connectedRepository, which the next line sends to the
      // server.
      final boolean repositorySelected = chooseRepository(availableRepositories);
      if (repositorySelected) {
        ConnectionService.INSTANCE.connectToRepository(connectedRepository);
        return true;
      }
    }

    return false;
  }

  private boolean chooseRepository(final List<String> repositories) {
    final UIJob uiJob = new UIJob("Select repository to connect") {

      @Override
      public IStatus runInUIThread(final IProgressMonitor monitor) {
        final RepositoryChooserDialog dialog = new RepositoryChooserDialog(Display.getDefault().getActiveShell(), repositories);
        if (dialog.open() == Window.OK) {
          connectedRepository = dialog.getSelectedRepository();
          return Status.OK_STATUS;
        } else {
          // Cancelling the dialog clears the whole login, including the token.
          reset();
          return Status.CANCEL_STATUS;
        }
      }
    };

    try {
      uiJob.schedule();
      uiJob.join();
      // Identity comparison works because runInUIThread returns the shared Status constants.
      if (uiJob.getResult() == Status.OK_STATUS) {
        return true;
      }
      return false;

    } catch (final InterruptedException e) {
      Thread.currentThread().interrupt();
      return false;
    }
  }

  /**
   * Keeps the token fresh: it runs every 5 seconds and refreshes once fewer than 60 seconds
   * remain.
   */
  private class RefreshTokenJob implements Runnable {

    @Override
    public void run() {
      // Every exception is swallowed, because an exception escaping a scheduleWithFixedDelay task
      // would cancel all later runs.
      try {

        // There is no token before login or after reset, so there is nothing to refresh.
        if (token == null) {

          return;
        }
        final Instant instant = token.getExpiresAt().toInstant();
        final LocalDateTime localDateTime = LocalDateTime.ofInstant(instant, ZoneOffset.UTC);

        final Duration timeUntilExpiration = Duration.between(LocalDateTime.now(ZoneOffset.UTC), localDateTime);
        // For example, an expiry of 12:00:50 UTC checked at 12:00:00 leaves 50 seconds, below 60,
        // so the token is refreshed. An already expired token gives a negative value and is also
        // refreshed.
        if (timeUntilExpiration.getSeconds() < 60) {
          // The token field is replaced under the write lock.
          lock.writeLock().lock();
          try {
            token = ConnectionService.INSTANCE.refreshToken();

          } finally {
            lock.writeLock().unlock();
          }
        }
      } catch (final Exception e) {
        // Fail silently
      }
    }

  }

}
