/*
 * Moves every selected element up or down so all share the average vertical centre, keeping each
 * x. Prior locations are stored for undo.
 */
package de.lanritro.x4frontend.command;

import de.lanritro.x4frontend.part.BaseComponentEditPart;

import org.eclipse.draw2d.geometry.Point;

public class AlignHorizontalCommand extends AlignAndDistributeCommand {

	
	public void execute() {
		
		// The average is truncated to an int. Centres 20 (y 10, height 20) and 45 (y 40, height
		// 10) average 32.5, which becomes 32, giving new y values 22 and 27.
		double y = (int) selectedElements
		.stream()
		.mapToDouble(c -> c.getCastedModel().getBounds().y + c.getCastedModel().getBounds().height/2.0)
		.average()
		.getAsDouble();
			
		
		selectedElements
			.stream()
			.forEach(c -> {
					oldPosiotions.put(c, c.getCastedModel().getBounds().getLocation());
					c.getCastedModel().setLocation(new Point(c.getCastedModel().getBounds().x, (int) (y - c.getCastedModel().getBounds().height/2.0)));
					c.refresh();			
				});
		
		markEditorAsDirty();
	}
}
