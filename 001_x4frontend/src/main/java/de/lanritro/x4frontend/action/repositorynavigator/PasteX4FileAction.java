/*
 * Pastes repository navigator items from the X4 clipboard into the navigator's current selection.
 * calculateEnabled allows the action only for X4ServerClipboardContents and a suitable target. run
 * then splits two ways: if every clipboard item is a project, existing projects are copied under
 * new names. Otherwise a target folder is taken from the selection, each item's target path is
 * checked for name clashes with a Yes/Yes to all/No/No to all/Cancel prompt, and the resolved list
 * goes to MoveX4FileAction for a cut or handleCopy for a copy. ServiceExceptions from these steps
 * are shown in an error dialog and logged.
 */
package de.lanritro.x4frontend.action.repositorynavigator;

import de.lanritro.x4.server.shared.exception.project.validation.AlreadyExistsProjectValidationException;
import de.lanritro.x4.server.shared.exception.project.validation.ProjectValidationException;
import de.lanritro.x4.server.shared.project.beans.FileType;
import de.lanritro.x4.server.shared.project.beans.Project;
import de.lanritro.x4.server.shared.project.beans.RepositoryPath;
import de.lanritro.x4.server.shared.project.validation.ProjectValidator;
import de.lanritro.x4.server.shared.project.validation.ProjectValidatorImpl;
import de.lanritro.x4frontend.FrontEnd;
import de.lanritro.x4frontend.Messages;
import de.lanritro.x4frontend.model.process.BpmProcessModel;
import de.lanritro.x4frontend.server.exception.ServiceException;
import de.lanritro.x4frontend.server.fs.RepositoryFile;
import de.lanritro.x4frontend.server.service.project.ProjectRepository;
import de.lanritro.x4frontend.ui.DialogFactory;
import de.lanritro.x4frontend.ui.Icons;
import de.lanritro.x4frontend.util.FilenameConflictResolver;
import de.lanritro.x4frontend.util.Utils;
import de.lanritro.x4frontend.view.repositorynavigator.RepositoryNavigator;
import de.lanritro.x4frontend.view.repositorynavigator.model.NavigatorFolderTreeItem;
import de.lanritro.x4frontend.view.repositorynavigator.model.NavigatorProjectTreeItem;
import de.lanritro.x4frontend.view.repositorynavigator.model.NavigatorTreeItem;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.stream.Collectors;

import org.dom4j.DocumentException;
import org.eclipse.jface.dialogs.IDialogConstants;
import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.jface.viewers.ITreeSelection;
import org.eclipse.swt.widgets.Shell;

/**
 * Paste from clipboard to the repository Contents in the clipboard form a list of Files
 *
 */
public class PasteX4FileAction extends X4FileClipboardAction {

    public static final String ID = "de.lanritro.x4frontend.action.pastex4file";

    /**
     * These are the indexes of the buttons in openQuestion's label array. MessageDialog.open
     * returns the pressed button's index, so these values must stay in the same order as that
     * array.
     */
    private static final int YES_RESULT = 0;
    private static final int YES_TO_ALL_RESULT = 1;
    private static final int NO_RESULT = 2;
    private static final int NO_TO_ALL_RESULT = 3;
    private static final int CANCEL_RESULT = 4;
    private final RepositoryNavigator view;
    /**
     * Used both during enablement (mayCreate, isProjectFile) and before each copy (mayCopy).
     */
    private final ProjectValidator projectValidator = new ProjectValidatorImpl();

    public PasteX4FileAction(RepositoryNavigator view) {
        super(view);
        setId(ID);
        // Binds the action to the platform paste command, so the standard paste key binding
        // triggers it.
        setActionDefinitionId("org.eclipse.ui.edit.paste");
        this.view = view;

        setText(Messages.PASTE);

        setImageDescriptor(Icons.PASTE_TINY.getImageDescriptor());
        setDisabledImageDescriptor(Icons.PASTE_DISABLED_TINY.getImageDescriptor());
    }

    /**
     * Needs X4 clipboard contents. With no or an empty selection and only projects on the
     * clipboard, it is enabled for copy but not cut. With exactly one selected item outside a
     * library project, isPasteAllowed decides. Anything else is disabled.
     */
    @Override
    protected boolean calculateEnabled() {
        if (Utils.getClipboardContents() instanceof X4ServerClipboardContents) {
            X4ServerClipboardContents data = (X4ServerClipboardContents) Utils.getClipboardContents();
            ITreeSelection selectedFiles = view.getSelection();
            List<NavigatorTreeItem> navigatorTreeItems = data.getNavigatorSelection().toList();
            // An empty clipboard list also passes allMatch, because allMatch is true on an empty
            // stream. Pasting projects with nothing selected is allowed for copy but not for cut.
            if ((selectedFiles == null || selectedFiles.isEmpty()) && navigatorTreeItems.stream().allMatch(NavigatorProjectTreeItem.class::isInstance)) {
                return !(data.isCutAction());
            } else if (selectedFiles == null) {
                return false;
            } else if (selectedFiles.size() == 1 && !((NavigatorTreeItem) selectedFiles.getFirstElement()).getFile().getProject().isLibrary()) {
                if (isPasteAllowed((NavigatorTreeItem) selectedFiles.getFirstElement(), navigatorTreeItems)) {
                    return true;
                } else {
                    return false;
                }
            } else {
                return false;
            }
        } else {
            return false;
        }
    }

    @Override
    public void run() {
        // The clipboard is read again here rather than relying on the state seen when enablement
        // was calculated.
        Object contents = Utils.getClipboardContents();
        if (!(contents instanceof X4ServerClipboardContents)) {
            return;
        }

        X4ServerClipboardContents data = (X4ServerClipboardContents) contents;

        ITreeSelection selectedFiles = view.getSelection();

        ITreeSelection clipboardContent = data.getNavigatorSelection();

        List<NavigatorTreeItem> itemsToCopy = clipboardContent.toList();

        try {
            // A mixed clipboard of projects and files takes the file branch, since only an
            // all-project list goes to pasteProjects.
            if (itemsToCopy.stream().allMatch(NavigatorProjectTreeItem.class::isInstance)) {
                pasteProjects(clipboardContent);
            } else {
                // When the first selected item is an ordinary file, its parent becomes the target.
                // For example, selecting a file inside folder "a" pastes into "a".
                NavigatorTreeItem destination = (NavigatorTreeItem) selectedFiles.getFirstElement();
                boolean isFolder = NavigatorFolderTreeItem.class.isInstance(destination) || NavigatorProjectTreeItem.class.isInstance(destination)
                        || destination.getFile().getPath().getFileType().supportsVirtualPath();

                destination = (isFolder ? destination : destination.getParent());

                // An empty result means either Cancel was pressed or every clashing item could not
                // be renamed, and then nothing is moved or copied.
                List<ResolvedTargetPath> conflictResolvedPaths = collectNewNames(clipboardContent, destination);
                if (!conflictResolvedPaths.isEmpty()) {
                    if (data.isCutAction()) {
                        new MoveX4FileAction(conflictResolvedPaths, destination).run();
                    } else {
                        handleCopy(conflictResolvedPaths);
                    }
                }
            }
        } catch (ServiceException e) {
            DialogFactory.openError(view.getSite().getShell(), Messages.PasteX4FileAction_error_title, e.getMessage());
            FrontEnd.getDefault().logException(e);
        }

    }

    /**
     * Only projects whose name already exists in the repository are copied, under a name from
     * FilenameConflictResolver. Projects whose name is not found, or for which no new name is
     * produced, are skipped.
     */
    private void pasteProjects(ITreeSelection clipboardContent) throws ServiceException {
        List<NavigatorTreeItem> projectsToCopy = clipboardContent.toList();

        for (NavigatorTreeItem treeItem : projectsToCopy) {
            if (ProjectRepository.INSTANCE.getProjectByName(treeItem.getProject().getName()).isPresent()) {
                Optional<String> newName = new FilenameConflictResolver().getNewName(treeItem.getFile().getPath());
                if (newName.isPresent()) {
                    ProjectRepository.INSTANCE.copyProject(treeItem.getProject(), newName.get());
                }
            }
        }
    }

    /**
     * Resolves each clipboard item to a target path under the destination. replaceResult lives
     * across the loop, so after Yes to all or No to all no further prompt appears and that answer
     * applies to every later clash. For example, with three clashing items and No to all chosen on
     * the first, all three are renamed. Yes keeps the clashing path as the target. No asks the
     * resolver for a fresh name and drops the item if none is given. Cancel returns an empty list,
     * discarding entries already resolved.
     */
    private List<ResolvedTargetPath> collectNewNames(ITreeSelection clipboardContent, NavigatorTreeItem destination) {
        RepositoryPath destinationPath;
        if (destination instanceof NavigatorProjectTreeItem) {
            destinationPath = destination.getProject().getProjectRootRepositoryPath();
        } else {
            destinationPath = destination.getFile().getPath();
        }

        List<ResolvedTargetPath> conflictResolvedPaths = new ArrayList<ResolvedTargetPath>();
        List<NavigatorTreeItem> navigatorTreeItems = clipboardContent.toList();

        int replaceResult = 0;
        for (NavigatorTreeItem treeItem : navigatorTreeItems) {

            RepositoryPath newFilePath = destinationPath.resolve(treeItem.getFile().getName(), treeItem instanceof NavigatorFolderTreeItem);
            // Clashes are checked only within the destination's own project.
            if (ProjectRepository.INSTANCE.pathExists(destination.getFile().getProject(), newFilePath)) {
                if (replaceResult != YES_TO_ALL_RESULT && replaceResult != NO_TO_ALL_RESULT) {
                    replaceResult = openQuestion(FrontEnd.getDefault().getActiveWorkbenchShell(), Messages.PasteX4FileAction_duplicate_name,
                            Messages.PasteX4FileAction_file + treeItem.getFile().getName() + Messages.PasteX4FileAction_already_exists + Messages.PasteX4FileAction_would_you_like_to_replace);
                }

                if (replaceResult == YES_RESULT || replaceResult == YES_TO_ALL_RESULT) {
                    conflictResolvedPaths.add(new ResolvedTargetPath(treeItem.getFile(), newFilePath));
                } else if (replaceResult == NO_RESULT || replaceResult == NO_TO_ALL_RESULT) {
                    Optional<String> newName = new FilenameConflictResolver().getNewName(newFilePath);
                    if (newName.isPresent()) {
                        RepositoryPath changedFilePath = destinationPath.resolve(newName.get(), treeItem instanceof NavigatorFolderTreeItem);
                        conflictResolvedPaths.add(new ResolvedTargetPath(treeItem.getFile(), changedFilePath));
                    }
                } else if (replaceResult == CANCEL_RESULT) {
                    return Collections.emptyList();
                }
            } else {
                conflictResolvedPaths.add(new ResolvedTargetPath(treeItem.getFile(), newFilePath));
            }
        }

        return conflictResolvedPaths;
    }

    /**
     * Copies each resolved path after mayCopy validation. A validation failure is recorded per
     * target and does not stop the other copies. A target whose project name is not found is
     * skipped with no message. A ServiceException from copyFile ends the loop, and copies already
     * made remain.
     */
    private void handleCopy(List<ResolvedTargetPath> resolvedTargetPaths) throws ServiceException {
        Map<RepositoryPath, String> errors = new HashMap<RepositoryPath, String>();
        for (ResolvedTargetPath resolvedTargetPath : resolvedTargetPaths) {
            try {
                Optional<Project> targetProject = ProjectRepository.INSTANCE.getProjectByName(resolvedTargetPath.getResolvedTarget().getProject());
                if (targetProject.isPresent()) {
                    projectValidator.mayCopy(resolvedTargetPath.getSource().getProject(), resolvedTargetPath.getSource().getPath(), targetProject.get(),
                            resolvedTargetPath.getResolvedTarget());
                    ProjectRepository.INSTANCE.copyFile(resolvedTargetPath.getSource().getPath(), resolvedTargetPath.getResolvedTarget());
                }
            } catch (ProjectValidationException e) {
                errors.put(resolvedTargetPath.getResolvedTarget(), e.getMessage());
            }
        }

        if (!errors.isEmpty()) {
            StringBuilder errorMessage = new StringBuilder();
            // Every target was resolved against one destination path in collectNewNames, so the
            // parent of whichever entry the HashMap yields first names the shared destination
            // folder.
            errorMessage.append("During the copy to " + errors.entrySet().iterator().next().getKey().getParent().toRepositoryPathString() + "\nthe following error(s) occured: \n");
            errorMessage.append(errors.entrySet().stream().map(e -> e.getKey().getFileName() + " " + e.getValue()).collect(Collectors.joining("\n")));

            DialogFactory.openError(view.getSite().getShell(), Messages.PasteX4FileAction_error_title, errorMessage.toString());
        }
    }

    private int openQuestion(Shell parent, String title, String message) {
        // The last argument makes index 0, Yes, the default button.
        MessageDialog dialog = new MessageDialog(parent, title, Icons.SP_ICON.getImage(), message, MessageDialog.QUESTION,
                new String[] { IDialogConstants.YES_LABEL, IDialogConstants.YES_TO_ALL_LABEL, IDialogConstants.NO_LABEL, IDialogConstants.NO_TO_ALL_LABEL, IDialogConstants.CANCEL_LABEL }, 0);
        return dialog.open();
    }

    /**
     * Used by calculateEnabled. If any clipboard item is a project, pasting is allowed only when
     * all items are projects and the target is a project. Otherwise the target folder is worked
     * out much as in run: a folder or virtual-path file is used itself, an ordinary file is
     * replaced by its parent, and a file with no parent is used as-is. Then each new path must
     * pass mayCreate. Any other ProjectValidationException disables the action.
     */
    private boolean isPasteAllowed(NavigatorTreeItem selectedFile, List<NavigatorTreeItem> clipboardFiles) {
        try {
            if (clipboardFiles.stream().anyMatch(this::isNavigatorProjectTreeItem)) {
                if ((selectedFile instanceof NavigatorProjectTreeItem) && clipboardFiles.stream().allMatch(this::isNavigatorProjectTreeItem)) {
                    return true;
                } else {
                    return false;
                }
            } else {
                RepositoryPath currentPath;
                if (NavigatorFolderTreeItem.class.isInstance(selectedFile) || selectedFile.getFile().getPath().getFileType().supportsVirtualPath()) {
                    currentPath = selectedFile.getFile().getPath();
                } else {
                    if (selectedFile.getParent() != null) {
                        currentPath = selectedFile.getParent().getFile().getPath();
                    } else {
                        currentPath = selectedFile.getFile().getPath();
                    }
                }

                List<RepositoryPath> newRepositoryPaths = clipboardFiles.stream().map(NavigatorTreeItem::getFile).map(RepositoryFile::getPath)
                        .map(path -> currentPath.resolve(path.getFileName(), path.isDirectory())).collect(Collectors.toList());
                for (RepositoryPath newRepositoryPath : newRepositoryPaths) {
                    try {
                        // Both checks hold when the selected item is a bpm file used as its own
                        // container. A process with case-management definitions refuses pasted
                        // content.
                        if ((FileType.bpm == selectedFile.getFile().getPath().getFileType()) && (FileType.bpm == currentPath.getFileType())) {
                            BpmProcessModel parseProcess = BpmProcessModel.parseProcess(Utils.readXML(selectedFile.getFile()), selectedFile.getFile());
                            if (parseProcess.hasCaseManagementDefinitions()) {
                                return false;
                            }
                        }
                        projectValidator.mayCreate(selectedFile.getProject(), newRepositoryPath);
                    } catch (AlreadyExistsProjectValidationException | DocumentException | IOException e) {
                        // An existing path, or a process that cannot be read, ends the check at
                        // the first such path. Pasting is then allowed only if that path is not a
                        // project file, and later paths are not checked.
                        return !projectValidator.isProjectFile(selectedFile.getProject(), newRepositoryPath);
                    }

                }
                return true;
            }
        } catch (ProjectValidationException e) {
            return false;
        }
    }

    private boolean isNavigatorProjectTreeItem(NavigatorTreeItem item) {
        return (item instanceof NavigatorProjectTreeItem);
    }
}
