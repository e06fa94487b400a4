/*
 * Checked base exception of the server calls, with constructors for a message, a cause or both, so
 * callers can handle every server failure in one catch.
 */
package de.lanritro.x4frontend.server.exception;

/**
 * A call to the server failed: the server refused it, or it could not be made.
 */
public class ServiceException extends Exception {

	private static final long serialVersionUID = 6177403851232950227L;

	public ServiceException(String message) {
		super(message);
	}

	public ServiceException(Throwable cause) {
		super(cause);
	}

	public ServiceException(String message, Throwable cause) {
		super(message, cause);
	}
}
