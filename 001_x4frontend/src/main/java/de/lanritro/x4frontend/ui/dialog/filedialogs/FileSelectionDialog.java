/*
 * Shows a dialog for picking an existing repository file, or a folder when the type combo reads
 * "Folder". The tree is built from the one project given, or from the part of a project under a
 * given path, or from every project in ProjectRepository with libraries optionally left out. In
 * every case only projects at the current version are kept. A viewer filter hides files whose
 * extension doesn't match the FileFilter chosen in the combo, and changing the combo refreshes the
 * tree. Selecting an item copies its name and enables OK, a double-click on a valid file confirms
 * at once, and okPressed stores the chosen file and its full path.
 */
package de.lanritro.x4frontend.ui.dialog.filedialogs;

import de.lanritro.x4.server.shared.project.beans.Project;
import de.lanritro.x4.server.shared.project.beans.RepositoryPath;
import de.lanritro.x4.server.shared.project.beans.Version;
import de.lanritro.x4frontend.Messages;
import de.lanritro.x4frontend.server.fs.RepositoryFile;
import de.lanritro.x4frontend.server.service.project.ProjectRepository;
import de.lanritro.x4frontend.ui.filter.FileFilter;
import de.lanritro.x4frontend.view.repositorynavigator.RepositoryNaviagtorTreeComparator;
import de.lanritro.x4frontend.view.repositorynavigator.RepositoryNavigatorLabelProvider;
import de.lanritro.x4frontend.view.repositorynavigator.model.NavigatorFileTreeItem;
import de.lanritro.x4frontend.view.repositorynavigator.model.NavigatorProjectTreeItem;
import de.lanritro.x4frontend.view.repositorynavigator.model.NavigatorTreeItem;
import de.lanritro.x4frontend.view.repositorynavigator.model.factory.ProjectsNavigatorTreeItemFactory;

import java.util.Collections;
import java.util.List;
import java.util.Optional;
import java.util.Set;
import java.util.stream.Collectors;

import org.eclipse.jface.layout.GridDataFactory;
import org.eclipse.jface.viewers.TreeNodeContentProvider;
import org.eclipse.jface.viewers.TreeViewer;
import org.eclipse.jface.viewers.Viewer;
import org.eclipse.jface.viewers.ViewerFilter;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.widgets.Combo;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Shell;

/**
 * Class to show a filedialog.
 *
 */
public class FileSelectionDialog extends X4TitleAreaDialog {

	private Combo fileType;
	protected Label typeLabel;
	private static final String BROWSE_DOCUMENT = Messages.X4TitleAreaDialog_browse_rep;
	/**
	 * The combo lists these names, and a selected name is turned back into a FileFilter with
	 * FileFilter.getFileFilter.
	 */
	private String[] filterNames = FileFilter.getNames();
	private boolean showLibraries = true;
	private boolean showPrivateFiles = true;
	private RepositoryFile selectedFile;
 	private Project project;
	/**
	 * Set only by the path constructor; when present, the tree shows only entries whose paths
	 * start with it.
	 */
	private RepositoryPath showablePath;
	
	public FileSelectionDialog(final Shell parentShell, boolean showLibraries) {
		// true makes the name field read-only, so a name can only come from a selection.
		super(parentShell, true);
		setDialogTitle(BROWSE_DOCUMENT);
		this.showLibraries = showLibraries;
	}
	
	public FileSelectionDialog(final Shell parentShell, boolean showLibraries, boolean showPrivateFiles) {
		this(parentShell, showLibraries);
		this.showPrivateFiles = showPrivateFiles;
	}
	
	public FileSelectionDialog(final Shell parentShell, boolean showLibraries, Project project) {
		this(parentShell, showLibraries);
		this.project = project;
	}
	public FileSelectionDialog(final Shell parentShell, boolean showLibraries, boolean showPrivateFiles, Project project) {
		this(parentShell, showLibraries, project);
		this.showPrivateFiles = showPrivateFiles;
	}	
	
	public FileSelectionDialog(Shell parentShell, RepositoryPath path) {
		// This constructor leaves the name editable and keeps the defaults: libraries and private
		// files shown, and no fixed project.
		super(parentShell, false);
		setDialogTitle(BROWSE_DOCUMENT);
		showablePath=path;
	}
	
	public Combo getFileTypeCombo() {
		return fileType;
	}

	@Override
	protected void initializeControls() {
		// Unlike the base version, a preset name is locked and never validated here, so OK stays
		// disabled until something is selected.
		if (originalName != null) {
			fileText.setEditable(false);
			fileText.setText(originalName);
		}

		setDialogComplete(false);
	}
 

	@Override
	protected void initViewer(Composite parent) {
		
		viewer = new TreeViewer(parent, SWT.SINGLE | SWT.H_SCROLL | SWT.V_SCROLL | SWT.BORDER | SWT.FULL_SELECTION);

		GridDataFactory.fillDefaults().grab(true, true).applyTo(viewer.getControl());
		viewer.setContentProvider(new TreeNodeContentProvider());
		viewer.setLabelProvider(new RepositoryNavigatorLabelProvider());
		viewer.setComparator(new RepositoryNaviagtorTreeComparator());

		viewer.setUseHashlookup(true);

		List<Project> projects ;
		if(project!=null) {
			 projects = Collections.singletonList(project);
		} else {
			projects= ProjectRepository.INSTANCE.getProjects();
			if(!showLibraries) {
				projects = projects.stream().filter(p -> !p.isLibrary()).collect(Collectors.toList());
			} 
		}
		// The version filter also applies to an explicitly given project, so a project at another
		// version leaves the tree empty.
		projects = projects.stream().filter(p -> p.getProjectVersion().isSame(Version.getCurrentVersion())).collect(Collectors.toList());
		if(showablePath!=null) {
			// The project is matched by name; if no loaded project has that name, no input is set
			// and the tree stays empty.
			Optional<Project> filteredProject = projects.stream().filter(e -> e.getName().equals(showablePath.getProject())).findFirst();
			if(filteredProject.isPresent()) {
				viewer.setInput(filterProjectWithShowablePath(filteredProject.get()) );
				viewer.expandAll();
			}
			
		} else {
			// The factory takes the inverse of showPrivateFiles as its flag.
			NavigatorProjectTreeItem[] projectsTree = ProjectsNavigatorTreeItemFactory.INSTANCE.createTree(projects, !showPrivateFiles);
			viewer.setInput(projectsTree );
			// Only a single-project tree is expanded automatically; a list of all projects stays
			// collapsed.
			if (project != null) {
				viewer.expandToLevel(2);
			}

		}

	}
 

	@Override
	protected Control createDialogArea(Composite parent) {

		// The base createDialogArea has already called initViewer, so viewer exists when the
		// filter and listener are added.
		Composite parentComposite = (Composite) super.createDialogArea(parent);

		viewer.addFilter(new ViewerFilter() {

			@Override
			public boolean select(final Viewer viewer, final Object parentElement, final Object element) {

				// Strips the wildcard prefix, so a filter extension of "*.xml" is compared as
				// "xml".
				final String filterExt = filter.getExtension().replace("*.", "");

				NavigatorTreeItem navigatorTreeItem = (NavigatorTreeItem) element;
				final RepositoryFile file = navigatorTreeItem.getFile();

				// Folders, the all-files filter and virtual-path items with several entries always
				// pass; only plain files are tested against the extension.
				if (!file.getPath().isFolder() && !filter.equals(FileFilter.ALL_FILES) && !isVirtaulPathAndHasChilds(file.getPath(), navigatorTreeItem.getProject())) {

					String ext = file.getExtension();
					// A missing extension becomes "", so a file without an extension passes only a
					// filter whose stripped extension is empty.
					ext = ext == null ? "" : ext;
					return ext.equals(filterExt);
				}

				return true;

			}

		});
		// The selection is handled first so the name field and OK state are up to date; only a
		// file, never a folder, confirms directly.
		viewer.addDoubleClickListener(e -> {
			NavigatorTreeItem selection = (NavigatorTreeItem)viewer.getStructuredSelection().getFirstElement();
			handleSelectEvent(selection);
			if(selection instanceof NavigatorFileTreeItem && validatePage()) {
				okPressed();
			}
		});
		// The file composite has two columns, so this label and the combo form a second row below
		// the name field.
		typeLabel = new Label(getFileComposite(), SWT.NONE);
		typeLabel.setText(FILE_TYPE);

		fileType = new Combo(getFileComposite(), SWT.BORDER);
		fileType.setEnabled(true);
		fileType.setLayoutData(new GridData(GridData.FILL_BOTH));
		fileType.setItems(filterNames);
		// The combo starts on the current filter, which is ALL_FILES unless setFilter was called
		// before the dialog opened.
		fileType.setText(filter.getName());
		fileType.addSelectionListener(new SelectionAdapter() {

			@Override
			public void widgetSelected(SelectionEvent e) {

				filter = FileFilter.getFileFilter(fileType.getText());
				// refresh re-runs the viewer filter above with the new extension.
				viewer.refresh();

			}
		});
		return parentComposite;
	}

	@Override
	protected void handleSelectEvent(final Object selection) {
		if (selection instanceof NavigatorTreeItem) {
			RepositoryFile file = ((NavigatorTreeItem) selection).getFile();
			// A file's name is always copied, but a folder's name is copied only in folder mode.
			if((file.getPath().isFolder() && fileType.getText().equals("Folder")) || !file.getPath().isFolder()) {
				fileText.setText(file.getName());
			}
			if (!fileType.getText().equals("Folder")) {
				// Outside folder mode a folder never enables OK, even when the name in the field
				// is valid.
				setDialogComplete(!file.getPath().isFolder() && validatePage());
			} else {
				setDialogComplete(validatePage());
			}
		}
	}

	@Override
	protected void okPressed() {
		final NavigatorTreeItem selection = (NavigatorTreeItem) viewer.getStructuredSelection().getFirstElement();

		// Unlike the save dialog, the result is the selected item itself and not a path built from
		// the typed name.
		result = selection.getFile().getFullPath();
		selectedFile=selection.getFile();
		close();
	}

	public RepositoryFile getSelectedFile() {
		return selectedFile;
	}

	
	/**
	 * Builds a copy of the project whose file set holds only the paths under showablePath, so the
	 * factory builds a tree for just that part.
	 */
	private NavigatorProjectTreeItem[] filterProjectWithShowablePath(Project filteredProject) {
		List<RepositoryPath> allFilesAndEmptyDirectories = filteredProject.getAllFilesAndEmptyDirectories();
		Set<RepositoryPath> showablePathSet = allFilesAndEmptyDirectories.stream().filter(e -> e.startsWith(showablePath)).collect(Collectors.toSet());
		Project filteredProjectToShowInTree = new Project(filteredProject.getRepository(), filteredProject.getName(), filteredProject.getProjectId(), filteredProject.getProjectType(), filteredProject.getProjectVersion().toVersionString(), filteredProject.getProjectProperties(), showablePathSet, filteredProject.isLibrary());
		return ProjectsNavigatorTreeItemFactory.INSTANCE.createTree(Collections.singletonList(filteredProjectToShowInTree), !showPrivateFiles);
	}
	
	private boolean isVirtaulPathAndHasChilds(RepositoryPath path, Project project) {
		// An item counts as a container only if its file type supports virtual paths and more than
		// one entry lies under it; for example, 3 entries gives true, but 1 entry gives false and
		// the item is filtered by extension.
		if (path.getFileType().supportsVirtualPath() && project.getAllFilesAndEmptyDirectories(path).size()>1) {
			return true;
		}
		return false;
	}
 
	
}
