/*
 * Transition tool that creates CONNECTOR transitions, with cursors built from the connector-line
 * icons and a hotspot at (0, 0).
 */
package de.lanritro.x4frontend.tool;

import de.lanritro.x4frontend.model.connection.TransitionType;
import de.lanritro.x4frontend.ui.Icons;

import org.eclipse.swt.graphics.Cursor;

public class ConnectorLineTool extends AbstractTransitionTool {
	public ConnectorLineTool() {
		super(TransitionType.CONNECTOR, new Cursor(null, Icons.CONNECTOR_LINE_CURSOR.getImage().getImageData(), 0, 0),
				new Cursor(null, Icons.CONNECTOR_LINE_CURSOR_OFF.getImage().getImageData(), 0, 0));
	}
}
