/*
 * Checked ServiceException for a request naming an item the server does not have; a catch of
 * ServiceException also catches it.
 */
package de.lanritro.x4frontend.server;

import de.lanritro.x4frontend.server.exception.ServiceException;

/**
 * The server does not know the requested item.
 */
public class ItemNotFoundException extends ServiceException {

	private static final long serialVersionUID = 3048517782640291146L;

	public ItemNotFoundException(String message) {
		super(message);
	}
}
