package de.lanritro.x4frontend.data;

import org.eclipse.draw2d.geometry.Dimension;
import org.eclipse.draw2d.geometry.Point;
import org.eclipse.swt.graphics.RGB;

/**
 * This class represents data for an SVG shape, for example a rect. Instances of
 * this class can be used to exchange information between a model and an view.
 */
public class ShapeData extends Data
{

	/**
	 * The default constructors hand these instances out by reference, so code that receives them
	 * must not modify them in place.
	 */
	public static final Point DEFAULT_LOCATION = new Point(0, 0);
	public static final Dimension DEFAULT_SIZE = new Dimension(32, 32);
	public static final RGB DEFAULT_FILLCOLOR = new RGB(255, 255, 255);
	public static final RGB DEFAULT_STROKECOLOR = new RGB(0, 0, 0);
	public static final int DEFAULT_STROKEWIDTH = 1;

	/**
	 * The stroke color. Only important for shapes have an stroke outline.
	 */
	private RGB strokeColor = new RGB(0, 0, 0);

	/**
	 * The stroke width. Only important for shapes have an stroke outline.
	 */
	private int strokeWidth = 1;

	/**
	 * Instantiate a {@link ShapeData} object with default values.
	 */
	public ShapeData()
	{
		// The id is null and the stroke color is the shared DEFAULT_STROKECOLOR instance.
		this(null, DEFAULT_STROKEWIDTH, DEFAULT_STROKECOLOR);
	}

	/**
	 * Instantiate a {@link ShapeData} object with the given values.
	 * 
	 * @param id
	 *            the ID of the shape.
	 * @param strokeWidth
	 *            the stroke width of the shape.
	 * @param strokeColor
	 *            the stroke color of the shape.
	 */
	public ShapeData(String id, int strokeWidth, RGB strokeColor)
	{
		super(id);
		this.strokeColor = strokeColor;
		this.strokeWidth = strokeWidth;
	}

	/**
	 * Get the stroke color of the shape.
	 * 
	 * @return the stroke color of the shape.
	 */
	public RGB getStrokeColor()
	{
		return strokeColor;
	}

	/**
	 * Get the stroke width of the shape.
	 * 
	 * @return the stroke width of the shape.
	 */
	public int getStrokeWidth()
	{
		return strokeWidth;
	}

	/**
	 * Set the stroke color of the shape.
	 * 
	 * @param strokeColor
	 *            the stroke color of the shape.
	 */
	public void setStrokeColor(RGB strokeColor)
	{
		this.strokeColor = strokeColor;
	}

	/**
	 * Set the stroke width of the shape.
	 * 
	 * @param strokeWidth
	 *            the stroke width of the shape.
	 */
	public void setStrokeWidth(int strokeWidth)
	{
		this.strokeWidth = strokeWidth;
	}
}
