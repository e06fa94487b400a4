/*
 * Lazily loads a repository file's whole content into memory on the first read() and serves bytes
 * from that buffer. Only single-byte read() is overridden, so bulk reads go through InputStream's
 * default loop over it.
 */
package de.lanritro.x4frontend.server.io;

import de.lanritro.x4frontend.Messages;
import de.lanritro.x4frontend.server.exception.ServiceException;
import de.lanritro.x4frontend.server.fs.RepositoryFile;
import de.lanritro.x4frontend.server.service.project.ProjectRepository;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;

public class RepositoryInputStream extends InputStream implements RepositoryStream {

	private ByteArrayInputStream bais;
	private final RepositoryFile file;
	private boolean closed;
	/**
	 * Defaults to true, which picks getFileContentForPotentialWrite; set it before the first read,
	 * because the content is fetched only once.
	 */
	private boolean potentialWrite = true;

	public RepositoryInputStream(RepositoryFile file) {
		this.file = file;
		this.closed = false;
	}

	@Override
	public void close() throws IOException {
		// The buffer exists only if read() was ever called, so closing an unread stream makes no
		// repository call.
		if (this.bais != null) {
			this.bais.close();
		}
		this.closed = true;
	}

	private void initializeStream() throws IOException {
		try {
			byte[] data;
			if (potentialWrite)
				data = ProjectRepository.INSTANCE.getFileContentForPotentialWrite(file.getPath());
			else
				data = ProjectRepository.INSTANCE.getFileContent(file.getPath());
			bais = new ByteArrayInputStream(data);
		} catch (ServiceException e) {
			// A ServiceException is wrapped so callers see the IOException that the stream API
			// declares.
			throw new IOException(e);
		}
	}

	@Override
	public int read() throws IOException {
		if (this.closed) {
			throw new IOException(Messages.RepositoryInputStream_IOException_text);
		}
		if (this.bais == null) {
			initializeStream();
		}
		return bais.read();
	}

	public void setPotentialWrite(boolean potentialWrite) {
		this.potentialWrite = potentialWrite;
	}

}
