/*
 * Models the fork shape: a thin bar with a single incoming slot and any number of ordered outgoing
 * connections. parseFork rebuilds a fork from an SVG rect, reading position, colors, stroke and
 * the rotation out of the transform string. createSvgFork writes the rect back, with a transform
 * in the format parseFork reads. Position and size live in the ForkData held at slot 0 of the data
 * array, while the label and parameter hooks do nothing.
 */
package de.lanritro.x4frontend.model.component.control;

import de.lanritro.x4frontend.data.CommonParser;
import de.lanritro.x4frontend.data.Data;
import de.lanritro.x4frontend.data.ForkData;
import de.lanritro.x4frontend.data.ImageData;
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
 * Model for WRF Fork component
 */
public class ForkComponent extends ControlComponent implements ComponentDefinition {

	public ForkComponent() {
		// Sets the inherited limit on incoming connections to one.
		maxTargetConnections = 1;
	}

	public static ForkComponent parseFork(Element forkElement) {

		String id = forkElement.attributeValue("id");
		// Integer.parseInt throws NumberFormatException if any of these numeric attributes is
		// missing or is not a plain integer.
		int x = Integer.parseInt(forkElement.attributeValue("x"));
		int y = Integer.parseInt(forkElement.attributeValue("y"));
		int w = Integer.parseInt(forkElement.attributeValue("width"));
		int h = Integer.parseInt(forkElement.attributeValue("height"));
		String t = forkElement.attributeValue("transform");
		RGB fc = CommonParser.parseColor(forkElement.attributeValue("fill"));
		RGB sc = CommonParser.parseColor(forkElement.attributeValue("stroke"));
		int sw = Integer.parseInt(forkElement.attributeValue("stroke-width"));
		int o = Integer.parseInt(forkElement.attributeValue("outputs"));

		ForkComponent fork = new ForkComponent();
		fork.setForkData(new ForkData(id, x, y, w, h, t, sw, fc, sc, o));

		// Takes the number between the last "rotate (" and the last ") translate"; e.g. "translate
		// (-102,-232) rotate (90) translate (132,208)" gives 90, which is stored as index 1 and
		// therefore as 90 degrees.
		if (t != null && !t.isEmpty()) {
			int rotateIndex = t.lastIndexOf("rotate (");
			int rotateIndex2 = t.lastIndexOf(") translate");
			int rotationValue = Integer.parseInt(t.substring(rotateIndex + 8, rotateIndex2));
			fork.setPropertyValue(ROTATION_PROP, rotationValue / 90);
		}

		return fork;
	}

	@Override
	public void addConnection(ConnectionModel conn) {
		assert conn != null;
		assert (conn.getTarget() != conn.getSource());
		// Outgoing connections are kept in port order.
		if (this == conn.getSource()) {
			if (conn instanceof PortConnection) {
				int priority = ((PortConnection) conn).getPriority();
				// A PortConnection with nonzero priority p is inserted at index p when p is not
				// past the end. For example, with two outputs already present, priority 1 goes to
				// index 1, while priority 3 and priority 0 are appended.
				if (priority != 0 && priority <= getSourceConnections().size()) {
					getSourceConnections().add(priority, conn);
				} else {
					getSourceConnections().add(conn);
				}
			} else {
				getSourceConnections().add(conn);
			}
			// The change is fired here because the outgoing list was edited directly rather than
			// through the superclass.
			firePropertyChange("component.sourceConnections", null, conn);
		} else if (this == conn.getTarget()) {
			// Incoming connections use the inherited handling; a connection with neither end at
			// this fork is ignored.
			super.addConnection(conn);
		}
	}

	public Element createSvgFork(String svgActionID) {
		int size = getSourceConnections().size();
		// Height grows by 32 per pair of outputs, i.e. 32 times size/2 rounded up: 3 outputs give
		// 64, and 0 outputs fall back to 32.
		int divResult = size / 2;
		int modResult = size % 2;

		// Converts the stored combo index back into degrees.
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
		// Example: at (100,200) with 3 outputs and rotation 90 the height is 64, so the first
		// translate is (-102,-232).
		int trY1 = -location.y - (height / 2);
		String translate1 = new StringBuilder().append("translate (").append(trX1).append(",").append(trY1).append(") ").toString();

		String rotate = new StringBuilder().append("rotate (").append(rotation).append(") ").toString();

		int trX2 = 0;
		int trY2 = 0;
		// Only the four combo angles set the second translate. For 90 and 270 the width and height
		// swap roles, so the example above gives (132,208).
		if (rotation == 0 || rotation == 180) {
			trX2 = location.x + width * 2;
			trY2 = location.y + height / 2;
		} else if (rotation == 90 || rotation == 270) {
			trX2 = location.x + height / 2;
			trY2 = location.y + width * 2;
		}

		String translate2 = new StringBuilder().append("translate (").append(trX2).append(",").append(trY2).append(")").toString();

		// The rotate part is followed directly by "translate", which produces the ") translate"
		// marker parseFork searches for.
		String transform = new StringBuilder().append(translate1).append(rotate).append(translate2).toString();
		rect.addAttribute("transform", transform);

		// Writes at least 1, so a fork without connections still records one output.
		rect.addAttribute("outputs", String.valueOf(size != 0 ? size : 1));

		return rect;
	}

	@Override
	protected List<IPropertyDescriptor> initializePropertyDescriptors() {
		List<IPropertyDescriptor> descriptorList = super.initializePropertyDescriptors();

		// Forks show no label, so the label descriptor added by the parent is dropped.
		descriptorList.removeIf(pd -> {
			return pd.getId().equals("component.label");
		});
		return descriptorList;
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

	private ForkData getForkData() {
		return (ForkData) getData()[0];
	}

	@Override
	public ImageData getImageData() {
		return (ImageData) getData()[0];
	}

	@Override
	public String getLabel() {
		return "";
	}

	@Override
	protected Point getLocation() {
		return getForkData().getLocation();
	}

	@Override
	public String[] getParametersName() {
		return null;
	}

	@Override
	public void updateLabelBounds(Rectangle bounds) {

	}

	@Override
	protected Dimension getSize() {
		int width = 4;
		int size = getSourceConnections().size();
		int divResult = size / 2;
		int modResult = size % 2;
		// Unlike the SVG height, this adds a base of 32, e.g. 3 outputs give 32 + 64 = 96. The
		// size comes from the outgoing count, not from ForkData.
		int height = 32 + (32 * (divResult + modResult));
		return new Dimension(width, height);
	}

	@Override
	public Type getType() {
		return Type.FORK;
	}

	@Override
	protected Data[] initDataArray() {
		return new Data[] {new ForkData()};
	}

	@Override
	public boolean isComponentParamsId(String name) {
		return false;
	}

	@Override
	public void setComponentParam(String name, String value) {

	}

	protected void setForkData(Data forkData) {
		// Replaces slot 0, which getForkData, getLocation and setLocation then read.
		getData()[0] = forkData;
	}

	@Override
	public void setLabel(String label) {

	}

	@Override
	protected void setLabelData(TextData labelData) {

	}

	@Override
	public void setLocation(Point location) {
		getForkData().setLocation(location);
	}

	@Override
	protected void setSize(Dimension size) {
		getForkData().setSize(size);
	}

	@Override
	protected void initIcons() {
		Icons[] defaultIcons = new Icons[] { Icons.FORK_ICON_LARGE, Icons.FORK_ICON_NORMAL, Icons.FORK_ICON_SMALL, Icons.FORK_ICON_TINY };
		setDefaultIcons(defaultIcons);
	}

	@Override
	protected void updateIcons(String code) {
		// The code is ignored; the default icons always apply.
		setIcons(getDefaultIcons());
	}

	@Override
	public boolean isEditableLabel() {
		return false;
	}

	@Override
	public Object getComponent() {
		// Palette factory: each call returns a new fork built only by the constructor.
		return new ForkComponent();
	}

	@Override
	public String getComponentName() {
		return Type.FORK.getName();
	}

	@Override
	public String getComponentPaletteDescription() {
		return "Add Fork component";
	}

	@Override
	public Icons getComponentTinyIcon() {
		return Icons.FORK_ICON_TINY;
	}

	@Override
	public Icons getComponentSmallIcon() {
		return Icons.FORK_ICON_SMALL;
	}

	@Override
	public Icons getComponentNormalIcon() {
		return Icons.FORK_ICON_NORMAL;
	}

	@Override
	public Icons getComponentLargeIcon() {
		return Icons.FORK_ICON_LARGE;
	}

	@Override
	public MenuGroup getMenuGroup() {
		return MenuGroup.WRF_CONTROL;
	}

	@Override
	public int getMenuOrder() {
		// The fork has order value 200 in the control group; the join uses 300.
		return 200;
	}
}
