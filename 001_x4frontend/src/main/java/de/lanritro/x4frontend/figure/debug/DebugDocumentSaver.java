/*
 * Stores a debug document in the project repository. DebugService saves it on the server under the
 * chosen file's path, and the project returned with the result is passed to
 * ProjectRepository.projectChanged so views of that project see the new file. A ServiceException
 * ends in an error dialog and a log entry instead of propagating.
 */
package de.lanritro.x4frontend.figure.debug;

import de.lanritro.x4.server.shared.debug.DebugDocumentReference;
import de.lanritro.x4.server.shared.project.beans.Project;
import de.lanritro.x4frontend.FrontEnd;
import de.lanritro.x4frontend.Messages;
import de.lanritro.x4frontend.server.exception.ServiceException;
import de.lanritro.x4frontend.server.fs.RepositoryFile;
import de.lanritro.x4frontend.server.service.debug.DebugService;
import de.lanritro.x4frontend.server.service.project.ProjectRepository;
import de.lanritro.x4frontend.ui.DialogFactory;

public class DebugDocumentSaver {
  public static final DebugDocumentSaver INSTANCE = new DebugDocumentSaver();

  private DebugDocumentSaver() {
  }

  public void save(DebugDocumentReference documentReference, RepositoryFile file) {
    try {
      Project project = DebugService.INSTANCE.saveDebugDocument(documentReference, file.getPath()).getProject();
      ProjectRepository.INSTANCE.projectChanged(project);
    } catch (ServiceException e) {
      DialogFactory.openError(FrontEnd.getDefault().getActiveWorkbenchShell(), Messages.FileSave_error_message, Messages.FileSave_error_message);
      FrontEnd.getDefault().logException(e);
    }
  }
}
