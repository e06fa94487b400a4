/*
 * Base for the context menus that add process components. A constructor either takes the clicked
 * part and location directly or hit-tests the viewer at the current cursor. It then sends the part
 * to one of three abstract hooks: no selection, connection or component. Subclasses fill the menu
 * through addAddComponentAction. When a component is the source, that method replaces the location
 * with one computed by InsertComponentAlgorithm.
 */
package de.lanritro.x4frontend.ui.menumanager;

import de.lanritro.x4frontend.action.AddComponentAction;
import de.lanritro.x4frontend.editor.processdesigner.ProcessDesignerComponentFactory;
import de.lanritro.x4frontend.model.BaseModel;
import de.lanritro.x4frontend.model.ComponentModel;
import de.lanritro.x4frontend.model.component.ComponentDefinition;
import de.lanritro.x4frontend.model.component.bpm.gateway.AndForkComponent;
import de.lanritro.x4frontend.model.component.control.ForkComponent;
import de.lanritro.x4frontend.model.component.control.condition.ConditionComponent;
import de.lanritro.x4frontend.model.connection.ConnectionModel;
import de.lanritro.x4frontend.part.ProcessEditPart;
import de.lanritro.x4frontend.part.component.ComponentEditPart;
import de.lanritro.x4frontend.part.connection.ConnectionEditPart;
import de.lanritro.x4frontend.ui.InsertComponentAlgorithm;
import de.lanritro.x4frontend.util.Utils;

import java.util.List;

import org.eclipse.draw2d.geometry.Point;
import org.eclipse.gef.EditPart;
import org.eclipse.gef.EditPartViewer;
import org.eclipse.gef.RootEditPart;
import org.eclipse.jface.action.MenuManager;

public abstract class CreateComponentMenuManager extends MenuManager {

	public CreateComponentMenuManager(final EditPart sourcePart, final Point location) {
		initMenuManger(sourcePart, location);
	}

	/**
	 * The display cursor position is converted to control coordinates before findObjectAt, which
	 * expects viewer-relative points.
	 */
	public CreateComponentMenuManager(final EditPartViewer viewer) {
		// determine the source part from the cursor position
		Point location = getCursorLocation(viewer);
		EditPart sourcePart = viewer.findObjectAt(location);

		initMenuManger(sourcePart, location);
	}

	protected abstract void createMenuItemsForComponent(ComponentEditPart sourcePart);

	protected abstract void createMenuItemsForConnection(ConnectionEditPart connection);

	protected abstract void createMenuItemsForNoSelection(EditPart sourcePart, final Point location);

	/**
	 * Runs from the constructor, before subclass fields are initialised. The process and root
	 * parts count as empty canvas and are checked first. Any other part type, including null, gets
	 * no items, which leaves the menu empty.
	 */
	protected void initMenuManger(final EditPart sourcePart, final Point location) {
		if (sourcePart instanceof ProcessEditPart || sourcePart instanceof RootEditPart) {
			createMenuItemsForNoSelection(sourcePart, location);
		} else {
			if (sourcePart instanceof ConnectionEditPart) {
				createMenuItemsForConnection((ConnectionEditPart) sourcePart);
			}

			if (sourcePart instanceof ComponentEditPart) {
				createMenuItemsForComponent((ComponentEditPart) sourcePart);
			}
		}
	}

	protected Point getCursorLocation(EditPartViewer viewer) {

		// getCursorLocation on the display returns screen coordinates; toControl maps them into
		// the viewer control's own coordinate space.
		org.eclipse.swt.graphics.Point p = viewer.getControl().getDisplay().getCursorLocation();
		p = viewer.getControl().toControl(p);

		return new Point(p);
	}

	/**
	 * The location argument is overwritten only when a source component exists; otherwise the
	 * caller's point, possibly null, goes into the action.
	 */
	protected void addAddComponentAction(final ComponentDefinition componentDefinition, final ComponentEditPart sourcePart, Point location) {

		if (sourcePart != null) {
			location = getLocation(sourcePart, componentDefinition);
		}

		add(new AddComponentAction(componentDefinition, sourcePart, location));

	}

	/**
	 * A throwaway model of the component type is built so that InsertComponentAlgorithm can place
	 * it. A position derived from an existing outgoing connection is tried first; if that is not
	 * applicable or returns null, a plain placement next to the source is used.
	 */
	private Point getLocation(final ComponentEditPart sourcePart, final ComponentDefinition componentDefinition) {
		// create a model instance of the component to place
		BaseModel newModel = new ProcessDesignerComponentFactory(componentDefinition.getComponent()).getNewObject();

		Point location = null;

		if (sourceHasConnections(sourcePart)) {
			location = InsertComponentAlgorithm.getLocationFromConnection((ComponentModel) newModel, sourcePart);
		}

		if (location == null) {
			location = InsertComponentAlgorithm.getLocationForNewComponent((ComponentModel) newModel, sourcePart);
		}

		return location;
	}

	/**
	 * Returns false when the source has no outgoing connections, and also for ForkComponent,
	 * AndForkComponent and ConditionComponent models, which always take the plain placement path.
	 */
	private boolean sourceHasConnections(final ComponentEditPart sourcePart) {
		List<ConnectionModel> connections = sourcePart.getCastedModel().getSourceConnections();

		if (connections.isEmpty()) {
			return false;
		}

		if (Utils.instanceOf(sourcePart.getCastedModel(), ForkComponent.class, AndForkComponent.class, ConditionComponent.class)) {
			return false;
		}

		return true;
	}
}
