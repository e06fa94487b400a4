/*
 * Resolves x4db URIs to repository file stores. A URI is refused with a RuntimeException when its
 * first path segment does not match the current user id, and the rest of the path is looked up in
 * the project repository.
 */
package de.lanritro.x4frontend.server.fs;

import de.lanritro.x4frontend.server.ServerConnection;
import de.lanritro.x4frontend.server.service.project.ProjectPathQueryResult;
import de.lanritro.x4frontend.server.service.project.ProjectRepository;

import java.net.URI;

import org.eclipse.core.filesystem.IFileStore;
import org.eclipse.core.filesystem.provider.FileSystem;

public class X4dbFileSystem extends FileSystem {

	@Override
	public IFileStore getStore(URI uri) {
		String fullPath = uri.getSchemeSpecificPart();
		String collection, resource;
		// handles x4db:/<collectionName>/<resouce>
		while (fullPath.startsWith("/")) {
			fullPath = fullPath.substring(1);
		}
		String[] parts = fullPath.split("/");
		collection = parts[0];
		// The resource keeps its leading slash: x4db:/u1/p/a.txt gives /u1/p/a.txt, which is
		// trimmed to u1/p/a.txt, so collection is u1 and resource is /p/a.txt.
		resource = fullPath.substring(fullPath.indexOf("/"));

		if (!collection.equals(ServerConnection.getUserId())) {
			throw new RuntimeException("You are trying to fetch data from an other repository!");
		}
		// A path the repository does not know throws IllegalStateException.
		RepositoryFile repositoryFile = ProjectRepository.INSTANCE.queryProjectPath(resource)
				.map(ProjectPathQueryResult::toRepositoryFile)
				.orElseThrow(() -> new IllegalStateException("document with path not found: " + resource));
		return new RepositoryFileStore(repositoryFile);
	}
}
