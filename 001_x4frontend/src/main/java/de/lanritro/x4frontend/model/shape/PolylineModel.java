/*
 * Models an open line shape made of points. The points are stored in a PolylineData in slot 0 of
 * the data array, a slot that PolygonModel fills with its own PolygonData. parsePolyline reads
 * either an SVG polyline or an SVG line. createSvgElement writes a polyline when there are more
 * than two points and a line otherwise. Location and size are not stored but taken from the
 * bounding box of the points, so setLocation and setSize move and scale the points themselves.
 */
package de.lanritro.x4frontend.model.shape;

import de.lanritro.x4frontend.data.CommonParser;
import de.lanritro.x4frontend.data.Data;
import de.lanritro.x4frontend.data.PolylineData;
import de.lanritro.x4frontend.model.FileTypes;
import de.lanritro.x4frontend.model.Type;
import de.lanritro.x4frontend.ui.Icons;

import org.dom4j.DocumentHelper;
import org.dom4j.Element;
import org.eclipse.draw2d.geometry.Dimension;
import org.eclipse.draw2d.geometry.Point;
import org.eclipse.draw2d.geometry.PointList;
import org.eclipse.swt.graphics.RGB;

public class PolylineModel extends DrawComponentModel {
	/**
	 * Uses the points attribute when it is present, splitting on single spaces and then on commas.
	 * Otherwise it reads x1, y1, x2 and y2 of a line element and makes a two-point list. In that
	 * branch all four attributes must be integers, or Integer.parseInt throws.
	 */
	public static PolylineModel parsePolyline(Element polylineElm) {
		String id = polylineElm.attributeValue("id");
		RGB lc = CommonParser.parseColor(polylineElm.attributeValue("stroke"));
		String strokeWidth = polylineElm.attributeValue("stroke-width");
		PointList pointList = new PointList();
		if (polylineElm.attribute("points") != null) {
			String[] pointPair = polylineElm.attributeValue("points").trim().split("\\ ");

			for (int i = 0; i < pointPair.length; i++) {
				String[] p = pointPair[i].split(",");
				int pX = Integer.parseInt(p[0]);
				int pY = Integer.parseInt(p[1]);

				pointList.addPoint(new Point(pX, pY));
			}
		} else {
			int x1 = Integer.parseInt(polylineElm.attributeValue("x1"));
			int y1 = Integer.parseInt(polylineElm.attributeValue("y1"));
			int x2 = Integer.parseInt(polylineElm.attributeValue("x2"));
			int y2 = Integer.parseInt(polylineElm.attributeValue("y2"));
			pointList.addPoint(new Point(x1, y1));
			pointList.addPoint(new Point(x2, y2));

		}

		// stroke-width is optional in SVG; its initial value is 1
		int sw = strokeWidth != null ? Integer.parseInt(strokeWidth) : 1;
		return new PolylineModel(new PolylineData(id, pointList, lc, sw));

	}

	public static final String POLYLINE_POINTLIST = "PolylineModel.PointList";

	{
		icon_tiny = Icons.SHAPE_POLYLINE_TINY;
	}

	/**
	 * setPointList writes into the data object already held in slot 0, so that slot must be filled
	 * before this constructor body runs.
	 */
	public PolylineModel(PointList points) {
		super();
		setPointList(points);
	}

	public PolylineModel(PolylineData pd) {
		super();
		setPolylineData(pd);
	}

	/**
	 * The clone gets a copied PolylineData and its own copied point list. setLocation with a copy
	 * of its current location then translates the points by zero.
	 */
	@Override
	public PolylineModel clone() throws CloneNotSupportedException {
		PolylineModel clone = (PolylineModel) super.clone();

		clone.setPolylineData((PolylineData) getPolylineData().copy());
		clone.setPointList(getPointList().getCopy());
		clone.setLocation(getLocation().getCopy());

		return clone;
	}

	/**
	 * Always writes fill none, since an open line has no fill. Each point gets a leading space, as
	 * in " 0,0 10,5 20,0", which parsePolyline trims away.
	 */
	private Element createPolylineEl(String id) {
		Element polyline = DocumentHelper.createElement("polyline");
		polyline.addAttribute("id", "polyline" + id);
		PolylineData rectangleData = getPolylineData();
		PointList pointList = getPointList();
		String points = "";
		for (int i = 0; i < pointList.size(); i++) {
			Point p = pointList.getPoint(i);
			points += " " + Integer.toString(p.x) + "," + Integer.toString(p.y);
		}
		RGB strokeColor = rectangleData.getStrokeColor();
		int sw = rectangleData.getStrokeWidth();

		polyline.addAttribute("points", points);
		polyline.addAttribute("fill", "none");
		if (strokeColor != null) {
			polyline.addAttribute("stroke",
					"rgb(" + strokeColor.red + "," + strokeColor.green + "," + strokeColor.blue + ")");
		} else {
			polyline.addAttribute("stroke", "none");
		}
		polyline.addAttribute("stroke-width", String.valueOf(sw));

		return polyline;
	}

	/**
	 * Needs at least two points, because it reads indices 0 and 1, and any further points are not
	 * written. The fill is fixed to black and the transform is written empty.
	 */
	private Element createSingleLineEl(String id) {
		Element singleline = DocumentHelper.createElement("line");
		singleline.addAttribute("id", "line" + id);
		PolylineData polylineData = getPolylineData();
		PointList pointList = getPointList();

		Point p1 = pointList.getPoint(0);
		Point p2 = pointList.getPoint(1);
		singleline.addAttribute("x1", Integer.toString(p1.x));
		singleline.addAttribute("y1", Integer.toString(p1.y));
		singleline.addAttribute("x2", Integer.toString(p2.x));
		singleline.addAttribute("y2", Integer.toString(p2.y));
		singleline.addAttribute("transform", "");
		singleline.addAttribute("fill", "rgb(0,0,0)");
		RGB strokeColor = polylineData.getStrokeColor();
		int sw = polylineData.getStrokeWidth();
		if (strokeColor != null) {
			singleline.addAttribute("stroke",
					"rgb(" + strokeColor.red + "," + strokeColor.green + "," + strokeColor.blue + ")");
		} else {
			singleline.addAttribute("stroke", "none");
		}
		singleline.addAttribute("stroke-width", String.valueOf(sw));

		return singleline;
	}

	@Override
	public Element createSvgElement(String id) {
		// a single line only holds two points
		if (getPointList().size() > 2) {
			return createPolylineEl(id);
		}
		return createSingleLineEl(id);
	}

	@Override
	public FileTypes getFileType() {
		return null;
	}

	/**
	 * The location is the top-left corner of the points' bounding box: points (10,20) and (30,5)
	 * give (10,5).
	 */
	@Override
	protected Point getLocation() {
		return getPolylineData().getPoints().getBounds().getLocation();
	}

	protected PointList getPointList() {
		return getPolylineData().getPoints();
	}

	private PolylineData getPolylineData() {
		return (PolylineData) (getData()[0]);
	}

	@Override
	public Object getPropertyValue(Object propertyId) {
		if (POLYLINE_POINTLIST.equals(propertyId)) {
			return getPointList();
		}
		return super.getPropertyValue(propertyId);
	}

	@Override
	protected Dimension getSize() {
		return getPolylineData().getPoints().getBounds().getSize();
	}

	@Override
	public Type getType() {
		return Type.POLYLINE;
	}

	@Override
	protected Data[] initDataArray() {
		return new Data[] { new PolylineData() };
	}

	/**
	 * Scales every coordinate about the origin, not about the shape's corner, so the location
	 * changes too. setSize puts the old location back afterwards; resize does not.
	 */
	public void resize(double factor) {
		PointList pl = getPointList();
		pl.performScale(factor);
	}

	@Override
	public void setLocation(Point location) {
		// Moves all points by the offset from the old top-left corner. With an old corner of
		// (10,5) and a new location of (40,25), every point shifts by (30,20).
		Point oldLocation = getLocation();
		int dx = location.x - oldLocation.x;
		int dy = location.y - oldLocation.y;
		PointList pl = getPointList();

		pl.translate(dx, dy);
	}

	protected void setPointList(PointList points) {
		getPolylineData().setPoints(points);
	}

	private void setPolylineData(PolylineData pd) {
		getData()[0] = pd;
	}

	@Override
	public void setPropertyValue(Object propertyId, Object value) {
		// A new point list replaces the old one, and super.setPropertyValue still runs for this
		// id.
		if (POLYLINE_POINTLIST.equals(propertyId)) {
			setPointList((PointList) value);
		}
		super.setPropertyValue(propertyId, value);
	}

	@Override
	protected void setSize(Dimension size) {
		// Width and height are scaled separately. One copy of the points is scaled by the width
		// factor and supplies the x values; the other is scaled by the height factor and supplies
		// the y values. An old size of 100x50 and a new size of 200x50 give factors 2.0 and 1.0.
		// An old width or height of 0 makes that factor infinite or NaN.
		Dimension oldSize = getSize();
		Point oldLocation = getLocation();
		double widthFactor = new Double(size.width) / new Double(oldSize.width);
		double heightFactor = new Double(size.height) / new Double(oldSize.height);

		PointList xPointList = getPointList().getCopy();
		PointList yPointList = getPointList().getCopy();
		xPointList.performScale(widthFactor);
		yPointList.performScale(heightFactor);

		PointList scaledPointList = new PointList();

		for (int i = 0; i < getPointList().size(); i++) {
			scaledPointList.addPoint(xPointList.getPoint(i).x, yPointList.getPoint(i).y);
		}

		// Scaling about the origin moved the bounding box, so the old top-left corner is restored
		// afterwards.
		setPointList(scaledPointList);

		setLocation(oldLocation);
	}

	@Override
	public int getActionId() {
		return 0;
	}
}
