/*
 * Transition tool that creates ASSOCIATION transitions, with cursors built from the association
 * icons and a hotspot at the top-left corner (0, 0).
 */
package de.lanritro.x4frontend.tool;

import de.lanritro.x4frontend.model.connection.TransitionType;
import de.lanritro.x4frontend.ui.Icons;

import org.eclipse.swt.graphics.Cursor;

public class AssociationTool extends AbstractTransitionTool {
	
	public AssociationTool () {
		super(TransitionType.ASSOCIATION, new Cursor(null, Icons.ASSOCIATION_CURSOR.getImage().getImageData(), 0, 0)
				, new Cursor(null, Icons.ASSOCIATION_CURSOR_OFF.getImage().getImageData(), 0, 0));
	}

}
