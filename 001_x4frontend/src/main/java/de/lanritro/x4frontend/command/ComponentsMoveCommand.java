/*
 * Moves a set of selected edit parts by one keyboard step as a single undoable command. It builds
 * one ComponentSetConstraintCommand per movable part and executes it at once. setEditParts and
 * setKey must be called before execute. A plain arrow moves by one pixel, or by one grid cell when
 * grid snapping is enabled; Ctrl with an arrow moves by a grid cell and snaps. redo and undo
 * replay the stored child commands in the order they were created.
 */
package de.lanritro.x4frontend.command;

import de.lanritro.x4frontend.Messages;
import de.lanritro.x4frontend.model.ComponentModel;
import de.lanritro.x4frontend.part.BaseComponentEditPart;
import de.lanritro.x4frontend.part.bpm.LaneEditPart;
import de.lanritro.x4frontend.part.component.ComponentEditPart;
import de.lanritro.x4frontend.part.shape.ShapeEditPart;
import de.lanritro.x4frontend.part.shape.TextEditPart;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.draw2d.geometry.Dimension;
import org.eclipse.draw2d.geometry.Point;
import org.eclipse.draw2d.geometry.Rectangle;
import org.eclipse.gef.EditPart;
import org.eclipse.gef.GraphicalViewer;
import org.eclipse.gef.RequestConstants;
import org.eclipse.gef.SnapToGrid;
import org.eclipse.gef.commands.Command;
import org.eclipse.gef.requests.ChangeBoundsRequest;
import org.eclipse.swt.SWT;

/**
 * This command is executed if multiple components should be moved. This is done
 * using arrow keys.
 * 
 */
public class ComponentsMoveCommand extends Command {
	/**
	 * Set by setEditParts; execute iterates over it, so it must be non-null by then.
	 */
	private List<?> editParts;
	/**
	 * Filled during execute, and redo and undo act only on these commands.
	 */
	private final List<Command> componentSetConstraintCommands = new ArrayList<Command>();
	/**
	 * SWT key code compared in execute. A value matching none of the eight handled codes leaves
	 * each location unchanged, though a child command is still created.
	 */
	private int key;

	/**
	 * Constructs a new Command for moving multiple components.
	 */
	public ComponentsMoveCommand() {
		setLabel(Messages.ComponentSetConstraintCommand_label);
	}

	@Override
	public void execute() {

		for (Object o : editParts) {
			// Only component, shape and text edit parts are moved. Lane edit parts are skipped.
			if (o instanceof ComponentEditPart || o instanceof ShapeEditPart || o instanceof TextEditPart) {
				// lanes are not moved on their own
				if (!(o instanceof LaneEditPart)) {
					EditPart ep = (EditPart) o;
					GraphicalViewer graphicalViewer = (GraphicalViewer) ep.getViewer();
					ComponentModel baseComponent = (ComponentModel) ep.getModel();
					int gridSize = baseComponent.getParent().getGridSize();

					Dimension componentDimension = (Dimension) baseComponent
							.getPropertyValue("baseComponent.size");

					final ChangeBoundsRequest req = new ChangeBoundsRequest(RequestConstants.REQ_MOVE);

					Point loc = (Point) baseComponent
							.getPropertyValue("baseComponent.location");
					// The REQ_MOVE type is accepted by ComponentSetConstraintCommand.canExecute,
					// and this location is what its redo hit-tests for a connection under the
					// component.
					req.setLocation(loc);

					Point location = loc.getCopy();
					int step = 1;

					// With the viewer's grid enabled, a plain arrow moves by gridSize, for example
					// 12 pixels on a 12-pixel grid; otherwise it moves by 1 pixel.
					Object gridProperty = ep.getParent().getViewer()
							.getProperty(SnapToGrid.PROPERTY_GRID_ENABLED);
					if (gridProperty != null && (Boolean) gridProperty) {
						step = (baseComponent instanceof ComponentModel) ? gridSize : 1;
					}

					// the key codes SWT.CTRL | SWT.ARROW_* (17039361 to 17039364) move by a grid cell and snap to the grid
					if (key == SWT.ARROW_DOWN) {
						location.translate(0, step);
					} else if (key == SWT.ARROW_UP) {
						location.translate(0, -step);
					} else if (key == SWT.ARROW_LEFT) {
						location.translate(-step, 0);
					} else if (key == SWT.ARROW_RIGHT) {
						location.translate(step, 0);
					} else if (key == (SWT.CTRL | SWT.ARROW_DOWN)) {
						location = baseComponent.snapPointToGrid(location.translate(0, gridSize));
					} else if (key == (SWT.CTRL | SWT.ARROW_UP)) {
						location = baseComponent.snapPointToGrid(location.translate(0, -gridSize));
					} else if (key == (SWT.CTRL | SWT.ARROW_LEFT)) {
						location = baseComponent.snapPointToGrid(location.translate(-gridSize, 0));
					} else if (key == (SWT.CTRL | SWT.ARROW_RIGHT)) {
						location = baseComponent.snapPointToGrid(location.translate(gridSize, 0));
					}

					// The child command is executed directly rather than through a command stack,
					// so this command is the single undoable unit for the whole move.
					Command c = new ComponentSetConstraintCommand((BaseComponentEditPart) ep, graphicalViewer, req,
							new Rectangle(location, componentDimension));						
					componentSetConstraintCommands.add(c);
					c.execute();
				}
			}
		}
	}

	@Override
	public void redo() {
		for (Command comm : componentSetConstraintCommands) {
			comm.redo();
		}
	}

	public void setEditParts(List<?> editParts) {
		this.editParts = editParts;
	}

	public void setKey(int key) {
		this.key = key;
	}

	@Override
	public void undo() {
		for (Command comm : componentSetConstraintCommands) {
			comm.undo();
		}
	}

}
