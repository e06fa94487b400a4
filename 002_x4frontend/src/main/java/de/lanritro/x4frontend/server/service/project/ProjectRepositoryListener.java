/*
 * Callback receiving a new snapshot of all cached projects after each change.
 */
package de.lanritro.x4frontend.server.service.project;

import de.lanritro.x4.server.shared.project.beans.Project;

import java.util.List;

public interface ProjectRepositoryListener {
	void projectsUpdated(List<Project> newProjects);
}
