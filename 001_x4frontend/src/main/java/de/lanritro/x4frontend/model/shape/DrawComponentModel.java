/*
 * Abstract base for drawable shapes that exposes the line colour, line width, line transparency
 * and a free-text comment as property-sheet entries. Line colour and width are read and written
 * through the ShapeData held in slot 0 of the data array, while the comment is kept in a field of
 * the model itself. Line transparency is not stored separately: a null stroke colour means
 * transparent, and lineColorStore holds the previous colour so it can be restored when the box is
 * unchecked. Subclasses build the SVG element, and createSvgElementWithComment adds the comment to
 * whatever they return.
 */
package de.lanritro.x4frontend.model.shape;

import de.lanritro.x4frontend.data.ShapeData;
import de.lanritro.x4frontend.model.ComponentModel;
import de.lanritro.x4frontend.model.component.ProcessComponentType;
import de.lanritro.x4frontend.model.component.ProcessType;
import de.lanritro.x4frontend.model.propertydescriptor.PropertyCategory;
import de.lanritro.x4frontend.model.propertydescriptor.TextPropertyDescriptor;
import de.lanritro.x4frontend.util.PropertySortHelper;
import de.lanritro.x4frontend.util.UIConstants;

import java.util.List;

import org.dom4j.Element;
import org.eclipse.draw2d.geometry.Point;
import org.eclipse.swt.graphics.RGB;
import org.eclipse.ui.views.properties.ColorPropertyDescriptor;
import org.eclipse.ui.views.properties.IPropertyDescriptor;

/**
 * Abstraction of a drawable object which supports the basic functions of border
 * color and width.
 *
 */
@ProcessComponentType(processTypes = { ProcessType.WRF, ProcessType.BPM, ProcessType.LANDSCAPE })
public abstract class DrawComponentModel extends ComponentModel {
	
	// These ids serve both as descriptor ids and as the keys that getPropertyValue and
	// setPropertyValue dispatch on, so any change must be made in both places.
	public static final String LINE_COLOR = "shape.lineColor";
	public static final String LINE_WIDTH = "shape.lineWidth";
	public static final String LINE_TRANSPARENT = "shape.lineTransparent";
	public static final String SHAPE_COMMENT = "shape.comment";
	// Restores the stroke colour when transparency is switched off; if it is switched off without
	// having been switched on first, the stroke becomes white.
	private RGB lineColorStore = UIConstants.RGB_WHITE;
	private String comment = "";

	@Override
	protected List<IPropertyDescriptor> initializePropertyDescriptors() {		
		// LINE_TRANSPARENT is handled in the getters and setters below but is not added to the
		// list here, so a subclass must add its own checkbox descriptor for it.
		List<IPropertyDescriptor> descriptorList = super.initializePropertyDescriptors();	
		
		ColorPropertyDescriptor lineColorPropertyDescriptor = new ColorPropertyDescriptor(LINE_COLOR, PropertySortHelper.LINE_COLOR.getDisplayName());
		lineColorPropertyDescriptor.setCategory(PropertyCategory.TECHNICAL.toString());
		descriptorList.add(lineColorPropertyDescriptor);
		
		TextPropertyDescriptor lineWidthPropertyDescriptor = new TextPropertyDescriptor(LINE_WIDTH, PropertySortHelper.LINE_WIDTH.getDisplayName(), true);
		lineWidthPropertyDescriptor.setCategory(PropertyCategory.TECHNICAL.toString());
		descriptorList.add(lineWidthPropertyDescriptor);
		
		TextPropertyDescriptor commentPropertyDescriptor = new TextPropertyDescriptor(SHAPE_COMMENT, PropertySortHelper.COMMENT.getDisplayName(), true);
		commentPropertyDescriptor.setCategory(PropertyCategory.TECHNICAL.toString());
		// Marks the comment as an advanced property so that property-sheet filters can hide it.
		commentPropertyDescriptor.setFilterFlags(FILTER_ADVANCED_PROPERTIES);
		descriptorList.add(commentPropertyDescriptor);
		
		return descriptorList;
	}	

	public abstract Element createSvgElement(String id);

	public Element createSvgElementWithComment(String id) {
		Element element = createSvgElement(id);
		// The comment is attached only after the subclass has finished building the element, so
		// subclasses never need to know about it.
		element.addAttribute("Comment", this.getComment());
		return element;
	}

	/**
	 * Gets the line color information of the stored element.
	 */
	private RGB getLineColor() {
		return getShapeData().getStrokeColor();
	}

	/**
	 * Gets the width of the line of the stored element.
	 */
	private int getLineWidth() {
		return getShapeData().getStrokeWidth();
	}
	
	@Override
	public Object getPropertyValue(Object propertyId) {		
		if(LINE_COLOR.equals(propertyId)) {
			return getLineColor();
        } else if(LINE_TRANSPARENT.equals(propertyId)) {
            // Transparency is derived from the stroke colour instead of being stored, so a stroke
            // colour of null reads back as true.
            if(getLineColor() == null) {
                return true;
            } else {
                return false;
            }
		} else if(LINE_WIDTH.equals(propertyId)) {
			// Returned as text because width is edited with a text descriptor; setPropertyValue
			// parses it back with Integer.parseInt.
			return Integer.toString(getLineWidth());
		}
		else if (SHAPE_COMMENT.equals(propertyId)) {
			return getComment();
		}

		return super.getPropertyValue(propertyId);
	}

	/**
	 * Gets the immediate data object.
	 */
	protected ShapeData getShapeData() {
		// Relies on slot 0 holding a ShapeData; any other type there makes this cast throw
		// ClassCastException.
		return (ShapeData)getData()[0];
	}

	@Override
	public String getLabel() {
		return "";
	}
	
	@Override
	public String getTreeLabel() {
		Point location = getLocation();
		// For example, a location of (10,20) produces the label "(10, 20)".
		return "(" + location.x + ", " + location.y + ")";
	}	
	
	public String getComment() {
		return comment;
	}
	
	public void setComment(String comment) {
		this.comment = comment;
	}
	
	/**
	 * Sets the border color to the given value.
	 * 
	 * @param lineColor
	 *            the border color.
	 */
	private void setLineColor(RGB lineColor) {
		getShapeData().setStrokeColor(lineColor);
		
	}

	/**
	 * Sets the line width to the given value.
	 * 
	 * @param lineWidth
	 *            the width of the line in pixels.
	 */
	private void setLineWidth(int lineWidth) {
		getShapeData().setStrokeWidth(lineWidth);
	}	
	
	@Override
	public void setPropertyValue(Object propertyId, Object value) {
		if(LINE_COLOR.equals(propertyId)) {
			setLineColor((RGB) value);
		} else if(LINE_WIDTH.equals(propertyId)) {
			// Text that is not a number, such as "abc", throws NumberFormatException before the
			// width is changed.
			int lineWidth = Integer.parseInt((String)value);
			setLineWidth(lineWidth);
        } else if(LINE_TRANSPARENT.equals(propertyId)) {
            // Unboxing a null value here throws NullPointerException.
            boolean transparent = (Boolean)value;
            
            if(transparent) {
                // The current colour is saved before it is nulled, because the null stroke colour
                // is itself the transparency flag.
                lineColorStore = getLineColor();
                setLineColor(null);
            } else {
                setLineColor(lineColorStore);
            }
		} else if ( SHAPE_COMMENT.equals(propertyId)) {
			setComment((String) value);
		}
		
		// Runs for every id, including the ones handled above, so the parent also sees each
		// change.
		super.setPropertyValue(propertyId, value);
	}	
}
