/*
 * Asks for a process name in a single-line field and checks it on each validation. The name must
 * pass FileNameValidator, and no file named after it with the ".wrf" suffix may already exist
 * under the path of the given repository file. The first failing check sets the error message, and
 * null clears it.
 */
package de.lanritro.x4frontend.ui.dialog.humantask;

import de.lanritro.x4frontend.Messages;
import de.lanritro.x4frontend.editor.webserviceeditor.ui.AbstractEditRestConfigDialog;
import de.lanritro.x4frontend.server.fs.RepositoryFile;
import de.lanritro.x4frontend.server.service.project.ProjectRepository;
import de.lanritro.x4frontend.ui.FileNameValidator;

import org.eclipse.osgi.util.NLS;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.TraverseEvent;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Text;

public class ConfigProcessDialog extends AbstractEditRestConfigDialog
{
  private RepositoryFile bpmProcess;

  public ConfigProcessDialog(String title, RepositoryFile file)
  {
    super(Display.getCurrent().getActiveShell(), title, null, "", 1, false); //$NON-NLS-1$

    setValidator(new FileNameValidator());
    
    this.bpmProcess = file;
  }

  @Override
  protected Text addTextComponent(Composite composite)
  {
    return new Text(composite, SWT.BORDER | SWT.SINGLE);
  }

  @Override
  protected void handleTraverseEvent(TraverseEvent e)
  {
    // Lets traversal keys act normally instead of being swallowed by the field.
    e.doit = true;
  }

  @Override
  protected void validateInput()
  {
    String errorMessage = null;
    
    if(getValidator().isValid(getTextValue()) != null)
      errorMessage = Messages.HumanTaskEditor_DynamicConfigurationProcessNameInvalid;
    else
    {
      // Resolves relative to the given file's path, so entering "Review" checks whether
      // "Review.wrf" exists there in the same project.
      if(ProjectRepository.INSTANCE.pathExists(this.bpmProcess.getProject(), this.bpmProcess.getPath().resolve(getTextValue() + ".wrf", false))) //$NON-NLS-1$
        errorMessage = NLS.bind(Messages.HumanTaskEditor_DynamicConfigurationProcessNameAlreadyExists, getTextValue());
    }
    setErrorMessage(errorMessage);
  }
}
