/*
 * Names the eight compass directions and maps each one to and from its draw2d position constant.
 */
package de.lanritro.x4frontend.util;

import org.eclipse.draw2d.PositionConstants;

public enum Direction {
	NORTH(PositionConstants.NORTH),
	/**
	 * Diagonals add two distinct single-direction flags, giving the combined bit value.
	 */
	NORTH_EAST(PositionConstants.NORTH + PositionConstants.EAST),
	EAST(PositionConstants.EAST),
	SOUTH_EAST(PositionConstants.SOUTH + PositionConstants.EAST),
	SOUTH(PositionConstants.SOUTH),
	SOUTH_WEST(PositionConstants.SOUTH + PositionConstants.WEST),
	WEST(PositionConstants.WEST),
	NORTH_WEST(PositionConstants.NORTH + PositionConstants.WEST);
	
	private int positionConstant;
	
	public int getPositionConstant() {
		return positionConstant;
	}
	
	private Direction(int positionConstant) {
		this.positionConstant = positionConstant;
	}
	
	/**
	 * Linear search over all eight values; any constant that matches none of them, such as NORTH
	 * plus SOUTH, returns null.
	 */
	public static Direction getDirectionFromConstant(int positionConstant) {
		for (Direction dir : Direction.values()) {
			if (positionConstant == dir.getPositionConstant()) {
				return dir;
			}
		}
		
		return null;
	}
}
