/*
 * Asks for the name of a new process file placed relative to an existing process file. Input is
 * rejected while it is not a valid file name, or while a ".wrf" file with that name already exists
 * in the process's project. Showing either error also disables the OK button.
 */
package de.lanritro.x4frontend.ui.dialog;

import de.lanritro.x4frontend.Messages;
import de.lanritro.x4frontend.server.fs.RepositoryFile;
import de.lanritro.x4frontend.server.service.project.ProjectRepository;
import de.lanritro.x4frontend.ui.FileNameValidator;

import org.eclipse.osgi.util.NLS;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.TraverseEvent;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Text;

/**
 * A dialog asking for the name of a new process next to the given process file.
 */
public class ConfigProcessDialog extends AbstractEditConfigDialog {

    private RepositoryFile bpmProcess;


    public ConfigProcessDialog(String dialogTitle, RepositoryFile bpmProcess) {
        // Display.getCurrent() returns null off the UI thread, so this dialog must be constructed
        // on that thread.
        super(Display.getCurrent().getActiveShell(), dialogTitle, null, "",  1, false); //$NON-NLS-1$


        setValidator(new FileNameValidator());
        this.bpmProcess = bpmProcess;
    }

    @Override
    protected Text addTextComponent(Composite composite) {
        return new Text(composite, SWT.BORDER | SWT.SINGLE);
    }

    @Override
    protected void handleTraverseEvent(TraverseEvent e) {
        // Leaves the normal handling of Return in place, so the key reaches the dialog's default
        // OK button.
        e.doit = true;
    }

    @Override
    protected void validateInput() {
        String errorMessage = null;
        if (getValidator().isValid(getTextValue()) != null) {
            errorMessage = Messages.HumanTaskEditor_DynamicConfigurationProcessNameInvalid;
        }  else if (ProjectRepository.INSTANCE.pathExists(bpmProcess.getProject(), bpmProcess.getPath().resolve(getTextValue() + ".wrf", false))) { 
            // Reached only for a valid name: typing "order" looks up "order.wrf", resolved against
            // the process file's path, and fails if it exists.
            errorMessage = NLS.bind(Messages.HumanTaskEditor_DynamicConfigurationProcessNameAlreadyExists, getTextValue());
        }
        setErrorMessage(errorMessage);
    }



}
