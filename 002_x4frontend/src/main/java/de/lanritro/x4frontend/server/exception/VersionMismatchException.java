/*
 * Checked ServiceException for a server version of an item that differs from the edited one; it
 * carries only a message.
 */
package de.lanritro.x4frontend.server.exception;

/**
 * The server holds another version of the item than the one the designer changed.
 */
public class VersionMismatchException extends ServiceException {

	private static final long serialVersionUID = -2874319003560712301L;

	public VersionMismatchException(String message) {
		super(message);
	}
}
