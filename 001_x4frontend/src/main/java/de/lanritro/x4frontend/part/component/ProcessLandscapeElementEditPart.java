/*
 * Shows an element of the process landscape as a component figure that cannot be a connection
 * anchor and shows no breakpoint or debug markers. refreshVisuals recomputes the bounds from the
 * model, redraws, turns those markers off again, and renews the label and tooltip.
 * handleEmptyDocument asks for a repository file path and, when it differs from the stored
 * document, changes the document through an undoable command before it opens the property sheet.
 */
package de.lanritro.x4frontend.part.component;

import de.lanritro.x4frontend.FrontEnd;
import de.lanritro.x4frontend.Messages;
import de.lanritro.x4frontend.figure.ComponentFigure;
import de.lanritro.x4frontend.model.component.ProcessLandscapeElementModel;

import java.util.HashMap;
import java.util.Map;

import org.eclipse.draw2d.IFigure;
import org.eclipse.draw2d.geometry.Rectangle;
import org.eclipse.gef.Request;
import org.eclipse.gef.commands.Command;
import org.eclipse.gef.commands.CommandStack;

public class ProcessLandscapeElementEditPart extends ComponentEditPart {

	public ProcessLandscapeElementEditPart() {
		super();
	}
	
	/**
	 * @return the figure for this Part
	 */
	@Override
	protected IFigure createFigure() {
		// The figure gets its image through this part's getImage each time it needs it, rather
		// than a fixed image.
		ComponentFigure figure = new ComponentFigure(this::getImage);
		figure.setAnchorable(false);
		figure.getBreakpointActiveSkipped().setVisible(false);
		figure.getBreakpointActiveNotSkipped().setVisible(false);
		figure.getBreakpointDeactiveSkipped().setVisible(false);
		figure.getBreakpointDeactiveNotSkipped().setVisible(false);
		figure.setDebugModeVisible(false);

		return figure;
	}

	@Override
	public ProcessLandscapeElementModel getCastedModel() {
		return (ProcessLandscapeElementModel) getModel();
	}
	
	/**
	 * updates the figure from the connected model
	 */
	@Override
	protected void refreshVisuals() {
		ProcessLandscapeElementModel component = getCastedModel();
		Rectangle bounds = refreshBounds(component, getDimension());
		redrawVisuals(bounds);
		// These flags are applied again on every refresh after redrawVisuals, so the element never
		// shows anchors, breakpoint states or debug mode after a redraw.
		getCastedFigure().setAnchorable(false);
		getCastedFigure().getBreakpointActiveSkipped().setVisible(false);
		getCastedFigure().getBreakpointActiveNotSkipped().setVisible(false);
		getCastedFigure().getBreakpointDeactiveSkipped().setVisible(false);
		getCastedFigure().getBreakpointDeactiveNotSkipped().setVisible(false);
		getCastedFigure().setDebugModeVisible(false);
		refreshComponentLabel(component, bounds);
		// A new tooltip is built on each refresh, so it follows the current model values.
		getFigure().setToolTip(createToolTip());
	}

	@Override
	protected void handleEmptyDocument() {
		ProcessLandscapeElementModel component = getCastedModel();
		if (component instanceof ProcessLandscapeElementModel) {
			String newDocument = getRepositoryFilePath(component);
			// When no path is returned, the method ends here, so the property sheet is not opened
			// either.
			if (newDocument == null)return;
			Request setDocumentRequest = new Request("setDocument"); //$NON-NLS-1$
			Map<String, Object> extendedData = new HashMap<String, Object>();
			extendedData.put("component", getCastedModel()); //$NON-NLS-1$
			extendedData.put("oldDocument", getCastedModel().getPropertyValue("component.document")); //$NON-NLS-1$
			extendedData.put("newDocument", newDocument); //$NON-NLS-1$
			setDocumentRequest.setExtendedData(extendedData);
			// The command runs only when the new path differs from the stored one ignoring case,
			// so a path that only changes the letter case creates no command.
			if (newDocument != null && !newDocument.equalsIgnoreCase(getCastedModel().getPropertyValue("component.document").toString())) {

				// The command is requested from the part's NodeEditPolicy with the setDocument
				// request, and nothing happens if that policy returns no command.
				Command command = getEditPolicy("NodeEditPolicy").getCommand(setDocumentRequest);
				if (command != null) {
					CommandStack commandStack = FrontEnd.getDefault().getActiveWorkbenchWindow()
			        .getActivePage().getActiveEditor().getAdapter(CommandStack.class);
					// The command goes through the active editor's command stack, so the document
					// change can be undone and marks the editor as changed.
					commandStack.execute(command);
				}
			}
		}
		FrontEnd.getDefault().showView(
                "org.eclipse.ui.views.PropertySheet", Messages.PROPERTY_SHEET_VIEW);
	}
}
