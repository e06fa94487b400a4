package de.lanritro.x4frontend.figure;

import de.lanritro.x4frontend.Messages;
import de.lanritro.x4frontend.ui.Icons;

import org.eclipse.draw2d.ColorConstants;
import org.eclipse.draw2d.Graphics;
import org.eclipse.draw2d.Label;
import org.eclipse.draw2d.MarginBorder;
import org.eclipse.draw2d.MouseEvent;
import org.eclipse.draw2d.MouseMotionListener;
import org.eclipse.draw2d.RectangleFigure;
import org.eclipse.draw2d.Shape;
import org.eclipse.draw2d.XYLayout;
import org.eclipse.draw2d.geometry.Dimension;
import org.eclipse.draw2d.geometry.Point;
import org.eclipse.draw2d.geometry.Rectangle;
import org.eclipse.swt.SWT;

/**
 * The Class ForkJoin.
 *
 */
public class ForkJoinFigure extends Shape {

    /**
     * This black rectangle is the visible bar. The Shape's own fill and outline draw nothing.
     */
    private final RectangleFigure figure;
    private final Label anchor;
    private int size;
    private int length;
    private int rotation;
    private boolean anchorable;
    private boolean forceHideAnchor = false;
    private int connectionSize;

    public ForkJoinFigure(final int iconSize, final int length) {

        final XYLayout layout = new XYLayout();
        setLayoutManager(layout);
        this.length = length;
        this.size = iconSize;

        // line
        figure = new RectangleFigure();
        figure.setBackgroundColor(ColorConstants.black);
        // Constraints are computed with rotation 0 until setRotation is called.
        add(figure, computeConstraint());

        anchor = new Label(Icons.CONN_DECO_ICON_TINY.getImage());
        anchor.setToolTip(new Label(Messages.ForkJoinFigure_tooltip_label));
        anchor.setVisible(false);
        add(anchor, computeAnchorConstraint());

        this.setBorder(new MarginBorder(0, 0, 0, 0));

        // Shows the anchor on mouse enter only when isAnchorable; exit always hides it.
        final MouseMotionListener motionListener = new MouseMotionListener.Stub() {

            /*
             * (non-Javadoc)
             *
             * @see org.eclipse.draw2d.MouseMotionListener.Stub#mouseEntered(org.eclipse.draw2d.MouseEvent)
             */
            @Override
            public void mouseEntered(final MouseEvent me) {
                getAnchor().setVisible(isAnchorable());
            }

            /*
             * (non-Javadoc)
             *
             * @see org.eclipse.draw2d.MouseMotionListener.Stub#mouseExited(org.eclipse.draw2d.MouseEvent)
             */
            @Override
            public void mouseExited(final MouseEvent me) {
                getAnchor().setVisible(false);
            }

        };
        addMouseMotionListener(motionListener);
    }

    /**
     * Compute anchor constraint.
     *
     * @return the rectangle
     */
    private Rectangle computeAnchorConstraint() {
        final Rectangle constraint = new Rectangle();

        // anchor position at the end of the bar
        Point point = new Point((length < size ? size : length) - 16, 0);

        // This transposes when the bar is vertical (the inverse test of computeConstraint). So at
        // rotation 0 the anchor lands at (0,84), the bottom end of the bar.
        constraint.setLocation(rotation % 180 != 90 ? point.transpose() : point);
        // The anchor is always 16x16, whatever the icon size.
        constraint.setSize(new Dimension(16, 16));
        return constraint;
    }

    /*
     * (non-Javadoc)
     *
     * @see org.eclipse.draw2d.Figure#paint(org.eclipse.draw2d.Graphics)
     */
    @Override
    public void paint(final Graphics graphics) {
        super.paint(graphics);
        graphics.setAntialias(SWT.ON);
        graphics.setInterpolation(SWT.HIGH);
    }

    /**
     * Compute fork join bar size.
     *
     * @return the rectangle
     */
    private Rectangle computeConstraint() {
        final Rectangle constraint = new Rectangle();
        // The bar is size/6 thick and offset size/6 from the edge. For example, size 24 gives a 4
        // px bar at 4. Only rotations where rotation % 180 is 90 lay it horizontal. Negative
        // values such as -90 give -90 there, so the bar stays vertical.
        Point point = new Point(size / 6, 0);
        Dimension dim = new Dimension(size / 6, length < size ? size : length);
        constraint.setLocation(rotation % 180 == 90 ? point.transpose() : point);
        constraint.setSize(rotation % 180 == 90 ? dim.transpose() : dim);
        return constraint;
    }

    /*
     * (non-Javadoc)
     *
     * @see org.eclipse.draw2d.Shape#fillShape(org.eclipse.draw2d.Graphics)
     */
    @Override
    protected void fillShape(final Graphics graphics) {
        // do nothing
    }

    /**
     * Gets anchor.
     *
     * @return the ForkJoin anchor
     */
    public Label getAnchor() {
        return anchor;
    }

    /**
     * Gets the size of the (shortest) connection segment.
     *
     * @return the connectionSize
     */
    public int getConnectionSize() {
        return connectionSize;
    }

    /**
     * Gets size.<br>
     * The size of the icon.
     *
     * @return the size
     */
    public int getIconSize() {
        return size;
    }

    /**
     * The length of the fork join bar size.
     *
     * @return the length
     */
    public int getLength() {
        return length;
    }

    /**
     * The component rotation in degrees.
     *
     * @return the rotation
     */
    public int getRotation() {
        return rotation;
    }

    /**
     * Checks if is anchorable.
     *
     * @return true, if is anchorable
     */
    public boolean isAnchorable() {
        if (anchorable && !forceHideAnchor) {
            return true;
        } else {
            return false;
        }
    }

    /*
     * (non-Javadoc)
     *
     * @see org.eclipse.draw2d.Shape#outlineShape(org.eclipse.draw2d.Graphics)
     */
    @Override
    protected void outlineShape(final Graphics graphics) {
        // do nothing
    }

    /**
     * Defines, if an anchor can be attached.
     *
     * @param anchorable the anchorable
     */
    public void setAnchorable(final boolean anchorable) {
        this.anchorable = anchorable;
    }

    /**
     * Sets the size of the (shortest) connection segment.
     *
     * @param connectionSize the connectionSize to set
     */
    public void setConnectionSize(final int connectionSize) {
        this.connectionSize = connectionSize;
    }

    /**
     * Sets size.<br>
     * The size of the icon.
     *
     * @param iconSize the new icon size
     */
    public void setIconSize(final int iconSize) {
        // Each geometry setter recomputes both bar and anchor constraints. Connection size and
        // forced hiding trigger no layout.
        this.size = iconSize;
        setConstraint(figure, computeConstraint());
        setConstraint(anchor, computeAnchorConstraint());
    }

    /**
     * The length of the fork join bar size.
     *
     * @param length the new length
     */
    public void setLength(final int length) {
        this.length = length;
        setConstraint(figure, computeConstraint());
        setConstraint(anchor, computeAnchorConstraint());
    }

    /**
     * The component rotation in degrees.
     *
     * @param rotation the new rotation
     */
    public void setRotation(final int rotation) {
        this.rotation = rotation;
        setConstraint(figure, computeConstraint());
        setConstraint(anchor, computeAnchorConstraint());
    }

    /**
     * Do not show anchors. Overwrites anchorable value.
     *
     * @param forceHideAnchor the new force hide anchor
     */
    public void setForceHideAnchor(final boolean forceHideAnchor) {
        this.forceHideAnchor = forceHideAnchor;
    }

}
