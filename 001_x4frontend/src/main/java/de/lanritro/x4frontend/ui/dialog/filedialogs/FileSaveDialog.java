/*
 * Shows a save-as dialog over a single project's tree, in which the user picks a target folder, or
 * a file whose folder is used, and types a file name. A click on a file copies its name into the
 * name field, but only when its extension is one of the allowed file types, or always when no
 * types were given. validatePage first runs the base name check and then asks the project
 * validator whether a file may be created at the resolved path. okPressed builds the target from
 * the selection and the typed name, and stores it both as the IPath result and as a
 * RepositoryFile.
 */
package de.lanritro.x4frontend.ui.dialog.filedialogs;

import com.google.common.base.Strings;

import de.lanritro.x4.server.shared.exception.project.validation.AlreadyExistsProjectValidationException;
import de.lanritro.x4.server.shared.exception.project.validation.ProjectValidationException;
import de.lanritro.x4.server.shared.project.beans.Project;
import de.lanritro.x4.server.shared.project.beans.RepositoryPath;
import de.lanritro.x4.server.shared.project.validation.ProjectValidator;
import de.lanritro.x4.server.shared.project.validation.ProjectValidatorImpl;
import de.lanritro.x4frontend.Messages;
import de.lanritro.x4frontend.model.FileTypes;
import de.lanritro.x4frontend.server.fs.RepositoryFile;
import de.lanritro.x4frontend.ui.FileNameValidator;
import de.lanritro.x4frontend.view.repositorynavigator.RepositoryNaviagtorTreeComparator;
import de.lanritro.x4frontend.view.repositorynavigator.RepositoryNavigatorLabelProvider;
import de.lanritro.x4frontend.view.repositorynavigator.model.NavigatorFileTreeItem;
import de.lanritro.x4frontend.view.repositorynavigator.model.NavigatorTreeItem;
import de.lanritro.x4frontend.view.repositorynavigator.model.factory.ProjectsNavigatorTreeItemFactory;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.stream.Collectors;
import java.util.stream.Stream;

import org.eclipse.jface.layout.GridDataFactory;
import org.eclipse.jface.viewers.TreeNodeContentProvider;
import org.eclipse.jface.viewers.TreeViewer;
import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Shell;

public class FileSaveDialog extends X4TitleAreaDialog {

    private Project project;
    private final ProjectValidator projectValidator = new ProjectValidatorImpl();
    /**
     * Holds the constructor's varargs; an empty list means a clicked file's name is copied
     * whatever its extension.
     */
    private List<FileTypes> fileTypes;
    /**
     * Stays null until okPressed runs, so it is still null after a cancel.
     */
    private RepositoryFile repositoryFile;

    public FileSaveDialog(Shell parentShell, Project project, FileTypes... fileTypes) {
	// false keeps the name field editable, because a save dialog needs a new name typed in.
	super(parentShell, false);
	setDialogTitle(Messages.FileSaveAsDialog_save_as);
	setNameValidator(new FileNameValidator());
	this.project = project;
	this.fileTypes = Arrays.asList(fileTypes);
    }

    public RepositoryFile getRepositoryFile() {
	return repositoryFile;
    }

    @Override
    protected void initViewer(Composite parent) {
	viewer = new TreeViewer(parent,
		SWT.SINGLE | SWT.H_SCROLL | SWT.V_SCROLL | SWT.BORDER | SWT.FULL_SELECTION);

	GridDataFactory.fillDefaults().grab(true, true).applyTo(viewer.getControl());
	viewer.setContentProvider(new TreeNodeContentProvider());
	viewer.setLabelProvider(new RepositoryNavigatorLabelProvider());
	viewer.setComparator(new RepositoryNaviagtorTreeComparator());

	viewer.setUseHashlookup(true);

	List<Project> projects = Collections.singletonList(project);
	// Passes true for the same flag that FileSelectionDialog sets from !showPrivateFiles.
	viewer.setInput(ProjectsNavigatorTreeItemFactory.INSTANCE.createTree(projects, true));
	// The input holds only one project, so expanding two levels opens that project and shows its
	// top-level contents.
	viewer.expandToLevel(2);

    }

    @Override
    protected void handleSelectEvent(Object selection) {
	if (selection instanceof NavigatorFileTreeItem) {
	    NavigatorFileTreeItem fileTreeItem = (NavigatorFileTreeItem) selection;
	    if (fileTypes.isEmpty()) {
		fileText.setText(fileTreeItem.getFile().getName());

	    } else {
		// Every extension reported by the allowed types is gathered into one flat list, which the
		// selected file's extension is checked against.
		List<String> allowedExtensions = fileTypes.stream().map(FileTypes::getExtension)
			.flatMap(ss -> Stream.of(ss)).collect(Collectors.toList());
		// A file whose extension is not listed leaves the name field unchanged, but its folder
		// still becomes the target.
		if (allowedExtensions.contains(fileTreeItem.getFile().getExtension())) {
		    fileText.setText(fileTreeItem.getFile().getName());
		}
	    }
	}
	// Runs for every selection, folders included, because a new selection changes the target
	// folder even when the typed name stays the same.
	setDialogComplete(validatePage());
    }

    @Override
    protected boolean validatePage() {

	// The base check on the name runs first, and the project check runs only if the name passes.
	if (super.validatePage() && checkIfFileMayCreate()) {
	    return true;
	}
	return false;
    }

    @Override
    protected void okPressed() {
	// OK is enabled only after validatePage passes, and that requires a selected item, so treeItem
	// is not null here.
	NavigatorTreeItem treeItem = (NavigatorTreeItem) viewer.getStructuredSelection().getFirstElement();
	// Both statements resolve the same selection and text, so result and repositoryFile describe
	// the same path.
	result = getRepositoryFileFromSelection(treeItem).getFullPath();
	repositoryFile = getRepositoryFileFromSelection(treeItem);
	close();
    }

    /**
     * check if selected path may create selected file
     * 
     * @return true if file may create under selected dir return false if file may
     *         not be created
     */
    private boolean checkIfFileMayCreate() {
	Object selection = viewer.getStructuredSelection().getFirstElement();
	NavigatorTreeItem treeItem = (NavigatorTreeItem) selection;

	// The tree selection is empty, or no name has been typed yet; without this guard the path
	// could not be resolved.
	if (treeItem == null || Strings.isNullOrEmpty(fileText.getText())) {
	    setDialogComplete(false);
	    return false;
	}

	return validateMayCreate(treeItem);
    }

    /**
     * validate that folder may contains the file
     * 
     * @param treeItem target selected folder
     * @return true if folder may contain the file or it already exists there,
     *         false if the project validation fails.
     */
    private boolean validateMayCreate(NavigatorTreeItem treeItem) {
	try {
	    // mayCreate reports a problem by throwing, so returning normally means the target is free.
	    projectValidator.mayCreate(project, getRepositoryFileFromSelection(treeItem).getPath());
	    return true;
	} catch (AlreadyExistsProjectValidationException e) {
	    // A file that already exists at the target counts as allowed, so saving over it passes
	    // validation.
	    return true;

	} catch (ProjectValidationException e) {
	    // Any other validation failure disables OK, and no message is shown for it.
	    return false;
	}

    }

    /**
     * create new file from selection
     * 
     * @param treeItem
     * @return file if the folder is selected -> create new file in this folder, if
     *         a file is is selected create file in the parent folder.
     */
    private RepositoryFile getRepositoryFileFromSelection(NavigatorTreeItem treeItem) {
	RepositoryPath path;
	if (treeItem instanceof NavigatorFileTreeItem) {
	    // A file has no children, so the new name goes into its parent folder; for example,
	    // selecting report.txt inside folder docs with draft.txt typed gives docs/draft.txt.
	    path = treeItem.getParent().getFile().getPath().resolve(fileText.getText(), false);
	} else {
	    // A selected folder or project item is used directly as the folder that will hold the new
	    // file.
	    path = treeItem.getFile().getPath().resolve(fileText.getText(), false);
	}
	return new RepositoryFile(project, path);
    }

}
