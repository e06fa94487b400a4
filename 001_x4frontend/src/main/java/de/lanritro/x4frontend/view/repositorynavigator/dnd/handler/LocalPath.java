/*
 * RepositoryPath whose single segment is the whole absolute local file path, with segment
 * validation switched off, so DropFileTransferHandler can carry a dropped local file as a source
 * and read it back through getLocalPath.
 */
package de.lanritro.x4frontend.view.repositorynavigator.dnd.handler;

import com.google.common.collect.Lists;

import de.lanritro.x4.server.shared.project.beans.RepositoryPath;

public class LocalPath extends RepositoryPath {
	private String localPath;
	
	public LocalPath(String project, boolean isDirectory, String localPath) {
		super(null, project, isDirectory, Lists.newArrayList(localPath));		
		this.localPath = localPath;
	}

	public String getLocalPath() {
		return localPath;
	}

	@Override
	protected void validatePathSegment(String segment) {
		// it is a local path so no further validation is needed
	}
}
