/*
 * ServiceException subtype built only from a cause throwable, which it passes on unchanged.
 */
package de.lanritro.x4frontend.server.exception;

public class ConnectionException extends ServiceException {

	private static final long serialVersionUID = -1234626474496536716L;

	public ConnectionException(Throwable cause) {
		super(cause);
	}
}
