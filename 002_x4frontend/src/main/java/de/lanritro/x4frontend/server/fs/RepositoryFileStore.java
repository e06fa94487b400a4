/*
 * Adapts a RepositoryFile to Eclipse's EFS FileStore so workbench code can list, read, write,
 * delete and navigate repository entries. Listing and path lookups go through the
 * ProjectRepository singleton, deletion goes through ProjectService, and content is handled by
 * RepositoryInputStream and RepositoryOutputStream. Child and parent stores are built as new
 * instances each time they are requested. Copying and directory creation throw
 * UnsupportedOperationException.
 */
package de.lanritro.x4frontend.server.fs;

import de.lanritro.x4frontend.ServerActivator;
import de.lanritro.x4frontend.server.exception.ServiceException;
import de.lanritro.x4frontend.server.io.RepositoryInputStream;
import de.lanritro.x4frontend.server.io.RepositoryOutputStream;
import de.lanritro.x4frontend.server.service.project.ProjectPathQueryResult;
import de.lanritro.x4frontend.server.service.project.ProjectRepository;
import de.lanritro.x4frontend.server.service.project.ProjectService;

import java.io.InputStream;
import java.io.OutputStream;
import java.net.URI;

import org.eclipse.core.filesystem.EFS;
import org.eclipse.core.filesystem.IFileInfo;
import org.eclipse.core.filesystem.IFileStore;
import org.eclipse.core.filesystem.provider.FileInfo;
import org.eclipse.core.filesystem.provider.FileStore;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IPath;
import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Status;

public class RepositoryFileStore extends FileStore {

	private final RepositoryFile file;

	public RepositoryFileStore(RepositoryFile file) {
		this.file = file;
	}

	public String[] childNames(int options, IProgressMonitor monitor) throws CoreException {
		// Asks the repository for the names inside this entry's folder and copies the returned
		// collection into an array; options and monitor are ignored.
		return ProjectRepository.INSTANCE.getFilesInFolder(file.getProject(), file.getPath()).stream().toArray(i -> new String[i]);
	}

	@Override
	protected void copyFile(IFileInfo sourceInfo, IFileStore destination, int options, IProgressMonitor monitor)
			throws CoreException {
		throw new UnsupportedOperationException("copy on a RepositoryFile Store is not supported");
	}

	@Override
	public void delete(int options, IProgressMonitor monitor) throws CoreException {
		try {
			ProjectService.INSTANCE.deleteFile(getFile().getPath());
		} catch (ServiceException e) {
			// A ServiceException is turned into a CoreException with an error status, which fits
			// the checked exception that EFS declares.
			throw new CoreException(getError(e.getMessage(), e));
		}
	}

	@Override
	public IFileInfo fetchInfo(int options, IProgressMonitor monitor) throws CoreException {
		// Built from local path data with no repository call: the directory flag comes from the
		// path, the modification time is 0, and the entry is reported as existing and writable.
		FileInfo info = new FileInfo(getName());
		final boolean isFolder = isDirectory();
		info.setDirectory(isFolder);
		info.setLastModified(0);
		info.setExists(true);
		info.setAttribute(EFS.ATTRIBUTE_READ_ONLY, false);
		return info;
	}

	@Override
	public IFileStore getChild(String name) {
		// Builds the child's path from this one, so /a plus b.txt gives /a/b.txt, then resolves it
		// through the repository; an unknown path throws IllegalStateException.
		IPath path = this.file.getFullPath().addTrailingSeparator().append(name);
		RepositoryFile repositoryFile = ProjectRepository.INSTANCE.queryProjectPath(path.toString())
				.map(ProjectPathQueryResult::toRepositoryFile)
				.orElseThrow(() -> new IllegalStateException("document with path not found: " + path.toString()));
		return new RepositoryFileStore(repositoryFile);
	}

	private IStatus getError(String message, Throwable t) {
		return new Status(IStatus.ERROR, "de.lanritro.x4frontend.serverconnection", message, t); //$NON-NLS-1$
	}

	public RepositoryFile getFile() {
		return file;
	}

	public String getName() {
		return getFile().getName();
	}

	public IFileStore getParent() {
		// A path with no parent yields null; any other parent store keeps this file's project.
		if (this.file.getPath().getParent() == null) {
			return null;
		}
		RepositoryFile parentFile = new RepositoryFile(this.file.getProject(), this.file.getPath().getParent());
		return new RepositoryFileStore(parentFile);
	}

	private boolean isDirectory() {
		return this.file.getPath().isFolder();
	}

	@Override
	public IFileStore mkdir(int options, IProgressMonitor monitor) throws CoreException {
		throw new UnsupportedOperationException("this should not happen :‘-(");
	}

	@Override
	public InputStream openInputStream(int options, IProgressMonitor monitor) throws CoreException {
		if (!isDirectory()) {
			return new RepositoryInputStream(getFile());
		}
		return null;
	}

	@Override
	public OutputStream openOutputStream(int options, IProgressMonitor monitor) throws CoreException {
		if (!isDirectory()) {
			return new RepositoryOutputStream(getFile());
		}
		return null;
	}

	@Override
	public void putInfo(IFileInfo info, int options, IProgressMonitor monitor) throws CoreException {
		System.out.println("file info called with info " + info);
	}

	@Override
	public String toString() {
		return file.getPath().toRepositoryPathString();
	}


	@Override
	public URI toURI() {
		try {
			// XStoreFileSystem parses these URIs back: path a/b.txt becomes xstore:/a/b.txt, whose
			// scheme-specific part /a/b.txt is looked up. If creation fails, the exception is
			// logged and null is returned.
			return URI.create("xstore:/" + getFile().getPath().toRepositoryPathString());
		} catch (Exception e) {
			ServerActivator.getDefault().logException(e);
		}
		return null;
	}

}
