/*
 * BPM-only variant of Rectangle that is read from the same SVG rect element and written back as a
 * rect marked with group="true". It takes over the RectangleData parsed by Rectangle and, when
 * created, sets line style 2. Fill colour, fill transparency and line transparency are removed
 * from its editable properties.
 */
package de.lanritro.x4frontend.model.shape;

import de.lanritro.x4frontend.data.Data;
import de.lanritro.x4frontend.data.RectangleData;
import de.lanritro.x4frontend.model.Type;
import de.lanritro.x4frontend.model.component.ProcessComponentType;
import de.lanritro.x4frontend.model.component.ProcessType;
import de.lanritro.x4frontend.util.UIConstants;

import java.util.List;

import org.dom4j.Element;
import org.eclipse.ui.views.properties.IPropertyDescriptor;

/**
 * Representation of Bpm Groups
 *
 *
 * Groups will appear in svg as rects but in x4a and bpd as groups so we need to distinct them.
 *
 */

@ProcessComponentType(processTypes = ProcessType.BPM)
public class Group extends Rectangle {

	public static Group parseGroup(Element rectElm){
		// The rect element is parsed fully by Rectangle, and only its data object is moved into
		// the new Group.
		Rectangle rect = Rectangle.parseRect(rectElm);
		Group group = new Group();

		group.setRectangleData(rect.getRectangleData());

		return group;
	}

	public Group(){
		setLineStyle(2);
	}

	@Override
	protected List<IPropertyDescriptor> initializePropertyDescriptors() {
		List<IPropertyDescriptor> descriptorList = super.initializePropertyDescriptors();

		// The descriptors are removed by their id strings, so these strings must match the ids
		// that Rectangle registers.
		removePropertyDescriptor("Rectangle.FillTransparent", descriptorList);
		removePropertyDescriptor(LINE_TRANSPARENT, descriptorList);
		removePropertyDescriptor("Rectangle.FillColor", descriptorList);

		return descriptorList;
	}

	@Override
	public Element createSvgElement(String id) {
		Element rect = super.createSvgElement(id);
		// This attribute is the only difference between this output and a plain Rectangle's rect
		// element.
		rect.addAttribute("group", "true");
		return rect;
	}

	@Override
	public Type getType() {
		return Type.GROUP;
	}

	@Override
	protected Data[] initDataArray() {
		// Default data for a new group is a 32 by 32 box (16*2) at the origin, with dark grey as
		// its only colour set.
		return new Data[] {new RectangleData(null, 0, 0, 16*2, 16*2, null, 2, UIConstants.RGB_DARKGREY, null)};
	}
}
