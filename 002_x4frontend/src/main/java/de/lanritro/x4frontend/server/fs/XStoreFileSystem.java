/*
 * Resolves xstore URIs, such as those from RepositoryFileStore.toURI, to file stores by looking up
 * their path in the project repository.
 */
package de.lanritro.x4frontend.server.fs;

import de.lanritro.x4frontend.server.service.project.ProjectPathQueryResult;
import de.lanritro.x4frontend.server.service.project.ProjectRepository;

import java.net.URI;

import org.eclipse.core.filesystem.IFileStore;
import org.eclipse.core.filesystem.provider.FileSystem;

public class XStoreFileSystem extends FileSystem {

	@Override
	public IFileStore getStore(URI uri) {
		String path = uri.getSchemeSpecificPart();
		int queryCharIndex = path.indexOf("?");
		if (queryCharIndex > -1) {
			// strip the query part
			path = path.substring(0, queryCharIndex);
		}
		if (path.startsWith("//")) {
			path = path.substring(2);
		}
		String url = path;

		RepositoryFile repositoryFile = ProjectRepository.INSTANCE .queryProjectPath(url).map(ProjectPathQueryResult::toRepositoryFile)
				.orElseThrow(() -> new IllegalStateException("document with path not found: " + url));

		return new RepositoryFileStore(repositoryFile);

	}
}
