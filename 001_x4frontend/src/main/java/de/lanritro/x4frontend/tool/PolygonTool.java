/*
 * Polyline tool that builds a PolygonModel from the clicked points instead of a PolylineModel,
 * with its own cursor and the same dotted feedback. All click handling is inherited from
 * PolylineTool.
 */
package de.lanritro.x4frontend.tool;

import de.lanritro.x4frontend.model.shape.PolygonModel;
import de.lanritro.x4frontend.model.shape.PolylineModel;
import de.lanritro.x4frontend.ui.Icons;

import org.eclipse.draw2d.geometry.PointList;
import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Cursor;

 public class PolygonTool extends PolylineTool	{
	
	public PolygonTool() {
		setDefaultCursor( new Cursor(null, Icons.POLYGON_CURSOR.getImage().getImageData(), 0, 0));
		feedback.setLineStyle(SWT.LINE_DOT);
	}
	
	protected String getCommandName() {
		return "PolygonModel";
	}

	protected PolylineModel getModel(PointList pointList) {
		return new PolygonModel(pointList) ;
	}
}
