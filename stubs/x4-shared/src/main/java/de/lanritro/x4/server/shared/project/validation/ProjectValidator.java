// Stand-in for the server's shared library: the rules for changing the files of a project.
package de.lanritro.x4.server.shared.project.validation;

import de.lanritro.x4.server.shared.exception.project.validation.AlreadyExistsProjectValidationException;
import de.lanritro.x4.server.shared.exception.project.validation.ProjectValidationException;
import de.lanritro.x4.server.shared.project.beans.Project;
import de.lanritro.x4.server.shared.project.beans.RepositoryPath;

/**
 * Each check returns quietly when the change is allowed and throws when it is not. Where the only objection is that
 * the target exists, it throws {@link AlreadyExistsProjectValidationException}.
 */
public interface ProjectValidator {

    /** True for the files the server keeps for the project itself: "&lt;project&gt;.wsinc" at the project root. */
    boolean isProjectFile(Project project, RepositoryPath path);

    void mayCreate(Project project, RepositoryPath path) throws ProjectValidationException;

    void mayInclude(Project project, RepositoryPath path) throws ProjectValidationException;

    void mayDelete(Project project, RepositoryPath path) throws ProjectValidationException;

    void mayRename(Project project, RepositoryPath path) throws ProjectValidationException;

    void mayCopy(Project sourceProject, RepositoryPath source, Project targetProject, RepositoryPath target)
            throws ProjectValidationException;

    void mayMove(Project sourceProject, RepositoryPath source, Project targetProject, RepositoryPath target)
            throws ProjectValidationException;
}
