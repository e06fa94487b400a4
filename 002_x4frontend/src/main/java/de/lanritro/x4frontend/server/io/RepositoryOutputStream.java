/*
 * Collects written bytes in memory and sends the whole accumulated buffer to the repository on
 * flush or close, passing an optional force-overwrite flag. A flushed flag skips resending when
 * nothing has been written since the last successful upload, and every write clears it.
 */
package de.lanritro.x4frontend.server.io;

import de.lanritro.x4frontend.Messages;
import de.lanritro.x4frontend.server.exception.ConcurrentContentModificationException;
import de.lanritro.x4frontend.server.fs.RepositoryFile;
import de.lanritro.x4frontend.server.service.project.ProjectRepository;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;

public class RepositoryOutputStream extends OutputStream implements RepositoryStream {

	private ByteArrayOutputStream baos;

	private final RepositoryFile file;
	private boolean closed;
	private boolean flushed;
	/**
	 * False unless set through the constructor or the setter; passed to updateFile on every
	 * upload.
	 */
	private boolean forceOverwrite;


	public RepositoryOutputStream(RepositoryFile repositoryFile) {
		this.file = repositoryFile;
		this.baos = new ByteArrayOutputStream();
	}

	public RepositoryOutputStream(RepositoryFile file, boolean forceOverwrite) {
		this(file);
		this.forceOverwrite = forceOverwrite;
	}

	public void setForceOverwrite(boolean forceOverwrite) {
		this.forceOverwrite = forceOverwrite;
	}

	@Override
	public void close() throws IOException {
		if (closed) {
			return;
		}
		// If flush throws, closed stays false and the buffer is kept, so close can be called
		// again.
		flush();
		baos = null;
		closed = true;
	}

	@Override
	public void flush() throws IOException {
		if (closed || flushed) {
			return;
		}
		try {
			ProjectRepository.INSTANCE.updateFile(file.getPath(), baos.toByteArray(), forceOverwrite);
			flushed = true;
		} catch (ConcurrentContentModificationException e) {
			throw e;
		} catch (Exception e) {
			throw new IOException(e);
		}
	}

	@Override
	public void write(int b) throws IOException {
		if (closed) {
			throw new IOException(Messages.RepositoryOutputStream_IOException_text);
		}
		baos.write(b);
		flushed = false;
	}

	@Override
	public void write(byte[] b, int off, int len) throws IOException {
		if (closed) {
			throw new IOException(Messages.RepositoryOutputStream_IOException_text);
		}
		baos.write(b, off, len);
		flushed = false;
	}

}
