/*
 * Moves or resizes one diagram component as an undoable GEF command, and also splices flow
 * components into or out of connections. execute records the current location and size as the undo
 * bounds and reads the Alt and up/down key state from the active tool, then hands over to redo.
 * redo writes the new bounds. For a pool it shifts and widens every lane, and for a lane it
 * adjusts one neighbouring lane. For a flow component dropped on a connection, or dragged with
 * Alt, it runs reconnect commands on an inner command stack. undo restores the recorded bounds,
 * applies the pool or lane adjustment again, and unwinds that inner stack.
 */
package de.lanritro.x4frontend.command;

import de.lanritro.x4frontend.Messages;
import de.lanritro.x4frontend.model.ComponentModel;
import de.lanritro.x4frontend.model.bpm.LaneModel;
import de.lanritro.x4frontend.model.bpm.PoolModel;
import de.lanritro.x4frontend.model.component.FlowComponentModel;
import de.lanritro.x4frontend.model.component.bpm.activity.Activity;
import de.lanritro.x4frontend.model.component.bpm.gateway.AndJoinComponent;
import de.lanritro.x4frontend.model.component.bpm.gateway.OrJoinComponent;
import de.lanritro.x4frontend.model.component.bpm.gateway.XorJoinComponent;
import de.lanritro.x4frontend.model.component.control.ControlComponent;
import de.lanritro.x4frontend.model.component.control.JoinComponent;
import de.lanritro.x4frontend.model.component.control.condition.ConditionComponent;
import de.lanritro.x4frontend.model.connection.ConnectionModel;
import de.lanritro.x4frontend.model.connection.PortConnection;
import de.lanritro.x4frontend.part.BaseComponentEditPart;
import de.lanritro.x4frontend.part.ProcessEditPart;
import de.lanritro.x4frontend.part.connection.ConnectionEditPart;
import de.lanritro.x4frontend.tool.ExtendedSelectionTool;
import de.lanritro.x4frontend.tool.ExtendedTool;

import java.util.HashMap;
import java.util.Map;

import org.eclipse.draw2d.geometry.Dimension;
import org.eclipse.draw2d.geometry.Point;
import org.eclipse.draw2d.geometry.Rectangle;
import org.eclipse.gef.EditPart;
import org.eclipse.gef.GraphicalViewer;
import org.eclipse.gef.RequestConstants;
import org.eclipse.gef.commands.Command;
import org.eclipse.gef.commands.CommandStack;
import org.eclipse.gef.requests.ChangeBoundsRequest;
import org.eclipse.gef.requests.CreateConnectionRequest;
import org.eclipse.gef.requests.ReconnectRequest;

/**
 * This command is executed if the constraint of a component is changed.
 * 
 */
public class ComponentSetConstraintCommand extends Command {

	/**
	 * This is a copy of the caller's rectangle, taken in the constructor, so later changes to the
	 * argument do not alter what redo applies.
	 */
	private final Rectangle newBounds;
	/**
	 * Filled only by execute, so undo depends on execute having run first.
	 */
	private Rectangle oldBounds;
	private final ChangeBoundsRequest request;
	private final BaseComponentEditPart componentEP;
	private final ComponentModel component;
	/**
	 * Holds the reconnect or disconnect commands that redo runs. It is replaced by the stack
	 * returned from handleComponentInsert or CommandHelper.handleComponentDisconnect, and undo
	 * pops every command on it.
	 */
	private CommandStack stack = new CommandStack();
	/**
	 * This flag and the next are captured once in execute, so every later redo reuses the key
	 * state from the first execution rather than the current one.
	 */
	boolean altWasPressed = false;	
	boolean keyUpOrDownWasPressed = false;
	private final GraphicalViewer viewer;

	/**
	 * Instantiates a new command to set the constraint of the given
	 * {@link BaseComponentEditPart}.
	 * 
	 * @param componentEP
	 *            the component edit part
	 * @param viewer
	 *            the graphical viewer
	 * @param req
	 *            change bounds request
	 * @param newBounds
	 *            the new bounds
	 */
	public ComponentSetConstraintCommand(BaseComponentEditPart componentEP, GraphicalViewer viewer, ChangeBoundsRequest req,
			Rectangle newBounds) {
		// The viewer is not checked here, but execute and redo dereference it.
		if (componentEP == null || req == null || newBounds == null) {
			throw new IllegalArgumentException();
		}
		this.viewer = viewer;
		this.componentEP = componentEP;
		this.component = componentEP.getCastedModel();
		this.request = req;
		this.newBounds = newBounds.getCopy();
		setLabel(Messages.ComponentSetConstraintCommand_label);
	}

	/**
	 * Returns true if the request is a move, resize or add request, false
	 * otherwise. Flow components can not be resized.
	 */
	@Override
	public boolean canExecute() {
		// only return true if the request is a move, resize or add
		Object type = request.getType();
		// Flow components accept move and add requests but not resize. All other components also
		// accept REQ_RESIZE_CHILDREN. Any other request type yields false.
		boolean isMoveRequest = RequestConstants.REQ_MOVE.equals(type);
		boolean isMoveChildrenRequest = RequestConstants.REQ_MOVE_CHILDREN
				.equals(type);
		boolean isResizeChildrenRequest = RequestConstants.REQ_RESIZE_CHILDREN
				.equals(type);
		boolean isAddChildrenRequest = RequestConstants.REQ_ADD
				.equals(type);

		if (component instanceof FlowComponentModel) {
			if (isMoveRequest || isMoveChildrenRequest
					|| isAddChildrenRequest) {
				return true;
			}
			return false;
		}

		if (isMoveRequest || isMoveChildrenRequest || isResizeChildrenRequest
				|| isAddChildrenRequest) {
			return true;
		}
		return false;
	}

	/**
	 * Updates the layout constraint and stores the old constraint. Also
	 * calculates additional information used in {@link #undo()} and
	 * {@link #redo()}.
	 */
	@Override
	public void execute() {
		// The active tool must be an ExtendedTool. The Alt state is read from it, and the up/down
		// state is read only when it is an ExtendedSelectionTool; otherwise that flag stays false.
		ExtendedTool selectionTool = (ExtendedTool)viewer.getEditDomain().getActiveTool();
		this.altWasPressed = selectionTool.isAltPressed();		
		this.keyUpOrDownWasPressed = false;
		if(selectionTool instanceof ExtendedSelectionTool) {
			this.keyUpOrDownWasPressed = ((ExtendedSelectionTool)selectionTool).isKeyUpOrDownPressed();
		}
		
		// The bounds are read before redo changes them, so undo can put back the rectangle the
		// component had before the move.
		Point loc = (Point) component
				.getPropertyValue("baseComponent.location");
		oldBounds = new Rectangle(loc, (Dimension) component
				.getPropertyValue("baseComponent.size"));

		redo();
	}

	/**
	 * Handles the case that a component was inserted into a connection by moving
	 * it over the connection.
	 * 
	 * @param connectionEP
	 *            the edit part for the connection
	 * @return the stack holding the executed reconnect commands
	 */
	private CommandStack handleComponentInsert(ConnectionEditPart connectionEP) {
		// A fresh stack is built and returned. redo stores it in the field so that undo can roll
		// back these commands.
		CommandStack stack = new CommandStack();
		ConnectionModel previousConnection = connectionEP
				.getCastedModel();
		FlowComponentModel oldTarget = previousConnection.getTarget();
		// The stored rotation counts quarter turns, so multiplying by 90 gives degrees. For
		// example, a stored 2 becomes 180, which already matches a rayLeft connection and is left
		// untouched. Otherwise rayDown sets 1, rayUp 3, rayLeft 2 and rayRight 0, and the ray on
		// the old connection is then cleared.
		if (component instanceof ControlComponent) {
			String ray = previousConnection.getRay();
			ControlComponent controlComponent = (ControlComponent) component;
			int rotation = ((Integer) controlComponent
					.getPropertyValue("controlComponent.rotation"))
					.intValue() * 90;
			if (ray.equals("connection.rayDown") && rotation != 90) {
				controlComponent.setPropertyValue("controlComponent.rotation", 1);
			} else if (ray.equals("connection.rayUp") && rotation != 270) {
				controlComponent.setPropertyValue("controlComponent.rotation", 3);
			} else if (ray.equals("connection.rayLeft") && rotation != 180) {
				controlComponent.setPropertyValue("controlComponent.rotation", 2);
			} else if (ray.equals("connection.rayRight") && rotation != 0) {
				controlComponent.setPropertyValue("controlComponent.rotation", 0);
			}
			previousConnection.setRay("");
		}

		// The reconnect request moves one end of the existing connection onto this component. The
		// create request builds a second connection, so the component ends up between the original
		// source and target.
		ReconnectRequest reconnectRequest = new ReconnectRequest();
		reconnectRequest.setConnectionEditPart(connectionEP);
		reconnectRequest.setTargetEditPart(componentEP);
		Command crc;
		
		CreateConnectionRequest createConnectionRequest = new CreateConnectionRequest();
		createConnectionRequest.setFactory(new ConnectionCreateFactory());
		createConnectionRequest.setType(RequestConstants.REQ_CONNECTION_START);
		Map<String, Object> extendedData = new HashMap<String, Object>();
		createConnectionRequest.setExtendedData(extendedData);
		ConnectionCreateCommand targetCcc;
		// A port connection ending in a join keeps its branch priority. Unless its source is a
		// control or condition component, the existing connection's source moves to this
		// component, and a new connection from the old source to this component is created with
		// that priority.
		if ( (previousConnection instanceof PortConnection)
				&& (previousConnection.getTarget() instanceof JoinComponent
						|| previousConnection.getTarget() instanceof AndJoinComponent
						|| previousConnection.getTarget() instanceof OrJoinComponent
						|| previousConnection.getTarget() instanceof XorJoinComponent)) {
			if ( !(previousConnection.getSource() instanceof ControlComponent)
					&& !(previousConnection.getSource() instanceof ConditionComponent) ) {
				reconnectRequest.setType(RequestConstants.REQ_RECONNECT_SOURCE);
				crc = componentEP
						.getCommand(reconnectRequest);
				int priority = ((PortConnection)previousConnection).getPriority();
				createConnectionRequest.setTargetEditPart(connectionEP.getSource());				
				extendedData.put("connection.target", component);								
				extendedData.put("branch.priority", priority);
				targetCcc = (ConnectionCreateCommand)connectionEP.getSource().getCommand(createConnectionRequest);				
			} else {
				// When the source is a control or condition component, the existing connection is
				// retargeted to this component instead. A new connection from this component to
				// the old join is created with the same priority.
				reconnectRequest.setType(RequestConstants.REQ_RECONNECT_TARGET);
				crc = componentEP
						.getCommand(reconnectRequest);
				int priority = ((PortConnection)previousConnection).getPriority();
				createConnectionRequest.setTargetEditPart(componentEP);
				extendedData.put("connection.target", previousConnection.getTarget());								
				extendedData.put("branch.priority", priority);
				targetCcc = (ConnectionCreateCommand)componentEP.getCommand(createConnectionRequest);
			}
		} else if (!(component instanceof JoinComponent)
				&& !(component instanceof AndJoinComponent)
				&& !(component instanceof OrJoinComponent)
				&& !(component instanceof XorJoinComponent)) {
			// A component that is not a join is inserted into any other connection by retargeting
			// the existing connection to it. A new connection from the component to the old target
			// is then created.
			reconnectRequest.setType(RequestConstants.REQ_RECONNECT_TARGET);
			crc = componentEP
					.getCommand(reconnectRequest);
			createConnectionRequest.setTargetEditPart(componentEP);
			extendedData.put("connection.target", oldTarget);
			targetCcc = (ConnectionCreateCommand)componentEP.getCommand(createConnectionRequest);
		} else {
			// When the inserted component is itself a join, the branch depends on the connection
			// type. On a port connection, the old connection is retargeted to the join and a new
			// connection runs from the join to the old target. Otherwise the old connection's
			// source moves to the join and a new connection from the old source to the join is
			// created.
			if (previousConnection instanceof PortConnection) {
				reconnectRequest.setType(RequestConstants.REQ_RECONNECT_TARGET);
				crc = componentEP
						.getCommand(reconnectRequest);
				createConnectionRequest.setTargetEditPart(componentEP);				
				extendedData.put("connection.target", previousConnection.getTarget());				
				targetCcc = (ConnectionCreateCommand)componentEP.getCommand(createConnectionRequest);
			} else {
				reconnectRequest.setType(RequestConstants.REQ_RECONNECT_SOURCE);
				crc = componentEP
						.getCommand(reconnectRequest);
				createConnectionRequest.setTargetEditPart(connectionEP.getSource());				
				extendedData.put("connection.target", component);			
				targetCcc = (ConnectionCreateCommand)connectionEP.getSource().getCommand(createConnectionRequest);				
			}
		}
		// The create command runs only after the reconnect succeeded. If the reconnect cannot
		// execute, the returned stack is empty.
		if (crc.canExecute()) {	
			stack.execute(crc);
			if(targetCcc.canExecute()) {
				stack.execute(targetCcc);
			}
			return stack;
		}
		return stack;
	}

	/**
	 * Resizes / Moves the component to the bounds from the request.
	 */
	@Override
	public void redo() {

		// The current bounds are captured before writing, so the pool, lane and rollback handling
		// can compute deltas from them.
		Point previousLocation = (Point) component
				.getPropertyValue("baseComponent.location");
		Dimension previousSize = (Dimension) component
				.getPropertyValue("baseComponent.size");

		component.setPropertyValue("baseComponent.location.x", newBounds
				.getLocation());
		component.setPropertyValue("baseComponent.location.y", newBounds
				.getLocation());

		// Flow components keep their size. Only other components take the new size and trigger the
		// pool or lane follow-up.
		if (!(component instanceof FlowComponentModel)) {
			component.setPropertyValue("baseComponent.size", newBounds
					.getSize());

			if (component instanceof PoolModel) {
				handlePool((PoolModel) component, previousLocation,
						previousSize);
			} else if (component instanceof LaneModel) {
				// If the lane adjustment rejects the change, the lane goes back to the location
				// and size it had before this redo.
				try {
					handleLane((LaneModel) component, previousLocation,
							previousSize);
				} catch (IllegalArgumentException e) {
					rollbackActions(previousLocation, previousSize);
				}

			}
		}
		if (component instanceof FlowComponentModel) {
			// Check for component insert
			Point reqLocation = request.getLocation();
			// Hit-tests the pointer location from the request, not the new bounds, to find a
			// connection under the mouse.
			EditPart ep = viewer.findObjectAt(reqLocation);
			int sourceConnections = ((FlowComponentModel) component)
					.getSourceConnections().size();
			int targetConnections = ((FlowComponentModel) component)
					.getTargetConnections().size();
			// Insertion happens only for a component without any connections dropped on a
			// connection, and not during an up/down key move.
			if (ep instanceof ConnectionEditPart && sourceConnections == 0
					&& targetConnections == 0 && !keyUpOrDownWasPressed) {
				if (component instanceof Activity && !keyUpOrDownWasPressed) {
					// Activities are placed one grid cell above the pointer. For example, with
					// grid size 12 and the pointer at (200, 150), the location becomes (200, 138).
					// The parent edit part must be a ProcessEditPart.
					int gridSize = ((ProcessEditPart) (componentEP.getParent()))
							.getCastedModel().getGridSize();
					Point loc = new Point(request.getLocation().x, request
							.getLocation().y);
					loc.setLocation(loc.x, loc.y - gridSize);
					component.setPropertyValue("baseComponent.location.x", loc);
					component.setPropertyValue("baseComponent.location.y", loc);
				}
				
				stack = handleComponentInsert((ConnectionEditPart) ep);
			} 
			// A component with exactly one incoming and one outgoing connection, moved with Alt
			// held, is taken out of its connection path. The helper's stack replaces the field so
			// that undo can reverse it.
			if (sourceConnections == 1 && targetConnections == 1	&& 	altWasPressed) {				
					stack = de.lanritro.x4frontend.gef.command.CommandHelper.handleComponentDisconnect(componentEP);						
			}			
		}
	}

	/**
	 * Calculates the new position and / or the new height of the neighbor lane
	 * of the given lane.
	 * 
	 * @param lane
	 *            lane which shall be handled
	 * @param previousLocation
	 *            previous position of the lane
	 * @param previousSize
	 *            previous size of the lane
	 */
	private void handleLane(LaneModel lane, Point previousLocation,
			Dimension previousSize) {

		// lastIndexOf gives the lane's position in the pool's lane list; the lane below is at
		// index + 1 and the lane above at index - 1.
		PoolModel pool = lane.getPoolParent();
		int index = pool.getLanes().lastIndexOf(lane);
		Point currentLanePosition = (Point) lane
				.getPropertyValue("baseComponent.location");
		Dimension currentLaneSize = (Dimension) lane
				.getPropertyValue("baseComponent.size");

		Point poolPosition = (Point) pool
				.getPropertyValue("baseComponent.location");
		Dimension poolHeight = (Dimension) pool
				.getPropertyValue("baseComponent.size");

		// A lane whose top lies below the pool's bottom edge is rejected, and the exception makes
		// the caller roll the lane back.
		if (currentLanePosition.y > poolPosition.y + poolHeight.height) {
			throw new IllegalArgumentException();
		}

		// Dragging the bottom edge down by 20 gives dy 0 and dh 20, so the next lane shrinks by 20
		// and moves down by 20. Dragging the top edge up by 20 gives dy -20 and dh 20, so the
		// previous lane shrinks by 20 without moving.
		int dh = currentLaneSize.height - previousSize.height;
		int dy = currentLanePosition.y - previousLocation.y;
		if (dy == 0) {
			setNeighborLaneProperties(pool, true, index + 1, dh);
		} else {
			// When the top edge moves and the lane shrinks, the bottom must stay in place, so dy
			// must equal -dh. For example, top down 20 with height -20 passes; other combinations
			// throw.
			if (dh < 0 && dh + dy != 0) {
				throw new IllegalArgumentException();
			}
			setNeighborLaneProperties(pool, false, index - 1, dh);
		}
	}

	/**
	 * Sets the properties for the neighbor lane - changes its position and / or
	 * the height
	 * 
	 * @param pool
	 *            the pool model
	 * @param positionChanged
	 *            boolean true if the position should be changed
	 * @param index
	 *            the index value of the lane in the pool
	 * @param heightDiff
	 *            the height difference of this lane
	 */
	private void setNeighborLaneProperties(PoolModel pool,
			boolean positionChanged, int index, int heightDiff) {
		// Throws when no neighbour exists on that side, for example when resizing the bottom edge
		// of the last lane, which makes the caller roll back.
		if (index < 0 || index >= pool.getLanes().size()) {
			throw new IllegalArgumentException();
		}
		LaneModel lane = (LaneModel) pool.getLanes().get(index);
		Dimension laneSize = (Dimension) lane
				.getPropertyValue("baseComponent.size");
		// The neighbour absorbs the height change, and 48 is the smallest height it may keep. For
		// example, 60 - 20 = 40 is refused and throws.
		int newHeight = laneSize.height - heightDiff;
		if (newHeight >= 48) {
			lane.setPropertyValue("baseComponent.size", new Dimension(
					laneSize.width, newHeight));
			if (positionChanged) {
				Point laneLocation = (Point) lane
						.getPropertyValue("baseComponent.location");
				// Moving the neighbour's top by heightDiff keeps its bottom edge where it was.
				int newY = laneLocation.y + heightDiff;
				lane.setPropertyValue("baseComponent.location", new Point(
						laneLocation.x, newY));
			}
		} else {
			throw new IllegalArgumentException();
		}
	}

	/**
	 * Calculates the new position and / or the new height of the pool and all
	 * lanes
	 * 
	 * @param pool
	 *            pool which shall be handled
	 * @param poolPrevLoc
	 *            previous position of the pool
	 * @param poolPrevSize
	 *            previous size of the pool
	 */
	private void handlePool(PoolModel pool, Point poolPrevLoc,
			Dimension poolPrevSize) {
		// Every lane is shifted by the pool's move delta and widened by its width change. Only the
		// last lane also takes the height change, so the pool grows or shrinks at its bottom. For
		// example, a pool going from 300x200 to 320x240 makes every lane 20 wider and the last
		// lane 40 taller.
		for (int i = 0; i < pool.getLanes().size(); i++) {
			LaneModel lane = (LaneModel) pool.getLanes().get(i);
			Point poolCurrentLoc = (Point) component
					.getPropertyValue("baseComponent.location");
			int dx = poolCurrentLoc.x - poolPrevLoc.x;
			int dy = poolCurrentLoc.y - poolPrevLoc.y;
			Point laneCurrentLoc = (Point) lane
					.getPropertyValue("baseComponent.location");
			// translate changes the Point read from the lane and returns that same Point, which is
			// then written back as the new location.
			lane.setPropertyValue("baseComponent.location", laneCurrentLoc.translate(
					dx, dy));

			Dimension poolCurrentSize = (Dimension) component
					.getPropertyValue("baseComponent.size");
			int dw = poolCurrentSize.width - poolPrevSize.width;
			int dh = poolCurrentSize.height - poolPrevSize.height;
			Dimension laneSize = (Dimension) lane
					.getPropertyValue("baseComponent.size");
			int height = laneSize.height;
			if (i == pool.getLanes().size() - 1) {
				height += dh;
			}
			lane.setPropertyValue("baseComponent.size", new Dimension(
					laneSize.width + dw, height));
		}
	}

	/**
	 * Resets the component to its former size.
	 */
	@Override
	public void undo() {
		// The bounds being undone are captured so the pool or lane follow-up can compute the
		// reverse deltas from them.
		Point previousLocation = (Point) component
				.getPropertyValue("baseComponent.location");
		Dimension previousSize = (Dimension) component
				.getPropertyValue("baseComponent.size");

		component.setPropertyValue("baseComponent.location.x", oldBounds
				.getLocation());
		component.setPropertyValue("baseComponent.location.y", oldBounds
				.getLocation());
		component.setPropertyValue("baseComponent.size", oldBounds.getSize());

		if (component instanceof PoolModel) {
			handlePool((PoolModel) component, previousLocation, previousSize);
		} else if (component instanceof LaneModel) {
			try {
				handleLane((LaneModel) component, previousLocation,
						previousSize);
			} catch (IllegalArgumentException e) {
				rollbackActions(previousLocation, previousSize);
			}
		}
		// Reconnect or disconnect commands are undone after the bounds are restored, newest first,
		// until the inner stack is empty.
		while (stack.canUndo()) {
			stack.undo();
		}
	}

	/**
	 * Writes the given bounds straight back to the component without touching neighbouring lanes.
	 */
	private void rollbackActions(Point previousLocation, Dimension previousSize) {
		component.setPropertyValue("baseComponent.location.x", previousLocation);
		component.setPropertyValue("baseComponent.location.y", previousLocation);
		component.setPropertyValue("baseComponent.size", previousSize);
	}

}
