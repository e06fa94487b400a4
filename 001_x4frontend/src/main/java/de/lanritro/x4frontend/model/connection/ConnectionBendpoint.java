/*
 * Holds a bendpoint as two Dimension references, one offset per anchor, both fixed in the
 * constructor.
 */
package de.lanritro.x4frontend.model.connection;

import org.eclipse.draw2d.geometry.Dimension;

/**
 * A bendpoint of a connection, stored as its offsets from the source and from the target anchor.
 * TransitionEditPart turns it into a RelativeBendpoint of the figure.
 */
public class ConnectionBendpoint {

	private final Dimension firstRelativeDimension;
	private final Dimension secondRelativeDimension;

	/**
	 * Neither argument is checked or copied, and the getters return the same Dimension objects, so
	 * changing one of them changes the stored bendpoint.
	 */
	public ConnectionBendpoint(Dimension firstRelativeDimension, Dimension secondRelativeDimension) {
		this.firstRelativeDimension = firstRelativeDimension;
		this.secondRelativeDimension = secondRelativeDimension;
	}

	/** Offset from the source anchor. */
	public Dimension getFirstRelativeDimension() {
		return firstRelativeDimension;
	}

	/** Offset from the target anchor. */
	public Dimension getSecondRelativeDimension() {
		return secondRelativeDimension;
	}
}
