package de.lanritro.x4frontend.data;

import org.dom4j.Element;
import org.eclipse.draw2d.geometry.Point;
import org.eclipse.draw2d.geometry.PointList;
import org.eclipse.swt.graphics.RGB;

/**
 * This class represents data for an SVG polyline. Polylines can used to
 * represent an association connection. Instances of this class can be used to
 * exchange information between a model and an view.
 */
public class TransitionData extends PolylineData
{

	/**
	 * Parse point information from a dom4j element attribute value and return
	 * an new Point instance.
	 * 
	 * @param point
	 *            the point information string.
	 * @return the parsed {@link Point}, or null if the string is null.
	 */
	private static Point parsePoint(String point)
	{
		if (point != null)
		{
			String[] split = point.split(",");
			return new Point(Integer.parseInt(split[0].trim()),
					Integer.parseInt(split[1].trim()));
		}

		return null;
	}

	/**
	 * Parse point information from a dom4j element attribute value and return
	 * an new PointList instance containing the points.
	 * 
	 * @param points
	 *            the point information string.
	 * @return the parsed {@link PointList}.
	 */
	private static PointList parsePoints(String points)
	{
		PointList list = new PointList();
		for (String point : points.split(" "))
		{
			list.addPoint(parsePoint(point));
		}
		return list;
	}

	/**
	 * Reads conditions but not marker-start, which stays null. The stroke-width, from-point and
	 * to-point attributes are required integers.
	 */
	public static TransitionData parseConnection(Element polyline)
	{
		String id = polyline.attributeValue("id");
		String points = polyline.attributeValue("points");

		RGB sc = CommonParser.parseColor(polyline.attributeValue("stroke"));
		int sw = Integer.parseInt(polyline.attributeValue("stroke-width"));

		Point sda = parsePoint(polyline.attributeValue("stroke-dasharray"));

		String ms = null;
		String me = polyline.attributeValue("marker-end");
		String jf = polyline.attributeValue("join-from");
		int fp = Integer.parseInt(polyline.attributeValue("from-point"));
		String jt = polyline.attributeValue("join-to");
		int tp = Integer.parseInt(polyline.attributeValue("to-point"));

		String c = polyline.attributeValue("conditions");

		return new TransitionData(id, parsePoints(points), sc, sw, sda, ms, me,
				jf, fp, jt, tp, c);
	}

	/**
	 * Reads marker-start; conditions are always null for a transition.
	 */
	public static TransitionData parseTransition(Element polyline)
	{
		String id = polyline.attributeValue("id");
		String points = polyline.attributeValue("points");

		RGB sc = CommonParser.parseColor(polyline.attributeValue("stroke"));
		int sw = Integer.parseInt(polyline.attributeValue("stroke-width"));

		Point sda = parsePoint(polyline.attributeValue("stroke-dasharray"));

		String ms = polyline.attributeValue("marker-start");
		String me = polyline.attributeValue("marker-end");
		String jf = polyline.attributeValue("join-from");
		int fp = Integer.parseInt(polyline.attributeValue("from-point"));
		String jt = polyline.attributeValue("join-to");
		int tp = Integer.parseInt(polyline.attributeValue("to-point"));

		return new TransitionData(id, parsePoints(points), sc, sw, sda, ms, me,
				jf, fp, jt, tp, null);
	}

	public static final String DEFAULT_MARKER_START = null;
	public static final String DEFAULT_MARKER_END = null;
	public static final String DEFAULT_JOINFROM = null;
	public static final String DEFAULT_JOINTO = null;
	public static final String DEFAULT_CONDITIONS = null;

	public static final Point DEFAULT_STROKEDASHARRAY = null;

	public static final int DEFAULT_FROMPOINT = 4;
	public static final int DEFAULT_TOPOINT = 4;

	/**
	 * Every property except fromPoint and toPoint is fixed at construction.
	 */
	private final Point strokeDashArray;
	private final String markerStart;
	private final String markerEnd;
	private final String joinFrom;
	private int fromPoint;
	private final String joinTo;
	private int toPoint;
	private final String conditions;

	/**
	 * Instantiate a {@link TransitionData} object with default polyline values.
	 */
	public TransitionData()
	{
		this(null, DEFAULT_POINTLIST, DEFAULT_STROKECOLOR, DEFAULT_STROKEWIDTH,
				DEFAULT_STROKEDASHARRAY, DEFAULT_MARKER_START,
				DEFAULT_MARKER_END, DEFAULT_JOINFROM, DEFAULT_FROMPOINT,
				DEFAULT_JOINTO, DEFAULT_TOPOINT, DEFAULT_CONDITIONS);
	}

	/**
	 * Any of the strings and sda may be null; the getters return them unchanged.
	 */
	public TransitionData(String id, PointList points, RGB sc, int sw, Point sda, String ms, String me,
			String jf, int fp, String jt, int tp, String c)
	{
		super(id, points, sc, sw);

		this.strokeDashArray = sda;
		this.markerStart = ms;
		this.markerEnd = me;
		this.joinFrom = jf;
		this.fromPoint = fp;
		this.joinTo = jt;
		this.toPoint = tp;
		this.conditions = c;
	}

	/**
	 * Get the value of the conditions property of the transition. Can return
	 * null if the transition is not a connection which has this property.
	 * 
	 * @return the tansition conditions.
	 */
	public String getConditions()
	{
		return conditions;
	}

	/**
	 * Get the number of the connection point on the element tracing the
	 * connection.
	 * 
	 * @return the number of the connection point on the element tracing the
	 *         connection.
	 */
	public int getFromPoint()
	{
		return fromPoint;
	}

	/**
	 * Get the reference of the element beginning the current connection.
	 * 
	 * @return the reference of the element beginning the current connection.
	 */
	public String getJoinFrom()
	{
		return joinFrom;
	}

	/**
	 * Get the reference of the element ending the current connection.
	 * 
	 * @return the reference of the element ending the current connection.
	 */
	public String getJoinTo()
	{
		return joinTo;
	}

	/**
	 * Get the marker at the beginning of the transition.
	 * 
	 * @return the marker at the beginning of the transition.
	 */
	public String getMarkerStart()
	{
		return markerStart;
	}

	/**
	 * Get the marker at the end of the transition.
	 * 
	 * @return the marker at the end of the transition.
	 */
	public String getMarkerEnd()
	{
		return markerEnd;
	}

	/**
	 * Get the stroke dash array.
	 * 
	 * @return the stroke dash array.
	 */
	public Point getStrokeDashArray()
	{
		return strokeDashArray;
	}

	/**
	 * Get the number of the connection point on the element ending the
	 * connection.
	 * 
	 * @return the number of the connection point on the element ending the
	 *         connection.
	 */
	public int getToPoint()
	{
		return toPoint;
	}

	/**
	 * Set the number of the connection point on the element tracing the
	 * connection.
	 * 
	 * @param fromPoint
	 *            the number of the connection point on the element tracing the
	 *            connection.
	 */
	public void setFromPoint(int fromPoint)
	{
		this.fromPoint = fromPoint;
	}

	/**
	 * Set the number of the connection point on the element ending the
	 * connection.
	 * 
	 * @param toPoint
	 *            the number of the connection point on the element ending the
	 *            connection.
	 */
	public void setToPoint(int toPoint)
	{
		this.toPoint = toPoint;
	}
}
