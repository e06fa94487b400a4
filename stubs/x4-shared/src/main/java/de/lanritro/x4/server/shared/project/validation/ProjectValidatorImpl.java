// Stand-in for the server's shared library: the rules for changing the files of a project.
package de.lanritro.x4.server.shared.project.validation;

import java.util.EnumSet;
import java.util.Set;

import de.lanritro.x4.server.shared.exception.project.validation.AlreadyExistsProjectValidationException;
import de.lanritro.x4.server.shared.exception.project.validation.ProjectValidationException;
import de.lanritro.x4.server.shared.project.beans.FileType;
import de.lanritro.x4.server.shared.project.beans.Project;
import de.lanritro.x4.server.shared.project.beans.RepositoryPath;

/**
 * The rules:
 * <ul>
 * <li>a path belongs to the project of the same name;</li>
 * <li>only folders and process files hold other paths; a process holds files only, a BPM process its case files
 * and sub processes, a workflow process its sub processes, adapters, transformations and other plain files;</li>
 * <li>a name may be taken only once in a folder; a file copied onto an existing file replaces it;</li>
 * <li>the project's own file ("&lt;project&gt;.wsinc") is not deleted, renamed or moved on its own, and the project
 * root is not deleted as a file;</li>
 * <li>a folder is not copied or moved into itself.</li>
 * </ul>
 */
public class ProjectValidatorImpl implements ProjectValidator {

    private static final Set<FileType> BPM_PRIVATE_FILES = EnumSet.of(FileType.state, FileType.domainmodel,
            FileType.humantask, FileType.rule, FileType.bpm, FileType.wrf);

    private static final Set<FileType> WRF_PRIVATE_FILES = EnumSet.of(FileType.wrf, FileType.fa, FileType.tra,
            FileType.xsl, FileType.rep, FileType.xml, FileType.txt, FileType.xhtml, FileType.ad, FileType.stm,
            FileType.json, FileType.xsd, FileType.png, FileType.svg);

    @Override
    public boolean isProjectFile(Project project, RepositoryPath path) {
        return path.isFile() && path.getProjectSegments().size() == 1
                && path.getFileName().equals(project.getName() + "." + FileType.wsinc);
    }

    @Override
    public void mayCreate(Project project, RepositoryPath path) throws ProjectValidationException {
        checkPlace(project, path);
        if (isTaken(project, path)) {
            throw new AlreadyExistsProjectValidationException("already exists in " + parentName(path));
        }
    }

    @Override
    public void mayInclude(Project project, RepositoryPath path) throws ProjectValidationException {
        checkPlace(project, path);
    }

    @Override
    public void mayDelete(Project project, RepositoryPath path) throws ProjectValidationException {
        checkInProject(project, path);
        if (path.getProjectSegments().isEmpty()) {
            throw new ProjectValidationException("is a project, not a file of it");
        }
        checkNotProjectFile(project, path);
    }

    @Override
    public void mayRename(Project project, RepositoryPath path) throws ProjectValidationException {
        checkInProject(project, path);
        checkNotProjectFile(project, path);
    }

    @Override
    public void mayCopy(Project sourceProject, RepositoryPath source, Project targetProject, RepositoryPath target)
            throws ProjectValidationException {
        checkInProject(sourceProject, source);
        checkNotIntoItself(source, target);
        if (target.isFile() && targetProject.findRepositoryPath(target).isPresent()) {
            checkPlace(targetProject, target);
        } else {
            mayCreate(targetProject, target);
        }
    }

    @Override
    public void mayMove(Project sourceProject, RepositoryPath source, Project targetProject, RepositoryPath target)
            throws ProjectValidationException {
        mayDelete(sourceProject, source);
        checkNotIntoItself(source, target);
        mayCreate(targetProject, target);
    }

    private void checkInProject(Project project, RepositoryPath path) throws ProjectValidationException {
        if (!project.getName().equals(path.getProject())) {
            throw new ProjectValidationException("is not in project " + project.getName());
        }
    }

    /** The path's parent must be able to hold it. */
    private void checkPlace(Project project, RepositoryPath path) throws ProjectValidationException {
        checkInProject(project, path);
        RepositoryPath parent = path.getParent();
        if (parent == null || !isFile(project, parent)) {
            return;
        }
        FileType parentType = FileType.extractFileType(parent.getFileName());
        if (!parentType.supportsVirtualPath()) {
            throw new ProjectValidationException("cannot be placed in the file " + parent.getFileName());
        }
        if (path.isFolder()) {
            throw new ProjectValidationException("a process holds no folders");
        }
        Set<FileType> allowed = parentType == FileType.bpm ? BPM_PRIVATE_FILES : WRF_PRIVATE_FILES;
        if (!allowed.contains(path.getFileType())) {
            throw new ProjectValidationException(
                    "a file of type " + path.getFileType() + " cannot be placed in a process of type " + parentType);
        }
    }

    /** As the project lists it; a path it does not list is taken as it was built. */
    private boolean isFile(Project project, RepositoryPath path) {
        return project.findRepositoryPath(path.toProjectPathString()).map(RepositoryPath::isFile).orElse(path.isFile());
    }

    /** A name is taken by a path of that name, or by any path below it (a folder that is implied). */
    private boolean isTaken(Project project, RepositoryPath path) {
        int depth = path.getProjectSegments().size();
        return project.getAllRepositoryMembershipPaths().stream().anyMatch(p -> p.getProjectSegments().size() >= depth
                && p.getProjectSegments().subList(0, depth).equals(path.getProjectSegments()));
    }

    private void checkNotProjectFile(Project project, RepositoryPath path) throws ProjectValidationException {
        if (isProjectFile(project, path)) {
            throw new ProjectValidationException("belongs to the project itself");
        }
    }

    private void checkNotIntoItself(RepositoryPath source, RepositoryPath target) throws ProjectValidationException {
        if (source.getProject().equals(target.getProject()) && target.getProjectSegments().size() > source
                .getProjectSegments().size()
                && target.getProjectSegments().subList(0, source.getProjectSegments().size())
                        .equals(source.getProjectSegments())) {
            throw new ProjectValidationException("cannot be placed inside itself");
        }
    }

    private static String parentName(RepositoryPath path) {
        RepositoryPath parent = path.getParent();
        return parent == null ? "the repository" : parent.toRepositoryPathString();
    }
}
