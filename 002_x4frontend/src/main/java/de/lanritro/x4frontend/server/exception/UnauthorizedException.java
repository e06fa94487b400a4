/*
 * ServiceException that takes no arguments and always carries the fixed message "authentication is
 * invalid".
 */
package de.lanritro.x4frontend.server.exception;

public class UnauthorizedException extends ServiceException {

	private static final long serialVersionUID = 4959854332213791734L;

	public UnauthorizedException() {
		super("authentication is invalid");
	}
	
}
