/*
 * Rescales a process's contents when its icon size changes. It sets the icon size and a grid size
 * derived from it, then scales each direct child by (newSize+1)/(initialSize+1). Flow components
 * get a new location. Rectangles and ellipses also get a new size, text also gets a new font size,
 * and polylines and polygons resize their own points. undo runs the same conversion with the sizes
 * swapped. Sizes and font sizes are cast to int, which truncates them toward zero.
 */
package de.lanritro.x4frontend.command;

import de.lanritro.x4frontend.Messages;
import de.lanritro.x4frontend.model.ComponentModel;
import de.lanritro.x4frontend.model.component.FlowComponentModel;
import de.lanritro.x4frontend.model.process.WorkflowProcessModel;
import de.lanritro.x4frontend.model.shape.DrawComponentModel;
import de.lanritro.x4frontend.model.shape.Ellipse;
import de.lanritro.x4frontend.model.shape.PolygonModel;
import de.lanritro.x4frontend.model.shape.PolylineModel;
import de.lanritro.x4frontend.model.shape.Rectangle;
import de.lanritro.x4frontend.model.shape.Text;

import java.util.Iterator;

import org.eclipse.draw2d.geometry.Dimension;
import org.eclipse.draw2d.geometry.Point;
import org.eclipse.draw2d.geometry.PrecisionPoint;
import org.eclipse.gef.commands.Command;

/**
 * sizes, positions and fontsizes are stored for default sized icons
 * if the user resize the icons
 * then the icons positions, size and the the position of his contents 
 * have to be recalculated in the view
 */
public class SetIconSizeCommand extends Command {

	private final WorkflowProcessModel process;
	/**
	 * Read in the constructor, so undo returns to the icon size the process had when the command
	 * was built.
	 */
	private final int oldIconSize;
	private final int newIconSize;

	public SetIconSizeCommand(WorkflowProcessModel model, int newIconSize) {

		process = model;
		oldIconSize = process.getIconSize();
		this.newIconSize = newIconSize;

		setLabel(Messages.SetIconSizeCommand_label);
	}

	private void convertComponent(FlowComponentModel component, int initialSize, int newSize) {
		
		// With old size 31 and new size 47 the multiplier is 48/32 = 1.5, so (40,20) becomes
		// (60,30).
		double multiplier = new Double(newSize+1) / new Double(initialSize+1);
		Point currentLocation = (Point) component.getPropertyValue("baseComponent.location");
		Point newLocation = new PrecisionPoint(currentLocation.x * multiplier,	currentLocation.y * multiplier);

		// Each location key receives the whole scaled point.
		component.setPropertyValue("baseComponent.location.x", newLocation);
		component.setPropertyValue("baseComponent.location.y", newLocation);
	}

	private void convertPolyline(PolylineModel polyline, int initialSize, int newSize) {
		
		double multiplier = new Double(newSize+1) / new Double(initialSize+1);
		polyline.resize(multiplier);
	}

	private void convertRectangle(DrawComponentModel shape, int initialSize, int newSize) {

		double multiplier = new Double(newSize+1) / new Double(initialSize+1);
		Point currentLocation = (Point) shape.getPropertyValue("baseComponent.location");
		Dimension currentSize = (Dimension) shape.getPropertyValue("baseComponent.size");
		Point newLocation = new PrecisionPoint(currentLocation.x * multiplier,	currentLocation.y * multiplier);

		shape.setPropertyValue("baseComponent.location.y", newLocation);
		shape.setPropertyValue("baseComponent.location.x", newLocation);

		// The cast truncates, so a width of 33 scaled by 1.5 becomes 49.
		int w = (int) (currentSize.width * multiplier);
		int h = (int) (currentSize.height * multiplier);
		Dimension updatedSize = new Dimension(w, h);
		shape.setPropertyValue("baseComponent.size", updatedSize);
	}

	private void convertText(Text text, int initialSize, int newSize) {

		double multiplier = new Double(newSize+1) / new Double(initialSize+1);
		Point currentLocation = (Point) text.getPropertyValue("baseComponent.location");
		Dimension currentSize = (Dimension) text.getPropertyValue("baseComponent.size");

		Point newLocation = new PrecisionPoint(currentLocation.x * multiplier, currentLocation.y * multiplier);
		text.setPropertyValue("baseComponent.location", newLocation);

		int w = (int) (currentSize.width * multiplier);
		int h = (int) (currentSize.height * multiplier);
		Dimension updatedSize = new Dimension(w, h);
		text.setPropertyValue("baseComponent.size", updatedSize);

		// The font size is truncated too: 11 scaled by 1.5 gives 16.
		int initialFontSize = (Integer) text.getPropertyValue("text.size");
		int newFontSize = (int) (initialFontSize * multiplier);
		text.setPropertyValue("text.size", newFontSize);
	}

	private void doConversion(int initialSize, int newSize) {
		process.setIconSize(newSize);
		// The grid size comes from integer division, so an icon size of 47 gives a grid of 24.
		process.setGridSize( newSize/2 + 1);
		
		// The branches are tested in order, with FlowComponentModel first. Children that match
		// none of them are left unchanged.
		Iterator<ComponentModel> components = process.getChildren().iterator(); 
		while (components.hasNext()) {
			ComponentModel component = components.next();
			
			if ( component instanceof FlowComponentModel ) {
				convertComponent((FlowComponentModel)component, initialSize, newSize);
			}
			
			else if (component instanceof Rectangle || component instanceof Ellipse) {
				convertRectangle((DrawComponentModel) component, initialSize, newSize);
			}
			
			else if (component instanceof Text) {
				convertText((Text) component, initialSize, newSize);
			}
			
			else if (component instanceof PolygonModel || component instanceof PolylineModel) {
				convertPolyline((PolylineModel) component, initialSize, newSize);
			}
		}
	}

	@Override
	public void execute() {

		doConversion(oldIconSize, newIconSize);
	}

	@Override
	public void undo() {

		doConversion(newIconSize, oldIconSize);
	}
}
