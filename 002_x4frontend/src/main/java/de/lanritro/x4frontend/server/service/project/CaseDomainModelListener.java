/*
 * Callback that receives the repository path whose case domain model was updated.
 */
package de.lanritro.x4frontend.server.service.project;

import de.lanritro.x4.server.shared.project.beans.RepositoryPath;

public interface CaseDomainModelListener {

	public void caseDomainModelUpdated(RepositoryPath path);
}
