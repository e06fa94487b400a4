package de.lanritro.x4frontend.model.bpm;

import de.lanritro.x4frontend.data.CommonParser;
import de.lanritro.x4frontend.data.Data;
import de.lanritro.x4frontend.data.RectangleData;
import de.lanritro.x4frontend.data.TextData;
import de.lanritro.x4frontend.model.Type;
import de.lanritro.x4frontend.model.component.ProcessComponentType;
import de.lanritro.x4frontend.model.component.ProcessType;
import de.lanritro.x4frontend.model.propertydescriptor.PropertyCategory;
import de.lanritro.x4frontend.model.propertydescriptor.TextPropertyDescriptor;
import de.lanritro.x4frontend.model.shape.Rectangle;
import de.lanritro.x4frontend.util.PropertySortHelper;
import de.lanritro.x4frontend.util.UIConstants;
import de.lanritro.x4frontend.util.properties.PropertyHelper;

import java.util.List;

import org.dom4j.Attribute;
import org.dom4j.DocumentHelper;
import org.dom4j.Element;
import org.eclipse.draw2d.geometry.Dimension;
import org.eclipse.draw2d.geometry.Point;
import org.eclipse.swt.graphics.RGB;
import org.eclipse.ui.views.properties.IPropertyDescriptor;

/**
 * Model representing a lane in a pool.
 */
@ProcessComponentType(processTypes = {ProcessType.BPM})
public class LaneModel extends Rectangle {

	/** property string for getting or setting the lane name. **/
	public static final String LANE_NAME = "Lane.Name";

	/** The minimal height in pixel. */
	private static final int MINIMAL_HEIGHT = 48;

	/**
	 * specifies the inner-rectangle-width. *
	 */
	public static final int TITLE_AREA_DEFAULT_HEIGHT = 24;

	private static final int DEFAULT_FONTSIZE = 10;

	private PoolModel poolParent;

	private PropertyHelper costHelper = new PropertyHelper();

	/**
	 * Standard Konstruktor.
	 * 
	 */
	public LaneModel() {
		setSize(getDefaultSize());
	}

	@Override
	protected List<IPropertyDescriptor> initializePropertyDescriptors() {
		List<IPropertyDescriptor> descriptorList = super.initializePropertyDescriptors();

		// fill and line transparency are not offered for lanes
		removePropertyDescriptor("Rectangle.FillTransparent", descriptorList);
		removePropertyDescriptor("shape.lineTransparent", descriptorList);

		// add name property
		TextPropertyDescriptor lanePropertyDescriptor = new TextPropertyDescriptor(LANE_NAME,
				PropertySortHelper.LANE_NAME.getDisplayName(), true);
		lanePropertyDescriptor.setCategory(PropertyCategory.TECHNICAL.toString());
		descriptorList.add(lanePropertyDescriptor);

		return descriptorList;
	}

	/**
	 * Creates a lane Model using data from the corresponding svg element.
	 */
	public static LaneModel parseLane(Element laneElement) {
		LaneModel lane = new LaneModel();

		// parse outer rectangle
		Element outerRectElement = laneElement.elements("rect").get(0);
		RectangleData outerRd = parseRectangleData(outerRectElement);
		lane.setRectangleData(outerRd);

		// parse inner rectangle
		Element innerRectElement = laneElement.elements("rect").get(1);
		RectangleData innerRD = parseRectangleData(innerRectElement);
		lane.setInnerRectangleData(innerRD);

		// parse text
		Element textElement = laneElement.element("text");
		TextData td = parseTextData(textElement);
		lane.setTextData(td);

		return lane;
	}

	private static RectangleData parseRectangleData(Element rectElement) {
		// parse x,y (do not forget we need to translate the x and y value)
		String strokeWidth = rectElement.attributeValue("stroke-width");
		int sw;
		if (strokeWidth == null) {
			sw = 0;
		} else {
			sw = Integer.parseInt(strokeWidth);
		}
		int x = Integer.parseInt(rectElement.attributeValue("x")) - sw / 2;
		int y = Integer.parseInt(rectElement.attributeValue("y")) - sw / 2;

		// param w,h
		int w = Integer.parseInt(rectElement.attributeValue("width")) + sw;
		int h = Integer.parseInt(rectElement.attributeValue("height")) + sw;

		// param t
		String t = rectElement.attributeValue("transform");

		// parse fg, bg
		RGB fg = CommonParser.parseColor(rectElement.attributeValue("stroke"));
		RGB bg = CommonParser.parseColor(rectElement.attributeValue("fill"));

		// id
		String id = rectElement.attributeValue("id");

		// create rd
		return new RectangleData(id, x, y, w, h, t, sw, fg, bg);
	}

	private static TextData parseTextData(Element textElement) {
		TextData td = new TextData();

		td.setId(textElement.attributeValue("id"));

		// parse location
		int x = Integer.parseInt(textElement.attributeValue("x"));
		int y = Integer.parseInt(textElement.attributeValue("y"));
		td.setLocation(new Point(x, y));

		// parse text color
		RGB bg = CommonParser.parseColor(textElement.attributeValue("fill"));
		td.setFontColor(bg);

		// parse font family
		String fontFamily = textElement.attributeValue("font-family");
		td.setFontFamily(fontFamily);

		// parse font size
		int fontSize = Integer.parseInt(textElement.attributeValue("font-size"));
		td.setFontSize(fontSize);

		// parse the text
		td.setText(textElement.getText());

		return td;
	}

	@Override
	public Element createSvgElement(String id) {
		Element gElement = DocumentHelper.createElement("g");
		gElement.addAttribute("id", "lane" + id);

		// create outer rect
		Element rect = super.createSvgElement("");

		// change rect id
		Attribute rectIdAtt = rect.attribute("id");
		if (rectIdAtt != null) {
			rectIdAtt.setText("lane" + id + "OuterRect");
		}

		gElement.add(rect);

		// create inner rect
		Element rect2 = super.createSvgElement("");

		// change rect id
		Attribute rect2IdAtt = rect2.attribute("id");
		if (rect2IdAtt != null) {
			rect2IdAtt.setText("lane" + id + "InnerRect");
		}

		// set width
		rect2.attribute("width").setText(String.valueOf(TITLE_AREA_DEFAULT_HEIGHT));

		gElement.add(rect2);

		// create text element
		Element text = createTextElement(id);
		gElement.add(text);

		return gElement;
	}

	private Element createTextElement(String id) {
		Element text = DocumentHelper.createElement("text");

		// add id
		text.addAttribute("id", "lane" + id + "Text");

		// add x,y
		Point location = getTextData().getLocation();
		int sw = getTextData().getStrokeWidth();
		String x = String.valueOf(location.x + sw / 2);
		String y = String.valueOf(location.y + sw / 2);
		text.addAttribute("x", x);
		text.addAttribute("y", y);
		
		// rotate text
		int rotateX = location.x + sw / 2;
		int rotateY = location.y + sw / 2;
		String rotate = "rotate(270 " + rotateX + " " + rotateY + ")";
		text.addAttribute("transform", rotate);

		// add text color
		RGB fillColor = getTextData().getFontColor();
		if (fillColor != null) {
			text.addAttribute("fill",
					"rgb(" + fillColor.red + "," + fillColor.green + "," + fillColor.blue + ")");
		} else {
			text.addAttribute("fill", "none");
		}

		// add fontfamily
		text.addAttribute("font-family", getTextData().getFontFamily());

		// add fontsize
		text.addAttribute("font-size", String.valueOf(getTextData().getFontSize()));

		// add text
		text.setText(getLaneName());

		return text;
	}

	/**
	 * Returns the information about the embedded inner rectangle drawn on the Lane.
	 */
	public RectangleData getInnerRectangleData() {
		return (RectangleData) getData()[2];
	}

	/**
	 * @return The Pool, Lane is associated with and is positioned on.
	 */
	public PoolModel getPoolParent() {
		return poolParent;
	}

	/**
	 * @return the actual name of the lane.
	 */
	private String getLaneName() {
		return getTextData().getText();
	}

	@Override
	public Object getPropertyValue(Object propertyId) {
		if (LANE_NAME.equals(propertyId)) {
			return getLaneName();
		}
		return super.getPropertyValue(propertyId);
	}

	/**
	 * Returns the information about the embedded text drawn on the Lane.
	 */
	public TextData getTextData() {
		return (TextData) getData()[1];
	}

	@Override
	public Type getType() {
		return Type.LANE;
	}

	/**
	 * Set the Pool, this Lane is associated and positioned on.
	 */
	protected void setPoolParent(PoolModel poolParent) {
		this.poolParent = poolParent;
	}

	@Override
	protected Data[] initDataArray() {
		RectangleData outerRd = new RectangleData();
		outerRd.setFillColor(UIConstants.RGB_WHITE);

		TextData td = new TextData();
		td.setFontFamily("Tahoma");
		td.setFontSize(DEFAULT_FONTSIZE);
		td.setText("Lane");

		RectangleData innerRd = new RectangleData();
		innerRd.setFillColor(UIConstants.RGB_WHITE);

		return new Data[] { outerRd, td, innerRd };
	}

	/**
	 * Set the information about the embedded inner rectangle drawn on the Lane.
	 */
	public void setInnerRectangleData(RectangleData rd) {
		getData()[2] = rd;
	}

	/**
	 * Set the name of the lane.
	 */
	private void setLaneName(String laneName) {
		getTextData().setText(laneName);
	}

	@Override
	public void setPropertyValue(Object propertyId, Object value) {
		if (LANE_NAME.equals(propertyId)) {
			setLaneName((String) value);
		}
		super.setPropertyValue(propertyId, value);
	}

	/**
	 * Set the size of the Lane as well as the size of the inner rectangle.
	 */
	@Override
	protected void setSize(Dimension size) {
		super.setSize(size);
		getInnerRectangleData().setSize(new Dimension(TITLE_AREA_DEFAULT_HEIGHT, size.height));
	}

	/**
	 * Set the location of the Lane as well as the location of the inner rectangle.
	 */
	@Override
	public void setLocation(Point location) {
		super.setLocation(location);
		getInnerRectangleData().setLocation(location);
	}

	/**
	 * Set the information about the embedded text drawn on the Lane.
	 */
	public void setTextData(TextData td) {
		getData()[1] = td;
	}

	public boolean isValidHeight() {
		if (getSize().height >= MINIMAL_HEIGHT) {
			return true;
		}
		return false;
	}

	public String[] getParametersName() {
		return costHelper.getParametersName();
	}

	public String getComponentParamValue(final String name) {
		String value = costHelper.getComponentParamValue(name);
		if (value != null) {
			return value;
		} else {
			return "";
		}
	}

	@Override
	public LaneModel clone() throws CloneNotSupportedException {
		return (LaneModel) super.clone();
	}

}
