/*
 * Moves every selected element sideways so all share the average horizontal centre, keeping each
 * y. Prior locations are stored for undo.
 */
package de.lanritro.x4frontend.command;

import de.lanritro.x4frontend.part.BaseComponentEditPart;

import org.eclipse.draw2d.geometry.Point;

public class AlignVerticalCommand extends AlignAndDistributeCommand {

	
	public void execute() {
		
		// Centres 5 (x 0, width 10) and 35 (x 20, width 30) average 20, so the new x values are 15
		// and 5. Fractional averages are truncated.
		double x = (int) selectedElements
		.stream()
		.mapToDouble(c -> c.getCastedModel().getBounds().x + c.getCastedModel().getBounds().width/2.0)
		.average()
		.getAsDouble();
			
		
		selectedElements
			.stream()
			.forEach(c -> {
					oldPosiotions.put(c, c.getCastedModel().getBounds().getLocation());
					c.getCastedModel().setLocation(new Point((int) (x - c.getCastedModel().getBounds().width/2.0), c.getCastedModel().getBounds().y));
					c.refresh();			
				});
		
		markEditorAsDirty();
	}
}
