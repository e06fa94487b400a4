/*
 * Keeps a client-side cache of the server's projects, keyed by project name, and routes every
 * project, file and folder operation through ProjectService.INSTANCE. Each operation puts the
 * updated Project it gets back into the cache, or reloads the whole cache, and then notifies the
 * registered ProjectRepositoryListeners with a fresh list. Breakpoint paths in
 * BreakpointRepository are moved or removed alongside renames, moves and deletes of process files
 * and folders. File writes use optimistic locking: getFileContentForPotentialWrite records a
 * content hash, and updateFile refuses to write if the server's hash no longer matches. reload()
 * must run before any method that puts into or removes from the cache, because the map starts out
 * immutable.
 */
package de.lanritro.x4frontend.server.service.project;

import com.google.common.base.Splitter;
import com.google.common.collect.Sets;
import com.google.common.hash.HashCode;

import de.lanritro.x4.server.shared.project.FileHashes;
import de.lanritro.x4.server.shared.project.beans.FileType;
import de.lanritro.x4.server.shared.project.beans.Project;
import de.lanritro.x4.server.shared.project.beans.ProjectType;
import de.lanritro.x4.server.shared.project.beans.RepositoryPath;
import de.lanritro.x4.server.shared.project.rest.beans.RenameProjectResponse;
import de.lanritro.x4.server.shared.project.rest.beans.SearchOptions;
import de.lanritro.x4frontend.server.exception.ConcurrentContentModificationException;
import de.lanritro.x4frontend.server.exception.ServiceException;
import de.lanritro.x4frontend.server.fs.RepositoryFile;
import de.lanritro.x4frontend.server.service.debug.BreakpointRepository;
import de.lanritro.x4frontend.server.service.template.ProjectTemplateService;

import java.io.ByteArrayInputStream;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.Set;
import java.util.UUID;
import java.util.function.Function;
import java.util.stream.Collectors;

import org.eclipse.core.runtime.IProgressMonitor;

public class ProjectRepository {
	/**
	 * Single shared instance; the private constructor prevents any other instance.
	 */
	public static final ProjectRepository INSTANCE = new ProjectRepository();

	/**
	 * Projects keyed by name. This starts as an immutable empty map, so put, remove or clear only
	 * work once reload() has replaced it with a collected map.
	 */
	private Map<String, Project> projects = Collections.emptyMap();
	/**
	 * Listener sets are HashSets, so registering the same listener twice has no effect and the
	 * order of notification is undefined.
	 */
	private Set<ProjectRepositoryListener> listeners = new HashSet<>();
	private Set<CaseStatesListener> caseStatesListeners = new HashSet<>();
	private Set<CaseDomainModelListener> caseDomainModelListeners = new HashSet<>();

	/**
	 * The most recent options passed to searchInFiles. Until a search runs, this holds an empty
	 * query with FileType.unkown as the only type.
	 */
	private SearchOptions searchOptions = new SearchOptions("", false, false, false,
			Sets.newHashSet(FileType.unkown));

	/**
	 * Content hash of each file as last read for writing or as last written. updateFile compares
	 * it with the server's current hash to detect concurrent edits.
	 */
	private Map<RepositoryPath, HashCode> recentStateOfFileContent = new HashMap<>();

	private ProjectRepository() {
	}

	/**
	 * <strong>
	 * Reloads the projects known to the server (ProjectService.INSTANCE)
	 * from a repository.
	 * </strong> 
	 * If necessary use {@link ProjectRepository#reloadProjectsOnServer()} prior to this to ensure that all projects known to the 
	 * server also present in the X4 installation directory.
	 */
	public void reload() throws ServiceException {
		List<Project> allProjects = ProjectService.INSTANCE.getProjects();
		// Collectors.toMap throws IllegalStateException if two projects share a name.
		this.projects = allProjects.stream().collect(Collectors.toMap(Project::getName, Function.identity()));
		fireProjectsChanged();
	}

	/**
	 * <strong>
	 * Reloads the projects from the X4 installation directory and updates the projects on the server.
	 * </strong>
	 * After reloading projects known to the server
	 * {@link ProjectService#getProjects()}, which reads the projects from a repository, are called.
	 */
	public void reloadProjectsOnServer() throws ServiceException {
		ProjectService.INSTANCE.reloadProjectsOnServer();
		reload();
	}

	/**
	 * <strong>
	 * Reloads a single project from the X4 installation directory and replaces the project on the server.
	 * </strong>
	 */
	public void reload(Project project) throws ServiceException {
		// The reloaded project replaces the cached entry under the same name.
		this.projects.put(project.getName(), ProjectService.INSTANCE.reloadProjectOnServer(project.getName()));
		fireProjectsChanged();
	}

	public List<Project> getProjects() {
		return new ArrayList<>(this.projects.values());
	}
	
	public List<Project> getProjectsWithoutLibraries() {
		// Since && binds tighter than ||, this keeps every non-library project plus the one
		// library named "X4Common".
		return getProjects().stream().filter(p -> p.isLibrary() && p.getName().equals("X4Common") || !p.isLibrary()).collect(Collectors.toList());
	}

	public Project createProject(String projectName, ProjectType projectType) throws ServiceException {
		Project project = ProjectService.INSTANCE.create(projectName, projectType);
		projectChanged(project);
		return project;
	}

	public Project createProjectFromTemplate(String newProjectName, String id) throws ServiceException {
		Project project = ProjectTemplateService.INSTANCE.createFromTemplate(newProjectName, id);
		// The project is stored directly here, without projectChanged's null check.
		this.projects.put(project.getName(), project);
		fireProjectsChanged();
		return project;
	}

	public Project copyProject(Project project, String projectName) throws ServiceException {
		Project copyProject = ProjectService.INSTANCE.copy(project, projectName);
		projectChanged(copyProject);
		return copyProject;
	}

	public RenameProjectResponse renameProject(Project project, String projectName, boolean updateReferences)
			throws ServiceException {
		// The new root path is built from the old project's repository before the rename. The
		// breakpoint update below needs both the old root and this new one.
		RepositoryPath newPath = new RepositoryPath(project.getRepository(), projectName);

		RenameProjectResponse result = ProjectService.INSTANCE.rename(project, projectName, updateReferences);

		// Change breakpoint paths
		BreakpointRepository.INSTANCE.updateProcessPathOnChange(project.getProjectRootRepositoryPath(), newPath, false);

		// A rename changes the cache key, so the whole cache is rebuilt rather than a single entry
		// being replaced. reload() already notifies listeners once before the extra notification
		// below.
		reload();
		fireProjectsChanged();
		return result;
	}

	public void deleteProject(Project project) throws ServiceException {
		ProjectService.INSTANCE.delete(project);
		// The server-side delete runs first. If it throws, the cache and breakpoints stay
		// untouched.
		this.projects.remove(project.getName());

		BreakpointRepository.INSTANCE.removeBreakpointsOnContainerRemoval(project.getProjectRootRepositoryPath());

		fireProjectsChanged();
	}

	public void deleteProjectWithWebService(Project project, List<RepositoryPath> deleteWebServiceReferences)
			throws ServiceException {
		ProjectService.INSTANCE.deleteProjectWithWebService(project, deleteWebServiceReferences);
		this.projects.remove(project.getName());
		BreakpointRepository.INSTANCE.removeBreakpointsOnContainerRemoval(project.getProjectRootRepositoryPath());
		fireProjectsChanged();
	}

	public void migrateProject(Project project) throws ServiceException {
		this.projects.put(project.getName(), ProjectService.INSTANCE.migrateProject(project.getName()));
		fireProjectsChanged();
	}

	public void clear() {
		this.projects.clear();
		fireProjectsChanged();
	}

	public void createFolder(RepositoryPath folder) throws ServiceException {
		Project changedProject = ProjectService.INSTANCE.createFolder(folder);
		projectChanged(changedProject);

	}

	public RepositoryPath createFile(RepositoryPath filepath, InputStream fileContent) throws ServiceException {
		Project changedProject = ProjectService.INSTANCE.createFile(filepath, fileContent);
		projectChanged(changedProject);
		return changedProject.findRepositoryPath(filepath).orElseThrow(
				() -> new ServiceException(new StringBuilder("Could not create file ").append(filepath.toString()).toString()));
	}

	public void updateFile(RepositoryPath filepath, byte[] fileContent, boolean forceOverwrite) throws ServiceException {
		
		// The write is refused when no hash was recorded for this path, or when the server's
		// current hash differs from the recorded one. This covers a file never read through
		// getFileContentForPotentialWrite and a file changed by someone else since that read.
		// forceOverwrite skips both checks.
		if(!forceOverwrite && (!this.recentStateOfFileContent.containsKey(filepath)
				|| !ProjectService.INSTANCE.getFileHash(filepath).equals(this.recentStateOfFileContent.get(filepath)))) {
			throw new ConcurrentContentModificationException();
		}
		ProjectService.INSTANCE.updateFile(filepath, new ByteArrayInputStream(fileContent));
		// Recording the hash of the content just written lets a second save without a re-read pass
		// the check above.
		recentStateOfFileContent.put(filepath, new FileHashes().generateHash(fileContent));
		// The project is looked up by the path's project name in the cache. projectChanged ignores
		// a null result.
		projectChanged(this.projects.get(filepath.getProject()));
		if (isCaseStateFile(filepath)) {
			fireCaseStatesChanged(filepath);
		}
		if (isCaseDomainModelFile(filepath)) {
			fireCaseDomainmModelChanged(filepath);
		}
	}

	public void deleteFile(RepositoryPath filepath) throws ServiceException {
		Project changedProject = ProjectService.INSTANCE.deleteFile(filepath);

		// Breakpoints are only removed for process files and folders (see
		// shouldChangeBreakpointPaths).
		if(shouldChangeBreakpointPaths(filepath)) {
			BreakpointRepository.INSTANCE.removeBreakpointsOnContainerRemoval(filepath);
		}

		projectChanged(changedProject);
	}

	public void deleteFiles(List<RepositoryPath> pathsToDelete, IProgressMonitor monitor) throws ServiceException {
		// Keyed by project name, so when several deleted paths belong to one project, only the
		// last returned state is kept and listeners are notified once per project, after the loop.
		Map<String, Project> changed = new HashMap<>();
		for (RepositoryPath path : pathsToDelete) {
			Project currentProject = ProjectService.INSTANCE.deleteFile(path);
			changed.put(currentProject.getName(), currentProject);
			// Progress advances by one unit per path, so the monitor's total should equal
			// pathsToDelete.size().
			monitor.worked(1);

			if (shouldChangeBreakpointPaths(path)) {
				BreakpointRepository.INSTANCE.removeBreakpointsOnContainerRemoval(path);
			}
		}
		changed.values().forEach(this::projectChanged);
	}

	public void renameFile(RepositoryPath oldFilePath, String newFileName, boolean updateReferences)
			throws ServiceException {
		// The new path stays in the same parent folder and keeps the folder/file kind of the old
		// path.
		RepositoryPath newFilePath = oldFilePath.getParent().resolve(newFileName, oldFilePath.isDirectory());

		Project changedProject = ProjectService.INSTANCE.renameFile(oldFilePath, newFilePath, updateReferences);

		if(shouldChangeBreakpointPaths(oldFilePath)) {
			BreakpointRepository.INSTANCE.updateProcessPathOnChange(oldFilePath, newFilePath, false);
		}
		
		projectChanged(changedProject);
	}

	public void copyFile(RepositoryPath sourceFilePath, RepositoryPath destinationFilePath) throws ServiceException {
		Project changedProject = ProjectService.INSTANCE.copyFile(sourceFilePath, destinationFilePath);
		projectChanged(changedProject);
	}

	public void moveFile(RepositoryPath sourceFilePath, RepositoryPath destinationFilePath, boolean updateReferences)
			throws ServiceException {
		ProjectService.INSTANCE.moveFile(sourceFilePath, destinationFilePath, updateReferences);
		if (shouldChangeBreakpointPaths(sourceFilePath)) {
			BreakpointRepository.INSTANCE.updateProcessPathOnChange(sourceFilePath, destinationFilePath, true);
		}

		// The moveFile result is not used; the whole cache is reloaded instead, which also covers
		// moves between projects.
		reload();
	}

	public List<Project> searchInFiles(SearchOptions serachOptions) throws ServiceException {
		// Remembered so that getSearchOptions can return the last search.
		this.searchOptions = serachOptions;
		return ProjectService.INSTANCE.searchInFiles(serachOptions);
	}

	public boolean pathExists(Project project, RepositoryPath file) {
		return project.findRepositoryPath(file).isPresent();
	}

	public Optional<Project> getProjectByName(String name) {
		return Optional.ofNullable(this.projects.get(name));
	}

	public Optional<Project> getProjectById(UUID id) {
		// This is a linear scan over the cached projects. When no project has the id, the result
		// is empty.
		return this.projects.entrySet().stream().filter(p -> p.getValue().getProjectId().equals(id)).map(Map.Entry::getValue).findFirst();
	}

	/**
	 * The zero project is the one with the nil id (all zero bits); null when the server has none.
	 */
	public Project getZeroProject() {
		return getProjectById(new UUID(0, 0)).orElse(null);
	}

	public Optional<ProjectPathQueryResult> queryProjectPath(String path) {
		// For example, "/p/a/b" splits into ["p","a","b"]. "p" is removed as the project name, and
		// findPathInProject then looks up "a/b".
		List<String> pathSegements = splitIncludingProjectName(path);
		String projectName = pathSegements.remove(0);
		Optional<Project> project = getProjectByName(projectName);
		return project.flatMap(e -> findPathInProject(e, pathSegements));
	}

	public List<String> getFilesInFolder(Project project, RepositoryPath path) {
		// Every path under the folder is reduced to the name of its direct child below the folder;
		// distinct() collapses the many descendants of one subfolder into a single name.
		return project.getAll().stream()
			.filter(e -> e.startsWith(path))
			.map(e -> getChildName(path, e))
			.filter(Optional::isPresent)
			.map(Optional::get)
			.distinct()
			.collect(Collectors.toList());
	}

	public SearchOptions getSearchOptions() {
		return searchOptions;
	}

	/**
	 * Returns defaultItemName followed by the lowest number from 1 upward that is not taken. For
	 * example, existing ["Item1","Item2","Other"] with default "Item" gives "Item3". Gaps are
	 * filled: ["Item2"] gives "Item1".
	 */
	public String getDefaultName(List<String> existingItems, String defaultItemName) {
		int number = 1;
		// Names not starting with the default prefix can never match a candidate, so the filter
		// only narrows the set.
		Set<String> projectNames = existingItems.stream().filter(i -> i.startsWith(defaultItemName))
				.collect(Collectors.toSet());
		while (projectNames.contains(new StringBuilder(String.valueOf(defaultItemName)).append(number).toString())) {
			number++;
		}
		return new StringBuilder(String.valueOf(defaultItemName)).append(number).toString();
	}

	public List<RepositoryFile> getReferences(Project project, RepositoryPath path) throws ServiceException {
		List<RepositoryFile> files = new ArrayList<>();
		// Every file and empty directory of each project returned by the server is wrapped
		// together with its project. The project parameter is not used.
		for (Project referencedProject : ProjectService.INSTANCE.getReferences(path)) {
			referencedProject.getAllFilesAndEmptyDirectories()
					.forEach(p -> files.add(new RepositoryFile(referencedProject, p)));
		}

		return files;
	}

	public void updateProjectProperties(String project, String key, Object value) throws ServiceException {
		Project changedProject = ProjectService.INSTANCE.updateProjectProperties(project, key, value);
		projectChanged(changedProject);
	}

	public Project importProject(String project, InputStream inputZip) throws ServiceException {
		Project newProject = ProjectService.INSTANCE.importProject(project, inputZip);
		// A null project from the server means nothing is cached and listeners are not notified;
		// the null is returned to the caller.
		if (newProject != null) {
			projectChanged(newProject);
			fireProjectsChanged();
		}
		return newProject;
	}

	public Project importFileWithPrivateFiles(RepositoryPath selectedPathToImport, InputStream inputZip) throws ServiceException {
		Project newProject = ProjectService.INSTANCE.importFileWithPrivateFiles(selectedPathToImport, inputZip);
		if (newProject != null) {
			projectChanged(newProject);
			fireProjectsChanged();
		}
		return newProject;
	}

	public void includeFile(RepositoryPath filepath) throws ServiceException {
		Project changedProject = ProjectService.INSTANCE.includeFile(filepath);
		projectChanged(changedProject);
	}

	public void excludeFile(RepositoryPath filepath) throws ServiceException {
		Project changedProject = ProjectService.INSTANCE.excludeFile(filepath);
		projectChanged(changedProject);
	}

	public void projectChanged(Project changedProject) {
		// A null project is ignored, so callers may pass the result of a lookup or service call
		// without checking it.
		if(changedProject != null) {
			this.projects.put(changedProject.getName(), changedProject);
			fireProjectsChanged();
		}
	}

	public void addListener(ProjectRepositoryListener l) {
		this.listeners.add(l);
	}

	public void removeListener(ProjectRepositoryListener l) {
		this.listeners.remove(l);
	}

	public void addCaseStatesListener(CaseStatesListener l) {
		this.caseStatesListeners.add(l);
	}

	public void removeCaseStatesListener(CaseStatesListener l) {
		this.caseStatesListeners.remove(l);
	}

	public void addCaseDomainModelListener(CaseDomainModelListener l) {
		this.caseDomainModelListeners.add(l);
	}

	public void removeCaseDomainModelListener(CaseDomainModelListener l) {
		this.caseDomainModelListeners.remove(l);
	}

	public byte[] exportProject(String project) throws ServiceException {
		return ProjectService.INSTANCE.exportProject(project);
	}

	public byte[] exportFileWithPrivateFiles(RepositoryPath file) throws ServiceException {
		return ProjectService.INSTANCE.exportFileWithPrivateFiles(file);
	}

	/**
	 * Create RepositoryPath, and check that the project exists
	 *
	 * @param repository            repository
	 * @param pathIncludingProject  path including the project name, optionally with a leading slash, like this:
	 *                              	/projectName/pathInProject
	 * @param isFolder              whether the path is a folder or not
	 * @return                      new RepositoryPath instance
	 */
	public RepositoryPath createRepositoryPath(String repository, String pathIncludingProject, boolean isFolder) {
		List<String> pathSegements = splitIncludingProjectName(pathIncludingProject);
		// First segment is the project name
		String projectName = pathSegements.remove(0);
		// We're checking here that a project with that name actually exists
		this.getProjectByName(projectName).orElseThrow(() -> new IllegalArgumentException("project with name " + projectName + " not found"));

		// The remaining segments, without the project name, form the path inside the project.
		return new RepositoryPath(repository, projectName, isFolder, pathSegements);
	}

	public byte[] getFileContent(RepositoryPath path) throws ServiceException {
		return ProjectService.INSTANCE.getFileContent(path);
	}

	public byte[] getFileContentForPotentialWrite(RepositoryPath path) throws ServiceException {
		byte[] data = getFileContent(path);

		// This hash is the baseline updateFile checks against. Reading through getFileContent
		// alone does not set it.
		recentStateOfFileContent.put(path, new FileHashes().generateHash(data));
		return data;
	}

	public int getFileSize(RepositoryPath path) throws ServiceException {
		return ProjectService.INSTANCE.getFileSize(path);
	}

	/**
	 * <ul>
	 * <li>Removes a single leading slash</li>
	 * <li>splits the rest using forward slashes, called segments</li>
	 * <li>The first segment is the project name and stays in the list</li>
	 * </ul>
	 * @param path path with project name at root
	 * @return modifiable list of path segments including the project name.
	 * If path is empty or path only has leading slash, the list holds one empty segment
	 */
	private List<String> splitIncludingProjectName(String path) {
		String pathWithoutSlash = path;
		if(path.startsWith("/")) {
			// A lone "/" becomes the empty string. Splitter then yields [""], so the project name
			// is empty.
			if(path.length() > 1) {
				pathWithoutSlash = path.substring(1);
			} else {
				pathWithoutSlash = "";
			}
		}
		return new ArrayList<>(Splitter.on("/").splitToList(pathWithoutSlash));
	}

	private void fireProjectsChanged() {
		// One snapshot list is built and shared by all listeners, so later cache changes do not
		// alter what a listener received.
		List<Project> newProjects = getProjects();
		listeners.forEach((e) -> {
			e.projectsUpdated(newProjects);
		});

	}

	private void fireCaseStatesChanged(RepositoryPath filepath) {
		caseStatesListeners.forEach((e) -> {
			e.caseStatesUpdated(filepath);
		});
	}
	
	private void fireCaseDomainmModelChanged(RepositoryPath filepath) {
		caseDomainModelListeners.forEach((e) -> {
			e.caseDomainModelUpdated(filepath);
		});
	}

	private Optional<ProjectPathQueryResult> findPathInProject(Project project, List<String> pathSegements) {
		// The segments are joined back with "/", without a leading slash. An empty list yields "".
		String filePath = String.join("/", pathSegements);
		return project.findRepositoryPath(filePath).map(e -> new ProjectPathQueryResult(project, e));
	}

	private Optional<String> getChildName(RepositoryPath root, RepositoryPath toCheck) {
		RepositoryPath newRoot = root;
		// A direct child of root has exactly one more project segment than root. For example, root
		// [a] gives 2.
		int childSegmentsSize = newRoot.getProjectSegments().size() + 1;
		// Paths with no more segments than root, including root itself, have no child name.
		if (childSegmentsSize > toCheck.getProjectSegments().size()) {
			return Optional.empty();
		}
		// For a direct child, its own file name is the child name.
		if (childSegmentsSize == toCheck.getProjectSegments().size()) {
			return Optional.of(toCheck.getFileName());
		}
		// For a deeper path, the segment just below root is returned. For example, root [a] and
		// path [a,b,c] gives "b".
		return Optional.of(toCheck.getProjectSegments().get(childSegmentsSize - 1));
	}

	private boolean isCaseStateFile(RepositoryPath path) {
		if (FileType.state == path.getFileType()) {
			return true;
		}
		return false;
	}
	
	private boolean isCaseDomainModelFile(RepositoryPath path) {
		if (FileType.domainmodel == path.getFileType()) {
			return true;
		}
		return false;
	}

	private boolean shouldChangeBreakpointPaths(RepositoryPath filePath) {
		// Folders count as well, since they may contain process files whose breakpoints must
		// follow the folder.
		if(!filePath.getFileType().isProcess() && !filePath.isFolder()) {
			return false;
		}
		
		return true;
	}
}
