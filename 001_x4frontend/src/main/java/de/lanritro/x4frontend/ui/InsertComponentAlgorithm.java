package de.lanritro.x4frontend.ui;

import de.lanritro.x4frontend.FrontEnd;
import de.lanritro.x4frontend.editor.processdesigner.ProcessDesignerEditor;
import de.lanritro.x4frontend.model.ComponentModel;
import de.lanritro.x4frontend.model.component.bpm.gateway.AndForkComponent;
import de.lanritro.x4frontend.model.component.control.ForkComponent;
import de.lanritro.x4frontend.model.component.control.condition.ConditionComponent;
import de.lanritro.x4frontend.model.connection.BaseConnectionModel;
import de.lanritro.x4frontend.model.connection.ConnectionModel;
import de.lanritro.x4frontend.model.process.WorkflowProcessModel;
import de.lanritro.x4frontend.model.shape.DrawComponentModel;
import de.lanritro.x4frontend.part.ProcessEditPart;
import de.lanritro.x4frontend.part.component.ComponentEditPart;
import de.lanritro.x4frontend.part.connection.ConnectionEditPart;
import de.lanritro.x4frontend.util.Direction;
import de.lanritro.x4frontend.util.Utils;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.Set;
import java.util.stream.Collectors;
import java.util.stream.Stream;

import org.eclipse.draw2d.geometry.Dimension;
import org.eclipse.draw2d.geometry.Point;
import org.eclipse.draw2d.geometry.PointList;
import org.eclipse.draw2d.geometry.Rectangle;
import org.eclipse.gef.EditPartViewer;
import org.eclipse.gef.RootEditPart;

public class InsertComponentAlgorithm {

	/**
	 * Margin kept free around every component; 51 equals three grid steps of 17.
	 */
	private static final int RESTRICTED_AREA_SIZE = 51;

	public static Point getLocationFromConnection(ComponentModel newModel, ComponentEditPart sourcePart) {
		// Requires at least one source connection on the part; the walk follows only the first
		// one, and get(0) fails on an empty list.
		var pList = ((ConnectionModel) sourcePart.getCastedModel().getSourceConnections().get(0)).getPoints();
		var targetSize =
				Optional.of(newModel)
				.map(ComponentModel::getBounds)
				.map(r -> new Dimension(correctGrid(r.width), correctGrid(r.height)))
				.get();

		// Segments are walked one pixel at a time from each bend point to the next. The first
		// position where a target-sized rectangle overlaps no blocked area wins.
		var blockedAreas = getAreasBlockedByComponents();
		for (int i = 0; i < pList.size() - 1; i++) {
			var p1 = pList.getPoint(i);
			var p2 = pList.getPoint(i + 1);

			// the first suitable point is the resulted insert position
			while (p1.getDistance(p2) > 0.0) {
				if (!isAreaBlocked(new Rectangle(p1, targetSize), blockedAreas)) {
					return p1;
				}
				// walk along the segment towards the next point
				switch (Direction.getDirectionFromConstant(p1.getPosition(p2))) {

					case NORTH:

						p1.translate(0, -1);

						break;
					case EAST:

						p1.translate(1, 0);

						break;
					case SOUTH:

						p1.translate(0, 1);

						break;
					case WEST:

						p1.translate(-1, 0);

						break;
				}
			}
		}

		// No free position along the whole connection.
		return null;
	}

	/**
	 * Calculate the best insertion Point for a new component from an existing source component
	 *
	 * @param sourcePart
	 *            - source component of the new component
	 * @return best possible insertion position for the new component
	 */
	public static Point getLocationForNewComponent(ComponentModel newModel, ComponentEditPart sourcePart) {
		var sourceBounds = sourcePart.getFigure().getBounds().getCopy();
		sourceBounds.setSize(correctGrid(sourceBounds.width), correctGrid(sourceBounds.height));
		// size of the component we want to insert
		var targetSize =
				Optional.of(newModel)
				.map(ComponentModel::getBounds)
				.map(r -> new Dimension(correctGrid(r.width), correctGrid(r.height)))
				.get();

		List<Rectangle> insertBounds = new ArrayList<>();
		int distanceOfSearchMultiplier = 0;
		// search for free spaces in an area around the source component
		// the allowed size of the area depends on the type of the source component (if its a control component like if for example, the area is greater)
		do {
			// The multiplier runs 2, 4, 6, ... and grows the search area on every pass until at
			// least one free rectangle exists, so the loop ends only once a free spot is found.
			distanceOfSearchMultiplier += 2;
			var searchAreaSize = calculateSearchAreaSize(sourcePart, distanceOfSearchMultiplier, targetSize);
			// defines the area around the source component where the new component can be placed
			var searchArea = sourceBounds.getExpanded(RESTRICTED_AREA_SIZE + searchAreaSize.width, RESTRICTED_AREA_SIZE + searchAreaSize.height);
			// Map of rectangles for each direction around the source component
			var directionAreaMap = createDirectionAreaMap(searchArea, sourceBounds, searchAreaSize);
			// Use the component areas for each other component to define areas, which are blocked by other components
			var blockedAreas = getAreasBlockedByComponents();
			// Get the areas of the directions which are blocked for the source component
			var blockedDirections = getBlockedDirections(sourcePart, directionAreaMap, sourceBounds);
			// add the areas of the blocked directions to the other blocked areas for further search for free spaces
			blockedAreas.addAll(blockedDirections);
			// collect all free spaces, where the component can be inserted in this position
			insertBounds = findInsertRectangles(searchArea, targetSize, blockedAreas);

		} while (insertBounds.isEmpty()); // if the list is empty, there are no free spaces on this searched area
															// so enlarge the search area and try again
		// sort the regions by the distance to the source component, then by the preferred direction
		var comp = sortByDistance(insertBounds, sourceBounds)
				.thenComparing(sortByDirections(sourcePart, insertBounds, sourceBounds));
		insertBounds.sort(comp);

		// return the first position
		return insertBounds.get(0).getTopLeft();
	}

	/**
	 * Calculate the size of the area to search for free spaces. The size depends on the type of the source component. If a control component is used,
	 * the area has the target width and a multiple of the target height
	 */
	private static Dimension calculateSearchAreaSize(ComponentEditPart sourcePart, int sizeMultiplier, Dimension targetSize) {
		if (Utils.instanceOf(sourcePart.getCastedModel(), ForkComponent.class, AndForkComponent.class, ConditionComponent.class)) {
			// Fork and condition sources keep the target width and grow only in height, so the
			// search stays in a narrow band.
			return new Dimension(targetSize.width, targetSize.height * sizeMultiplier);
		}
		// For other sources both sides scale with the multiplier. For example, a 51x34 target at
		// multiplier 2 gives a 68x102 margin, so the search area reaches 51+68 to the left and
		// right and 51+102 above and below.
		return new Dimension(targetSize.height * sizeMultiplier, targetSize.width * sizeMultiplier);
	}

	/**
	 * Get all areas, which are blocked by all other components added to the work area
	 */
	private static List<Rectangle> getAreasBlockedByComponents() {
		var components = getAllComponents();
		List<Rectangle> blockedAreas = new ArrayList<>();

		for (ComponentModel model : components) {
			Rectangle bounds = model.getBounds();
			bounds.setSize(correctGrid(bounds.width), correctGrid(bounds.height));
			// Each component blocks its grid-rounded bounds plus the 51 margin on every side, so
			// new components keep that gap.
			bounds.expand(RESTRICTED_AREA_SIZE, RESTRICTED_AREA_SIZE);
			blockedAreas.add(bounds);
		}
		return blockedAreas;
	}

	/**
	 * Returns the list of blocked rectangles defined from the given ones an a set of blocked directions
	 */
	private static List<Rectangle> getBlockedDirections(ComponentEditPart sourcePart, Map<Direction, Rectangle> directionAreaMap, Rectangle sourceBounds) {
		var blockedAreas = new ArrayList<Rectangle>();
		// if we have a control component, every side except the east and the south east is blocked
		if (Utils.instanceOf(sourcePart.getCastedModel(), ForkComponent.class, AndForkComponent.class, ConditionComponent.class)) {
			blockedAreas.add(directionAreaMap.get(Direction.NORTH));
			blockedAreas.add(directionAreaMap.get(Direction.NORTH_WEST));
			blockedAreas.add(directionAreaMap.get(Direction.WEST));
			blockedAreas.add(directionAreaMap.get(Direction.SOUTH_WEST));
			blockedAreas.add(directionAreaMap.get(Direction.SOUTH));
			blockedAreas.add(directionAreaMap.get(Direction.NORTH_EAST));
			return blockedAreas;
		} else {
			// For other sources, a direction counts as blocked where an incoming connection ends
			// relative to the source center.
			var blockedDirections = getBlockedDirections(sourcePart, sourceBounds);

			for (Direction pos : blockedDirections) {
				blockedAreas.add(directionAreaMap.get(pos));
			}
		}
		return blockedAreas;
	}

	/**
	 * Find Rectangles of given size in the searched area. If the searched rectangle would block another area, it's not valid and will not be added to the list
	 *
	 * @param searchArea
	 *            - given area to search free spaces
	 * @param targetSize
	 *            - size of the rectangle
	 * @param blockedAreas
	 *            - areas, which are blocked by other components and therefore ignored
	 */
	private static List<Rectangle> findInsertRectangles(Rectangle searchArea, Dimension targetSize, List<Rectangle> blockedAreas) {
		List<Rectangle> rectList = new ArrayList<>();

		// Candidates start at the top-left of the search area and must lie fully inside it. If the
		// target is larger than the area, the list stays empty.
		Rectangle searchRect = new Rectangle(searchArea.x, searchArea.y, targetSize.width, targetSize.height);
		// move the search rectangle row by row over the area in grid steps of 17
		while (searchRect.bottom() <= searchArea.bottom()) {
			while (searchRect.right() <= searchArea.right()) {
				if (!isAreaBlocked(searchRect, blockedAreas)) {
					rectList.add(searchRect.getCopy());
				}
				// increment the x value by one grid step
				searchRect.translate(17, 0);
			}
			searchRect.translate(0, 17);
			// Each new row restarts at the left edge of the search area.
			searchRect.x = searchArea.x;
		}

		return rectList;
	}

	@SuppressWarnings("deprecation")
	private static Map<Direction, Rectangle> createDirectionAreaMap(Rectangle searchArea, Rectangle sourceBounds, Dimension distanceDimension) {
		// The eight direction areas surround the source expanded by the same 51 margin. The corner
		// and outer areas reach to the edges of the search area.
		var blockedSourceArea = sourceBounds.getExpanded(RESTRICTED_AREA_SIZE, RESTRICTED_AREA_SIZE);
		Map<Direction, Rectangle> directionAreaMap = new HashMap<>();

		directionAreaMap.put(Direction.NORTH,
				new Rectangle(blockedSourceArea.x, searchArea.y, blockedSourceArea.width, distanceDimension.height));
		directionAreaMap.put(Direction.NORTH_EAST,
				new Rectangle(blockedSourceArea.right(), searchArea.y, distanceDimension.width, distanceDimension.height));
		directionAreaMap.put(Direction.EAST,
				new Rectangle(blockedSourceArea.right(), blockedSourceArea.y, blockedSourceArea.width, blockedSourceArea.height));
		directionAreaMap.put(Direction.SOUTH_EAST,
				new Rectangle(blockedSourceArea.right(), blockedSourceArea.bottom(), blockedSourceArea.width, distanceDimension.height));
		directionAreaMap.put(Direction.SOUTH,
				new Rectangle(blockedSourceArea.x, blockedSourceArea.bottom(), blockedSourceArea.width, distanceDimension.height));
		directionAreaMap.put(Direction.SOUTH_WEST,
				new Rectangle(searchArea.x, blockedSourceArea.bottom(), blockedSourceArea.width, distanceDimension.height));
		directionAreaMap.put(Direction.WEST,
				new Rectangle(searchArea.x, blockedSourceArea.y, blockedSourceArea.width, blockedSourceArea.height));
		directionAreaMap.put(Direction.NORTH_WEST,
				new Rectangle(searchArea.x, searchArea.y, blockedSourceArea.width, distanceDimension.height));

		return directionAreaMap;
	}

	/**
	 * Checks, if the searchRect would intersect with another area
	 */
	private static boolean isAreaBlocked(Rectangle newInsertRect, List<Rectangle> blockedAreas) {
		return blockedAreas.stream()
				.anyMatch(newInsertRect::intersects);
	}

	/**
	 * Returns a map with preferred directions for a source component. Higher values mark more preferred directions.
	 */
	private static Map<Direction, Integer> getPreferedDirectionMap(ComponentEditPart sourcePart) {
		Map<Direction, Integer> map = new HashMap<>();
		// Fork and condition sources favour east, then south-east, then south. All other
		// directions share the lowest score.
		if (Utils.instanceOf(sourcePart.getCastedModel(), ForkComponent.class, AndForkComponent.class, ConditionComponent.class)) {
			// least preferred direction gets the lowest value -> sorting disadvantages that direction
			map.put(Direction.NORTH, 0);
			map.put(Direction.NORTH_EAST, 0);
			map.put(Direction.EAST, 3);
			map.put(Direction.SOUTH_EAST, 2);
			map.put(Direction.SOUTH, 1);
			map.put(Direction.SOUTH_WEST, 0);
			map.put(Direction.WEST, 0);
			map.put(Direction.NORTH_WEST, 0);
		} else {
			// For other sources the order is east, south, south-east, north, west, north-east,
			// south-west, then north-west.
			map.put(Direction.NORTH, 5);
			map.put(Direction.NORTH_EAST, 3);
			map.put(Direction.EAST, 8);
			map.put(Direction.SOUTH_EAST, 6);
			map.put(Direction.SOUTH, 7);
			map.put(Direction.SOUTH_WEST, 2);
			map.put(Direction.WEST, 4);
			map.put(Direction.NORTH_WEST, 1);
		}
		return map;
	}

	/**
	 * Collect all directions, which are blocked from already existing connections at the calling source component part
	 */
	private static Set<Direction> getBlockedDirections(ComponentEditPart sourcePart, Rectangle sourceBounds) {
		Set<Direction> blockedDirectionsSet = new HashSet<>();
		for (Object connection : sourcePart.getTargetConnections()) {
			var lastPointOpt = Utils.castedOptionalOfNullable(ConnectionEditPart.class, connection)
					.map(ConnectionEditPart::getCastedModel)
					.map(BaseConnectionModel::getPoints)
					.map(PointList::getLastPoint);
			lastPointOpt
					.map(sourceBounds.getCenter()::getPosition)
					.map(Direction::getDirectionFromConstant)
					.ifPresent(blockedDirectionsSet::add);
		}
		return blockedDirectionsSet;
	}

	/**
	 * The cast assumes the active editor is a ProcessDesignerEditor.
	 */
	private static ProcessDesignerEditor getEditor() {
		return ((ProcessDesignerEditor) FrontEnd.getDefault().getActiveWorkbenchWindow().getActivePage().getActiveEditor());
	}

	/**
	 * Returns an empty list when there is no editor or viewer, or when the root contents are not a
	 * ProcessEditPart. Drawing shapes are left out, so they never block placement.
	 */
	@SuppressWarnings("unchecked")
	private static List<ComponentModel> getAllComponents() {
		return (List<ComponentModel>) Optional.ofNullable(getEditor())
				.map(ProcessDesignerEditor::getGraphicalViewer)
				.map(EditPartViewer::getRootEditPart)
				.map(RootEditPart::getContents)
				.map(Utils.castedOrNull(ProcessEditPart.class))
				.map(ProcessEditPart::getCastedModel)
				.map(WorkflowProcessModel::getChildren)
				.map(Collection::stream)
				.orElseGet(Stream::empty)
				.filter(Utils.not(DrawComponentModel.class::isInstance))
				.collect(Collectors.toList());
	}

	/**
	 * Round up size to the next multiple of the grid size (17)
	 */
	private static int correctGrid(int size) {
		// Rounds up to a multiple of 17: 40 becomes 51, 17 stays 17 and 0 stays 0. Sizes are
		// rounded before every overlap test so that candidates and blocked areas share one grid.
		return (int) (Math.ceil(size / 17.0) * 17.0);
	}

	/**
	 * Measures between the facing edges or corners, chosen by the direction of r2's center seen
	 * from r1's center. Directions without a case give 0, so those rectangles sort first.
	 */
	private static double getDistanceOfBorders(Rectangle r1, Rectangle r2) {
		double distance = 0.0d;
		switch (Direction.getDirectionFromConstant(r1.getCenter().getPosition(r2.getCenter()))) {
			case NORTH:

				distance = r1.getTop().getDistance(r2.getBottom());
				break;

			case NORTH_EAST:

				distance = r1.getTopRight().getDistance(r2.getBottomLeft());
				break;

			case EAST:

				distance = r1.getRight().getDistance(r2.getLeft());
				break;

			case SOUTH_EAST:

				distance = r1.getBottomRight().getDistance(r2.getTopLeft());
				break;

			case SOUTH:

				distance = r1.getBottom().getDistance(r2.getTop());
				break;

			case SOUTH_WEST:

				distance = r1.getBottomLeft().getDistance(r2.getTopRight());
				break;

			case WEST:

				distance = r1.getLeft().getDistance(r2.getRight());
				break;

			case NORTH_WEST:

				distance = r1.getTopLeft().getDistance(r2.getBottomRight());
				break;

			default:
				break;
		}

		return distance;
	}

	private static Comparator<Rectangle> sortByDirections(ComponentEditPart sourcePart, List<Rectangle> insertBounds, Rectangle sourceBounds) {
		return new Comparator<>() {

			@Override
			public int compare(Rectangle o1, Rectangle o2) {
				// The map is rebuilt on every comparison. Each direction must have an entry,
				// because unboxing a missing value throws.
				Map<Direction, Integer> directionPreferenceMap = InsertComponentAlgorithm.getPreferedDirectionMap(sourcePart);

				var dir1 = Direction.getDirectionFromConstant(sourceBounds.getPosition(o1.getCenter()));
				var dir2 = Direction.getDirectionFromConstant(sourceBounds.getPosition(o2.getCenter()));

				// We want to have the positions with the better directions at top of the list
				int score1 = directionPreferenceMap.get(dir1);
				int score2 = directionPreferenceMap.get(dir2);
				// Arguments are swapped so that higher scores sort first.
				return Integer.compare(score2, score1);
			}
		};
	}

	private static Comparator<Rectangle> sortByDistance(List<Rectangle> insertBounds, Rectangle sourceBounds) {
		return new Comparator<>() {

			@Override
			public int compare(Rectangle o1, Rectangle o2) {
				double d1 = InsertComponentAlgorithm.getDistanceOfBorders(sourceBounds, o1);
				double d2 = InsertComponentAlgorithm.getDistanceOfBorders(sourceBounds, o2);
				return Double.compare(d1, d2);
			}
		};
	}

}
