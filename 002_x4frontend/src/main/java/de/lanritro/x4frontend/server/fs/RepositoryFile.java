/*
 * Pairs a project with a repository path and derives facts about the file from them. The name and
 * Eclipse path come from the path, the included, deleted and unknown states from a per-instance
 * RepositoryIncudes helper, and outdatedness from the project's version. Equality uses only the
 * path, so two instances with the same path but different projects count as equal.
 */
package de.lanritro.x4frontend.server.fs;

import de.lanritro.x4.server.shared.project.beans.Project;
import de.lanritro.x4.server.shared.project.beans.RepositoryPath;
import de.lanritro.x4.server.shared.project.beans.Version;
import de.lanritro.x4frontend.util.RepositoryIncudes;

import org.eclipse.core.runtime.IPath;
import org.eclipse.core.runtime.Path;

/**
 * this class represents a file within the repository relative to the root
 * folder.
 */
public class RepositoryFile {


	/**
	 * Eclipse view of the path, always rooted with a leading slash: if toRepositoryPathString()
	 * gives a/b.txt this holds /a/b.txt, and its last segment b.txt is what getName() returns.
	 */
	private IPath iPath;

	private Project project;

	private RepositoryPath path;
	
	private final RepositoryIncudes repositoryIncudes = new RepositoryIncudes();

	public RepositoryFile(Project project, RepositoryPath path) {
		this.project = project;
		this.path = path;
		this.iPath = new Path("/" + path.toRepositoryPathString());
	}

	/**
	 * returns the last segment of the path, or an empty string if there is none
	 */
	public String getName() {
		return iPath.lastSegment() == null ? "" : iPath.lastSegment();
	}

	@Deprecated
	public IPath getFullPath() {
		return iPath;
	}

	public String getExtension() {
		return path.getFileEnding();
	}

	public RepositoryPath getPath() {
		return path;
	}
	
	public Project getProject() {
		return project;
	}
	
	public boolean isIncluded() {
		return repositoryIncudes.isIncluded(project, path);
	}
	
	public boolean isDeleted() {
		return repositoryIncudes.isDeleted(path);
	}
	
	public boolean isWithinOutdatedProject() {
		return project.getProjectVersion().isLessThan(Version.getCurrentVersion());
	}
	
	@Override
	public String toString() {
		return getFullPath().toString();
	}

	@Override
	public int hashCode() {
		// Hashes only the path, which keeps it consistent with equals, since equals also ignores
		// the project.
		return getPath().hashCode();
	}
	
	@Override
	public boolean equals(Object obj) {
		if(obj instanceof RepositoryFile) {
			return getPath().equals(((RepositoryFile) obj).getPath());
		} else {
			return false;
		}
	}

	public boolean isUnknown() {
		return repositoryIncudes.isUnknown(path);
	}
	
}
