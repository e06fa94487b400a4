/*
 * Draws a transition as a polyline connection whose line style and end decorations are selected by
 * localized names. The constructor fills three lookup maps from those names to SWT line-style
 * constants and to decoration figures, then sets the line width. Each public setter looks a name
 * up in the matching map and applies the result to the connection. Hollow shapes come from
 * decorations whose fill is painted white, and the open arrow comes from a template that encloses
 * no area.
 */
package de.lanritro.x4frontend.figure;

import de.lanritro.x4frontend.FrontEnd;
import de.lanritro.x4frontend.Messages;

import java.util.HashMap;

import org.eclipse.draw2d.ColorConstants;
import org.eclipse.draw2d.ConnectionRouter;
import org.eclipse.draw2d.Graphics;
import org.eclipse.draw2d.PolygonDecoration;
import org.eclipse.draw2d.PolylineConnection;
import org.eclipse.draw2d.RotatableDecoration;
import org.eclipse.draw2d.geometry.PointList;
import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.RGB;

public class TransitionFigure extends PolylineConnection {

    /**
     * Localized labels from Messages act both as display names and as the map keys, so the setters
     * expect exactly these strings.
     */
    public static String LINESTYLE_SOLID = Messages.TransitionFigure_solid_line;
    public static String LINESTYLE_DASH = Messages.TransitionFigure_dash_line;
    public static String LINESTYLE_DOT = Messages.TransitionFigure_dot_line;

    public static String DECORATOR_NO_INSETS = Messages.TransitionFigure_plain;
    public static String DECORATOR_TRIANGLE_TIP = Messages.TransitionFigure_arrow;
    public static String DECORATOR_INVERTED_TRIANGLE_TIP = Messages.TransitionFigure_invertedarrow;
    public static String DECORATOR_CIRCLE_TIP = Messages.TransitionFigure_circle;
    public static String DECORATOR_DIAMOND_TIP = Messages.TransitionFigure_diamond;
    public static String DECORATOR_EMPTY_DIAMOND_TIP = Messages.TransitionFigure_empty_diamond;
    public static String DECORATOR_EMPTY_TRIANGLE_TIP = Messages.TransitionFigure_empty_arrow;
    public static String DECORATOR_ASSOCIATION_TRIANGLE_TIP = Messages.TransitionFigure_association_arrow;

    /**
     * Applied as Math.round(1.9f) = 2, because setLineWidth takes an int; getDefaultLineWidth
     * returns the unrounded value.
     */
    private static final float DEFAULT_LINE_WIDTH = 1.9f;

    public static float getDefaultLineWidth() {
        return DEFAULT_LINE_WIDTH;
    }

    /**
     * Source and target maps hold separate decoration instances: a decoration is added as a child
     * figure of the connection, and a draw2d figure can have only one parent.
     */
    private final HashMap<String, RotatableDecoration> decoratorSourceStyleMap = new HashMap<String, RotatableDecoration>();
    private final HashMap<String, RotatableDecoration> decoratorTargetStyleMap = new HashMap<String, RotatableDecoration>();
    private final HashMap<String, Integer> lineStyleMap = new HashMap<String, Integer>();

    /**
     * Constructor für die TransitionFigure
     */
    public TransitionFigure() {
        setStyles();
        setLineWidth(Math.round(DEFAULT_LINE_WIDTH));
    }

    @Override
    protected void outlineShape(Graphics g) {
        // Round caps give the thick line rounded ends instead of square cut-offs.
        g.setLineCap(SWT.CAP_ROUND);
        super.outlineShape(g);
    }

    /**
     * Erzeugt eine PolygonDecoration zum Ending: Raute
     *
     * @return
     */
    private PolygonDecoration createDiamondPolygonDecoration() {
        // PolygonDecoration with filled diamond
        PolygonDecoration decoration = new PolygonDecoration();
        PointList decorationPointList = new PointList();
        // Template units with the tip at (0,0) on the connection end: the diamond reaches 2 units
        // back along the line and 1 unit to each side. PolygonDecoration scales and rotates it to
        // the line direction.
        decorationPointList.addPoint(0, 0);
        decorationPointList.addPoint(-1, 1);
        decorationPointList.addPoint(-2, 0);
        decorationPointList.addPoint(-1, -1);
        decoration.setTemplate(decorationPointList);

        return decoration;
    }

    /**
     * Erzeugt eine PolygonDecoration zum Ending: Leere Raute
     *
     * @return
     */
    private PolygonDecoration createEmptyDiamondPolygonDecoration() {
        // custom polygonDecoration for empty diamond-arrow
        PolygonDecoration decoration = new PolygonDecoration() {

            @Override
            protected void fillShape(Graphics graphics) {
                // to colorize empty diamond
                graphics.setBackgroundColor(ColorConstants.white);
                // Filling with white while the outline keeps the foreground color makes the
                // diamond look hollow against the line.
                super.fillShape(graphics);
            }

        };
        PointList decorationPointList = new PointList();
        decorationPointList.addPoint(0, 0);
        decorationPointList.addPoint(-1, 1);
        decorationPointList.addPoint(-2, 0);
        decorationPointList.addPoint(-1, -1);
        decoration.setTemplate(decorationPointList);

        return decoration;
    }

    /**
     * Erzeugt eine PolygonDecoration zum Ending: Offener Pfeil
     *
     * @return
     */
    private PolygonDecoration createAssociationArrowPolygonDecoration() {
        // PolygonDecoration with a association-arrow
        PolygonDecoration decoration = new PolygonDecoration();
        PointList decorationPointList = new PointList();
        // The path runs tip, barb, tip, other barb, tip and encloses no area, so filling adds
        // nothing and only the two strokes of an open arrow show.
        decorationPointList.addPoint(0, 0);
        decorationPointList.addPoint(-1, 1);
        decorationPointList.addPoint(0, 0);
        decorationPointList.addPoint(-1, -1);
        decorationPointList.addPoint(0, 0);
        decoration.setTemplate(decorationPointList);
        // Math.round(1.8f) gives a 2-pixel stroke for the barbs.
        decoration.setLineWidth(Math.round(1.8f));

        return decoration;
    }

    /**
     * Setzt die anwendbaren LineStyles und Decorators in die HashMaps
     */
    private void setStyles() {
        // Line Style
        lineStyleMap.put(LINESTYLE_SOLID, Graphics.LINE_SOLID);
        lineStyleMap.put(LINESTYLE_DASH, Graphics.LINE_DASH);
        lineStyleMap.put(LINESTYLE_DOT, Graphics.LINE_DOT);

        // Source-Anfang als Decorator
        decoratorSourceStyleMap.put(DECORATOR_NO_INSETS, null);
        // A plain PolygonDecoration uses draw2d's default filled triangle. The plain-line entry
        // above maps to null, which removes any decoration at that end.
        decoratorSourceStyleMap.put(DECORATOR_TRIANGLE_TIP, new PolygonDecoration());
        PolygonDecoration invertedTriangleDecoration = new PolygonDecoration();
        invertedTriangleDecoration.setTemplate(PolygonDecoration.INVERTED_TRIANGLE_TIP);
        decoratorSourceStyleMap.put(DECORATOR_INVERTED_TRIANGLE_TIP, invertedTriangleDecoration);
        decoratorSourceStyleMap.put(DECORATOR_CIRCLE_TIP, new CircleDecoration());
        decoratorSourceStyleMap.put(DECORATOR_EMPTY_TRIANGLE_TIP, new PolygonDecoration() {

            @Override
            protected void fillShape(Graphics graphics) {
                // to colorize empty arrow
                graphics.setBackgroundColor(ColorConstants.white);
                super.fillShape(graphics);
            }
        });

        decoratorSourceStyleMap.put(DECORATOR_DIAMOND_TIP, createDiamondPolygonDecoration());
        decoratorSourceStyleMap.put(DECORATOR_EMPTY_DIAMOND_TIP, createEmptyDiamondPolygonDecoration());
        decoratorSourceStyleMap.put(DECORATOR_ASSOCIATION_TRIANGLE_TIP, createAssociationArrowPolygonDecoration());

        // Target-Ende als Decorator
        decoratorTargetStyleMap.put(DECORATOR_NO_INSETS, null);
        decoratorTargetStyleMap.put(DECORATOR_TRIANGLE_TIP, new PolygonDecoration());
        // A new instance is needed for the target map, since the source map already holds the
        // first one.
        invertedTriangleDecoration = new PolygonDecoration();
        invertedTriangleDecoration.setTemplate(PolygonDecoration.INVERTED_TRIANGLE_TIP);
        decoratorTargetStyleMap.put(DECORATOR_INVERTED_TRIANGLE_TIP, invertedTriangleDecoration);
        decoratorTargetStyleMap.put(DECORATOR_CIRCLE_TIP, new CircleDecoration());
        decoratorTargetStyleMap.put(DECORATOR_EMPTY_TRIANGLE_TIP, new PolygonDecoration() {

            @Override
            protected void fillShape(Graphics graphics) {
                // to colorize empty arrow
                graphics.setBackgroundColor(ColorConstants.white);
                super.fillShape(graphics);
            }
        });

        decoratorTargetStyleMap.put(DECORATOR_DIAMOND_TIP, createDiamondPolygonDecoration());
        decoratorTargetStyleMap.put(DECORATOR_EMPTY_DIAMOND_TIP, createEmptyDiamondPolygonDecoration());
        decoratorTargetStyleMap.put(DECORATOR_ASSOCIATION_TRIANGLE_TIP, createAssociationArrowPolygonDecoration());
    }

    @Override
    public void setConnectionRouter(ConnectionRouter router) {
        // an X4ConnectionRouter is ignored
        if (!(router instanceof X4ConnectionRouter)) {
            // For an X4ConnectionRouter the router already set stays in effect.
            super.setConnectionRouter(router);
        }
    }

    /**
     * Setzt die Farbe der Linie
     */
    public void setTransitionLineColor(RGB lineColor) {
        // The RGB is turned into an SWT Color through FrontEnd.initColor before it becomes the
        // foreground.
        setForegroundColor(FrontEnd.getDefault().initColor(lineColor));
    }

    /**
     * Setzt den Source-Decorator
     */
    public void setTransitionLineSourceDecoration(String sourceStyle) {
        // A name missing from the map yields null, which removes the source decoration just as the
        // plain entry does.
        RotatableDecoration decoration = decoratorSourceStyleMap.get(sourceStyle);
        setSourceDecoration(decoration);
    }

    /**
     * Setzt den LineStyle
     */
    public void setTransitionLineStyle(String lineStyleText) {
        // The name must be one of the three line-style keys; any other value makes get return
        // null, and unboxing it into int throws NullPointerException.
        int swtLineStyle = lineStyleMap.get(lineStyleText);
        setLineStyle(swtLineStyle);
    }

    /**
     * Setzt den Target-Decorator
     */
    public void setTransitionLineTargetDecoration(String targetStyle) {
        // As with the source end, an unknown name clears the target decoration.
        RotatableDecoration decoration = decoratorTargetStyleMap.get(targetStyle);
        setTargetDecoration(decoration);
    }

}
