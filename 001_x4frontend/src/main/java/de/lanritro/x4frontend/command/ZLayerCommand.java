package de.lanritro.x4frontend.command;

import de.lanritro.x4frontend.part.BaseComponentEditPart;
import de.lanritro.x4frontend.part.ProcessEditPart;

import java.util.List;

import org.eclipse.draw2d.IFigure;
import org.eclipse.gef.GraphicalViewer;
import org.eclipse.gef.commands.Command;
import org.eclipse.jface.viewers.StructuredSelection;

/**
 * Base command for commands that change the Z-Layer of a Figure
 */
public class ZLayerCommand extends Command {

	/**
	 * The parent of the selected part must be a ProcessEditPart, or the constructor's cast fails.
	 */
	protected final BaseComponentEditPart selectedObject;
	protected final List<IFigure> children;

	/**
	 * @param label
	 * 			The label of the command
	 * @param selectedObject
	 * 			BaseComponentEditPart instance to be moved
	 */
	public ZLayerCommand(String label, BaseComponentEditPart selectedObject) {
		super();
		setLabel(label);
		this.selectedObject = selectedObject;
		ProcessEditPart parent = (ProcessEditPart) selectedObject.getParent();
		// The children list is taken once here, and index lookups use it.
		children = parent.getFigure().getChildren();
	}

	@Override
	public void execute() {
		// Execute delegates to redo, so subclasses put the layer change in redo.
		redo();
	}

	/**
	 * Reselects and refreshes the moved edit part
	 */
	protected void refreshView() {
		GraphicalViewer graphicalViewer = (GraphicalViewer) selectedObject.getViewer();
		// Deselecting first leaves the moved part as the only selection.
		graphicalViewer.deselectAll();
		graphicalViewer.setSelection(new StructuredSelection(selectedObject));
		selectedObject.refresh();
	}

	/**
	 * @return The index of the children figure
	 */
	protected int getChildrenIndex() {
		IFigure selectedFigure = selectedObject.getFigure();
		// Returns -1 when the figure is not among the children.
		return children.lastIndexOf(selectedFigure);
	}
}
