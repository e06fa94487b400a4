/*
 * Cut action for the repository navigator: it puts the selection on the GEF clipboard flagged as a
 * cut and enables itself only when every selected file may be moved away. calculateEnabled first
 * defers to the base class, then refuses files in library projects, files the project validator
 * will not let be deleted, an empty selection, and any top-level folder.
 */
package de.lanritro.x4frontend.action.repositorynavigator;

import de.lanritro.x4.server.shared.exception.project.validation.ProjectValidationException;
import de.lanritro.x4.server.shared.project.validation.ProjectValidator;
import de.lanritro.x4.server.shared.project.validation.ProjectValidatorImpl;
import de.lanritro.x4frontend.Messages;
import de.lanritro.x4frontend.server.fs.RepositoryFile;
import de.lanritro.x4frontend.ui.Icons;
import de.lanritro.x4frontend.view.repositorynavigator.RepositoryNavigator;

import java.util.List;

import org.eclipse.gef.ui.actions.Clipboard;

public class CutX4FileAction extends X4FileClipboardAction {
    public static final String NAME = Messages.CUT;
    public static final String ID = "de.lanritro.x4frontend.action.cutx4file";

    private final RepositoryNavigator view;
    /**
     * mayDelete reports a refusal by throwing ProjectValidationException rather than returning a
     * value.
     */
    private final ProjectValidator projectValidator = new ProjectValidatorImpl();

    public CutX4FileAction(RepositoryNavigator view) {
        super(view);
        setId(ID);
        setActionDefinitionId("org.eclipse.ui.edit.cut");
        this.view = view;
        setText(NAME);
	setImageDescriptor(Icons.CUT_TINY.getImageDescriptor());
	setDisabledImageDescriptor(Icons.CUT_DISABLED_TINY.getImageDescriptor());
    }
    
    @Override
    protected boolean calculateEnabled() {
	// The base class check comes first; if it fails no selected file is examined.
	if(!super.calculateEnabled())
	    return false;

	List<RepositoryFile> selections = view.getSelectedFiles();
	for (RepositoryFile repositoryFile : selections) {
	    // One file from a library project is enough to disable the whole cut.
	    if (repositoryFile.getProject().isLibrary()) {
		return false;
	    }
	    
	    try {
	        // A cut removes files from their source, so each one must pass the delete check; any
	        // refusal disables the action.
	        projectValidator.mayDelete(repositoryFile.getProject(), repositoryFile.getPath());
	    } catch (ProjectValidationException e) {
	        return false;
	    }
	}
	
	// With an empty list the loop runs zero times and this check returns false.
	if (selections == null || selections.isEmpty() || containsProjects(selections)) {
	    return false;
	}

	return true;
    }

    /**
     * A folder whose full path has one segment, such as /a, counts as a project; /a/b has two
     * segments and does not.
     */
    private boolean containsProjects(List<RepositoryFile> selections) {
	for (RepositoryFile rf : selections) {
	    if (rf.getPath().isFolder() && rf.getFullPath().segmentCount() == 1) {
		return true;
	    }
	}

	return false;
    }

    @Override
    public void run() {
	// true marks a cut, unlike the false passed by CopyX4FileAction.
	Clipboard.getDefault().setContents(new X4ServerClipboardContents(view.getSelection(), true));
    }
}
