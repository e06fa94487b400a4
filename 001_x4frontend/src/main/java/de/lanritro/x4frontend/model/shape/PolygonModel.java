/*
 * Models a closed polygon shape that can be filled. It reuses PolylineModel's point handling and
 * adds a fill colour. parsePolygon builds a model from an SVG polygon element, and
 * createSvgElement writes it back. The property sheet reads and writes fill colour and fill
 * transparency through getPropertyValue and setPropertyValue. All shape state sits in a
 * PolygonData in slot 0 of the data array, so the parent's point list, location and size logic
 * work on that same object. A null fill colour is how transparency is kept, both in the model and
 * in the SVG as fill none.
 */
package de.lanritro.x4frontend.model.shape;

import de.lanritro.x4frontend.data.CommonParser;
import de.lanritro.x4frontend.data.Data;
import de.lanritro.x4frontend.data.PolygonData;
import de.lanritro.x4frontend.model.Type;
import de.lanritro.x4frontend.model.propertydescriptor.CheckboxPropertyDescriptor;
import de.lanritro.x4frontend.model.propertydescriptor.PropertyCategory;
import de.lanritro.x4frontend.ui.Icons;
import de.lanritro.x4frontend.util.PropertySortHelper;
import de.lanritro.x4frontend.util.UIConstants;

import java.util.List;

import org.dom4j.DocumentHelper;
import org.dom4j.Element;
import org.eclipse.draw2d.geometry.Point;
import org.eclipse.draw2d.geometry.PointList;
import org.eclipse.swt.graphics.RGB;
import org.eclipse.ui.views.properties.ColorPropertyDescriptor;
import org.eclipse.ui.views.properties.IPropertyDescriptor;

public class PolygonModel extends PolylineModel {
	private static final String SVG_ID = "polygon";

	/**
	 * Needs both the points and stroke-width attributes. There is no default stroke width here,
	 * unlike parsePolyline, so a missing or non-integer value makes Integer.parseInt throw. Points
	 * are split on single spaces and each pair on a comma: points="10,20 30,40 50,10" gives the
	 * three points (10,20), (30,40) and (50,10).
	 */
	public static PolygonModel parsePolygon(Element polygonElm) {
		String id = polygonElm.attributeValue("id");

		RGB fc = CommonParser.parseColor(polygonElm.attributeValue("fill"));
		RGB lc = CommonParser.parseColor(polygonElm.attributeValue("stroke"));
		String strokeWidth = polygonElm.attributeValue("stroke-width");
		String[] pointPair = polygonElm.attributeValue("points").trim().split("\\ ");
		PointList pointList = new PointList();

		for (int i = 0; i < pointPair.length; i++) {
			String[] p = pointPair[i].split(",");
			int pX = Integer.parseInt(p[0]);
			int pY = Integer.parseInt(p[1]);

			pointList.addPoint(new Point(pX, pY));

		}

		return new PolygonModel(new PolygonData(id, pointList, lc, fc, Integer.parseInt(strokeWidth)));
	}

	public static final String FILL_COLOR = "PolygonModel.FillColor";
	public static final String FILL_TRANSPARENT = "PolygonModel.FillTransparent";

	public String getSvgElementId() {
		return SVG_ID;
	}

	{
		icon_tiny = Icons.SHAPE_POLYGON_TINY;
	}

	/**
	 * Remembers the fill colour while the fill is switched to transparent, so that unchecking
	 * transparency brings it back. It starts white, so unchecking before ever checking gives a
	 * white fill.
	 */
	private RGB fillColorStore = UIConstants.RGB_WHITE;

	public PolygonModel(PointList points) {
		super(points);
	}

	/**
	 * super(pd) already stores pd in slot 0 through the parent's setter, and setPolygonData stores
	 * the same object again. Passing pd to the PolylineData constructor only compiles because
	 * PolygonData is a PolylineData.
	 */
	public PolygonModel(PolygonData pd) {
		super(pd);
		setPolygonData(pd);
	}

	@Override
	protected List<IPropertyDescriptor> initializePropertyDescriptors() {
		List<IPropertyDescriptor> descriptorList = super.initializePropertyDescriptors();
		ColorPropertyDescriptor colorPropertyDescriptor = new ColorPropertyDescriptor(FILL_COLOR,
				PropertySortHelper.FILL_COLOR.getDisplayName());
		colorPropertyDescriptor.setCategory(PropertyCategory.TECHNICAL.toString());
		descriptorList.add(colorPropertyDescriptor);
		CheckboxPropertyDescriptor transparentPropertyDescriptor = new CheckboxPropertyDescriptor(FILL_TRANSPARENT,
				PropertySortHelper.FILL_TRANSPARENCY.getDisplayName());
		transparentPropertyDescriptor.setCategory(PropertyCategory.TECHNICAL.toString());
		descriptorList.add(transparentPropertyDescriptor);
		return descriptorList;
	}

	/**
	 * The clone's data is replaced by a fresh copy of the PolygonData, then given its own copied
	 * point list. setLocation with a copy of the current location then translates the points by
	 * zero.
	 */
	@Override
	public PolygonModel clone() throws CloneNotSupportedException {
		PolygonModel clone = (PolygonModel) super.clone();

		clone.setPolygonData((PolygonData) getPolygonData().copy());
		clone.setPointList(getPointList().getCopy());
		clone.setLocation(getLocation().getCopy());

		return clone;
	}

	@Override
	public Element createSvgElement(String id) {
		Element polygon = DocumentHelper.createElement(getSvgElementId());
		polygon.addAttribute("id", getSvgElementId() + id);
		PolygonData polygonData = getPolygonData();
		PointList pointList = getPointList();
		// Each point is written with a leading space, so (10,20),(30,40) gives " 10,20 30,40".
		// parsePolygon trims before splitting, so the leading space reads back cleanly.
		String points = "";
		for (int i = 0; i < pointList.size(); i++) {
			Point p = pointList.getPoint(i);
			points += " " + Integer.toString(p.x) + "," + Integer.toString(p.y);
		}
		RGB fillColor = polygonData.getFillColor();
		RGB strokeColor = polygonData.getStrokeColor();
		int sw = polygonData.getStrokeWidth();

		polygon.addAttribute("points", points);
		// A null fill colour is written as none, which is how FILL_TRANSPARENT ends up in the
		// file.
		if (fillColor != null) {
			polygon.addAttribute("fill",
					"rgb(" + fillColor.red + "," + fillColor.green + "," + fillColor.blue + ")");
		} else {
			polygon.addAttribute("fill", "none");
		}
		if (strokeColor != null) {
			polygon.addAttribute("stroke",
					"rgb(" + strokeColor.red + "," + strokeColor.green + "," + strokeColor.blue + ")");
		} else {
			polygon.addAttribute("stroke", "none");
		}
		polygon.addAttribute("stroke-width", String.valueOf(sw));

		return polygon;
	}

	private RGB getFillColor() {
		return getPolygonData().getFillColor();
	}

	public PolygonData getPolygonData() {
		return (PolygonData) (getData()[0]);
	}

	@Override
	public Object getPropertyValue(Object propertyId) {
		if (FILL_COLOR.equals(propertyId)) {
			return getFillColor();
		} else if (FILL_TRANSPARENT.equals(propertyId)) {
			// Transparency is not stored on its own; it is true exactly when the fill colour is
			// null.
			if (getFillColor() == null) {
				return true;
			} else {
				return false;
			}
		}
		return super.getPropertyValue(propertyId);
	}

	@Override
	public Type getType() {
		return Type.POLYGON;
	}

	@Override
	protected Data[] initDataArray() {
		return new Data[] { new PolygonData() };
	}

	private void setFillColor(RGB fillColor) {
		getPolygonData().setFillColor(fillColor);
	}

	private void setPolygonData(PolygonData pd) {
		getData()[0] = pd;
	}

	@Override
	public void setPropertyValue(Object propertyId, Object value) {
		if (FILL_COLOR.equals(propertyId)) {
			setFillColor((RGB) value);
		} else if (FILL_TRANSPARENT.equals(propertyId)) {
			// Checking transparency saves the current colour into fillColorStore before clearing
			// it, and unchecking restores the saved colour. Checking twice in a row saves null the
			// second time, so a later uncheck leaves the fill null.
			boolean transparent = ((Boolean) value).booleanValue();
			if (transparent) {
				fillColorStore = getFillColor();
				setFillColor(null);
			} else {
				setFillColor(fillColorStore);
			}
		}
		// super.setPropertyValue runs for every id, including the two handled above.
		super.setPropertyValue(propertyId, value);
	}
}
