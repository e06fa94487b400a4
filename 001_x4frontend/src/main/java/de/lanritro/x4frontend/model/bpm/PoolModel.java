/*
 * Models a BPM pool as a rectangle shape that owns an ordered list of lanes. It uses the same
 * three-slot data layout as LaneModel: outer rectangle, name text, and a 24-pixel-wide inner title
 * strip. parsePool reads the pool's own rects and text from an SVG g element, then turns each
 * nested g child into a lane through LaneModel.parseLane. Lanes are meant to go in and out through
 * addLane and removeLane, which keep each lane's pool parent in step and fire LANE_ADDED_PROP or
 * LANE_REMOVED_PROP for listeners. clone copies the lane list deeply and re-parents each copy to
 * the new pool.
 */
package de.lanritro.x4frontend.model.bpm;

import de.lanritro.x4frontend.Messages;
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

import java.util.ArrayList;
import java.util.List;

import org.dom4j.Attribute;
import org.dom4j.DocumentHelper;
import org.dom4j.Element;
import org.eclipse.draw2d.geometry.Dimension;
import org.eclipse.draw2d.geometry.Point;
import org.eclipse.swt.graphics.RGB;
import org.eclipse.ui.views.properties.IPropertyDescriptor;

/**
 * Model representing a pool. also called participant.
 */
@ProcessComponentType(processTypes = {ProcessType.BPM})
public class PoolModel extends Rectangle {

	/**
	 * Property string for getting or setting the actual/current pool name.
	 **/
	public static final String POOL_NAME = "Pool.Name";

	/**
	 * The property string constant for the property of adding an lane.
	 */
	public static final String LANE_ADDED_PROP = "Pool.laneAdded";

	/**
	 * The property string constant for the property of removing an lane.
	 */
	public static final String LANE_REMOVED_PROP = "Pool.laneRemoved";

	// A new pool is 196 by 144 pixels; getDefaultSize returns this size and the constructor
	// applies it.
	private static final int DEFAULT_HEIGHT = 144;

	private static final int DEFAULT_WIDTH = 196;

	/**
	 * Defines the width value for the inner-rectangle when creating pools.
	 */
	public static final int TITLE_AREA_DEFAULT_HEIGHT = 24;

	private static final int DEFAULT_FONTSIZE = 10;

	/**
	 * List of all lanes of this Pool.
	 */
	private List<LaneModel> lanes = new ArrayList<LaneModel>();

	/**
	 * Standard Konstruktor.
	 * 
	 */
	public PoolModel() {
		// The overridden setSize also sizes the inner strip, so data slot 2 must already hold a
		// RectangleData when this runs.
		setSize(getDefaultSize());
	}

	@Override
	protected List<IPropertyDescriptor> initializePropertyDescriptors() {
		// Same treatment as for lanes: the two transparency options are dropped and the name is
		// added under POOL_NAME.
		List<IPropertyDescriptor> descriptorList = super.initializePropertyDescriptors();

		// fill and line transparency are not offered for pools
		removePropertyDescriptor("Rectangle.FillTransparent", descriptorList);
		removePropertyDescriptor("shape.lineTransparent", descriptorList);

		// add name property
		TextPropertyDescriptor poolPropertyDescriptor = new TextPropertyDescriptor(POOL_NAME,
				PropertySortHelper.POOL_NAME.getDisplayName(), true);
		poolPropertyDescriptor.setCategory(PropertyCategory.TECHNICAL.toString());
		descriptorList.add(poolPropertyDescriptor);

		return descriptorList;
	}

	/**
	 * Creates a pool Model using data from the corresponding xml element.
	 */
	public static PoolModel parsePool(Element poolElement) {
		// The pool's own part follows the same layout rule as LaneModel.parseLane: two rect
		// children, outer first, then one text child.
		PoolModel pool = new PoolModel();

		// parse outer rectangle
		Element outerRectElement = poolElement.elements("rect").get(0);
		RectangleData outerRd = parseRectangleData(outerRectElement);
		pool.setRectangleData(outerRd);

		// parse inner rectangle
		Element innerRectElement = poolElement.elements("rect").get(1);
		RectangleData innerRD = parseRectangleData(innerRectElement);
		pool.setInnerRectangleData(innerRD);

		// parse text
		Element textElement = poolElement.element("text");
		TextData td = parseTextData(textElement);
		pool.setTextData(td);
		
		// parse lanes
		List<?> laneElements = poolElement.elements("g");
		if (laneElements != null) {
			for (Object o: laneElements) {
				Element laneElement = (Element) o;
				LaneModel lane = LaneModel.parseLane(laneElement);
				lane.setComment(laneElement.attributeValue("Comment", ""));
				// Adding through addLane gives each parsed lane this pool as parent and fires
				// LANE_ADDED_PROP.
				pool.addLane(lane);
			}
		}
		
		return pool;
	}

	// Same stroke correction as in LaneModel. For example, y=20, height=50, stroke-width=2 gives
	// y=19 and h=52; with no stroke-width there is no correction.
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

	// x, y and font-size must be integers. The fill goes through CommonParser.parseColor, and the
	// element's text content becomes the pool name.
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
		// Writes only the pool's own outer rect, inner strip and rotated name; the lanes in the
		// list are not added to this group.
		Element gElement = DocumentHelper.createElement("g");
		// For id 7, the ids are pool7, pool7OuterRect, pool7InnerRect and pool7Text.
		gElement.addAttribute("id", "pool" + id);

		// create outer rect
		Element rect = super.createSvgElement("");

		// change rect id
		Attribute rectIdAtt = rect.attribute("id");
		if (rectIdAtt != null) {
			rectIdAtt.setText("pool" + id + "OuterRect");
		}

		gElement.add(rect);

		// create inner rect
		Element rect2 = super.createSvgElement("");

		// change rect id
		Attribute rect2IdAtt = rect2.attribute("id");
		if (rect2IdAtt != null) {
			rect2IdAtt.setText("pool" + id + "InnerRect");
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
		text.addAttribute("id", "pool" + id + "Text");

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
		// Rotating 270 degrees about the anchor makes the pool name read bottom-to-top in the
		// title strip.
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
		text.setText(getPoolName());

		return text;
	}

	@Override
	public Dimension getDefaultSize() {
		return new Dimension(DEFAULT_WIDTH, DEFAULT_HEIGHT);
	}

	/**
	 * Returns the information about the embedded inner rectangle drawn on the Pool.
	 */
	public RectangleData getInnerRectangleData() {
		return (RectangleData) getData()[2];
	}

	/**
	 * @return The lanes that this Pool is associated with.
	 */
	public List<LaneModel> getLanes() {
		// Returns the live list. Adding or removing through it directly skips setting the pool
		// parent and firing the change events.
		return lanes;
	}

	/**
	 * Set the lanes that this Pool is associated with.
	 * 
	 * @param lanes
	 */
	public void setLanes(List<LaneModel> lanes) {
		// Installs the list as given without re-parenting its lanes or firing events. clone relies
		// on this to install lanes it has already parented.
		this.lanes = lanes;
	}

	/**
	 * Add an lane to an pool. The lane is appended after all existing lanes
	 * inside this pool.
	 * 
	 * @param lane
	 * @return Returns true if the lane could be successfully added, false if
	 * otherwise.
	 */
	public boolean addLane(LaneModel lane) {
		// Only a successful add sets the parent and fires the event, which carries null as the old
		// value and the lane as the new value.
		boolean isAdded = getLanes().add(lane);
		if (isAdded) {
			// set the pool as parent
			lane.setPoolParent(this);
			firePropertyChange(LANE_ADDED_PROP, null, lane);
		}
		return isAdded;
	}

	/**
	 * Add an lane to an pool, directly after the lane at the given index.
	 * 
	 * @param index
	 * @param lane
	 */
	public void addLane(int index, LaneModel lane) {
		// Inserts at index + 1, that is, after the lane at index. With lanes [A, B, C], index 0
		// gives [A, X, B, C]; index -1 puts X first, and index size-1 appends. An index of size or
		// more throws IndexOutOfBoundsException before the parent is set or the event fires.
		getLanes().add(index + 1, lane);
		lane.setPoolParent(this);
		firePropertyChange(LANE_ADDED_PROP, null, lane);
	}

	/**
	 * Remove an lane from the pool.
	 * 
	 * @param lane
	 * @return Returns true if the lane could be successfully removed, false if
	 * otherwise.
	 */
	public boolean removeLane(LaneModel lane) {
		// Removal matches with the list's equals and removes only the first occurrence. When
		// nothing is removed, the lane's parent is left alone and no event fires.
		boolean isRemoved = getLanes().remove(lane);
		if (isRemoved) {
			lane.setPoolParent(null);
			// As with the add event, the removed lane is passed as the new value, with null as the
			// old value.
			firePropertyChange(LANE_REMOVED_PROP, null, lane);
		}
		return isRemoved;
	}

	/**
	 * @return the actual name of the pool.
	 */
	private String getPoolName() {
		return getTextData().getText();
	}

	@Override
	public Object getPropertyValue(Object propertyId) {
		if (POOL_NAME.equals(propertyId)) {
			return getPoolName();
		}
		return super.getPropertyValue(propertyId);
	}

	/**
	 * Returns the information about the embedded text drawn on the Pool.
	 */
	public TextData getTextData() {
		return (TextData) getData()[1];
	}

	@Override
	public Type getType() {
		return Type.POOL;
	}

	@Override
	protected Data[] initDataArray() {
		RectangleData outerRd = new RectangleData();
		outerRd.setFillColor(UIConstants.RGB_WHITE);

		TextData td = new TextData();
		td.setFontFamily("Tahoma");
		td.setFontSize(DEFAULT_FONTSIZE);
		// The default name comes from the Messages bundle, whereas LaneModel uses the literal
		// Lane.
		td.setText(Messages.Pool_pool);

		RectangleData innerRd = new RectangleData();
		innerRd.setFillColor(UIConstants.RGB_WHITE);

		return new Data[] { outerRd, td, innerRd };
	}

	/**
	 * Set the information about the embedded inner rectangle drawn on the Pool.
	 */
	public void setInnerRectangleData(RectangleData rd) {
		getData()[2] = rd;
	}

	/**
	 * Set the name of the pool.
	 * @param poolName
	 */
	private void setPoolName(String poolName) {
		getTextData().setText(poolName);
	}

	@Override
	public void setPropertyValue(Object propertyId, Object value) {
		if (POOL_NAME.equals(propertyId)) {
			setPoolName((String) value);
		}
		super.setPropertyValue(propertyId, value);
	}

	/**
	 * Set the size of the Pool as well as the size of the inner rectangle.
	 * 
	 * @param size
	 */
	@Override
	protected void setSize(Dimension size) {
		super.setSize(size);
		// For example, resizing to 400x200 leaves the strip at 24x200.
		getInnerRectangleData().setSize(new Dimension(TITLE_AREA_DEFAULT_HEIGHT, size.height));
	}

	/**
	 * Set the location of the Pool as well as the location of the inner rectangle.
	 * 
	 * @param location
	 */
	@Override
	public void setLocation(Point location) {
		super.setLocation(location);
		getInnerRectangleData().setLocation(location);
	}

	/**
	 * Set the information about the embedded text drawn on the Pool.
	 */
	public void setTextData(TextData td) {
		getData()[1] = td;
	}

	@Override
	public PoolModel clone() throws CloneNotSupportedException {
		PoolModel clonePool = (PoolModel) super.clone();
		// A fresh list is built so the clone shares no lanes with the original. Each lane is
		// cloned and re-parented to the new pool before setLanes installs the list, and no lane
		// events fire.
		List<LaneModel> clonedLanes = new ArrayList<LaneModel>(getLanes().size());
		for (LaneModel  lane : getLanes()) {
			LaneModel cloneLane = lane.clone();
			cloneLane.setPoolParent(clonePool);
			clonedLanes.add(cloneLane);
		}
		clonePool.setLanes(clonedLanes);
		return clonePool;
	}

}
