package de.lanritro.x4frontend.server.exception;

/**
 * exception to indicate concurrent write accesses
 */
public class ConcurrentContentModificationException extends RuntimeException {

	/**
	 * Unchecked, so it can pass through stream methods that declare only IOException.
	 */
	private static final long serialVersionUID = 8966725394683678579L;

}
