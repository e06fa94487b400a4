/*
 * Text shape model that keeps its text, font, colours and geometry in one TextData held in slot 0
 * of the inherited data array, while rotation and hyperlink are plain fields on the model. The
 * property sheet reads and writes values through getPropertyValue and setPropertyValue, keyed by
 * the string ids declared below, and each branch delegates to a small getter or setter over the
 * TextData. createSvgElement turns the current state into a "text" element, taking width and
 * height from the edit part's figure, so an edit part must be attached before export. clone copies
 * the TextData and both fields and binds a fresh text-box descriptor to the copy.
 */
package de.lanritro.x4frontend.model.shape;

import de.lanritro.x4frontend.Messages;
import de.lanritro.x4frontend.data.Data;
import de.lanritro.x4frontend.data.ShapeData;
import de.lanritro.x4frontend.data.TextData;
import de.lanritro.x4frontend.model.FileTypes;
import de.lanritro.x4frontend.model.Type;
import de.lanritro.x4frontend.model.propertydescriptor.CheckboxPropertyDescriptor;
import de.lanritro.x4frontend.model.propertydescriptor.PropertyCategory;
import de.lanritro.x4frontend.model.propertydescriptor.TextBoxPropertyDescriptor;
import de.lanritro.x4frontend.model.propertydescriptor.TextPropertyDescriptor;
import de.lanritro.x4frontend.part.shape.TextEditPart;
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
import org.eclipse.ui.views.properties.ColorPropertyDescriptor;
import org.eclipse.ui.views.properties.ComboBoxPropertyDescriptor;
import org.eclipse.ui.views.properties.IPropertyDescriptor;

/**
 * Model of a text shape.
 */
public class Text extends DrawComponentModel {

	/**
	 * Property ids act as the keys for getPropertyValue and setPropertyValue; the sheet passes
	 * them back unchanged.
	 */
	public static final String ROTATION_PROP = "text.rotation";
	public static final String TEXT_PROP = "text.textData";
	public final static String HYPERLINK_PROP = "text.hyperlink";

	// standard
	public final static String TEXT_TXT_PROP = "text.text";
	public final static String TEXT_ALIGN_PROP = "text.align";
	public final static String TEXT_FONT_PROP = "text.font";
	public final static String TEXT_COLOR_PROP = "text.color";
	public final static String TEXT_SIZE_PROP = "text.size";
	public final static String TEXT_STYLE_PROP = "text.style";
	public final static String TEXT_STRIKEOUT_PROP = "text.strikeout";
	public final static String TEXT_UNDERLINE_PROP = "text.underline";
	/**
	 * The fill colour lives in TextData; a null fill colour is what marks the background as
	 * transparent.
	 */
	public final static String TEXT_FILL_COLOR_PROP = "text.FillColor";
	public final static String TEXT_FILL_TRANSPARENT_PROP = "text.FillTransparent";


	// Zwischenspeicher
	private RGB fillColorStore = UIConstants.RGB_WHITE;


	/**
	 * Rotation in degrees, set only through the rotation combo as index times 90, so 0, 90, 180 or
	 * 270; it is not part of TextData and clone copies it by hand.
	 */
	private int rotation = 0;

	/**
	 * Kept on the model rather than in TextData, and written unchanged into the SVG "hyperlink"
	 * attribute; empty by default.
	 */
	protected String hyperlink = "";
	

	/**
	 * Standard Constructor
	 */
	public Text() {
		// The fresh TextData goes through the other constructor, which places it in slot 0 of the
		// data array.
		this(new TextData());
	}


	public Text(TextData td) {

		// The text-box descriptor is given this model instance, which is why clone adds a new one
		// bound to the copy.
		TextBoxPropertyDescriptor textPropertyDescriptor = new TextBoxPropertyDescriptor(TEXT_PROP, PropertySortHelper.TEXT.getDisplayName(), this);
		textPropertyDescriptor.setCategory(PropertyCategory.TECHNICAL.toString());
		properties.add(textPropertyDescriptor);

		
		icon_tiny = Icons.SHAPE_TEXT_TINY;

		setTextData(td);
	}


	@Override
	protected List<IPropertyDescriptor> initializePropertyDescriptors() {
		// Starts from the inherited descriptors, adds rotation, hyperlink, fill colour and
		// transparency, then drops line colour and width, which this shape does not offer.
		List<IPropertyDescriptor> descriptorList = super.initializePropertyDescriptors();

		// rotation
		ComboBoxPropertyDescriptor rotationPropertyDescriptor = new ComboBoxPropertyDescriptor(ROTATION_PROP, PropertySortHelper.ROTATION.getDisplayName(), new String[] { "0", "90", "180", "270" });
		// The combo stores an index, not degrees: picking "270" yields 3, which setPropertyValue
		// multiplies by 90.
		rotationPropertyDescriptor.setCategory(PropertyCategory.TECHNICAL.toString());
		descriptorList.add(rotationPropertyDescriptor);

		TextPropertyDescriptor hyperlinkPropertyDescriptor = new TextPropertyDescriptor(HYPERLINK_PROP, Messages.Hyperlink, true);		
		hyperlinkPropertyDescriptor.setCategory(PropertyCategory.TECHNICAL.toString());
		descriptorList.add(hyperlinkPropertyDescriptor);

		ColorPropertyDescriptor colorPropertyDescriptor = new ColorPropertyDescriptor(TEXT_FILL_COLOR_PROP,
				PropertySortHelper.FILL_COLOR.getDisplayName());
		colorPropertyDescriptor.setCategory(PropertyCategory.TECHNICAL.toString());
		descriptorList.add(colorPropertyDescriptor);

		
		CheckboxPropertyDescriptor fillTransparencyPropertyDescriptor = new CheckboxPropertyDescriptor(
				TEXT_FILL_TRANSPARENT_PROP, PropertySortHelper.FILL_TRANSPARENCY.getDisplayName());
		fillTransparencyPropertyDescriptor.setCategory(PropertyCategory.TECHNICAL.toString());
		descriptorList.add(fillTransparencyPropertyDescriptor);
		
		// Removal is by property id, so these strings must match the ids the superclass registers.
		removePropertyDescriptor("shape.lineColor", descriptorList);
		removePropertyDescriptor("shape.lineWidth", descriptorList);
		
		return descriptorList;
	}


	

	@Override
	public Text clone() throws CloneNotSupportedException {
		final Text clone;

		// The super clone shares the data array reference it was given, so the TextData is
		// replaced with a copy before the clone is changed.
		clone = (Text) super.clone();
		clone.setTextData(getTextData().copy());
		clone.rotation = rotation;
		clone.hyperlink = hyperlink;
		// The location is copied again so the clone never shares a Point object with this model.
		clone.setLocation(getLocation().getCopy());

		TextBoxPropertyDescriptor textPropertyDescriptor = new TextBoxPropertyDescriptor(TEXT_PROP, Messages.TEXT, clone);
		textPropertyDescriptor.setCategory(PropertyCategory.TECHNICAL.toString());
		clone.properties.add(textPropertyDescriptor);
		
		return clone;
	}


	@Override
   	public Element createSvgElement(String id) {

   		Element text = DocumentHelper.createElement("text");
   		text.addAttribute("id", "text" + id);

   		
		TextData textData = getTextData();

		Point location = getLocation();
		// Needs a TextEditPart with a figure; the exported w and h are the figure's rendered size,
		// not the stored TextData size.
		Dimension size = ((TextEditPart) getEditPart()).getFigure().getSize();
		int style = textData.getStyle();
		int rotation = getRotation();

		text.addAttribute("x", String.valueOf(location.x));
		// The y coordinate is shifted down by 15 from the stored top-left location; e.g. a
		// location of (10, 40) exports x=10, y=55.
		text.addAttribute("y", String.valueOf(location.y + 15));
		text.addAttribute("w", String.valueOf(size.width));
		text.addAttribute("h", String.valueOf(size.height));

		// Colours are written as rgb(r,g,b); a font colour of RGB(255,0,0) gives "rgb(255,0,0)".
		RGB fillColor = textData.getFontColor();
		text.addAttribute("fill", new StringBuilder("rgb(").append(fillColor.red).append(",")
				.append(fillColor.green).append(",").append(fillColor.blue).append(")").toString());

		RGB fillColorBackground = textData.getFillColor();
		// A null fill colour means transparent and is written as "none".
		if (fillColorBackground != null) {
			text.addAttribute("fillBackgroundColor",
					new StringBuilder("rgb(").append(fillColorBackground.red).append(",").append(fillColorBackground.green)
							.append(",").append(fillColorBackground.blue).append(")").toString());
		} else {
			text.addAttribute("fillBackgroundColor", "none");
		}

		text.addAttribute("font-family", textData.getFontFamily());
		text.addAttribute("font-size", String.valueOf(textData.getFontSize()));

		// Only exact style values match: SWT.BOLD, SWT.ITALIC or their union; any other value,
		// including SWT.NORMAL, adds no weight or style attributes.
		if (style == SWT.BOLD) {
			text.addAttribute("font-weight", "bold");

		} else if (style == SWT.ITALIC) {
			text.addAttribute("font-style", "italic");
		} else if (style == (SWT.BOLD | SWT.ITALIC)) {
			text.addAttribute("font-weight", "bold");
			text.addAttribute("font-style", "italic");
		}

		text.addAttribute("underline", String.valueOf(isUnderlined()));
		text.addAttribute("strikeout", String.valueOf(isStrikeout()));

		// Only 90 degrees switches the writing mode; every rotation, including 0, is still written
		// in the rotate attribute.
		if (rotation == 90) {
			text.addAttribute("writing-mode", "tb");
		}

		text.addAttribute("text-anchor", getAlignmentStyle(getTextData().getAlignment()));
		text.addAttribute("annotation", "false");
		text.addAttribute("rotate", String.valueOf(rotation));

		text.setText(getTextData().getText());

		text.addAttribute("hyperlink", getHyperlink());

		return text;

	}

	/**
	 * Maps SWT alignment constants to SVG text-anchor values; any value other than CENTER, LEFT or
	 * RIGHT falls back to "middle".
	 */
	private String getAlignmentStyle(int swtStyle) {

		// Textausrichtung SWT in SVG-Style wandeln
		if (SWT.CENTER == swtStyle) {
			return "middle";
		}
		if (SWT.LEFT == swtStyle) {
			return "start";
		}
		if (SWT.RIGHT == swtStyle) {
			return "end";
		}

		// default
		return "middle";
	}

	@Override
	public FileTypes getFileType() {
		return null;
	}

	private RGB getFillColor() {
		return getTextData().getFillColor();
	}

	@Override
	protected Point getLocation() {
		return getTextData().getLocation();
	}

	@Override
	public Object getPropertyValue(Object propertyId) {
		// Degrees are turned back into the combo index: 180 becomes 2.
		if (ROTATION_PROP.equals(propertyId)) {
			return getRotation() / 90;
		} else if (TEXT_PROP.equals(propertyId)) {
			return getTextData();

		} else if (TEXT_TXT_PROP.equals(propertyId)) {
			return getText();
		} else if (TEXT_ALIGN_PROP.equals(propertyId)) {
			return getAlignment();
		} else if (TEXT_FONT_PROP.equals(propertyId)) {
			return getFontFamily();
		} else if (TEXT_COLOR_PROP.equals(propertyId)) {
			return getFontColor();
		} else if (TEXT_SIZE_PROP.equals(propertyId)) {
			return getFontSize();
		} else if (TEXT_STYLE_PROP.equals(propertyId)) {
			return getStyle();
		} else if (TEXT_STRIKEOUT_PROP.equals(propertyId)) {
			return isStrikeout();
		} else if (TEXT_UNDERLINE_PROP.equals(propertyId)) {
			return isUnderlined();
		} else if (HYPERLINK_PROP.equals(propertyId)) {
			return getHyperlink();
		
		} else if (TEXT_FILL_COLOR_PROP.equals(propertyId)) {
			return getFillColor();
		} else if (TEXT_FILL_TRANSPARENT_PROP.equals(propertyId)) {
			// The checkbox state is derived rather than stored: true exactly when no fill colour
			// is set.
			if (getFillColor() == null)
				return true;
			else
				return false;
		}

		// Ids not handled above, including inherited shape properties, are answered by the
		// superclass.
		return super.getPropertyValue(propertyId);
	}

	private int getRotation() {
		return rotation;
	}

	@Override
	protected ShapeData getShapeData() {
		return getTextData();
	}

	@Override
	protected Dimension getSize() {
		return getTextData().getSize();
	}

	private String getText() {
		return getTextData().getText();
	}

	private int getAlignment() {
		return getTextData().getAlignment();
	}

	private RGB getFontColor() {
		return getTextData().getFontColor();
	}

	private TextData getTextData() {
		// Slot 0 must hold a TextData; initDataArray and setTextData both put one there.
		return (TextData) getData()[0];
	}

	private String getFontFamily() {
		return getTextData().getFontFamily();
	}

	private int getFontSize() {
		return getTextData().getFontSize();
	}

	private int getStyle() {
		return getTextData().getStyle();
	}

	private boolean isUnderlined() {
		return getTextData().isUnderline();
	}

	private boolean isStrikeout() {
		return getTextData().isStrikeout();
	}

	@Override
	public String getTreeLabel() {
		String shortText = null;
		// Labels longer than 20 characters are cut to the first 20 plus "..."; a 25-character text
		// shows 20 characters and the ellipsis, while exactly 20 is shown whole.
		if (getTextData().getText().length() > 20) {
			shortText = getTextData().getText().substring(0, 20) + "...";
		} else {
			shortText = getTextData().getText();
		}
		return super.getTreeLabel() + " \"" + shortText + "\"";
	}

	@Override
	public Type getType() {
		return Type.TEXT;
	}

	@Override
	protected Data[] initDataArray() {
		// A single-slot array whose only entry is the TextData that every accessor here reads
		// through getTextData.
		return new Data[] { new TextData() };
	}

	private void setFillColor(RGB fillColorBackground) {
		getTextData().setFillColor(fillColorBackground);
	}

	@Override
	public void setLocation(Point location) {
		getTextData().setLocation(location);
	}

	@Override
	public void setPropertyValue(Object propertyId, Object value) {
		if (ROTATION_PROP.equals(propertyId)) {
			// Combo index to degrees: index 3 becomes 270.
			setRotation(((Integer) value).intValue() * 90);
		} else if (TEXT_PROP.equals(propertyId)) {
			setTextData((TextData) value);
		} else if (TEXT_TXT_PROP.equals(propertyId)) {
			setText((String) value);
		} else if (TEXT_ALIGN_PROP.equals(propertyId)) {
			setAlignment((Integer) value);
		} else if (TEXT_FONT_PROP.equals(propertyId)) {
			setFontFamily((String) value);
		} else if (TEXT_COLOR_PROP.equals(propertyId)) {
			setFontColor((RGB) value);
		} else if (TEXT_SIZE_PROP.equals(propertyId)) {
			setFontSize((Integer) value);
		} else if (TEXT_STYLE_PROP.equals(propertyId)) {
			setStyle((Integer) value);
		} else if (TEXT_STRIKEOUT_PROP.equals(propertyId)) {
			setStrikeout((Boolean) value);
		} else if (TEXT_UNDERLINE_PROP.equals(propertyId)) {
			setUnderline((Boolean) value);
		} else if (HYPERLINK_PROP.equals(propertyId)) {
			setHyperlink((String) value);
		}

		else if (TEXT_FILL_COLOR_PROP.equals(propertyId)) {
			setFillColor((RGB) value);
		} else if (TEXT_FILL_TRANSPARENT_PROP.equals(propertyId)) {
			// Turning transparency on first saves the current fill colour, then clears it; turning
			// it off puts the saved colour back.
			boolean transparent = (Boolean) value;

			if (transparent) {
				// Farbe merken
				fillColorStore = getFillColor();
				setFillColor(null);
			} else {

				// Farbe setzen
				setFillColor(fillColorStore);
			}
		}
		// Runs for every id, including those handled above, after the local change has been
		// applied.
		super.setPropertyValue(propertyId, value);
	}

	private void setUnderline(boolean underline) {
		getTextData().setUnderline(underline);
	}

	private void setStrikeout(boolean strikeout) {
		getTextData().setStrikeout(strikeout);
	}

	private void setRotation(int rotation) {
		this.rotation = rotation;
	}

	@Override
	protected void setSize(Dimension size) {
		getTextData().setSize(size);
	}

	private void setAlignment(int alignment) {
		getTextData().setAlignment(alignment);
	}

	private void setFontColor(RGB color) {
		getTextData().setFontColor(color);
	}

	private void setTextData(TextData td) {
		// Replaces the whole data object, so later reads see the new TextData and nothing of the
		// old one.
		getData()[0] = td;
	}

	private void setFontFamily(String font) {
		getTextData().setFontFamily(font);
	}

	private void setFontSize(int size) {
		getTextData().setFontSize(size);
	}

	private void setStyle(int style) {
		getTextData().setStyle(style);
	}

	private void setText(String text) {
		getTextData().setText(text);
	}

	@Override
	public int getActionId() {
		return 0;
	}

	/**
	 * The hyperlink is returned exactly as it was stored, with no validation or normalisation.
	 */
	public String getHyperlink() {
		return hyperlink;
	}

	
	public void setHyperlink(String hyperlink) {
		this.hyperlink = hyperlink;
	}

	

}
