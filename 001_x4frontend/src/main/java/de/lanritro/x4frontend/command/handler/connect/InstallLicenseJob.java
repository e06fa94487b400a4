/*
 * Gets a license file installed on the server, working on the UI thread. If currentLicenseOk is
 * false, it first shows a warning with message. Choosing install, or skipping that warning, opens
 * a file dialog, and the chosen file is uploaded through LicenseService. The server's status,
 * mapped to LicenseReturnCode, decides what comes next: success runs afterSuccess with the
 * connection and navigator. Most failures schedule a fresh job that warns with the server's
 * message, so the user is asked again until the upload succeeds or they cancel. Cancelling while
 * the license is bad disconnects the session.
 */
package de.lanritro.x4frontend.command.handler.connect;

import de.lanritro.x4.server.shared.license.beans.LicenseInformation;
import de.lanritro.x4frontend.FrontEnd;
import de.lanritro.x4frontend.license.License;
import de.lanritro.x4frontend.server.LicenseReturnCode;
import de.lanritro.x4frontend.server.exception.ServiceException;
import de.lanritro.x4frontend.server.service.license.LicenseService;
import de.lanritro.x4frontend.serverconnection.beans.Connection;
import de.lanritro.x4frontend.ui.DialogFactory;
import de.lanritro.x4frontend.ui.Icons;
import de.lanritro.x4frontend.view.repositorynavigator.RepositoryNavigator;

import java.io.IOException;
import java.io.InputStream;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.function.BiConsumer;

import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Status;
import org.eclipse.jface.dialogs.IDialogConstants;
import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.FileDialog;
import org.eclipse.ui.progress.UIJob;

public class InstallLicenseJob extends UIJob {
  /**
   * Continuation run with the connection and navigator once the server accepts the license.
   */
  private final BiConsumer<Connection, RepositoryNavigator> afterSuccess;
  private final Connection connection;
  private final RepositoryNavigator repositoryNavigator;

  private final String message;
  private final boolean currentLicenseOk;

  public InstallLicenseJob(BiConsumer<Connection, RepositoryNavigator> afterSuccess, Connection connectionData,
      RepositoryNavigator rn, String message, boolean currentLicenseOk) {
    super("Install License");

    this.afterSuccess = afterSuccess;
    this.connection = connectionData;
    this.repositoryNavigator = rn;
    this.message = message;
    this.currentLicenseOk = currentLicenseOk;
  }

  @Override
  public boolean belongsTo(Object family) {
    return "connectToRepository".equals(family); //$NON-NLS-1$
  }

  @Override
  public IStatus runInUIThread(IProgressMonitor monitor) {
    // Starts at 0 so that with a working license the warning is skipped and the file dialog opens
    // directly.
    int result = 0;

    if (!currentLicenseOk) {
      MessageDialog dialog = new MessageDialog(FrontEnd.getDefault().getActiveWorkbenchShell(), "License",
          Icons.SP_ICON.getImage(), message, MessageDialog.WARNING,
          new String[] { "Install license...", IDialogConstants.CANCEL_LABEL }, 0); //$NON-NLS-1$

      // 0 is "Install license...", 1 is Cancel, and -1 means the dialog was closed without a
      // button.
      result = dialog.open();
    }

    if (result == 0) {
      FileDialog fileDialog = new FileDialog(FrontEnd.getDefault().getActiveWorkbenchShell());
      String path = fileDialog.open();

      // A null path means the file dialog was cancelled.
      if (path == null) {
        // Disconnects only if the license was already reported bad; with a working license,
        // cancelling keeps the session.
        if (!currentLicenseOk) {
          Display.getDefault().syncExec(DisconnectHandler::handleDisconnect);
        }
        // cancel after filedialog -> no problem same license is still installed
        return Status.OK_STATUS;
      }

      return uploadAndCheckLicense(path);
    } else if (result == 1 || result == -1) {
      // cancel or close dialog
      if (!License.getInstance().isLicenseOk()) {
        Display.getDefault().syncExec(DisconnectHandler::handleDisconnect);
      }
      return Status.OK_STATUS;
    }
    // Any other button index also ends the job without action.
    return Status.OK_STATUS;
  }

  private IStatus uploadAndCheckLicense(String path) {
    try {
      InputStream licenseInputStream = Files.newInputStream(Paths.get(path));
      LicenseInformation licenseInformation = LicenseService.INSTANCE.uploadLicense(licenseInputStream);

      LicenseReturnCode response = LicenseReturnCode.fromServer(licenseInformation.getStatus());
      switch (response) {
        case OK:
          // Even after an accepted upload, the license is read back from the server; if it is
          // still not ok, a new warning job repeats the cycle.
          if (!License.getInstance().getAndCheckLicenseFromServer()) { // still problem with license
                                                                       // -> iterate
            (new InstallLicenseJob(afterSuccess, connection, repositoryNavigator,
                License.getInstance().getStatusMessage(), false)).schedule();
          } else {
            afterSuccess.accept(connection, this.repositoryNavigator);
          }
          return Status.OK_STATUS;
        // The user is told to restart the server, but the job neither retries nor runs
        // afterSuccess.
        case RESTART:
          DialogFactory.openInformation(FrontEnd.getDefault().getActiveWorkbenchShell(), "Restart X4 server needed",
              response.getMessage());
          break;
        case INCOMPATIBLE:
        case WRONG_VERSION:
        case TOO_YOUNG:
        case NO_LICENSE:
        case INVALID_LICENSE:
        case EXPIRED:
        case ERROR:
        // Each of these statuses starts a new round, with a warning showing that status's message.
        case NOT_INITIALIZED:
          (new InstallLicenseJob(afterSuccess, connection, repositoryNavigator, response.getMessage(), false))
              .schedule();
          break;
        // Informs the user only; no retry follows.
        case NO_WRITE:
          DialogFactory.openInformation(FrontEnd.getDefault().getActiveWorkbenchShell(), "Could not write license",
              response.getMessage());
          break;
      }

    } catch (IOException | ServiceException e) {
      (new ErrorHandlerJob(repositoryNavigator)).schedule();
      FrontEnd.getDefault().logException(e);
      return null;
    }

    return Status.OK_STATUS;
  }
}
