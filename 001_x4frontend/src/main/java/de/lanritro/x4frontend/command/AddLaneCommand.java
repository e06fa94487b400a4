package de.lanritro.x4frontend.command;

import de.lanritro.x4frontend.model.bpm.LaneModel;
import de.lanritro.x4frontend.model.bpm.PoolModel;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.eclipse.draw2d.geometry.Dimension;
import org.eclipse.draw2d.geometry.Point;
import org.eclipse.gef.commands.Command;

/**
 * Dieses Command erstellt {@link LaneModel}. Anwendungsfall sind die folgenden:
 * <ul>
 * <li>Es muss eine Lane in einem Pool erzeut werden (noch ohne Parameter)</li>
 * <li>Das Pool hat Lanes, die uebereinander liegen. Es wird unter einer Lane eine neue erstellt.</li>
 * </ul>
 * In beiden Fällen wird eine neue Lane erzeugt.
 */
public class AddLaneCommand extends Command {
	
	/** des Pools, in dem die neue Lane erstellt wird*/
	private final PoolModel pool;
	
	/** vermerkt, die aktuelle Grossen aller Lanes von dem PoolModel */
	private final Map<LaneModel, Dimension> previousSize = new HashMap<LaneModel, Dimension>();
	
	/** Vermerkt, die aktuelle Positionen aller Lanes von dem PoolModel */ 
	private final Map<LaneModel, Point> previousLocation = new HashMap<LaneModel, Point>();
	
	/** Die letztedes neuerzeugten Lanes */
	private LaneModel lastAddedLane;
	
	/** Das Lane Alement, worunter ein neuer erzeugt wird */
	private LaneModel selectedLane;
	
	/** Die Index von selectedLane */
	private int index = -1;
	
	/**
	 * Das Command erstellt eine neue Lane in einem Pool. 
	 * 
	 * @param pool
	 */
	public AddLaneCommand(PoolModel pool) {
		setLabel("Add Lane");
		this.pool = pool;
	}
	
	/**
	 * Erstellt eine neue Lane auf einem bestehenden Lane. in der oben erwähnte Fall.
	 */
	public AddLaneCommand(LaneModel selectedLane, int index){
		this(selectedLane.getPoolParent());
		this.selectedLane = selectedLane;
		this.index = index;
	}
	
	/**
	 * Splits the selected lane in two. The selected lane keeps half of its height, and the new
	 * lane gets the rest plus 1, starting one pixel above the midpoint so the borders overlap.
	 * Example: height 101 at y0 gives 50 and 52, with the new lane at y0+49 and ending at y0+101
	 * as before.
	 */
	private LaneModel createLaneOnLane(LaneModel selectedLane, int index) {
		final LaneModel newLane = new LaneModel();
		final Dimension selectedLaneSize = (Dimension)selectedLane.getPropertyValue("baseComponent.size");
		int selectedLaneWidth = selectedLaneSize.width;
		int selectedLineHeight = selectedLaneSize.height;
		
		//resize den previous lane
		selectedLane.setPropertyValue("baseComponent.size", 
				new Dimension(selectedLaneWidth, selectedLineHeight / 2));
		
		//resize den new lane
			int newLaneHeight = selectedLineHeight - (selectedLineHeight / 2) + 1;
		Dimension newLaneSize = new Dimension(selectedLaneWidth, newLaneHeight);
		newLane.setPropertyValue("baseComponent.size", newLaneSize);
		
		// Position von new lane
		Point selectedLaneLocation = (Point)selectedLane.getPropertyValue("baseComponent.location");
		int newLaneX = selectedLaneLocation.x;
		int newLaneY = selectedLaneLocation.y + (selectedLineHeight / 2) - 1; 
		Point newLaneLocation = new Point(newLaneX, newLaneY);
		newLane.setPropertyValue("baseComponent.location", newLaneLocation);
		
		// add new lane
		pool.addLane(index, newLane);
		return newLane;
	}
	
	private LaneModel createLaneOnPool(PoolModel pool) {
		List<LaneModel> lanes = pool.getLanes();
		final LaneModel newLane = new LaneModel();
		final Dimension poolSize = (Dimension)pool.getPropertyValue("baseComponent.size");
		// The lane is 23 pixels narrower than the pool and starts 23 pixels to the right. Example:
		// a pool 300 wide at x gives a lane 277 wide at x+23, ending at x+300.
		int newLaneWidth = poolSize.width - 24 + 1;
		int newLaneHeight = 10;
		
		// calcu width und height fuer newLane
		if(lanes.size() == 0) {
			newLaneHeight = poolSize.height / 2;
		} else if (lanes.size() == 1) {
			final LaneModel firstLane = lanes.get(0);
			int firstLaneHeight = ((Dimension)firstLane.getPropertyValue("baseComponent.size")).height;
			newLaneHeight = poolSize.height - firstLaneHeight + 1;
		} else {
			final LaneModel lastLane = lanes.get(lanes.size() - 1);
			int lastLaneHeight = ((Dimension)lastLane.getPropertyValue("baseComponent.size")).height;
			// This also resets the last lane's width to the new lane width.
			lastLane.setPropertyValue("baseComponent.size", new Dimension(newLaneWidth, lastLaneHeight / 2));
			newLaneHeight = lastLaneHeight - (lastLaneHeight / 2) + 1;
		}
		
		// set size for new lane
		newLane.setPropertyValue("baseComponent.size", new Dimension(newLaneWidth, newLaneHeight));
		
		// calculate Position for new lane
		Point poolLocation = (Point)pool.getPropertyValue("baseComponent.location");
		int newLaneX = poolLocation.x + 24 - 1; 
		int newLaneY = poolLocation.y;
		
		// The new lane is stacked below all existing lanes, moving up 1 per lane so the border
		// lines are shared.
		for(LaneModel laneInPool : lanes) {
			newLaneY = newLaneY + laneInPool.getRectangleData().getSize().height - 1;
		}
		newLane.setPropertyValue("baseComponent.location", new Point(newLaneX, newLaneY));
		pool.addLane(newLane);
		
		return newLane;
	}
	
	/*
	 * Clears all maps
	 */
	private void clearMap() {
		previousLocation.clear();
		previousSize.clear();
	}
	
	@Override
	public void execute() {
		// The maps are cleared so a repeated execute does not keep entries for lanes from an
		// earlier run.
		clearMap();

		//store previos Location und previous Size of the pool
		for(LaneModel lane : pool.getLanes()) {
			// Copies are stored so that later changes to the property objects cannot alter the
			// snapshot undo restores.
			previousSize.put(lane, 
					((Dimension)lane.getPropertyValue("baseComponent.size")).getCopy());
			previousLocation.put(lane, 
					((Point)lane.getPropertyValue("baseComponent.location")).getCopy());
		}
		
		// der index darf nicht negativ sein, sonst wird nie auf lane erstellt
		// der selectedLane muss benoetigt werden
		if(index > -1 && selectedLane != null){
			lastAddedLane = createLaneOnLane(selectedLane, index);
		} else {
			lastAddedLane = createLaneOnPool(pool);
			
			// An empty pool gets two lanes in one step, so a second lane is created after the
			// first.
			if(pool.getLanes().size() == 1) {
				lastAddedLane = createLaneOnPool(pool);
			}
		}		
	}
	
	@Override
	public void undo() {
		// die letzten Lane entfernen
		pool.removeLane(lastAddedLane);
		
		List<LaneModel> lanes = pool.getLanes();
		
		// Mirrors execute: if only one lane is left and it did not exist before execute, it is the
		// first of the two lanes created in an empty pool, so it is removed as well.
		if(lanes.size() == 1 && !previousSize.containsKey(lanes.get(0))) {
			pool.removeLane(lanes.get(0));
		}
		
		// alle Lanes Groesse auf den Urspungs Groesse zuruecksetze
		for(LaneModel lane : pool.getLanes()) {
			lane.setPropertyValue("baseComponent.size", previousSize.get(lane));
			lane.setPropertyValue("baseComponent.location", previousLocation.get(lane));
		}
	}
}
