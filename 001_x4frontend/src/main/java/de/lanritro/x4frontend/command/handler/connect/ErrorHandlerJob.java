/*
 * Reports a failed server connection on the UI thread. It opens an error dialog on the navigator's
 * shell, with a fixed prefix followed by the detail message, then clears and disables the
 * navigator's text field. Because it belongs to the "connectToRepository" family, it can be joined
 * or cancelled together with the other connect jobs.
 */
package de.lanritro.x4frontend.command.handler.connect;

import com.google.common.base.Strings;

import de.lanritro.x4frontend.Messages;
import de.lanritro.x4frontend.ui.DialogFactory;
import de.lanritro.x4frontend.view.repositorynavigator.RepositoryNavigator;

import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Status;
import org.eclipse.ui.progress.UIJob;

/**
 * Handles the connection error.
 */

class ErrorHandlerJob extends UIJob {
  private final RepositoryNavigator rn;

  private String errorMessage;

  /**
   * Prefix placed before every detail message, so the dialog shows the prefix line and then the
   * detail on the next line.
   */
  private static String errorConnectingRepository = "Failed to connect to X4 Server:\n"; //$NON-NLS-1$

  public ErrorHandlerJob(RepositoryNavigator rn) {
    super(Messages.RepositoryNavigator_uijob_exceptionhandler_name);
    this.rn = rn;
    this.errorMessage = Messages.RepositoryNavigator_connecting_error_message_failed; 
  }

  public ErrorHandlerJob(RepositoryNavigator rn, String errorMessage) {
    super(Messages.RepositoryNavigator_uijob_exceptionhandler_name);
    this.rn = rn;
    // A null or empty message falls back to the same default text that the one-argument
    // constructor uses.
    this.errorMessage = Strings.isNullOrEmpty(errorMessage) ? Messages.RepositoryNavigator_connecting_error_message_failed : errorMessage; 
  }

  @Override
  public boolean belongsTo(Object family) {
    return "connectToRepository".equals(family); //$NON-NLS-1$
  }

  @Override
  public IStatus runInUIThread(IProgressMonitor monitor) {
    DialogFactory.openError(rn.getSite().getShell(),
        Messages.ERROR_CONNECTING_TO_X4_REP,
        createUnderstandableErrorMessage());

    // Leaves the navigator's text field empty and unusable after the failure.
    rn.getText().setText(""); //$NON-NLS-1$
    rn.getText().setEnabled(false);

    return Status.OK_STATUS;
  }

  private String createUnderstandableErrorMessage() {
    return errorConnectingRepository + errorMessage;
  }
}
