/*
 * Runs as an Eclipse background job that opens a repository file in an editor once it has checked
 * that the file may be opened. run rejects files inside an outdated project, sends included or
 * deleted files to openFile, settles unknown membership by looking the path up in the project
 * repository, and refuses everything else. openFile chooses a route by editor id: first a handler
 * contributed through the extension point, then the browser preview id, then built-in editors,
 * otherwise the external editor handler. The editor descriptor, file and page are fixed at
 * construction and shared by all of these steps.
 */
package de.lanritro.x4frontend.job;

import de.lanritro.x4.server.shared.project.beans.RepositoryMembership;
import de.lanritro.x4.server.shared.project.beans.Version;
import de.lanritro.x4frontend.FrontEnd;
import de.lanritro.x4frontend.Messages;
import de.lanritro.x4frontend.action.repositorynavigator.openx4file.DefaultEditorHandler;
import de.lanritro.x4frontend.action.repositorynavigator.openx4file.EditorHelper;
import de.lanritro.x4frontend.action.repositorynavigator.openx4file.ExternalEditorHandler;
import de.lanritro.x4frontend.action.repositorynavigator.openx4file.PreviewHandler;
import de.lanritro.x4frontend.editor.OpenEditorHandler;
import de.lanritro.x4frontend.model.FileTypes;
import de.lanritro.x4frontend.server.fs.RepositoryFile;
import de.lanritro.x4frontend.server.service.project.ProjectRepository;
import de.lanritro.x4frontend.util.Utils;

import java.io.IOException;
import java.util.Optional;

import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IConfigurationElement;
import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Platform;
import org.eclipse.core.runtime.Status;
import org.eclipse.core.runtime.jobs.Job;
import org.eclipse.osgi.util.NLS;
import org.eclipse.ui.IEditorDescriptor;
import org.eclipse.ui.IEditorRegistry;
import org.eclipse.ui.IWorkbenchPage;
import org.eclipse.ui.PartInitException;
import org.eclipse.ui.PlatformUI;

public class OpenX4FileJob extends Job {

	private IEditorDescriptor editor = null;
	private RepositoryFile file = null;
	private IWorkbenchPage page = null;
	public static final String OPEN_EDITOR = "OpenEditor";
	/**
	 * Resolved once, when the class is first loaded, so the workbench must already exist by then.
	 */
	private final static IEditorRegistry EDITOR_REGISTRY = PlatformUI.getWorkbench().getEditorRegistry();
	/**
	 * Extension point whose contributions haveSpecialOpenEditorHandler scans before any built-in
	 * routing.
	 */
	private static final String OPEN_EDITOR_HANDLER_EXTENSION = "de.lanritro.x4frontend.OpenEditorHandlerExtension";

	/**
	 * Uses the default editor for the file name and the active page of the active window;
	 * getActiveWorkbenchWindow gives null off the UI thread, so this constructor needs to run
	 * there.
	 */
	public OpenX4FileJob(RepositoryFile file) {
		this(file, EditorHelper.getDefaultEditor(file.getName()),
				PlatformUI.getWorkbench().getActiveWorkbenchWindow().getActivePage());
	}

	public OpenX4FileJob(RepositoryFile file, IWorkbenchPage page) {
		this(file, EditorHelper.getDefaultEditor(file.getName()), page);
	}

	public OpenX4FileJob(RepositoryFile file, String editorID, IWorkbenchPage page) {
		this(file, EDITOR_REGISTRY.findEditor(editorID), page);
	}

	public OpenX4FileJob(RepositoryFile file, IEditorDescriptor editor, IWorkbenchPage page) {
		// The job name shown in progress views is the message prefix, the file name and the
		// message suffix.
		super(Messages.OpenX4File_opening + " " + file.getName() + Messages.OpenX4File_1);
		this.editor = editor;
		this.file = file;
		this.page = page;
	}

	@Override
	protected IStatus run(IProgressMonitor monitor) {
		// The placeholders are bound in order as {0} project name, {1} the project's version and
		// {2} the current version.
		if (file.isWithinOutdatedProject()) {
			String[] errorMessagePlaceholder = { file.getProject().getName(),
					file.getProject().getProjectVersion().toVersionString(),
					Version.getCurrentVersion().toVersionString() };
			return new Status(IStatus.ERROR, "de.lanritro.x4frontend",
					NLS.bind(Messages.Error_FileNotAllowedToOpenWithinOutdatedProject_message, errorMessagePlaceholder));
		}
		if (file.isIncluded() || file.isDeleted()) {
			return openFile();
		} else {
			// Unknown membership is settled against the project repository rather than refused
			// outright.
			if (file.isUnknown()) {
				return checkUnknownFileState();
			} else {
				return openFileNotAllowed();
			}
		}
	}

	/**
	 * Resolves the project by name, then the file's path within it, and maps the entry to whether
	 * its membership is INCLUDED.
	 */
	private IStatus checkUnknownFileState() {
		Optional<Boolean> includeCheck = ProjectRepository.INSTANCE.getProjectByName(file.getProject().getName())
				.flatMap(p -> p.findRepositoryPath(file.getPath()))
				.map(e -> e.getRepositoryMembership() == RepositoryMembership.INCLUDED);
		// An empty result, because the project or path was not found, is refused like a
		// non-included file.
		if (includeCheck.isPresent() && includeCheck.get()) {
			return openFile();
		} else {
			return openFileNotAllowed();
		}
	}

	private IStatus openFileNotAllowed() {
		return new Status(IStatus.ERROR, "de.lanritro.x4frontend", Messages.Error_FileNotAllowedToOpen_message);
	}

	private IStatus openFile() {
		String editorId = editor.getId();
		// A path marked DELETED ends the job with a cancel status, so it opens no editor and
		// reports no error.
		if (file.getPath().getRepositoryMembership() == RepositoryMembership.DELETED) {
			return Status.CANCEL_STATUS;
		}
		try {
			// Contributed handlers are asked first, so one that claims the id overrides every
			// branch below.
			Optional<OpenEditorHandler> specialOpenEditorHandler = haveSpecialOpenEditorHandler(editorId);
			if (specialOpenEditorHandler.isPresent()) {
				specialOpenEditorHandler.get().openEditor(file, page);
			} else if (editorId.equals("de.lanritro.x4frontend.processdesignerbrowser")) {
				PreviewHandler.getInstance().handleOpeningBrowser(file, page);
			} else if (editorId.equals(getEditorId(file)) || editorId.startsWith("de.lanritro")) { // built in x4frontend editors are used
				// The system external editor id does not start with de.lanritro, so it only
				// reaches this branch when it is the file type's default editor id.
				if (editorId.equals("org.eclipse.ui.systemExternalEditor")) { // if system editor is explicitly selected
					ExternalEditorHandler.getInstance().handleOpeningWithExternalEditor(file, page, editor);
				} else {
					DefaultEditorHandler.getInstance().handleOpeningDefaultEditor(file, page, editorId);
				}
			} else {
				ExternalEditorHandler.getInstance().handleOpeningWithExternalEditor(file, page, editor);
			}
			return Status.OK_STATUS;
		} catch (IOException | PartInitException e) {
			FrontEnd.getDefault().logException(e);
			return getErrorStatus(file, e);
		}
	}

	/**
	 * Creates a new instance of every contributed class on each call and returns the first one
	 * whose handleEditor accepts the id; a CoreException from any element stops the scan and
	 * yields empty.
	 */
	private Optional<OpenEditorHandler> haveSpecialOpenEditorHandler(String editorId) {
		try {
			IConfigurationElement[] extensions = Platform.getExtensionRegistry()
					.getConfigurationElementsFor(OPEN_EDITOR_HANDLER_EXTENSION);
			for (IConfigurationElement extensionConfig : extensions) {

				Object extension = extensionConfig.createExecutableExtension("class");
				if (extension instanceof OpenEditorHandler) {
					OpenEditorHandler openEditorHandler = (OpenEditorHandler) extension;
					if (openEditorHandler.handleEditor(editorId)) {
						return Optional.of(openEditorHandler);
					}
				}
			}
		} catch (CoreException e) {
			FrontEnd.getDefault().logException(e);
		}
		return Optional.empty();
	}

	public IEditorDescriptor getEditor() {
		return editor;
	}

	/**
	 * Default editor id of the file type that matches the file's extension.
	 */
	private String getEditorId(RepositoryFile file) {
		String extension = file.getExtension();
		return FileTypes.getTypeByExtension(extension).getDefaultEditorId();
	}

	/**
	 * An item-not-found cause gets a short message without the throwable; any other failure names
	 * the file and carries the exception.
	 */
	private IStatus getErrorStatus(RepositoryFile rf, Throwable t) {
		if (Utils.findCauseItemNotFound(t)) {
			return new Status(IStatus.ERROR, "de.lanritro.x4frontend", Messages.Error_ItemNotFound_message);
		} else {
			return new Status(IStatus.ERROR, "de.lanritro.x4frontend", IStatus.ERROR,
					Messages.OpenX4FileAction_erroropening + rf.getName(), t);
		}
	}
}
