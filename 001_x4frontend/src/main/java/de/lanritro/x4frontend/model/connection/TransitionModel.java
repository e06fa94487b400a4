/*
 * Models a connection between two components, holding its line style, source and target
 * decorators, colour and routing, exposing them in the property sheet and writing the routing into
 * SVG. The combo-box properties pass through the sheet as indexes into the static item lists.
 * getPropertyValue turns the stored text into its index, and setPropertyValue turns a chosen index
 * back into text. For SVG, line style is kept as text but converted to and from a dash point,
 * where null is solid, (2,1) is dash and (1,1) is dot. reconnect and disconnect register or
 * unregister the transition with both endpoints, guarded by isConnected.
 */
package de.lanritro.x4frontend.model.connection;

import de.lanritro.x4frontend.data.Data;
import de.lanritro.x4frontend.data.TextData;
import de.lanritro.x4frontend.data.TransitionData;
import de.lanritro.x4frontend.figure.TransitionFigure;
import de.lanritro.x4frontend.model.ComponentModel;
import de.lanritro.x4frontend.model.Type;
import de.lanritro.x4frontend.model.propertydescriptor.DecoratedComboBoxPropertyDescriptor;
import de.lanritro.x4frontend.model.propertydescriptor.PropertyCategory;
import de.lanritro.x4frontend.part.connection.LineRouter;
import de.lanritro.x4frontend.ui.Icons;
import de.lanritro.x4frontend.util.PropertySortHelper;

import java.util.Arrays;
import java.util.List;

import org.dom4j.Element;
import org.eclipse.draw2d.geometry.Point;
import org.eclipse.draw2d.geometry.PointList;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.graphics.RGB;
import org.eclipse.ui.views.properties.ColorPropertyDescriptor;
import org.eclipse.ui.views.properties.IPropertyDescriptor;

public class TransitionModel extends BaseConnectionModel {

	//Properties Names
	public static final  String LINESTYLE = "line.style";
	public static final  String LINECOLOR = "line.color";
	public static final  String LINESOURCE_DECORATOR = "linesource.decorator";
	public static final  String LINETARGET_DECORATOR = "linetarget.decorator";
	public static final String  LINETARGET_ROUTER  = "linetarget.router";

	//Valueslist with texts for properties
	public static final List<String> lineRouterItems = LineRouter.getNameList();
	/**
	 * Passed alongside lineRouterItems to the routing combo box, so both come from LineRouter in
	 * matching order.
	 */
	public static final Image[] lineRouterImages = LineRouter.getImageArray();
	/**
	 * Property values for LINESTYLE are indexes into this list, so its order (dash, solid, dot)
	 * must match the icon array in initializePropertyDescriptors. Index 0, dash, is the default
	 * style.
	 */
	public static final List<String> lineStyleItems = Arrays.asList(TransitionFigure.LINESTYLE_DASH, TransitionFigure.LINESTYLE_SOLID, TransitionFigure.LINESTYLE_DOT);
	/**
	 * Order matches the source icon array starting with the circle icon, and the first entry,
	 * circle, is the default source decorator.
	 */
	public static final List<String> lineSourceDecorationItems = Arrays.asList(TransitionFigure.DECORATOR_CIRCLE_TIP,
		  																		TransitionFigure.DECORATOR_EMPTY_TRIANGLE_TIP,
																				TransitionFigure.DECORATOR_ASSOCIATION_TRIANGLE_TIP,
																		        TransitionFigure.DECORATOR_TRIANGLE_TIP, 
																		        TransitionFigure.DECORATOR_INVERTED_TRIANGLE_TIP,
																				TransitionFigure.DECORATOR_DIAMOND_TIP,
																		        TransitionFigure.DECORATOR_EMPTY_DIAMOND_TIP,
																				TransitionFigure.DECORATOR_NO_INSETS);

	/**
	 * Order differs from the source list: empty triangle comes first and is the default, and the
	 * target icon array follows this order.
	 */
	public static final List<String> lineTargetDecorationItems =	Arrays.asList(TransitionFigure.DECORATOR_EMPTY_TRIANGLE_TIP,
																		        TransitionFigure.DECORATOR_CIRCLE_TIP, 
																		        TransitionFigure.DECORATOR_ASSOCIATION_TRIANGLE_TIP,
																		        TransitionFigure.DECORATOR_TRIANGLE_TIP, 
																		        TransitionFigure.DECORATOR_INVERTED_TRIANGLE_TIP,
																				  TransitionFigure.DECORATOR_DIAMOND_TIP,
																			        TransitionFigure.DECORATOR_EMPTY_DIAMOND_TIP,
																					TransitionFigure.DECORATOR_NO_INSETS);

	//Texts are sent as SVG-attributes
	//SVG-Text
	protected String lineStyleText = lineStyleItems.get(0);
	/**
	 * Like lineStyleText, defaults to index 0 of its list until a constructor or parseTransition
	 * overwrites it.
	 */
	protected String lineSourceDecoratorText = lineSourceDecorationItems.get(0);
	protected String lineTargetDecoratorText = lineTargetDecorationItems.get(0);
	/**
	 * Written out as the "routing" attribute by createSvgTransition.
	 */
	private LineRouter lineRouterType = LineRouter.STRAIGHT;

	/**
	 * Used only by parseTransition, which overwrites the list defaults with values read from the
	 * data.
	 */
	private TransitionModel(ComponentModel source, ComponentModel target) {
		reconnect(source, target);
	}

	/**
	 * Used by TransitionType to give a new connection preset decorators and a line style before it
	 * is attached to its endpoints.
	 */
	public TransitionModel(ComponentModel source, ComponentModel target, String sourceDecorator, String targetDecorator, String lineStyle){
		super();
		lineSourceDecoratorText = sourceDecorator;
		lineTargetDecoratorText = targetDecorator;
		lineStyleText = lineStyle;
		reconnect(source, target);
	}

	@Override
	public TransitionModel clone() throws CloneNotSupportedException {
		// super.clone copies the fields one by one, so the transition data is replaced below with
		// its own copy, keeping edits to the clone out of the original's data.
		TransitionModel clone = (TransitionModel) super.clone();
		clone.source = this.source;
		clone.target = this.target;
		clone.reconnect();
		clone.setTransitionData((TransitionData) this.getTransitionData().copy());
		clone.setLineSourceDecoratorText(this.getLineSourceDecoratorText());
		clone.setLineTargetDecoratorText(this.getLineTargetDecoratorText());
		clone.setLineStyleText(this.getLineStyleText());

		return clone;
	}

	@Override
	protected List<IPropertyDescriptor> initializePropertyDescriptors() {
		// The new descriptors are appended to the base list, all in the TECHNICAL category; each
		// combo box gets a label array and an icon array of equal length.
		List<IPropertyDescriptor> descriptorList = super.initializePropertyDescriptors();

		// Icons are dash, line, dot, in the same order as lineStyleItems, so an index picks
		// matching text and icon.
		DecoratedComboBoxPropertyDescriptor stylePropertyDescriptor = new DecoratedComboBoxPropertyDescriptor(LINESTYLE, 
																								PropertySortHelper.LINE_TYPE.getDisplayName(), 
																								lineStyleItems.toArray(new String[lineStyleItems.size()]), 
																								new Image[]{ 
																											Icons.ASSOCIATION_DASH.getImage(), 
																											Icons.ASSOCIATION_LINE.getImage(), 
																											Icons.ASSOCIATION_DOT.getImage()
																											});

		stylePropertyDescriptor.setCategory(PropertyCategory.TECHNICAL.toString());
		descriptorList.add(stylePropertyDescriptor);

		// Eight icons follow lineSourceDecorationItems, ending with the plain decorator for
		// DECORATOR_NO_INSETS.
		DecoratedComboBoxPropertyDescriptor sourcePropertyDescriptor = new DecoratedComboBoxPropertyDescriptor(LINESOURCE_DECORATOR, 
																								PropertySortHelper.LINE_SOURCE_DECORATOR.getDisplayName(), 
																								lineSourceDecorationItems.toArray(new String[lineSourceDecorationItems.size()]),
																								new Image[]{
																											Icons.ASSOCIATION_SOURCE_DECORATOR_CIRCLE.getImage(), 
																											Icons.ASSOCIATION_SOURCE_DECORATOR_EMPTY_ARROW.getImage(), 
																											Icons.ASSOCIATION_SOURCE_DECORATOR_ASSOCIATION_ARROW.getImage(), 
																											Icons.ASSOCIATION_SOURCE_DECORATOR_ARROW.getImage(),
																											Icons.ASSOCIATION_SOURCE_DECORATOR_INVERT_ARROW.getImage(), 
																											Icons.ASSOCIATION_SOURCE_DECORATOR_DIAMOND.getImage(),
																											Icons.ASSOCIATION_SOURCE_DECORATOR_EMPTY_DIAMOND.getImage(),
																											Icons.ASSOCIATION_PLAIN_DECORATOR.getImage()
																											});
		
		sourcePropertyDescriptor.setCategory(PropertyCategory.TECHNICAL.toString());
		descriptorList.add(sourcePropertyDescriptor);


		
		// Eight icons follow lineTargetDecorationItems, which begins with the empty arrow rather
		// than the circle.
		DecoratedComboBoxPropertyDescriptor targetPropertyDescriptor = new DecoratedComboBoxPropertyDescriptor(LINETARGET_DECORATOR, 
																								PropertySortHelper.LINE_TARGET_DECORATOR.getDisplayName(), 
																								lineTargetDecorationItems.toArray(new String[lineTargetDecorationItems.size()]),
																								new Image[]{
																											Icons.ASSOCIATION_TARGET_DECORATOR_EMPTY_ARROW.getImage(), 
																											Icons.ASSOCIATION_TARGET_DECORATOR_CIRCLE.getImage(), 
																											Icons.ASSOCIATION_TARGET_DECORATOR_ASSOCIATION_ARROW.getImage(), 
																											Icons.ASSOCIATION_TARGET_DECORATOR_ARROW.getImage(),
																											Icons.ASSOCIATION_TARGET_DECORATOR_INVERT_ARROW.getImage(), 
																											Icons.ASSOCIATION_TARGET_DECORATOR_DIAMOND.getImage(),
																											Icons.ASSOCIATION_TARGET_DECORATOR_EMPTY_DIAMOND.getImage(),
																											Icons.ASSOCIATION_PLAIN_DECORATOR.getImage()
																											});
		targetPropertyDescriptor.setCategory(PropertyCategory.TECHNICAL.toString());
		descriptorList.add(targetPropertyDescriptor);

		// Unlike the combo boxes, this property holds an RGB stored in the transition data, not an
		// index.
		ColorPropertyDescriptor colorPropertyDescriptor = new ColorPropertyDescriptor(LINECOLOR, PropertySortHelper.LINE_COLOR.getDisplayName()); 
		colorPropertyDescriptor.setCategory(PropertyCategory.TECHNICAL.toString());
		descriptorList.add(colorPropertyDescriptor);


		DecoratedComboBoxPropertyDescriptor lineRouterPropertyDescriptor = new DecoratedComboBoxPropertyDescriptor(LINETARGET_ROUTER, 
																												PropertySortHelper.LINE_ROUTING.getDisplayName(),
																												lineRouterItems.toArray(new String[0]),
																												lineRouterImages);
		
		lineRouterPropertyDescriptor.setCategory(PropertyCategory.TECHNICAL.toString());
		descriptorList.add(lineRouterPropertyDescriptor);
	
		
		return descriptorList;
	}

	
	/**
	 * Expects data[0] to be TransitionData and data[1] TextData, the layout initDataArray creates;
	 * any other types make the casts throw. Decorators come from the marker start and end, and the
	 * style from the stroke dash array, e.g. (2,1) gives dash.
	 */
	public static TransitionModel parseTransition(Data[] data, ComponentModel source, ComponentModel target) {
		
		TransitionData td = (TransitionData) data[0];
		TextData ld = (TextData) data[1];
		TransitionModel transition = new TransitionModel(source, target);
		transition.setTransitionData(td);
		transition.setLabelData(ld);
		transition.setLineSourceDecoratorText(td.getMarkerStart());
		transition.setLineTargetDecoratorText(td.getMarkerEnd());
		transition.setLineStyleText(translateLineStyleFromPoint(td.getStrokeDashArray()));
		
		return transition;
	}
	
	@Override
	public Element createSvgTransition(String svgTransID, PointList pointList, String joinFrom, String joinTo, String startDecorator, String endDecorator, Point lineStylePoint)
	{
	
		// The base class builds the element; this adds only the router's name so the routing can
		// be read back.
		Element gElement = super.createSvgTransition( svgTransID, pointList,  joinFrom,  joinTo,  startDecorator,  endDecorator,  lineStylePoint);
		gElement.addAttribute("routing", getLineRouterType().getName());
		return gElement;
	}
	

	/**
	 * Inverse of buildLineStylePointForSvg: null gives solid, (2,1) dash, (1,1) dot. Any other
	 * point yields "", which is not in lineStyleItems, so getPropertyValue then returns -1 for the
	 * style.
	 */
	private static String translateLineStyleFromPoint(Point lineStylePoint)
	{
		
		String result = "";
		
		if(lineStylePoint == null)
		{
			result = TransitionFigure.LINESTYLE_SOLID;
		}
		else if(lineStylePoint.x == 2 && lineStylePoint.y == 1)
		{
			result = TransitionFigure.LINESTYLE_DASH;
		}
		else if(lineStylePoint.x == 1 && lineStylePoint.y == 1)
		{
			result = TransitionFigure.LINESTYLE_DOT;
		}
		
		return result;
	}
	
	/**
	 * Comparison ignores case. Solid returns null, meaning no dash pattern; text matching none of
	 * the three styles returns the untouched Point, which is (0,0).
	 */
	private Point buildLineStylePointForSvg(String inputLineStyle)
	{
		
		Point lineStylePoint = new Point();
		
		if(inputLineStyle.equalsIgnoreCase(TransitionFigure.LINESTYLE_SOLID))
		{
			return null;
		}
		
		if(inputLineStyle.equalsIgnoreCase(TransitionFigure.LINESTYLE_DASH))
		{
			lineStylePoint.setLocation(2, 1);		
		}
		
		if(inputLineStyle.equalsIgnoreCase(TransitionFigure.LINESTYLE_DOT))
		{
			lineStylePoint.setLocation(1, 1);		
		}
		
		
		return lineStylePoint;
	}
	
	@Override
	public Object getPropertyValue(Object id) {
		// lastIndexOf returns -1 when the stored text is not in the list, e.g. a marker from
		// parsed SVG that matches no listed decorator.
		if (id.equals(LINESTYLE)) {
			return lineStyleItems.lastIndexOf(getLineStyleText());
		}

		if (id.equals(LINESOURCE_DECORATOR)) {
			return lineSourceDecorationItems.lastIndexOf(getLineSourceDecoratorText());
		}

		if (id.equals(LINETARGET_DECORATOR)) {
			return lineTargetDecorationItems.lastIndexOf(getLineTargetDecoratorText());
		}

		if (id.equals(LINECOLOR)) {
			// Returns the RGB straight from the transition data.
			return getTransitionData().getStrokeColor();
		}
		
		if (id.equals(LINETARGET_ROUTER)) {
			// The router is mapped to its index through its name, since the combo box lists names.
			return lineRouterItems.lastIndexOf(getLineRouterType().getName());
		}

		
		return super.getPropertyValue(id);
	}

	@Override
	public void setPropertyValue(Object id, Object value) {
		if (id.equals(LINESTYLE)) {

			// For the combo-box ids the value is an Integer index; an index outside the list makes
			// get throw.
			setLineStyleText(lineStyleItems.get((Integer) value));
		}

		else if (id.equals(LINESOURCE_DECORATOR)) {

			setLineSourceDecoratorText(lineSourceDecorationItems.get((Integer) value));
		}

		else if (id.equals(LINETARGET_DECORATOR)) {

			setLineTargetDecoratorText(lineTargetDecorationItems.get((Integer) value));
		}

		else if (id.equals(LINECOLOR)) {
			// For LINECOLOR the value is an RGB written into the transition data.
			getTransitionData().setStrokeColor((RGB)value);
		}
		else if (id.equals(LINETARGET_ROUTER))
		{
			// Index becomes a name, and getTypeForName turns the name back into a LineRouter.
			setLineRouterType(LineRouter.getTypeForName(lineRouterItems.get((Integer) value)));
		}
		
			// Runs for every id, including those handled above, so the base class also receives
			// them.
			super.setPropertyValue(id, value);
	}


	@Override
	public void disconnect() {
		// The flag makes repeated calls do nothing once the transition is detached from both
		// endpoints.
		if(isConnected) {
			getSource().removeTransition(this);
			getTarget().removeTransition(this);
			isConnected = false;
		}
	}



	public String getLineStyleText() {
		return lineStyleText;
	}
	
	public Point getLineStylePointForSvg() {
		// Computed from the text on each call; nothing caches the point.
		return buildLineStylePointForSvg(lineStyleText);
	}

	public void setLineStyleText(String lineStyleText) {
		this.lineStyleText = lineStyleText;
	}

	public String getLineSourceDecoratorText() {
		return lineSourceDecoratorText;
	}

	public void setLineSourceDecoratorText(String lineSourceDecoratorText) {
		this.lineSourceDecoratorText = lineSourceDecoratorText;
	}

	public String getLineTargetDecoratorText() {
		return lineTargetDecoratorText;
	}

	public void setLineTargetDecoratorText(String lineTargetDecoratorText) {
		this.lineTargetDecoratorText = lineTargetDecoratorText;
	}

	
	public LineRouter getLineRouterType() {
		return lineRouterType;
	}

	public void setLineRouterType(LineRouter lineRouterType) {
		this.lineRouterType = lineRouterType;
	}

	@Override
	public void reconnect() {

		// Mirror of disconnect: the flag stops the transition from being added twice to the
		// endpoints' lists.
		if(!isConnected) {
			getSource().addTransition(this);
			getTarget().addTransition(this);
			isConnected = true;
		}
	}
	
	@Override
	protected Type getType() {
		return Type.TRANSITION;
	}

	@Override
	protected Data[] initDataArray() {
		// Slot 0 holds the line data and slot 1 the label that parseTransition reads; slot 2, a
		// second TextData, is not read in this class.
		Data[] data = new Data[3];
		data[0] = new TransitionData();
		data[1] = new TextData();
		data[2] = new TextData();
		return data;
	}
}
