/*
 * Models the join shape: a thin bar where any number of ordered incoming connections meet a single
 * outgoing slot. parseJoin rebuilds a join from an SVG rect, taking the rotation from the
 * transform string. createSvgJoin writes the rect back with a transform in the same "rotate (n)
 * translate" form, plus an "inputs" count. Location and size are kept in the JoinData at slot 0 of
 * the data array, and getSize reads it from there; the label and parameter hooks do nothing.
 */
package de.lanritro.x4frontend.model.component.control;

import de.lanritro.x4frontend.data.CommonParser;
import de.lanritro.x4frontend.data.Data;
import de.lanritro.x4frontend.data.JoinData;
import de.lanritro.x4frontend.data.TextData;
import de.lanritro.x4frontend.model.FileTypes;
import de.lanritro.x4frontend.model.Type;
import de.lanritro.x4frontend.model.component.ComponentDefinition;
import de.lanritro.x4frontend.model.connection.ConnectionModel;
import de.lanritro.x4frontend.model.connection.PortConnection;
import de.lanritro.x4frontend.ui.Icons;

import java.util.List;

import org.dom4j.DocumentHelper;
import org.dom4j.Element;
import org.eclipse.draw2d.geometry.Dimension;
import org.eclipse.draw2d.geometry.Point;
import org.eclipse.draw2d.geometry.Rectangle;
import org.eclipse.swt.graphics.RGB;
import org.eclipse.ui.views.properties.IPropertyDescriptor;

/**
 * Model for WRF Join component
 */
public class JoinComponent extends ControlComponent implements ComponentDefinition {

	public JoinComponent() {
		// Sets the inherited limit on outgoing connections to one.
		maxSourceConnections = 1;
	}

	public static JoinComponent parseJoin(Element joinElement) {

		String id = joinElement.attributeValue("id");
		// A missing or non-integer attribute makes Integer.parseInt throw NumberFormatException.
		int x = Integer.parseInt(joinElement.attributeValue("x"));
		int y = Integer.parseInt(joinElement.attributeValue("y"));
		int w = Integer.parseInt(joinElement.attributeValue("width"));
		int h = Integer.parseInt(joinElement.attributeValue("height"));
		String t = joinElement.attributeValue("transform");
		RGB sc = CommonParser.parseColor(joinElement.attributeValue("stroke"));
		RGB fc = CommonParser.parseColor(joinElement.attributeValue("fill"));
		int sw = Integer.parseInt(joinElement.attributeValue("stroke-width"));
		int i = Integer.parseInt(joinElement.attributeValue("inputs"));

		JoinComponent join = new JoinComponent();

		// The rotation is applied here, before the JoinData is installed. E.g. "... rotate (180)
		// translate (...)" yields 180, which becomes index 2 and is stored as 180 degrees.
		if (t != null && !t.isEmpty()) {
			int rotateIndex = t.lastIndexOf("rotate (");
			int rotateIndex2 = t.lastIndexOf(") translate");
			int rotationValue = Integer.parseInt(t.substring(rotateIndex + 8, rotateIndex2));
			join.setPropertyValue(ROTATION_PROP, rotationValue / 90);
		}

		// JoinData receives fill before stroke, the same order parseFork uses, even though the
		// attributes were read stroke first.
		join.setJoinData(new JoinData(id, x, y, w, h, t, sw, fc, sc, i));
		return join;
	}

	@Override
	protected void initIcons() {
		Icons[] defaultIcons = new Icons[] {Icons.JOIN_ICON_LARGE, Icons.JOIN_ICON_NORMAL, Icons.JOIN_ICON_SMALL, Icons.JOIN_ICON_TINY};
		setDefaultIcons(defaultIcons);
	}

	@Override
	protected List<IPropertyDescriptor> initializePropertyDescriptors() {
		List<IPropertyDescriptor> descriptorList = super.initializePropertyDescriptors();
		// The parent's label descriptor is removed because joins carry no label.
		descriptorList.removeIf(pd -> {
			return pd.getId().equals("component.label");
		});
		return descriptorList;
	}

	@Override
	protected void updateIcons(String code) {
		// Ignores the code and always uses the default icons.
		setIcons(getDefaultIcons());
	}

	@Override
	public void addConnection(ConnectionModel conn) {
		assert conn != null;
		assert (conn.getTarget() != conn.getSource());
		// The outgoing connection takes the inherited path.
		if (this == conn.getSource()) {
			super.addConnection(conn);
		} else if (this == conn.getTarget()) {
			if (conn instanceof PortConnection) {
				int priority = ((PortConnection) conn).getPriority();
				// Incoming connections keep port order: a nonzero priority p that is not past the
				// end is inserted at index p. For example, with one input present, priority 1 goes
				// to index 1, while priority 0 or 2 is appended.
				if (priority != 0 && priority <= getTargetConnections().size()) {
					getTargetConnections().add(priority, conn);
				} else {
					getTargetConnections().add(conn);
				}
			} else {
				getTargetConnections().add(conn);
			}
			// Fired here because the incoming list was edited directly instead of through the
			// superclass.
			firePropertyChange("component.targetConnections", null, conn);
		}

	}

	public Element createSvgJoin(String svgActionID) {
		int size = getTargetConnections().size();
		// Height is 32 per pair of inputs, rounded up: 5 inputs give 32*3 = 96, and no inputs give
		// 32.
		int divResult = size / 2;
		int modResult = size % 2;

		// Degrees, converted from the stored combo index.
		int rotation = (Integer) getPropertyValue(ROTATION_PROP) * 90;

		int width = 4;
		int baseHeight = 32 * (divResult + modResult) ;
		int height = (baseHeight == 0) ? 32 : baseHeight;
		// Create the svg:rect node for the document
		Element rect = DocumentHelper.createElement("rect");
		rect.addAttribute("id", svgActionID);
		int pos_x = getLocation().x;
		int pos_y = getLocation().y;
		rect.addAttribute("x", String.valueOf(pos_x));
		rect.addAttribute("y", String.valueOf(pos_y));

		rect.addAttribute("width", String.valueOf(width));
		rect.addAttribute("height", String.valueOf(height));

		rect.addAttribute("fill", "rgb(0,0,0)");
		rect.addAttribute("stroke", "rgb(0,0,0)");
		rect.addAttribute("stroke-width", "1");

		Point location = getLocation();

		// calc transform
		int trX1 = -location.x - (width / 2);
		// Example: at (50,80) with 2 inputs (height 32) and rotation 0, the first translate is
		// (-52,-96).
		int trY1 = -location.y - (height / 2);
		String translate1 = new StringBuilder().append("translate (").append(trX1).append(",").append(trY1).append(") ").toString();

		String rotate = new StringBuilder().append("rotate (").append(rotation).append(") ").toString();

		int trX2 = 0;
		int trY2 = 0;
		// For 0 and 180 the example gives (58,96): x plus twice the width, y plus half the height.
		// Angles other than the four choices leave (0,0).
		if (rotation == 0 || rotation == 180) {
			trX2 = location.x + width * 2;
			trY2 = location.y + height / 2;
		} else if (rotation == 90 || rotation == 270) {
			trX2 = location.x + height / 2;
			trY2 = location.y + width * 2;
		}

		String translate2 = new StringBuilder().append("translate (").append(trX2).append(",").append(trY2).append(")").toString();

		String transform = new StringBuilder().append(translate1).append(rotate).append(translate2).toString();
		rect.addAttribute("transform", transform);

		// At least 1 is written, even when the join has no inputs.
		rect.addAttribute("inputs", String.valueOf(size != 0 ? size : 1));

		return rect;
	}

	@Override
	public String getComponentParamName(String name) {
		return null;
	}

	@Override
	public String getComponentParamValue(String name) {
		return null;
	}

	@Override
	public FileTypes getFileType() {
		return null;
	}

	private JoinData getJoinData() {
		// Slot 0 is filled by initDataArray and replaced by setJoinData.
		return (JoinData) getData()[0];
	}

	@Override
	public String getLabel() {
		return "";
	}

	@Override
	public void updateLabelBounds(Rectangle bounds) {

	}

	@Override
	protected Point getLocation() {
		return getJoinData().getLocation();
	}

	@Override
	public String[] getParametersName() {
		return null;
	}

	@Override
	protected Dimension getSize() {
		// Unlike the fork, the size comes from the stored JoinData, not from the connection count.
		return getJoinData().getSize();
	}

	@Override
	public Type getType() {
		return Type.JOIN;
	}

	@Override
	protected Data[] initDataArray() {
		return new Data[] {new JoinData()};
	}

	@Override
	public boolean isComponentParamsId(String name) {
		return false;
	}

	@Override
	public void setComponentParam(String name, String value) {

	}

	protected void setJoinData(Data joinData) {
		// Replaces slot 0, which getJoinData and the location and size accessors read.
		getData()[0] = joinData;
	}

	@Override
	public void setLabel(String label) {

	}

	@Override
	protected void setLabelData(TextData labelData) {

	}

	@Override
	public void setLocation(Point newLocation) {
		getJoinData().setLocation(newLocation);
	}

	@Override
	protected void setSize(Dimension size) {
		getJoinData().setSize(size);
	}

	@Override
	public boolean isEditableLabel() {
		return false;
	}

	@Override
	public Object getComponent() {
		// Palette factory: each call returns a new join built only by the constructor.
		return new JoinComponent();
	}

	@Override
	public String getComponentName() {
		return Type.JOIN.getName();
	}

	@Override
	public String getComponentPaletteDescription() {
		return "Add Join component";
	}

	@Override
	public Icons getComponentTinyIcon() {
		return Icons.JOIN_ICON_TINY;
	}

	@Override
	public Icons getComponentSmallIcon() {
		return Icons.JOIN_ICON_SMALL;
	}

	@Override
	public Icons getComponentNormalIcon() {
		return Icons.JOIN_ICON_NORMAL;
	}

	@Override
	public Icons getComponentLargeIcon() {
		return Icons.JOIN_ICON_LARGE;
	}

	@Override
	public MenuGroup getMenuGroup() {
		return MenuGroup.WRF_CONTROL;
	}

	@Override
	public int getMenuOrder() {
		// The join has order value 300 in the control group; the fork uses 200.
		return 300;
	}
}
