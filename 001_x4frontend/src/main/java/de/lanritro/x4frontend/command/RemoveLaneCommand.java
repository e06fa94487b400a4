/*
 * Removes one or more lanes from a pool and lets a neighbour grow into the space each removed lane
 * leaves. execute first snapshots the size and location of every lane. It then orders the
 * selection by pool position and removes from the bottom up. When only one lane would remain, that
 * lane is removed too. undo reinserts the lanes in reverse order of removal and restores every
 * snapshot.
 */
package de.lanritro.x4frontend.command;

import de.lanritro.x4frontend.model.bpm.LaneModel;
import de.lanritro.x4frontend.model.bpm.PoolModel;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.eclipse.draw2d.geometry.Dimension;
import org.eclipse.draw2d.geometry.Point;
import org.eclipse.gef.commands.Command;

public class RemoveLaneCommand extends Command {

	/**
	 * At least one lane is required, because the constructor reads lanes[0] for the label.
	 */
	private final LaneModel[] lanesToDelete;
	private final PoolModel pool;
	private final List<LaneModel> deletedLanes = new ArrayList<>();
	/**
	 * Index of each lane in the pool at the moment it was removed.
	 */
	private final Map<LaneModel, Integer> previousIndex = new HashMap<>();
	private final Map<LaneModel, Point> previousLocation = new HashMap<>();
	private final Map<LaneModel, Dimension> previousSize = new HashMap<>();

	public RemoveLaneCommand(PoolModel pool, LaneModel... lanes) {

		setLabel(new StringBuilder("Remove ").append(lanes[0].getPropertyValue("Lane.Name")).toString());
		this.lanesToDelete = lanes;
		this.pool = pool;
	}

	private void clearMap() {

		deletedLanes.clear();
		previousIndex.clear();
		previousLocation.clear();
		previousSize.clear();
	}

	@Override
	public void execute() {

		clearMap();

		for (LaneModel lane : pool.getLanes()) {

			// Copies keep the snapshot from changing when a neighbour's stored objects are altered
			// later.
			previousSize.put(lane, ((Dimension) lane.getPropertyValue("baseComponent.size")).getCopy());
			previousLocation.put(lane, ((Point) lane.getPropertyValue("baseComponent.location")).getCopy());
		}

		List<LaneModel> orderedLanesToDelete = orderLanesToDelete(lanesToDelete);
		List<LaneModel> lanesInPool = pool.getLanes();

		// Removing from the highest index down leaves the positions of the still-selected lanes
		// above unchanged.
		for (int i = orderedLanesToDelete.size() - 1; i >= 0; i--) {

			LaneModel laneToDelete = orderedLanesToDelete.get(i);
			int index = lanesInPool.lastIndexOf(laneToDelete);
			previousIndex.put(laneToDelete, index);
			resizeOtherLanes(laneToDelete);
			pool.removeLane(laneToDelete);
			deletedLanes.add(laneToDelete);

			// The last remaining lane is removed as well. It is recorded at index 0 and the loop
			// stops.
			if (lanesInPool.size() == 1) {

				LaneModel l = lanesInPool.get(0);
				previousIndex.put(l, 0);
				pool.removeLane(l);
				deletedLanes.add(l);
				break;
			}
		}
	}

	/**
	 * 
	 * Returns the lanes to delete in the order they appear in the pool, so that they can be
	 * deleted from the last index to the first one (from the bottom to the top).
	 * 
	 * @param lanes
	 *          selected lanes to delete
	 * @return the selected lanes in pool order
	 */
	private List<LaneModel> orderLanesToDelete(LaneModel[] lanes) {

		// The result starts as all pool lanes, and every lane not in the selection is dropped.
		// With pool [A,B,C] and selection [C,A], tempList ends as [B] and the result is [A,C].
		// Selected lanes not in the pool do not appear.
		List<LaneModel> orderedLanes = new ArrayList<>();
		orderedLanes.addAll(pool.getLanes());

		List<LaneModel> tempList = new ArrayList<>();
		tempList.addAll(pool.getLanes());

		for (LaneModel laneToDelete : lanes) {

			if (tempList.contains(laneToDelete)) {
				tempList.remove(laneToDelete);
			}
		}

		for (LaneModel l : tempList) {

			if (orderedLanes.contains(l)) {
				orderedLanes.remove(l);
			}
		}

		return orderedLanes;
	}

	/**
	 * The neighbour's height becomes the removed lane's height plus its own minus 1, and its width
	 * becomes the removed lane's width. For example, 100 and 80 give 179. A last lane or a middle
	 * lane grows the lane above. The first lane grows the lane below and moves it to the removed
	 * lane's location.
	 */
	private void resizeOtherLanes(LaneModel laneToDelete) {

		int index = pool.getLanes().lastIndexOf(laneToDelete);
		Dimension laneToDeleteSize = ((Dimension) laneToDelete.getPropertyValue("baseComponent.size"));
		int laneToDeleteHeight = laneToDeleteSize.height;
		int width = laneToDeleteSize.width;

		if (index == pool.getLanes().size() - 1 && index > 0) {

			LaneModel laneAbove = pool.getLanes().get(index - 1);

			if (laneAbove != null) {

				int height = ((Dimension) laneAbove.getPropertyValue("baseComponent.size")).height;
				laneAbove.setPropertyValue("baseComponent.size", new Dimension(width, laneToDeleteHeight + height - 1));
			}

		} else if (index == 0) {

			LaneModel laneBelow = pool.getLanes().get(1);

			if (laneBelow != null) {

				Point laneToDeleteLocation = ((Point) laneToDelete.getPropertyValue("baseComponent.location")).getCopy();
				int height = ((Dimension) laneBelow.getPropertyValue("baseComponent.size")).height;
				laneBelow.setPropertyValue("baseComponent.size", new Dimension(width, laneToDeleteHeight + height - 1));
				// The lane below takes over the removed lane's top position, because it now starts
				// where the removed lane started.
				laneBelow.setPropertyValue("baseComponent.location", laneToDeleteLocation);
			}

		} else {

			LaneModel laneAbove = pool.getLanes().get(index - 1);

			if (laneAbove != null) {

				int height = ((Dimension) laneAbove.getPropertyValue("baseComponent.size")).height;
				laneAbove.setPropertyValue("baseComponent.size", new Dimension(width, laneToDeleteHeight + height - 1));
			}
		}
	}

	@Override
	public void undo() {

		// Lanes are reinserted in the reverse of the order they were removed.
		for (int i = deletedLanes.size() - 1; i >= 0; i--) {

			int index = previousIndex.get(deletedLanes.get(i));
			pool.addLane(index - 1, deletedLanes.get(i));
		}

		// Sizes and locations come back from the execute-time snapshots, which undoes the
		// neighbour resizing.
		for (LaneModel lane : pool.getLanes()) {

			lane.setPropertyValue("baseComponent.size", previousSize.get(lane));
			lane.setPropertyValue("baseComponent.location", previousLocation.get(lane));
		}
	}
}
