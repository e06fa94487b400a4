/*
 * Builds the context menu for adding workflow components. It lists three groups: control, data and
 * modules, with a separator between each pair of groups. The location rules come from the base
 * class. Empty canvas uses the clicked point and a connection uses its midpoint, both with no
 * source component. A clicked component passes a null location, which the base class replaces with
 * a position computed per component definition.
 */
package de.lanritro.x4frontend.ui.menumanager;

import de.lanritro.x4frontend.model.component.ComponentDefinition;
import de.lanritro.x4frontend.model.component.ComponentDefinitionRepository;
import de.lanritro.x4frontend.part.component.ComponentEditPart;
import de.lanritro.x4frontend.part.connection.ConnectionEditPart;

import org.eclipse.draw2d.geometry.Point;
import org.eclipse.gef.EditPart;
import org.eclipse.gef.EditPartViewer;
import org.eclipse.jface.action.Separator;

public class CreateWrfComponentMenuManager extends CreateComponentMenuManager {

	public CreateWrfComponentMenuManager(final EditPart sourcePart, final Point location) {
		super(sourcePart, location);
	}

	public CreateWrfComponentMenuManager(final EditPartViewer viewer) {
		super(viewer);
	}

	@Override
	protected void createMenuItemsForNoSelection(final EditPart editpart, final Point location) {
		// The clicked process or root part is not a component, so it is ignored; only the location
		// matters.
		createMenuActions(null, location);
	}

	@Override
	protected void createMenuItemsForConnection(final ConnectionEditPart connection) {
		// The midpoint of the connection's points becomes the insertion location for every entry.
		Point location = connection.getCastedModel().getPoints().getMidpoint();
		createMenuActions(null, location);
	}

	@Override
	protected void createMenuItemsForComponent(final ComponentEditPart sourcePart) {
		createMenuActions(sourcePart, null);
	}

	/**
	 * This runs during superclass construction, so it must not rely on fields of this class being
	 * initialised.
	 */
	private void createMenuActions(final ComponentEditPart sourcePart, final Point location) {

		ComponentDefinitionRepository.INSTANCE.getSortedComponentsByGroup(ComponentDefinition.MenuGroup.WRF_CONTROL).stream()
				.forEach(c -> addAddComponentAction(c, sourcePart, location));
		this.add(new Separator());

		ComponentDefinitionRepository.INSTANCE.getSortedComponentsByGroup(ComponentDefinition.MenuGroup.WRF_DATA).stream()
				.forEach(c -> addAddComponentAction(c, sourcePart, location));
		this.add(new Separator());

		ComponentDefinitionRepository.INSTANCE.getSortedComponentsByGroup(ComponentDefinition.MenuGroup.WRF_MODULES).stream()
				.forEach(c -> addAddComponentAction(c, sourcePart, location));
	}

}
