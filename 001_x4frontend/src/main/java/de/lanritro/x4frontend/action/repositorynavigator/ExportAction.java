/*
 * Exports a repository entry from the repository navigator to the local file system, or packages a
 * project as an adapter. The target is the first selected file. `run` builds an SWT save dialog:
 * title, filter extension, start folder and proposed name all depend on the file and on whether a
 * `Project` was given. It then appends the extension to the chosen path if missing and asks before
 * overwriting. Finally it fetches the bytes from the adapter or project service and writes them.
 * The `project` field decides between plain export and adapter packaging throughout.
 */
package de.lanritro.x4frontend.action.repositorynavigator;

import de.lanritro.x4.server.shared.project.beans.Project;
import de.lanritro.x4frontend.FrontEnd;
import de.lanritro.x4frontend.Messages;
import de.lanritro.x4frontend.action.TripleDotAction;
import de.lanritro.x4frontend.server.exception.ServiceException;
import de.lanritro.x4frontend.server.fs.RepositoryFile;
import de.lanritro.x4frontend.server.service.adapter.AdapterService;
import de.lanritro.x4frontend.server.service.project.ProjectRepository;
import de.lanritro.x4frontend.ui.DialogFactory;
import de.lanritro.x4frontend.ui.Icons;
import de.lanritro.x4frontend.util.RepositoryIncudes;
import de.lanritro.x4frontend.view.repositorynavigator.RepositoryNavigator;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.StandardOpenOption;
import java.util.Collections;
import java.util.List;

import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.osgi.util.NLS;
import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.FileDialog;
import org.eclipse.ui.IViewPart;
import org.eclipse.ui.plugin.AbstractUIPlugin;

public class ExportAction extends TripleDotAction {
	public static final String	PACKAGE_ID		= "de.lanritro.x4frontend.action.exportadapterproject";
	public static final String	EXPORT_ID		= "de.lanritro.x4frontend.action.exportx4file";
	public static final String	PACKAGE_NAME	= Messages.ExportAction_package_as_adapter_name;
	public static final String	EXPORT_NAME		= Messages.ExportAction_standard_export_name;
	private static final String	TOOLTIP			= Messages.ExportAction_tooltip;
	private static final String	ZIP				= "zip";																//$NON-NLS-1$

	/**
	 * Set only by the project constructor; when non-null, the dialog title becomes the package
	 * name and a directory is exported through the adapter service instead of as a plain project
	 * export.
	 */
	private Project				project;
	/**
	 * Set only by the navigator constructor; when null, `getSelectedFiles` looks the navigator
	 * view up in the active page instead.
	 */
	private RepositoryNavigator	repositoryNavigator;
	/**
	 * `run` overwrites this with the first selected file, so the value passed to the third
	 * constructor is not what gets exported.
	 */
	private RepositoryFile		repositoryFile;

	/**
	 * Standard export file action
	 * 
	 * @param view the repository navigator
	 */
	public ExportAction(RepositoryNavigator view) {
		setText(EXPORT_NAME);
		setId(EXPORT_ID);
		setToolTipText(TOOLTIP);
		setImageDescriptor(AbstractUIPlugin.imageDescriptorFromPlugin("org.eclipse.ui", "$nl$/icons/full/etool16/export_wiz.gif")); //$NON-NLS-1$ //$NON-NLS-2$
		this.repositoryNavigator = view;
	}

	/**
	 * Export project action
	 * 
	 * @param project export this project
	 */
	public ExportAction(Project project) {
		super(PACKAGE_NAME);
		setId(PACKAGE_ID);
		setImageDescriptor(Icons.PACKAGE_AS_ADAPTER.getImageDescriptor());

		this.project = project;
	}

	public ExportAction(RepositoryFile repositoryFile) {
		setId(EXPORT_ID);
		setToolTipText(TOOLTIP);

		this.repositoryFile = repositoryFile;
	}

	@Override
	public boolean isEnabled() {
		List<RepositoryFile> selectedFiles = getSelectedFiles();
		return new RepositoryIncudes().allFilesProvideEnabledState(selectedFiles);
	}

	/**
	 * Cancelling the dialog ends the action without writing anything or showing a message.
	 */
	public void run() {
		List<RepositoryFile> selectedFiles = getSelectedFiles();
		repositoryFile = selectedFiles.get(0);

		FileDialog fileDialog = new FileDialog(FrontEnd.getDefault().getActiveWorkbenchShell(), SWT.SAVE);

		// The extension is returned as well as set on the dialog, because `checkFilePath` needs it
		// again after the user has picked a path.
		String extension = configureFileDialog(repositoryFile, fileDialog);

		String filePath = fileDialog.open();
		if (filePath == null)
			return;

		filePath = checkFilePath(extension, filePath);

		File file = new File(filePath);
		writeToFilesystem(repositoryFile, file);
	}

	private String configureFileDialog(RepositoryFile repositoryFile, FileDialog fileDialog) {
		packageCheck(fileDialog);

		String extension = getExtension(fileDialog, repositoryFile, repositoryFile.getName());
		fileDialog.setFilterPath(FrontEnd.HOME_FOLDER);
		fileDialog.setFileName(getFileName(repositoryFile, extension));
		return extension;
	}

	/**
	 * With a zip export of a file type that supports virtual paths, the proposed name is cut at
	 * the first dot, so `orders.flow` is offered as `orders`. Any other case proposes the
	 * repository name unchanged.
	 */
	private String getFileName(RepositoryFile repositoryFile, String extension) {
		if (extension.equals(ZIP) && repositoryFile.getPath().getFileType().supportsVirtualPath())
			return repositoryFile.getName().substring(0, repositoryFile.getName().indexOf("."));
		else
			return repositoryFile.getName();
	}

	private void writeToFilesystem(RepositoryFile repositoryFile, File file) {
		// Writes when the target is an existing regular file and the user confirms, or when
		// nothing exists at the path. An existing directory, or a declined overwrite, ends
		// silently.
		if ((file.isFile() && confirmOverwrite(file)) || !file.exists()) {
			try {
				byte[] contentBytes = readExportContent(repositoryFile);
				Files.write(file.toPath(), contentBytes, StandardOpenOption.CREATE, StandardOpenOption.TRUNCATE_EXISTING);

				DialogFactory.openInformation(FrontEnd.getDefault().getActiveWorkbenchShell(), Messages.ExportAction_name, "The export operation was successful"); //$NON-NLS-1$

			} catch (Exception e) {
				// Any failure while reading or writing is shown to the user with the exception
				// message and logged; the success dialog is then skipped.
				DialogFactory.openError(FrontEnd.getDefault().getActiveWorkbenchShell(), Messages.ERROR, e.getMessage());
				FrontEnd.getDefault().logException(e);
			}
		}
	}

	/**
	 * Picks one of four sources. A directory becomes a Wildfly module export when a project is
	 * set, otherwise a whole-project export by name. A file with private files becomes an export
	 * bundled with them, and any other file returns its raw content.
	 */
	private byte[] readExportContent(RepositoryFile repositoryFile) throws ServiceException {
		byte[] contentBytes;

		if (repositoryFile.getPath().isDirectory()) {
			if (project != null)
				contentBytes = AdapterService.INSTANCE.exportNativeAdapterAsWildflyModule(project);
			else
				contentBytes = ProjectRepository.INSTANCE.exportProject(repositoryFile.getProject().getName());
		} else if (repositoryFile.getProject().hasPrivateFiles(repositoryFile.getPath()))
			contentBytes = ProjectRepository.INSTANCE.exportFileWithPrivateFiles(repositoryFile.getPath());
		else
			contentBytes = ProjectRepository.INSTANCE.getFileContent(repositoryFile.getPath());

		return contentBytes;
	}

	private String checkFilePath(String extension, String filePath) {
		if (filePath == null)
			return null;

		/*
		 * append extension if not already present
		 */
		if (!extension.isEmpty() && !filePath.toLowerCase().endsWith("." + extension))
			filePath += "." + extension;

		return filePath;
	}

	private String getExtension(FileDialog fileDialog, RepositoryFile repositoryFile, String fileToExport) {
		String extension = ""; //$NON-NLS-1$

		// The project root itself and any file that has private files are always exported as zip
		// archives. Otherwise the extension is the text between the first and a possible second
		// dot, so `flow.xml` gives `xml`.
		if (fileToExport.equals(repositoryFile.getProject().getName()) || repositoryFile.getProject().hasPrivateFiles(repositoryFile.getPath()))
			extension = ZIP;
		else
			extension = fileToExport.indexOf('.') >= 0 ? fileToExport.split("\\.")[1] : ""; //$NON-NLS-1$
		// A name without an extension gets no filter: the save dialog would add the filter's
		// extension to the proposed name.
		if (!extension.isEmpty())
			fileDialog.setFilterExtensions(new String[] { "*." + extension }); //$NON-NLS-1$

		return extension;
	}

	private void packageCheck(FileDialog fileDialog) {
		if (project != null)
			fileDialog.setText(PACKAGE_NAME);
		else
			fileDialog.setText(EXPORT_NAME);
	}

	private boolean confirmOverwrite(File file) {
		return MessageDialog.openQuestion(FrontEnd.getDefault().getActiveWorkbenchShell(), Messages.ExportAction_confirmOverwrite_title, NLS.bind(Messages.ExportAction_confirmOverwrite_message, file.getAbsolutePath()));
	}

	private List<RepositoryFile> getSelectedFiles() {
		if (repositoryNavigator != null)
			return repositoryNavigator.getSelectedFiles();

		// Falls back to finding the navigator view by its id when the action was built without a
		// navigator; if the view is not open, the selection is empty.
		IViewPart view = FrontEnd.getDefault().getActiveWorkbenchWindow().getActivePage().findView("de.lanritro.x4frontend.views.navigator"); //$NON-NLS-1$

		if (view != null) {
			RepositoryNavigator navigator = (RepositoryNavigator) view;
			return navigator.getSelectedFiles();
		}

		return Collections.emptyList();
	}
}
