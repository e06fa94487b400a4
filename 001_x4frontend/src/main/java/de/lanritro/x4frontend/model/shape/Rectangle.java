/*
 * Models a rectangle shape with stroke and fill colours, stored in a RectangleData in slot 0 of
 * the data array. parseRect and createSvgElement convert between two geometries. In SVG rect
 * geometry the stroke is centred on the edge, while the model keeps an outer box that holds the
 * whole stroke. Location and size are read and written directly on the RectangleData. The property
 * sheet handles fill colour and fill transparency here and passes every id on to the superclass as
 * well. A null fill colour stands for a transparent fill.
 */
package de.lanritro.x4frontend.model.shape;

import de.lanritro.x4frontend.data.CommonParser;
import de.lanritro.x4frontend.data.Data;
import de.lanritro.x4frontend.data.RectangleData;
import de.lanritro.x4frontend.model.FileTypes;
import de.lanritro.x4frontend.model.Type;
import de.lanritro.x4frontend.model.propertydescriptor.CheckboxPropertyDescriptor;
import de.lanritro.x4frontend.model.propertydescriptor.PropertyCategory;
import de.lanritro.x4frontend.ui.Icons;
import de.lanritro.x4frontend.util.PropertySortHelper;
import de.lanritro.x4frontend.util.UIConstants;

import java.util.List;

import org.dom4j.DocumentHelper;
import org.dom4j.Element;
import org.eclipse.draw2d.geometry.Dimension;
import org.eclipse.draw2d.geometry.Point;
import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.RGB;
import org.eclipse.ui.dialogs.ISelectionStatusValidator;
import org.eclipse.ui.views.properties.ColorPropertyDescriptor;
import org.eclipse.ui.views.properties.IPropertyDescriptor;

public class Rectangle extends DrawComponentModel {

	/**
	 * A missing stroke-width counts as 0, unlike the default of 1 in parsePolyline. Half the
	 * stroke is added on each side: x=10, width=100, stroke-width=4 gives x 8 and width 104. With
	 * stroke-width 3, integer division gives x 9 and width 103. The x, y, width and height
	 * attributes must be integers, or Integer.parseInt throws.
	 */
	public static Rectangle parseRect(Element rectElm) {
		String id = rectElm.attributeValue("id");
		String strokeWidth = rectElm.attributeValue("stroke-width");
		int sw;
		if (strokeWidth == null) {
			sw = 0;
		} else {
			sw = Integer.parseInt(strokeWidth);
		}
		int x = Integer.parseInt(rectElm.attributeValue("x")) - sw / 2;
		int y = Integer.parseInt(rectElm.attributeValue("y")) - sw / 2;
		int w = Integer.parseInt(rectElm.attributeValue("width")) + sw;
		int h = Integer.parseInt(rectElm.attributeValue("height")) + sw;
		String t = rectElm.attributeValue("transform");
		RGB fg = CommonParser.parseColor(rectElm.attributeValue("stroke"));
		RGB bg = CommonParser.parseColor(rectElm.attributeValue("fill"));
		return new Rectangle(new RectangleData(id, x, y, w, h, t, sw, fg, bg));
	}

	/**
	 * Defaults to a solid line. getLineStyle reads it and the protected setLineStyle changes it.
	 */
	private int lineStyle = SWT.LINE_SOLID;

	public int getLineStyle() {
		return lineStyle;
	}

	protected void setLineStyle(int ls) {
		lineStyle = ls;
	}

	public static final String RECT_FILL_COLOR = "Rectangle.FillColor";
	public static final String RECT_FILL_TRANSPARENT = "Rectangle.FillTransparent";

	/**
	 * Holds the fill colour while transparency is on, so it can be restored. It starts white, so
	 * turning transparency off before ever turning it on gives a white fill.
	 */
	private RGB fillColorStore = UIConstants.RGB_WHITE; // Fillcolor

	protected ISelectionStatusValidator validator;

	{
		icon_tiny = Icons.SHAPE_RECTANGLE_TINY;
	}

	public Rectangle() {
	}

	/**
	 * this() runs the instance initializer that sets the icon. setRectangleData then puts rd into
	 * slot 0.
	 */
	public Rectangle(RectangleData rd) {
		this();
		setRectangleData(rd);
	}

	@Override
	protected List<IPropertyDescriptor> initializePropertyDescriptors() {
		List<IPropertyDescriptor> descriptorList = super.initializePropertyDescriptors();

		ColorPropertyDescriptor colorPropertyDescriptor = new ColorPropertyDescriptor(RECT_FILL_COLOR,
				PropertySortHelper.FILL_COLOR.getDisplayName());
		colorPropertyDescriptor.setCategory(PropertyCategory.TECHNICAL.toString());
		descriptorList.add(colorPropertyDescriptor);

		CheckboxPropertyDescriptor fillTransparencyPropertyDescriptor = new CheckboxPropertyDescriptor(
				RECT_FILL_TRANSPARENT,
				PropertySortHelper.FILL_TRANSPARENCY.getDisplayName());
		fillTransparencyPropertyDescriptor.setCategory(PropertyCategory.TECHNICAL.toString());
		descriptorList.add(fillTransparencyPropertyDescriptor);

		// This id is not matched in this class's getPropertyValue or setPropertyValue, so reads
		// and writes for it go straight to the superclass.
		CheckboxPropertyDescriptor lineTransparentPropertyDescriptor = new CheckboxPropertyDescriptor(
				"shape.lineTransparent",
				PropertySortHelper.LINE_TRANSPARENCY.getDisplayName());
		lineTransparentPropertyDescriptor.setCategory(PropertyCategory.TECHNICAL.toString());
		descriptorList.add(lineTransparentPropertyDescriptor);

		return descriptorList;
	}

	@Override
	public Rectangle clone() throws CloneNotSupportedException {
		Rectangle clone = (Rectangle) super.clone();

		// The clone gets a copied RectangleData, and setLocation then stores a copied location on
		// that data.
		clone.setRectangleData((RectangleData) getRectangleData().copy());
		clone.setLocation(getLocation().getCopy());

		return clone;
	}

	@Override
	public Element createSvgElement(String id) {
		Element rect = null;
		rect = DocumentHelper.createElement("rect");
		rect.addAttribute("id", "rect" + id);
		RectangleData rectangleData = getRectangleData();
		Point location = rectangleData.getLocation();
		Dimension size = rectangleData.getSize();
		RGB fillColor = rectangleData.getFillColor();
		RGB strokeColor = rectangleData.getStrokeColor();
		int sw = rectangleData.getStrokeWidth();

		// Undoes parseRect's stroke widening. x 8, width 104 and stroke-width 4 are written as x
		// 10 and width 100. With stroke-width 3, x 9 and width 103 give back 10 and 100.
		rect.addAttribute("x", String.valueOf(location.x + sw / 2));
		rect.addAttribute("y", String.valueOf(location.y + sw / 2));
		rect.addAttribute("width", String.valueOf(size.width - sw));
		rect.addAttribute("height", String.valueOf(size.height - sw));
		// A null fill is written as none, which is how transparency ends up in the SVG.
		if (fillColor != null) {
			rect.addAttribute("fill", "rgb(" + fillColor.red + "," + fillColor.green + "," + fillColor.blue + ")");
		} else {
			rect.addAttribute("fill", "none");
		}
		if (strokeColor != null) {
			rect.addAttribute("stroke",
					"rgb(" + strokeColor.red + "," + strokeColor.green + "," + strokeColor.blue + ")");
		} else {
			rect.addAttribute("stroke", "none");
		}
		rect.addAttribute("stroke-width", String.valueOf(sw));

		return rect;
	}

	@Override
	public FileTypes getFileType() {
		return null;
	}

	private RGB getFillColor() {
		return getRectangleData().getFillColor();
	}

	@Override
	protected Point getLocation() {
		return getRectangleData().getLocation();
	}

	@Override
	public Object getPropertyValue(Object propertyId) {
		if (RECT_FILL_COLOR.equals(propertyId)) {
			return getFillColor();
		} else if (RECT_FILL_TRANSPARENT.equals(propertyId)) {
			// True exactly when the fill colour is null; there is no separate flag.
			if (getFillColor() == null) {
				return true;
			} else {
				return false;
			}
		}
		return super.getPropertyValue(propertyId);
	}

	public RectangleData getRectangleData() {
		return (RectangleData) (getData()[0]);
	}

	@Override
	protected Dimension getSize() {
		return getRectangleData().getSize();
	}

	@Override
	public Type getType() {
		return Type.RECTANGLE;
	}

	public ISelectionStatusValidator getValidator() {
		return this.validator;
	}

	@Override
	protected Data[] initDataArray() {
		return new Data[] { new RectangleData() };
	}

	private void setFillColor(RGB fillColor) {
		getRectangleData().setFillColor(fillColor);
	}

	@Override
	public void setLocation(Point location) {
		getRectangleData().setLocation(location);
	}

	@Override
	public void setPropertyValue(Object propertyId, Object value) {
		if (RECT_FILL_COLOR.equals(propertyId)) {
			setFillColor((RGB) value);
		} else if (RECT_FILL_TRANSPARENT.equals(propertyId)) {
			// Turning transparency on saves the current colour before clearing it, and turning it
			// off restores the saved colour. Turning it on twice in a row saves null the second
			// time.
			boolean transparent = ((Boolean) value).booleanValue();
			if (transparent) {
				fillColorStore = getFillColor();
				setFillColor(null);
			} else {
				setFillColor(fillColorStore);
			}
		}
		super.setPropertyValue(propertyId, value);
	}

	protected void setRectangleData(RectangleData rd) {
		getData()[0] = rd;
	}

	/**
	 * Sets the outer size directly, stroke included. createSvgElement subtracts the stroke width
	 * again when writing.
	 */
	@Override
	protected void setSize(Dimension size) {
		getRectangleData().setSize(size);
	}

	@Override
	public int getActionId() {
		return 0;
	}
}
