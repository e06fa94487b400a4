// Stand-in for the server's shared library: well-known folders of a project.
package de.lanritro.x4.server.shared.project;

import de.lanritro.x4.server.shared.project.beans.ProjectType;
import de.lanritro.x4.server.shared.project.beans.RepositoryPath;

public class RepositoryPaths {

    public static final String TEMPORARY_FILES = "TemporaryFiles";

    /** The folder for temporary files, such as saved statement results: "TemporaryFiles" below the project root. */
    public RepositoryPath getTemporaryFilesPath(ProjectType projectType, String repository, String project) {
        return new RepositoryPath(repository, project, true, TEMPORARY_FILES);
    }
}
