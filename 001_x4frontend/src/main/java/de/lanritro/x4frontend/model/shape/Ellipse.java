package de.lanritro.x4frontend.model.shape;

import de.lanritro.x4frontend.data.CommonParser;
import de.lanritro.x4frontend.data.Data;
import de.lanritro.x4frontend.data.EllipseData;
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
import org.eclipse.swt.graphics.RGB;
import org.eclipse.ui.views.properties.ColorPropertyDescriptor;
import org.eclipse.ui.views.properties.IPropertyDescriptor;

/**
 * Concrete shape implementation of an ellipse.
 *
 */
public class Ellipse extends DrawComponentModel {
		
	public static final String ELLIPSE_FILL_COLOR = "Ellipse.FillColor";
	public static final String ELLIPSE_FILL_TRANSPARENT = "Ellipse.FillTransparent";
    
	public static Ellipse parseEllipse(Element ellipseElement) {
		final String id = ellipseElement.attributeValue("id");
		final RGB fg = CommonParser.parseColor(ellipseElement.attributeValue("stroke"));
		final RGB bg = CommonParser.parseColor(ellipseElement.attributeValue("fill"));
		// A missing stroke-width means 0. The geometry attributes are required: a missing or
		// non-integer value throws NumberFormatException.
		final String strokeWidth = ellipseElement.attributeValue("stroke-width");
		final int sw;
		if (strokeWidth == null) {
			sw = 0;
		} else {
			sw = Integer.parseInt(strokeWidth);
		}
		final int centerX = Integer.parseInt(ellipseElement.attributeValue("cx"));
		final int centerY = Integer.parseInt(ellipseElement.attributeValue("cy"));
		final int radiusX = Integer.parseInt(ellipseElement.attributeValue("rx"));
		final int radiusY = Integer.parseInt(ellipseElement.attributeValue("ry"));
		return new Ellipse(new EllipseData(id, centerX, centerY, radiusX, radiusY, sw, fg, bg));
	}

    /**
     * The stored background color to be able to restore the color when a
     * transparent box was unchecked.
     */
	private RGB fillColorStore = UIConstants.RGB_WHITE;
	
	/**
	 * Normal constructor for ellipse which sets the icons.
	 */
	public Ellipse() {
		icon_tiny = Icons.SHAPE_ELLIPSE_TINY;
	}
	
	/**
     * Default constructor for ellipse which sets the data object.
     * 
     * @param ed data object for ellipse.
     */
	public Ellipse(EllipseData ed) {		
		// Chains to the no-argument constructor so the icon is set before the data is installed.
		this();
		setEllipseData(ed);
	}	
	
	@Override
	protected List<IPropertyDescriptor> initializePropertyDescriptors() {		
		List<IPropertyDescriptor> descriptorList = super.initializePropertyDescriptors();
		
		ColorPropertyDescriptor fillColorPropertyDescriptor = new ColorPropertyDescriptor(ELLIPSE_FILL_COLOR, PropertySortHelper.FILL_COLOR.getDisplayName());
		fillColorPropertyDescriptor.setCategory(PropertyCategory.TECHNICAL.toString());
		descriptorList.add(fillColorPropertyDescriptor);
		
		CheckboxPropertyDescriptor transparencyPropertyDescriptor = new CheckboxPropertyDescriptor(ELLIPSE_FILL_TRANSPARENT, PropertySortHelper.FILL_TRANSPARENCY.getDisplayName());
		transparencyPropertyDescriptor.setCategory(PropertyCategory.TECHNICAL.toString());
		descriptorList.add(transparencyPropertyDescriptor);	    
		
		// The line-transparency checkbox is offered here, while the base class only handles its
		// value.
		CheckboxPropertyDescriptor lineTransparentPropertyDescriptor = new CheckboxPropertyDescriptor(LINE_TRANSPARENT, PropertySortHelper.LINE_TRANSPARENCY.getDisplayName());
		lineTransparentPropertyDescriptor.setCategory(PropertyCategory.TECHNICAL.toString());
		descriptorList.add(lineTransparentPropertyDescriptor);
		
		return descriptorList;
	}	
		
	@Override
	public Ellipse clone() throws CloneNotSupportedException {
		Ellipse clone = (Ellipse)super.clone();
		// Replaces the data object taken over by super.clone() with the result of copy(), and
		// gives the clone its own location point.
		clone.setEllipseData((EllipseData)this.getEllipseData().copy());
		clone.setLocation(getLocation().getCopy());
		return clone;
	}

	@Override
	public Type getType() {
		return Type.ELLIPSE;
	}

	@Override
	public FileTypes getFileType() {
		return null;
	}

	@Override
	public Element createSvgElement(String id) {
		Element ellipse = null;
		ellipse = DocumentHelper.createElement("ellipse");
		// The id is prefixed with the shape kind, e.g. "7" becomes "ellipse7".
		ellipse.addAttribute("id", new StringBuilder("ellipse").append(id).toString());

		EllipseData ellipseData = getEllipseData();
		Point location = ellipseData.getLocation();
		Dimension size = ellipseData.getSize();
		RGB fillColor = ellipseData.getFillColor();
		RGB strokeColor = ellipseData.getStrokeColor();
		final int sw = ellipseData.getStrokeWidth();

		// SVG needs center and radii, but the model keeps a bounding box that includes the stroke.
		// Example: location (10,20), size 100x60, stroke 4 gives cx 60, cy 50, rx 48, ry 28.
		// Integer division truncates odd values.
		ellipse.addAttribute("cx", String.valueOf(location.x + size.width / 2));
		ellipse.addAttribute("cy", String.valueOf(location.y + size.height / 2));
		ellipse.addAttribute("rx", String.valueOf((size.width - sw) / 2));
		ellipse.addAttribute("ry", String.valueOf((size.height - sw) / 2));
		// A null fill is how fill transparency is stored, so it is written as "none".
		if (fillColor != null) {
			ellipse.addAttribute("fill", new StringBuilder("rgb(").append(fillColor.red).append(",").append(fillColor.green).append(",").append(fillColor.blue).append(")").toString());
		} else {
			ellipse.addAttribute("fill", "none");
		}
		if (strokeColor != null) {
			ellipse.addAttribute("stroke", new StringBuilder("rgb(").append(strokeColor.red).append(",").append(strokeColor.green).append(",").append(strokeColor.blue).append(")").toString());
		} else {
			ellipse.addAttribute("stroke", "none");
		}
		ellipse.addAttribute("stroke-width", String.valueOf(sw));
		return ellipse;
	}
	
	/**
	 * Gets the immediate data object.
	 */
	private EllipseData getEllipseData() {
		return (EllipseData)getData()[0];
	}

	/**
	 * Gets the fill color information of the stored element.
	 */
	private RGB getFillColor() {
		return getEllipseData().getFillColor();
	}

	/**
	 * Gets the location information of the stored element.
	 */
	@Override
	protected Point getLocation() {
		return getEllipseData().getLocation();
	}
			
	/**
	 *
	 * {@inheritDoc}
	 */
	@Override
	public Object getPropertyValue(final Object propertyId) {
		if(ELLIPSE_FILL_COLOR.equals(propertyId)) {
			return getFillColor();
        } else if(ELLIPSE_FILL_TRANSPARENT.equals(propertyId)) {
            // Fill transparency is derived from a null fill color.
            if(getFillColor() == null) {
                return true;
            } else {
                return false;
            }
		}
		
		return super.getPropertyValue(propertyId);
	}

	/**
	 * Gets the size information of the stored element.
	 */
	@Override
	protected Dimension getSize() {
		return getEllipseData().getSize();
	}

	@Override
	protected Data[] initDataArray() {
		return new Data[] {new EllipseData()};
	}

	/**
	 * Sets the data object for ellipse.
	 * 
     * @param ed data object for ellipse.
	 */
    private void setEllipseData(EllipseData ed) {
		getData()[0] = ed;
	}

    /**
     * Sets the fill color to the given value.
     * 
     * @param fillColor
     *            the fill color.
     */
	private void setFillColor(RGB fillColor) {
		getEllipseData().setFillColor(fillColor);
	}

	/**
	 * Sets the location at the element to the given point.<br>
	 * <br>
	 * The dimension of the component draw at new point have the same as before.  
	 * 
	 * @param location
	 *            the x,y coordinates as point.
	 */
	@Override
	public void setLocation(final Point location) {
		getEllipseData().setLocation(location);
	}
	
	/**
	 *
	 * {@inheritDoc}
	 */
	@Override
	public void setPropertyValue(final Object propertyId, final Object value) {
		if(ELLIPSE_FILL_COLOR.equals(propertyId)) {
			setFillColor((RGB)value);
		} else if(ELLIPSE_FILL_TRANSPARENT.equals(propertyId)) {
		    boolean transparent = (Boolean)value;
            
            if(transparent) {
                // Same scheme as the line color: save, then clear. Checking transparent twice
                // saves null.
                fillColorStore = getFillColor();
                setFillColor(null);
            } else {
                setFillColor(fillColorStore);
            }
		}
		
		// Always delegates, so line color, width, transparency and comment are handled by the base
		// class.
		super.setPropertyValue(propertyId, value);
	}

	/**
	 * Sets the size of the stored element to the given dimension.<br>
	 * <br>
	 * The location of the component draw at new dimension have the same as
	 * before.
	 * 
	 * @param size
	 *            the width and height as dimension.
	 */
	@Override
	protected void setSize(final Dimension size) {
		getEllipseData().setSize(size);
	}

	@Override
	public int getActionId() {
		return 0;
	}
}
