package de.lanritro.x4frontend.data;

import java.nio.file.Paths;

import org.dom4j.Attribute;
import org.dom4j.DocumentHelper;
import org.dom4j.Element;
import org.eclipse.draw2d.geometry.Dimension;
import org.eclipse.draw2d.geometry.Point;
import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.RGB;

/**
 * This class represents data for an SVG text element. Instances of this class
 * can be used to exchange information between a model and an view.
 */
public class TextData extends ShapeData {

	public static final String DEFAULT_FONT = "Tahoma";
	public static final int DEFAULT_FONTSIZE = 10;
	public static final int DEFAULT_STYLE = SWT.NORMAL;
	public static final int DEFAULT_ALIGNMENT = SWT.LEFT;
	public static final String DEFAULT_TEXT = "";
	public static final boolean DEFAULT_VISIBLE = true;
	public static final boolean DEFAULT_STRIKEOUT = false;
	public static final boolean DEFAULT_UNDERLINE = false;

	/**
	 * Parse a {@link TextData} from a dom4j element containing a text element.
	 * 
	 * @param textElm
	 *            the dom4j element containing the text element.
	 * @param document
	 *            the name of the document which contains the text element.
	 * @return the parsed {@link TextData} object.
	 */
	public static TextData parseLabel(Element textElm, String document) {
		String id = textElm.attributeValue("id");

		int x = Integer.parseInt(textElm.attributeValue("x"));
		int y = Integer.parseInt(textElm.attributeValue("y"));

		String width = textElm.attributeValue("w");
		// A width or height of -1 marks the attribute as absent.
		int w = width != null ? Integer.parseInt(width) : -1;
		String height = textElm.attributeValue("h");
		int h = height != null ? Integer.parseInt(height) : -1;

		RGB fc = CommonParser.parseColor(textElm.attributeValue("fill"));
		String ff = textElm.attributeValue("font-family");
		int fs = Integer.parseInt(textElm.attributeValue("font-size"));
		int s = CommonParser.parseStyle(textElm);
		// Any visibility attribute, whatever its value, makes the text invisible; only its absence
		// means visible.
		boolean v = (textElm.attributeValue("visibility")) == null;
		String text = textElm.getText();
		// an empty label falls back to the document's file name
		if (document != null) {
			if (text.isEmpty()) {
				// Only the file name is kept, so document "a/b/c.xml" gives the label "c.xml".
				text = Paths.get(document).getFileName().toString();
			}
		}
		Attribute alignmentAttribute = textElm.attribute("text-anchor");
		// Without text-anchor the alignment is SWT.CENTER, not DEFAULT_ALIGNMENT.
		int alignment = SWT.CENTER;
		alignment = (alignmentAttribute == null) ? alignment : CommonParser
				.getSwtStyle(alignmentAttribute.getText());

		boolean str = Boolean.parseBoolean(textElm.attributeValue("strikeout",
				"false"));
		boolean udl = Boolean.parseBoolean(textElm.attributeValue("underline",
				"false"));

		RGB fillColorBackground = CommonParser.parseColor(textElm
				.attributeValue("fillBackgroundColor"));

		return new TextData(id, x, y, w, h, fc, ff, fs, s, v, alignment, text,
				str, udl, fillColorBackground);
	}

	/**
	 * Parse a {@link TextData} from a dom4j element containing a text element.
	 * 
	 * @param textElm
	 *            the dom4j element containing the text element.
	 * @param document
	 *            the name of the document which contains the text element.
	 * @return the parsed {@link TextData} object.
	 */
	public static TextData parseText(Element textElm, String document) {
		TextData td = parseLabel(textElm, document);
		td.getLocation().translate(0, -15);

		return td;
	}

	/**
	 * An SWT style constant such as SWT.LEFT or SWT.CENTER.
	 */
	private int alignment;

	/**
	 * The color of the text element.
	 */
	private RGB fontColor;

	/**
	 * The font family of the text element.
	 */
	private String fontFamily;

	/**
	 * The font size of the text element.
	 */
	private int fontSize;

	/**
	 * The location of the text element.
	 */
	private Point location;

	/**
	 * Width or height is -1 when parsed without w or h.
	 */
	private Dimension size;

	/**
	 * The style of the text element.
	 */
	private int style;

	/**
	 * strikeout the text element.
	 */
	private boolean strikeout;

	/**
	 * underline the text element.
	 */
	private boolean underline;
	/**
	 * The text of the text element.
	 */
	private String text;

	/**
	 * The background fill color of the text element.
	 */
	private RGB fillColorBackground;

	/**
	 * The visibility property of the text element.
	 */
	private boolean visible;

	/**
	 * Initiate a {@link TextData} object with default values.
	 */
	public TextData() {
		this(null, DEFAULT_LOCATION, DEFAULT_SIZE, DEFAULT_STROKECOLOR,
				DEFAULT_FONT, DEFAULT_FONTSIZE, DEFAULT_STYLE, DEFAULT_VISIBLE,
				DEFAULT_ALIGNMENT, DEFAULT_TEXT, DEFAULT_STRIKEOUT,
				DEFAULT_UNDERLINE, DEFAULT_FILLCOLOR);
	}

	/**
	 * Initiate a {@link TextData} object with given properties.
	 * 
	 * @param id
	 *            the element ID of the text element.
	 * @param x
	 *            the x coordinate of the location of the text element.
	 * @param y
	 *            the y coordinate of the location of the text element.
	 * @param width
	 *            the width of the container containing the text element.
	 * @param height
	 *            the height of the container containing the text element.
	 * @param fontColor
	 *            the font color of the text element.
	 * @param fontFamily
	 *            the font family of the text element.
	 * @param fontSize
	 *            the font size of the text element.
	 * @param fontStyle
	 *            the font style of the text element.
	 * @param visible
	 *            the visibility property of the text element.
	 * @param alignment
	 *            the horizontal and vertical alignment of the text element.
	 * @param text
	 *            the text of the text element.
	 * @param strikeout
	 *            the strikeout property of the text element.
	 * @param underline
	 *            the underline property of the text element.
	 * @param fillColorBackground
	 *            the background fill color of the text element.
	 */
	public TextData(String id, int x, int y, int width, int height,
			RGB fontColor, String fontFamily, int fontSize, int fontStyle,
			boolean visible, int alignment, String text, boolean strikeout,
			boolean underline, RGB fillColorBackground) {
		this(id, new Point(x, y), new Dimension(width, height), fontColor,
				fontFamily, fontSize, fontStyle, visible, alignment, text,
				strikeout, underline, fillColorBackground);
	}

	/**
	 * Initiate a {@link TextData} object with given properties.
	 * 
	 * @param id
	 *            the element ID of the text element.
	 * @param location
	 *            the location of the text element.
	 * @param size
	 *            the size of the text element.
	 * @param fontColor
	 *            the font color of the text element.
	 * @param fontFamily
	 *            the font family of the text element.
	 * @param fontSize
	 *            the font size of the text element.
	 * @param fontStyle
	 *            the font style of the text element.
	 * @param visible
	 *            the visibility property of the text element.
	 * @param alignment
	 *            the horizontal and vertical alignment of the text element.
	 * @param text
	 *            the text of the text element.
	 * @param strikeout
	 *            the strikeout property of the text element.
	 * @param underline
	 *            the underline property of the text element.
	 * @param fillColorBackground
	 *            the background fill color of the text element.
	 */
	public TextData(String id, Point location, Dimension size, RGB fontColor,
			String fontFamily, int fontSize, int fontStyle, boolean visible,
			int alignment, String text, boolean strikeout, boolean underline,
			RGB fillColorBackground) {
		// Text uses no outline here: stroke width 0 and stroke color null.
		super(id, 0, null);
		this.location = location;
		this.fontColor = fontColor;
		this.fontFamily = fontFamily;
		this.fontSize = fontSize;
		this.style = fontStyle;
		this.visible = visible;
		this.text = text;
		this.alignment = alignment;
		this.size = size;
		this.strikeout = strikeout;
		this.underline = underline;
		this.fillColorBackground = fillColorBackground;
	}

	@Override
	public TextData copy() {
		return (TextData) super.copy();
	}

	/**
	 * Get the horizontal and vertical alignment of the text element.
	 * 
	 * @return the horizontal and vertical alignment of the text element.
	 */
	public int getAlignment() {
		return alignment;
	}

	/**
	 * Get the font color of the text element.
	 * 
	 * @return the font color of the text element.
	 */
	public RGB getFontColor() {
		return fontColor;
	}

	/**
	 * Get the font family of the text element.
	 * 
	 * @return the font family of the text element.
	 */
	public String getFontFamily() {
		return fontFamily;
	}

	/**
	 * Get the font size of the text element.
	 * 
	 * @return the font size of the text element.
	 */
	public int getFontSize() {
		return fontSize;
	}

	/**
	 * Get the location of the text element.
	 * 
	 * @return the location of the text element.
	 */
	public Point getLocation() {
		return location;
	}

	public Dimension getSize() {
		return size;
	}

	/**
	 * Get the style of the text element.
	 * 
	 * @return the style of the text element.
	 */
	public int getStyle() {
		return style;
	}

	/**
	 * Get the text of the text element.
	 * 
	 * @return the text of the text element.
	 */
	public String getText() {
		return text;
	}

	/**
	 * Get the background fill color of the text element.
	 * 
	 * @return the background fill color of the text element.
	 */
	public RGB getFillColor() {
		return fillColorBackground;
	}

	/**
	 * Set the fill color of the text element.
	 * 
	 * @param fillColorBackground
	 *            the fill color to be set.
	 */
	public void setFillColor(RGB fillColorBackground) {
		this.fillColorBackground = fillColorBackground;
	}

	/**
	 * Get the visibility property of the text element.
	 * 
	 * @return the value of the visibility property of the text element.
	 */
	public boolean isVisible() {
		return visible;
	}

	/**
	 * get the strikeout property of the text element.
	 * 
	 * @return the strikeout property of the text element
	 */
	public boolean isStrikeout() {
		return strikeout;
	}

	/**
	 * get the underline property of the text element.
	 * 
	 * @return the underline property of the text element
	 */
	public boolean isUnderline() {
		return underline;
	}

	/**
	 * set the strikeout property of the text element.
	 * 
	 * @param strikeout
	 *            set the strikeout property of the text element
	 */
	public void setStrikeout(boolean strikeout) {
		this.strikeout = strikeout;
	}

	/**
	 * set the underline property of the text element.
	 * 
	 * @param underline
	 *            set the underline property of the text element
	 */
	public void setUnderline(boolean underline) {
		this.underline = underline;
	}

	/**
	 * Set the horizontal and vertical alignment of the text element.
	 * 
	 * @param alignment
	 *            the horizontal and vertical alignment of the text element.
	 */
	public void setAlignment(int alignment) {
		this.alignment = alignment;
	}

	/**
	 * Set the font color of the text element.
	 * 
	 * @param fc
	 *            the font color of the text element.
	 */
	public void setFontColor(RGB fc) {
		this.fontColor = fc;
	}

	/**
	 * Set the font family of the text element.
	 * 
	 * @param ff
	 *            the font family of the text element.
	 */
	public void setFontFamily(String ff) {
		this.fontFamily = ff;
	}

	/**
	 * Set the font size of the text element.
	 * 
	 * @param fs
	 *            the font size of the text element.
	 */
	public void setFontSize(int fs) {
		this.fontSize = fs;
	}

	/**
	 * Set the location of the text element.
	 * 
	 * @param l
	 *            the location of the text element.
	 */
	public void setLocation(Point l) {
		this.location = l;
	}

	/**
	 * Set the size of the text element.
	 * 
	 * @param size
	 *            the size of the text element.
	 */
	public void setSize(Dimension size) {
		this.size = size;
	}

	/**
	 * Set the style of the text element.
	 * 
	 * @param s
	 *            the style of the text element.
	 */
	public void setStyle(int s) {
		this.style = s;
	}

	/**
	 * Set the text of the text element.
	 * 
	 * @param t
	 *            the text of the text element.
	 */
	public void setText(String t) {
		this.text = t;
	}

	/**
	 * Set the visibility property of the text element.
	 * 
	 * @param v
	 *            the value of the visibility property of the text element.
	 */
	public void setVisible(boolean v) {
		this.visible = v;
	}

	/**
	 * Return a DOM element representing the text element state.
	 * 
	 * @param document
	 *            the name of the document which contains the text element.
	 * @return dom4j element representing the text state.
	 */
	public Element asElement(String document) {
		Element textElement = DocumentHelper.createElement("text");

		textElement.addAttribute("id", this.getId());

		String labelX = String.valueOf(this.getLocation().x);
		String labelY = String.valueOf(this.getLocation().y);

		textElement.addAttribute("x", labelX);
		textElement.addAttribute("y", labelY);
		textElement.addAttribute("text-anchor", "middle");

		RGB fillColor = this.getFontColor();

		// Needs a non-null font color. For example, (255, 0, 0) is written as "rgb(255,0,0)".
		textElement.addAttribute("fill", "rgb(" + fillColor.red + ","
				+ fillColor.green + "," + fillColor.blue + ")");

		textElement.addAttribute("font-family", this.getFontFamily());
		textElement.addAttribute("font-size",
				String.valueOf(this.getFontSize()));

		String componentLabel = this.getText();

		RGB fillColorBackground = this.getFillColor();
		if (fillColorBackground != null) {
			textElement.addAttribute("fillBackgroundColor", "rgb("
					+ fillColorBackground.red + "," + fillColorBackground.green
					+ "," + fillColorBackground.blue + ")");
		} else {
			// A missing background is stored as the literal "none".
			textElement.addAttribute("fillBackgroundColor", "none");

		}

		// a label equal to the document name is not stored, it is derived on parsing
		if (componentLabel != null) {
			// Matching is by suffix, so in document "a/b/c.xml" both the label "c.xml" and the
			// label "xml" are left empty. A null label leaves the element without text.
			if (document != null && document.endsWith(componentLabel)) {
				textElement.setText("");
			} else {
				textElement.setText(componentLabel);
			}
		}

		return textElement;
	}

}
