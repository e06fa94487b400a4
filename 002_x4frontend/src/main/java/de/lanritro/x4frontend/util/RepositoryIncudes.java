/*
 * Answers inclusion questions about repository paths and files from their RepositoryMembership and
 * from the flags on RepositoryFile.
 */
package de.lanritro.x4frontend.util;

import de.lanritro.x4.server.shared.project.beans.Project;
import de.lanritro.x4.server.shared.project.beans.RepositoryMembership;
import de.lanritro.x4.server.shared.project.beans.RepositoryPath;
import de.lanritro.x4frontend.server.fs.RepositoryFile;

import java.util.List;

public class RepositoryIncudes {

    /**
     * True only if every file is included, lies outside an outdated project and is not deleted. An
     * empty list gives true, because allMatch holds on an empty stream.
     */
    public boolean allFilesProvideEnabledState(List<RepositoryFile> files) {
        return files.stream().allMatch(e -> e.isIncluded() && !e.isWithinOutdatedProject() && !e.isDeleted());
    }

    /**
     * A deleted path still counts as included. An UNKNOWN path counts when some INCLUDED path in
     * the project passes startsWith against it. Any other membership gives false.
     */
    public boolean isIncluded(Project project, RepositoryPath path) {
        if (RepositoryMembership.INCLUDED == path.getRepositoryMembership()
                || RepositoryMembership.DELETED == path.getRepositoryMembership()) {
            return true;
        }
        if (RepositoryMembership.UNKNOWN == path.getRepositoryMembership()) {
            return project.getAll().stream()
                    .anyMatch(rp -> rp.startsWith(path) && RepositoryMembership.INCLUDED == rp.getRepositoryMembership());
        }
        return false;
    }

    public boolean isDeleted(RepositoryPath path) {
        if (RepositoryMembership.DELETED == path.getRepositoryMembership()) {
            return true;
        }
        return false;
    }

    public boolean isUnknown(RepositoryPath path) {
        if (RepositoryMembership.UNKNOWN == path.getRepositoryMembership()) {
            return true;
        }
        return false;
    }
}
