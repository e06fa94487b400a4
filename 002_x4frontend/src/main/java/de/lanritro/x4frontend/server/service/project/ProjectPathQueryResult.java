package de.lanritro.x4frontend.server.service.project;

import de.lanritro.x4.server.shared.project.beans.Project;
import de.lanritro.x4.server.shared.project.beans.RepositoryPath;
import de.lanritro.x4frontend.server.fs.RepositoryFile;

/**
 * Bean-type class holding a {@link Project} together with a {@link RepositoryPath}.
 * 
 */
public class ProjectPathQueryResult {

	/**
	 * Immutable pair: both fields are final and there are no setters.
	 */
	private final Project project;
	private final RepositoryPath path;

	/**
	 * Default constructor.
	 * 
	 * @param project {@link Project} containing the associated {@link ProjectPathQueryResult#path}.
	 * @param path the associated {@link RepositoryPath}
	 */
	public ProjectPathQueryResult(Project project, RepositoryPath path) {
		// Both arguments are stored as given, with no null check.
		this.project = project;
		this.path = path;
	}

	/**
	 * Returns the associated {@link Project} containing the associated {@link ProjectPathQueryResult#path}.
	 * 
	 * @return {@link Project} the project.
	 */
	public Project getProject() {
		return project;
	}

	/**
	 * Returns the associated {@link RepositoryPath}.
	 * 
	 * @return the associated {@link RepositoryPath}
	 */
	public RepositoryPath getPath() {
		return path;
	}

	/**
	 * Creates and returns a {@link RepositoryFile} based on the associated {@link Project} and {@link RepositoryPath}.
	 * 
	 * @return {@link RepositoryFile} based on the associated {@link Project} and {@link RepositoryPath}.
	 */
	public RepositoryFile toRepositoryFile() {
		// Builds a new RepositoryFile on each call; nothing is cached.
		return new RepositoryFile(project, path);
	}
}
