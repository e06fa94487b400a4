package de.lanritro.x4frontend.tool;

import de.lanritro.x4frontend.model.connection.TransitionType;
import de.lanritro.x4frontend.ui.Icons;

import org.eclipse.swt.graphics.Cursor;

public class MessageflowTool extends AbstractTransitionTool {
	
	public MessageflowTool() {
		super(TransitionType.MESSAGEFLOW, new Cursor(null, Icons.MESSAGEFLOW_CURSOR.getImage().getImageData(), 0, 0)
				, new Cursor(null, Icons.MESSAGEFLOW_CURSOR_OFF.getImage().getImageData(), 0, 0));
	}
}
