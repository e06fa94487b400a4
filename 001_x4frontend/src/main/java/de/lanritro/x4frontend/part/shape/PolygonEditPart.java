/*
 * Shows a PolygonModel as a draw2d Polygon held as the only child of a container Figure laid out
 * by a ToolbarLayout, reusing the container approach of the polyline part it extends. createFigure
 * builds the container and the polygon from the point list, fill colour, line colour and line
 * width. refreshVisuals finds the polygon again as child 0, reapplies those values and then passes
 * the polygon's bounds as the constraint both inside the container and to the parent part. As a
 * result, the part's area on screen follows the points rather than any stored location or size.
 */
package de.lanritro.x4frontend.part.shape;

import de.lanritro.x4frontend.model.shape.PolygonModel;

import org.eclipse.draw2d.Figure;
import org.eclipse.draw2d.IFigure;
import org.eclipse.draw2d.Polygon;
import org.eclipse.draw2d.ToolbarLayout;
import org.eclipse.draw2d.geometry.PointList;
import org.eclipse.gef.GraphicalEditPart;
import org.eclipse.swt.graphics.RGB;

/** This part class is responsible for polygons.
 * @see de.lanritro.x4frontend.model.shape.PolygonModel
 * @extends de.lanritro.x4frontend.part.shape.PolylineEditPart
 */
public class PolygonEditPart extends PolylineEditPart {

	@Override
	protected IFigure createFigure() {

		// Any other model type is rejected here with IllegalArgumentException, before the cast in
		// getCastedModel could fail with a ClassCastException.
		if(getModel ( ) instanceof PolygonModel== false)
			throw new IllegalArgumentException();

		PolygonModel model= getCastedModel();

		//container figure holding the polygon
		Figure figure=new Figure();
		figure.setLayoutManager(new ToolbarLayout());

		Polygon polygon = new Polygon();
		// The points are read under the "PolylineModel.PointList" key, the same key the polyline
		// part uses.
		PointList pointlist=(PointList)model.getPropertyValue("PolylineModel.PointList");
		polygon.setPoints(pointlist);

		RGB fillColor = (RGB)model.getPropertyValue("PolygonModel.FillColor");

		polygon.setBackgroundColor( getColor( fillColor ) );
		polygon.setForegroundColor( getColor( (RGB)model.getPropertyValue( "shape.lineColor" ) ) );
		polygon.setLineWidth(Integer.parseInt( (String)model.getPropertyValue( "shape.lineWidth" ) ) );

		// Here fill is switched on only when a fill colour exists; refreshVisuals sets it
		// explicitly in both cases.
		if (fillColor != null)
			polygon.setFill(true);

		figure.add (polygon);
		return figure;
	} //createFigure

	@Override
	public PolygonModel getCastedModel() {
		return (PolygonModel)getModel();
	}

	@Override
	protected void refreshVisuals() {

		PolygonModel model = getCastedModel();
		// Depends on createFigure having added the polygon as the first and only child of the
		// container.
		Polygon polygon=(Polygon)getFigure().getChildren().get(0); //use the containerFigure

		RGB fillColor = (RGB)model.getPropertyValue("PolygonModel.FillColor");
		RGB lineColor =(RGB)model.getPropertyValue("shape.lineColor");
		int lineWidth=Integer.parseInt((String)model.getPropertyValue("shape.lineWidth"));

		polygon.setBackgroundColor(getColor(fillColor));
		polygon.setForegroundColor(getColor(lineColor));
		// With no line colour the outline is not drawn.
		polygon.setLineWidth(lineWidth);
		// A null colour turns off that part of the painting: no outline without a line colour and
		// no fill without a fill colour.
		polygon.setOutline(lineColor!=null);
		polygon.setFill(fillColor!=null);

		PointList pointlist=(PointList)model.getPropertyValue("PolylineModel.PointList");
	    // The bounds used just below are read after setPoints, so they include the new points.
	    polygon.setPoints(pointlist);

		//Set the bounds of the containerfigure.
		getFigure().setConstraint(polygon, polygon.getBounds());
		((GraphicalEditPart)getParent()).setLayoutConstraint(this, getFigure(),polygon.getBounds());
	} //refreshVisuals

} //PolygonEditPart
