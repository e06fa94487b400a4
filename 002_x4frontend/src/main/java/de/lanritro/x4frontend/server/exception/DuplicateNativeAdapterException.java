/*
 * ServiceException subtype built only from a caller-supplied message, with no cause passed.
 */
package de.lanritro.x4frontend.server.exception;

public class DuplicateNativeAdapterException extends ServiceException {

	private static final long serialVersionUID = 4252969773097539771L;

	public DuplicateNativeAdapterException(String message) {
		super(message);
	}
}
