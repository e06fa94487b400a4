/*
 * Models a directed connection between two component models and exports it as SVG. Its transition,
 * label and text data are held in slots 0, 1 and 2 of the array returned by getData(), and the
 * anchor indexes read from the transition data are limited to 0–4. The property-sheet descriptors
 * live in the mutable properties list, which starts from initializePropertyDescriptors() and which
 * subclasses extend. The two SVG builders turn a caller-supplied PointList into a group holding a
 * polyline and a text label. Changing endpoints means calling reconnect(source, target), which
 * runs the subclass's disconnect() before the fields change and reconnect() after.
 */
package de.lanritro.x4frontend.model.connection;

import de.lanritro.x4frontend.data.TextData;
import de.lanritro.x4frontend.data.TransitionData;
import de.lanritro.x4frontend.model.BaseModel;
import de.lanritro.x4frontend.model.ComponentModel;
import de.lanritro.x4frontend.model.component.control.ForkComponent;
import de.lanritro.x4frontend.model.component.control.JoinComponent;
import de.lanritro.x4frontend.model.propertydescriptor.PropertyCategory;
import de.lanritro.x4frontend.model.propertydescriptor.TextPropertyDescriptor;
import de.lanritro.x4frontend.util.PropertySortHelper;

import java.util.ArrayList;
import java.util.List;

import org.dom4j.DocumentHelper;
import org.dom4j.Element;
import org.eclipse.draw2d.geometry.Point;
import org.eclipse.draw2d.geometry.PointList;
import org.eclipse.swt.graphics.RGB;
import org.eclipse.ui.views.properties.IPropertyDescriptor;

public abstract class BaseConnectionModel extends BaseModel {
	public static final String CONNECTION_LABEL = "connection.label"; //$NON-NLS-1$
	public static final String CONNECTION_LINESTYLE = "connection.lineStyle"; //$NON-NLS-1$
	public static final String CONNECTION_HIGHLIGHT = "connection.highlight"; //$NON-NLS-1$
	public static final String CONNECTION_SOURCE = "connection.source"; //$NON-NLS-1$
	public static final String CONNECTION_TARGET = "connection.target"; //$NON-NLS-1$
	public static final String CONNECTION_TYPE = "connection.type"; //$NON-NLS-1$
	public static final String CONNECTION_BENDPOINT = "connection.bendpoint"; //$NON-NLS-1$
	public static final String CONNECTION_COMMENT = "connection.comment"; //$NON-NLS-1$
	public static final String RAY_UP = "connection.rayUp";
	public static final String RAY_DOWN = "connection.rayDown";
	public static final String RAY_RIGHT = "connection.rayRight";
	public static final String RAY_LEFT = "connection.rayLeft";
	/**
	 * Read and written through CONNECTION_HIGHLIGHT in the property methods as well as through the
	 * accessors.
	 */
	private boolean isHighlighted;
	protected boolean isConnected;

	/**
	 * Holds the descriptors shown in the property sheet. Subclasses append to it after
	 * construction, and clone() rebuilds it.
	 */
	protected ArrayList<IPropertyDescriptor> properties = new ArrayList<>();

	protected ComponentModel source;
	protected ComponentModel target;

	/**
	 * The old and future anchor indexes start at 4, the same value getFromPoint/getToPoint fall
	 * back to for out-of-range data.
	 */
	private int oldToPoint = 4;
	private int oldFromPoint = 4;

	private int futureToPoint = 4;
	private int futureFromPoint = 4;

	/**
	 * Only createSvgTransition and setRay write this field; createSvgConnection uses a local
	 * variable of the same name.
	 */
	private String ray = "";

	private List<ConnectionBendpoint> bendpoints = new ArrayList<>();
	private String comment = "";

	public BaseConnectionModel() {
		// initializePropertyDescriptors() is overridable and runs before subclass constructors.
		// Descriptors a subclass adds in its own constructor are therefore not part of this list.
		properties.addAll(initializePropertyDescriptors());
	}

	/**
	 * Builds five descriptors in the TECHNICAL category: type, label, comment, source and target.
	 * Every one except the label is flagged as an advanced property. Source and target are created
	 * with false as the third argument, where the others pass true.
	 */
	protected List<IPropertyDescriptor> initializePropertyDescriptors() {
		List<IPropertyDescriptor> descriptorList = new ArrayList<>();
		TextPropertyDescriptor descriptor;

		descriptor = new TextPropertyDescriptor(CONNECTION_TYPE,
				PropertySortHelper.TYPE.getDisplayName(), true);

		descriptor.setCategory(PropertyCategory.TECHNICAL.toString());
		descriptor.setFilterFlags(FILTER_ADVANCED_PROPERTIES);

		descriptorList.add(descriptor);

		descriptor = new TextPropertyDescriptor(CONNECTION_LABEL,
				PropertySortHelper.LABEL.getDisplayName(), true);
		descriptor.setCategory(PropertyCategory.TECHNICAL.toString());

		descriptorList.add(descriptor);

		descriptor = new TextPropertyDescriptor(CONNECTION_COMMENT,
				PropertySortHelper.COMMENT.getDisplayName(), true);
		descriptor.setCategory(PropertyCategory.TECHNICAL.toString());

		descriptor.setFilterFlags(FILTER_ADVANCED_PROPERTIES);

		descriptorList.add(descriptor);

		descriptor = new TextPropertyDescriptor(CONNECTION_SOURCE,
				PropertySortHelper.SOURCE_COMPONENT.getDisplayName(), false);
		descriptor.setCategory(PropertyCategory.TECHNICAL.toString());

		descriptor.setFilterFlags(FILTER_ADVANCED_PROPERTIES);

		descriptorList.add(descriptor);

		descriptor = new TextPropertyDescriptor(CONNECTION_TARGET,
				PropertySortHelper.TARGET_COMPONENT.getDisplayName(), false);
		descriptor.setCategory(PropertyCategory.TECHNICAL.toString());

		descriptor.setFilterFlags(FILTER_ADVANCED_PROPERTIES);

		descriptorList.add(descriptor);

		return descriptorList;
	}

	/**
	 * Both helpers act on this instance's properties list, so a change to a clone's descriptors
	 * leaves the original untouched.
	 */
	public final void removePropertyDescriptor(String id) {
		super.removePropertyDescriptor(id, properties);
	}

	public final void addPropertyDescriptor(IPropertyDescriptor aDescriptor) {
		super.addPropertyDescriptor(aDescriptor, properties);
	}

	/**
	 * Unlike insertBendpoint, this method and removeBendpoint fire no property change.
	 */
	public void setBendpoint(int index, ConnectionBendpoint point) {
		getBendpoints().set(index, point);
	}

	public void removeBendpoint(int index) {
		getBendpoints().remove(index);
	}

	/**
	 * Returns a List of {@link ConnectionBendpoint}s.
	 *
	 * @return List of Bendpoints
	 */
	public List<ConnectionBendpoint> getBendpoints() {
		// Returns the live list, so callers that edit it directly also bypass change notification.
		return bendpoints;
	}

	public void insertBendpoint(int index, ConnectionBendpoint point) {
		getBendpoints().add(index, point);
		// The old value is null because an insertion replaces nothing.
		firePropertyChange(CONNECTION_BENDPOINT, null, point);
	}

	@Override
	public BaseConnectionModel clone() throws CloneNotSupportedException {

		// super.clone() is shallow, so the bendpoint list is copied next. The copy is a new list
		// holding the same ConnectionBendpoint objects.
		BaseConnectionModel clone = (BaseConnectionModel) super.clone();
		clone.bendpoints = new ArrayList<>(bendpoints);
		// The clone gets its own properties list holding a freshly built set of descriptors.
		clone.properties = new ArrayList<>();
		// This rebuilds only the base descriptors. Subclasses such as Branch must add their extra
		// descriptors to the clone again.
		clone.properties.addAll(initializePropertyDescriptors());
		// Writes this model's trimmed label text into the clone's label data.
		clone.getLabelData().setText(getLabel());

		return clone;
	}

	/**
	 * Classifies a segment by direction only when it is axis-aligned. Diagonal and zero-length
	 * segments give "". Screen y grows downward, so a negative dy means up. Example: (10,5)→(30,5)
	 * has dx=20 and dy=0, which gives RAY_RIGHT.
	 */
	private String getRay(Point point1, Point point2) {
		int dx = point2.x - point1.x;
		int dy = point2.y - point1.y;

		if (dx > 0 && dy == 0)
			return RAY_RIGHT;
		if (dx == 0 && dy < 0)
			return RAY_UP;
		if (dx < 0 && dy == 0)
			return RAY_LEFT;
		if (dx == 0 && dy > 0)
			return RAY_DOWN;
		return "";
	}

	/**
	 * Produces a <g> with the given id, one polyline and one text label. The caller chooses the
	 * start and end markers and an optional dash pattern.
	 */
	public Element createSvgTransition(String svgTransID, PointList pointList, String joinFrom, String joinTo,
			String startDecorator, String endDecorator, Point lineStylePoint) {
		RGB strokeColor = getTransitionData().getStrokeColor();
		String lineWidth = Integer.toString((getTransitionData().getStrokeWidth()));

		String rgbInfo = new StringBuilder("rgb(").append(strokeColor.red).append(",").append(strokeColor.green)
				.append(",").append(strokeColor.blue).append(")").toString();

		Element svgAction = DocumentHelper.createElement("g");
		svgAction.addAttribute("id", svgTransID);
		svgAction.addAttribute("fill", "none");
		svgAction.addAttribute("Comment", getComment());

		Element polyline = svgAction.addElement("polyline");

		StringBuffer line = new StringBuffer();
		// Each pass reads the second-to-last point, so a non-empty list needs at least two points.
		// The ray field ends up describing the final segment.
		for (int i = 0; i < pointList.size(); ++i) {
			ray = getRay(pointList.getPoint(pointList.size() - 2), pointList.getLastPoint());

			Point point = pointList.getPoint(i);
			int x = point.x;
			int y = point.y;
			// Points are written as "x,y " with a trailing space. For example, (0,0),(20,0)
			// becomes "0,0 20,0 ".
			line.append(new StringBuilder(String.valueOf(x)).append(",").append(y).append(" ").toString());
		}

		String points = line.toString();
		polyline.addAttribute("points", points);
		polyline.addAttribute("fill", "none");
		polyline.addAttribute("stroke", rgbInfo);
		polyline.addAttribute("stroke-width", lineWidth);
		polyline.addAttribute("marker-start", startDecorator);
		polyline.addAttribute("marker-end", endDecorator);

		if (lineStylePoint != null) {
			int xLineStyle = lineStylePoint.x;
			int yLineStyle = lineStylePoint.y;
			StringBuffer lineStyleSB = new StringBuffer();
			// The dash pattern comes from the point's coordinates. For example, (5,3) gives "5, 3
			// ".
			lineStyleSB.append(new StringBuilder(String.valueOf(xLineStyle)).append(", ").append(yLineStyle).append(" ")
					.toString());
			String lineStyle = lineStyleSB.toString();
			polyline.addAttribute("stroke-dasharray", lineStyle);
		}

		polyline.addAttribute("join-from", joinFrom);
		// Uses the clamped index from getFromPoint, not the raw transition data, and to-point does
		// the same.
		polyline.addAttribute("from-point", Integer.toString(getFromPoint()));
		polyline.addAttribute("join-to", joinTo);
		polyline.addAttribute("to-point", Integer.toString(getToPoint()));

		Element text = svgAction.addElement("text");
		// The label id is derived from the group id. For example, "t1Element" becomes "t1Label".
		text.addAttribute("id", svgTransID.replace("Element", "Label"));
		text.addAttribute("x", String.valueOf(getLabelData().getLocation().x));
		text.addAttribute("y", String.valueOf(getLabelData().getLocation().y));
		text.addAttribute("fill", "rgb(0,0,0)");
		text.addAttribute("font-family", "Microsoft Sans Serif");
		text.addAttribute("font-size", "7");
		text.setText(getLabelData().getText());

		return svgAction;
	}

	/**
	 * Like createSvgTransition, except that the end marker is always the Triangle marker and an
	 * optional conditions attribute is added. Endpoints touching a fork or join component are also
	 * shifted.
	 */
	public Element createSvgConnection(String svgTransID, PointList pointList, String joinFrom, String joinTo,
			String conditions) {
		String ray = "";

		RGB strokeColor = getTransitionData().getStrokeColor();
		String lineWidth = Integer.toString((getTransitionData().getStrokeWidth()));

		String rgbInfo = new StringBuilder("rgb(").append(strokeColor.red).append(",").append(strokeColor.green)
				.append(",").append(strokeColor.blue).append(")").toString();

		Element svgAction = DocumentHelper.createElement("g");
		svgAction.addAttribute("id", svgTransID);
		svgAction.addAttribute("fill", "none");
		svgAction.addAttribute("Comment", getComment());

		Element polyline = svgAction.addElement("polyline");

		StringBuffer line = new StringBuffer();
		for (int i = 0; i < pointList.size(); ++i) {
			// At i == 0 this value is overwritten by the source check below, then recomputed here
			// on the next pass. The target check at the last index therefore always sees the final
			// segment's direction.
			ray = getRay(pointList.getPoint(pointList.size() - 2), pointList.getLastPoint());

			Point point = pointList.getPoint(i);
			int x = point.x;
			int y = point.y;

			// Pushes the last point 4 units further along the final segment when the target is a
			// fork or join. Example: a last segment (10,50)→(40,50) is RAY_RIGHT, so 44,50 is
			// written. Diagonal segments give "" and are not moved.
			if (i == pointList.size() - 1
					&& (getTarget() instanceof ForkComponent || getTarget() instanceof JoinComponent)) {
				if (ray.equals(RAY_RIGHT))
					x += 4;
				else if (ray.equals(RAY_UP))
					y -= 4;
				else if (ray.equals(RAY_LEFT))
					x -= 4;
				else if (ray.equals(RAY_DOWN))
					y += 4;
			}

			// Pulls the first point 4 units back against the first segment's direction when the
			// source is a fork or join. Example: (10,50)→(10,20) is RAY_UP, so 10,54 is written.
			if (i == 0 && (getSource() instanceof ForkComponent || getSource() instanceof JoinComponent)) {
				ray = getRay(pointList.getFirstPoint(), pointList.getPoint(1));

				if (ray.equals(RAY_RIGHT))
					x -= 4;
				else if (ray.equals(RAY_UP))
					y += 4;
				else if (ray.equals(RAY_LEFT))
					x += 4;
				else if (ray.equals(RAY_DOWN))
					y -= 4;
			}

			line.append(new StringBuilder(String.valueOf(x)).append(",").append(y).append(" ").toString());
		}

		String points = line.toString();
		polyline.addAttribute("points", points);
		polyline.addAttribute("fill", "none");
		polyline.addAttribute("stroke", rgbInfo);
		polyline.addAttribute("stroke-width", lineWidth);
		polyline.addAttribute("marker-end", "url(#Triangle)");

		polyline.addAttribute("join-from", joinFrom);
		polyline.addAttribute("from-point", Integer.toString(getFromPoint()));
		polyline.addAttribute("join-to", joinTo);

		// The conditions attribute is omitted entirely when conditions is null.
		if (conditions != null)
			polyline.addAttribute("conditions", conditions);

		polyline.addAttribute("to-point", Integer.toString(getToPoint()));

		Element text = svgAction.addElement("text");
		text.addAttribute("id", svgTransID.replace("Element", "Label"));
		text.addAttribute("x", String.valueOf(getLabelData().getLocation().x));
		text.addAttribute("y", String.valueOf(getLabelData().getLocation().y));
		text.addAttribute("fill", "rgb(0,0,0)");
		text.addAttribute("font-family", "Microsoft Sans Serif");
		text.addAttribute("font-size", "7");
		text.setText(getLabelData().getText());

		return svgAction;
	}

	public String getComment() {
		return this.comment;
	}

	public void setComment(String comment) {
		this.comment = comment;
	}

	public abstract void disconnect();

	public int getFromPoint() {
		int point = getTransitionData().getFromPoint();

		// Any value outside 0–4 is replaced by 4. For example, 7 and -1 both return 4.
		// setFromPoint stores values unchecked, so this clamp is the only range guard on reads.
		if (point > 4 || point < 0)
			point = 4;

		return point;
	}

	public int getFutureFromPoint() {
		return futureFromPoint;
	}

	public int getFutureToPoint() {
		return futureToPoint;
	}

	protected String getLabel() {
		// Trims the label, so trailing spaces typed into the label never show in the property
		// sheet or in clones.
		return getLabelData().getText().trim();
	}

	public TextData getLabelData() {
		// Slot 1 of getData() is assumed to hold a TextData. A different object there makes this
		// cast fail.
		return (TextData) getData()[1];
	}

	public int getOldFromPoint() {
		return oldFromPoint;
	}

	public int getOldToPoint() {
		return oldToPoint;
	}

	public PointList getPoints() {
		return getTransitionData().getPoints();
	}

	@Override
	public IPropertyDescriptor[] getPropertyDescriptors() {
		return properties.toArray(new IPropertyDescriptor[0]);
	}

	@Override
	public Object getPropertyValue(Object id) {
		if (id.equals(CONNECTION_LABEL))
			return getLabel();
		else if (id.equals(CONNECTION_TYPE))
			return getType();
		else if (id.equals(CONNECTION_SOURCE)) {
			// Source and target are shown as "label [TypeName]", or as "[TypeName]" when the
			// component returns no label.
			String sourceLabel = (String) getSource().getPropertyValue("component.label");
			if (sourceLabel != null)
				return sourceLabel + " [" + getSource().getType().getName() + "]";
			else
				return "[" + getSource().getType().getName() + "]";
		} else if (id.equals(CONNECTION_TARGET)) {
			String targetlabel = (String) getTarget().getPropertyValue("component.label");
			if (targetlabel != null)
				return targetlabel + " [" + getTarget().getType().getName() + "]";
			else
				return "[" + getTarget().getType().getName() + "]";
		} else if (id.equals(CONNECTION_HIGHLIGHT)) {
			return Boolean.valueOf(isHighlighted);
		} else if (id.equals(CONNECTION_COMMENT)) {
			return getComment();
		}

		// Ids not matched above, including CONNECTION_BENDPOINT, fall through to BaseModel.
		return super.getPropertyValue(id);
	}

	public String getRay() {
		return ray;
	}

	public ComponentModel getSource() {
		return source;
	}

	public ComponentModel getTarget() {
		return target;
	}

	public TextData getTextData() {
		return (TextData) getData()[2];
	}

	public int getToPoint() {
		int point = getTransitionData().getToPoint();

		if (point > 4 || point < 0)
			point = 4;

		return point;
	}

	public TransitionData getTransitionData() {
		return (TransitionData) getData()[0];
	}

	public abstract void reconnect();

	/**
	 * Disconnects and reconnects this BaseConnectionModel.<br>
	 *
	 * @param newSource The new source
	 * @param newTarget The new target
	 */
	public void reconnect(final ComponentModel newSource, final ComponentModel newTarget) {
		// Rejects missing endpoints and a connection from a component to itself before any state
		// changes.
		if (newSource == null || newTarget == null || newSource == newTarget) {
			throw new IllegalArgumentException();
		}

		// disconnect() must run while source and target still hold the old components, so it
		// detaches from them. reconnect() then attaches to the new pair.
		disconnect();
		source = newSource;
		target = newTarget;
		reconnect();
	}

	public void setConnected(boolean connected) {
		this.isConnected = connected;
	}

	public void setFromPoint(int fromPoint) {
		getTransitionData().setFromPoint(fromPoint);
	}

	public void setFutureFromPoint(int futureFromPoint) {
		this.futureFromPoint = futureFromPoint;
	}

	public void setFutureToPoint(int futureToPoint) {
		this.futureToPoint = futureToPoint;
	}

	private void setLabel(String label) {
		getLabelData().setText(label);
	}

	public void setLabelData(TextData polylineData) {
		getData()[1] = polylineData;
	}

	public void setOldFromPoint(int oldFromPoint) {
		this.oldFromPoint = oldFromPoint;
	}

	public void setOldToPoint(int oldToPoint) {
		this.oldToPoint = oldToPoint;
	}

	@Override
	public void setPropertyValue(Object id, Object value) {
		if (id.equals(CONNECTION_LABEL))
			setLabel(((String) value));
		else if (id.equals(CONNECTION_HIGHLIGHT)) {
			// The value must be a Boolean, because it is unboxed here.
			setHighlighted((Boolean) value);
		}
		if (id.equals(CONNECTION_COMMENT))
			setComment((String) value);

		// Every id is forwarded to BaseModel, including the label, highlight and comment ids
		// handled above.
		super.setPropertyValue(id, value);
	}

	public void setRay(String ray) {
		this.ray = ray;
	}

	public boolean isHighlighted() {
		return this.isHighlighted;
	}

	public void setHighlighted(boolean isHighlighted) {
		this.isHighlighted = isHighlighted;
	}

	public void setTextData(TextData textData) {
		getData()[2] = textData;
	}

	public void setToPoint(int toPoint) {
		getTransitionData().setToPoint(toPoint);

	}

	public void setTransitionData(TransitionData transitionData) {
		getData()[0] = transitionData;
	}

}
