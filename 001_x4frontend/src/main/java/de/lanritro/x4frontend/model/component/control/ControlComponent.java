/*
 * Base class for the flow control shapes. It adds a rotation choice, a comment and a label to the
 * inherited property sheet, and appends a label text element to the SVG shape. Rotation is held in
 * degrees but shown in the property sheet as a 0–3 index into the combo box labels.
 * getPropertyValue and setPropertyValue convert between the two, and subclasses read the degrees
 * back through them.
 */
package de.lanritro.x4frontend.model.component.control;

import de.lanritro.x4frontend.data.TextData;
import de.lanritro.x4frontend.model.component.FlowComponentModel;
import de.lanritro.x4frontend.model.propertydescriptor.PropertyCategory;
import de.lanritro.x4frontend.model.propertydescriptor.TextPropertyDescriptor;
import de.lanritro.x4frontend.util.PropertySortHelper;

import java.util.List;

import org.dom4j.Element;
import org.eclipse.draw2d.geometry.Point;
import org.eclipse.ui.views.properties.ComboBoxPropertyDescriptor;
import org.eclipse.ui.views.properties.IPropertyDescriptor;

/**
 * Abstract class for all WRF Control components
 */
public abstract class ControlComponent extends FlowComponentModel {

	public static final String ROTATION_PROP = "controlComponent.rotation";
	/**
	 * This is static, so each call to initializePropertyDescriptors on any instance replaces it;
	 * it holds the last descriptor built.
	 */
	public static ComboBoxPropertyDescriptor rotationPropertyDescriptor;

	// rotation in degrees; the property value is this divided by 90
	private int rotation = 0;

	@Override
	public Element createSvgComponent(String svgActionID) {
		Element svgAction = super.createSvgComponent(svgActionID);

		TextData labelData = getLabelData();

		Element text = labelData.asElement(null);
		// The label id comes from the action id with every "Element" replaced by "Label", e.g.
		// "forkElement3" becomes "forkLabel3".
		text.addAttribute("id", svgActionID.replace("Element", "Label"));
		svgAction.add(text);

		return svgAction;
	}

	@Override
	protected List<IPropertyDescriptor> initializePropertyDescriptors() {
		List<IPropertyDescriptor> descriptorList = super.initializePropertyDescriptors();
		// The action id is not offered as an editable property for control shapes.
		descriptorList.remove(actionIdDescriptor);

		TextPropertyDescriptor commentPropertyDescriptor = new TextPropertyDescriptor("component.comment",
		        PropertySortHelper.COMMENT.getDisplayName(), true);
		commentPropertyDescriptor.setCategory(PropertyCategory.TECHNICAL.toString());
		commentPropertyDescriptor.setFilterFlags(FILTER_ADVANCED_PROPERTIES);
		descriptorList.add(commentPropertyDescriptor);

		rotationPropertyDescriptor = new ComboBoxPropertyDescriptor(ROTATION_PROP,
		        PropertySortHelper.ROTATION.getDisplayName(), new String[] {"0", "90", "180", "270"});
		rotationPropertyDescriptor.setCategory(PropertyCategory.TECHNICAL.toString());
		descriptorList.add(rotationPropertyDescriptor);

		TextPropertyDescriptor labelPropertyDescriptor = new TextPropertyDescriptor("component.label",
		        PropertySortHelper.LABEL.getDisplayName(), true);
		labelPropertyDescriptor.setCategory(PropertyCategory.TECHNICAL.toString());
		// Inserted at index 0 so the label is listed before the inherited properties.
		descriptorList.add(0, labelPropertyDescriptor);

		return descriptorList;
	}

	@Override
	public void init() {
		super.init();

		// Starts with an empty label; subclasses whose setLabel does nothing keep no label at all.
		setLabel("");
	}

	@Override
	public ControlComponent clone() throws CloneNotSupportedException {
		ControlComponent clone = (ControlComponent) super.clone();

		// rotation is copied explicitly so the clone keeps the same angle.
		clone.rotation = rotation;

		return clone;
	}

	@Override
	public Object getPropertyValue(Object propertyId) {
		if (ROTATION_PROP.equals(propertyId)) {
			// Turns degrees into the combo index, e.g. 270 becomes 3.
			return getRotation() / 90;
		}

		return super.getPropertyValue(propertyId);
	}

	private int getRotation() {
		return rotation;
	}

	@Override
	public TextData getTextData() {
		return null;
	}

	@Override
	public void setPropertyValue(Object propertyId, Object value) {
		if (ROTATION_PROP.equals(propertyId)) {
			// The value must be an Integer index; e.g. 2 is stored as 180 degrees. The value is
			// still passed on to the superclass afterwards.
			setRotation((Integer) value * 90);
		}

		super.setPropertyValue(propertyId, value);
	}

	private void setRotation(int rotation) {
		this.rotation = rotation;
	}

	@Override
	public void setTextData(TextData textData) {

	}

	@Override
	public String getTreeLabel() {
		Point location = getLocation();
		// Shows the shape in the tree by its position, e.g. "(40, 120)".
		return new StringBuilder().append("(").append(location.x).append(", ").append(location.y).append(")").toString();
	}
}
