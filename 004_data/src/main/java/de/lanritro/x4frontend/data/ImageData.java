package de.lanritro.x4frontend.data;

import org.dom4j.Element;
import org.eclipse.draw2d.geometry.Dimension;
import org.eclipse.draw2d.geometry.Point;
import org.eclipse.swt.graphics.RGB;

/**
 * Image shape. Its geometry is widened by the stroke, like the ellipse bounding box.
 */
public class ImageData extends RectangleData {

	/** 	parses an image element into an image data object 	 */
	public static ImageData parseImage(Element imageElm) {

		// The x, y, width and height attributes are required. A missing x or y throws
		// NumberFormatException, and a missing width or height throws NullPointerException.
		String id = imageElm.attributeValue("id");
		String transform = imageElm.attributeValue("transform");
		String href = imageElm.attributeValue(ProcessElement.HREF);
		// A missing or non-"true" value means synchronous.
		boolean async = Boolean.parseBoolean(imageElm.attributeValue("async"));

		RGB strokeColor = CommonParser.parseColor(imageElm.attributeValue("stroke"));
		RGB fillColor = CommonParser.parseColor(imageElm.attributeValue("fill"));
		String strokeWidth = imageElm.attributeValue("stroke-width");

		// A missing stroke-width counts as 0, which leaves the geometry unchanged.
		int sw = (strokeWidth == null ? 0 : Integer.parseInt(strokeWidth));
		// The box is shifted by half the stroke and grown by the whole stroke. With x=10,
		// width=100 and stroke-width 4, that gives x=8 and w=104.
		int x = Integer.parseInt(imageElm.attributeValue("x")) - sw / 2;
		int y = Integer.parseInt(imageElm.attributeValue("y")) - sw / 2;

		String width = imageElm.attributeValue("width");
		// "%width" and "%height" are placeholders. They become -1 with no stroke added.
		int w = width.equals("%width") ? -1 : Integer.parseInt(width) + sw;
		String height = imageElm.attributeValue("height");
		int h = height.equals("%height") ? -1 : Integer.parseInt(height) + sw;

		String encodedImage = imageElm.getText();
		return new ImageData(id, x, y, w, h, transform, strokeColor, fillColor, sw,
				href, encodedImage, async);
	}

	public final static String DEFAULT_IMAGEPATH = null;
	// By default, we did not work asynchronical
	public final static boolean DEFAULT_ASYNC = false;
	// No encoded image by default
	public final static String DEFAULT_ENCODEDIMAGE = null;

	private String imagePath;
	/**
	 * Fixed at construction; there is no setter.
	 */
	private final boolean async;
	// encoded image content, taken from the element text
	private String encodedImage;

	public ImageData() {
		// ImageData constructors take the colours before the stroke width. The super call passes
		// the stroke width first.
		this(null, DEFAULT_LOCATION, DEFAULT_SIZE, DEFAULT_TRANSFORM, DEFAULT_STROKECOLOR,
				DEFAULT_FILLCOLOR, 1, DEFAULT_IMAGEPATH, DEFAULT_ENCODEDIMAGE, DEFAULT_ASYNC);
	}

	/**
	 * Creates a new image data object
	 * 
	 * @param imagePath		href
	 * @param async			true = asynchronical work; false = synchronical work
	 */
	public ImageData(String id, int x, int y, int w, int h, String transform,
			RGB strokeColor, RGB fillColor, int strokeWidth,
			String imagePath, String encodedImage, boolean async) {
		super(id, x, y, w, h, transform, strokeWidth, strokeColor, fillColor);
		this.imagePath = imagePath;
		this.async = async;
		this.encodedImage = encodedImage;
	}

	/**
	 * Creates a new image data object without an encoded image
	 * 
	 * @param id			Image ID String
	 * @param imagePath		href
	 * @param async			true = asynchronical work; false = synchronical work
	 */
	public ImageData(String id, Point location, Dimension size, String transform,
			RGB strokeColor, RGB fillColor, int strokeWidth,
			String imagePath, boolean async) {
		// This variant always starts without an encoded image.
		super(id, location, size, transform, strokeWidth, strokeColor, fillColor);
		this.imagePath = imagePath;
		this.async = async;
		encodedImage = null;
	}

	/**
	 * Creates a new image data object
	 * 
	 * @param id			Image ID String
	 * @param imagePath		href
	 * @param async			true = asynchronical work; false = synchronical work
	 */
	public ImageData(String id, Point location, Dimension size, String transform,
			RGB strokeColor, RGB fillColor, int strokeWidth,
			String imagePath, String encodedImage, boolean async) {
		super(id, location, size, transform, strokeWidth, strokeColor, fillColor);
		this.imagePath = imagePath;
		this.async = async;
		this.encodedImage = encodedImage;
	}

	public String getEncodedImage() {
		return encodedImage;
	}

	public String getXlinkHref() {
		return imagePath;
	}

	public boolean isAsync() {
		return async;
	}

	public void setEncodedImage(String encodedImage) {
		this.encodedImage = encodedImage;
	}

	public void setXlinkHref(String imagePath) {
		this.imagePath = imagePath;
	}


}
