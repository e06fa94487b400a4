package de.lanritro.x4frontend.figure;

import de.lanritro.x4frontend.Messages;
import de.lanritro.x4frontend.ui.Icons;

import java.util.function.Supplier;

import org.eclipse.draw2d.ColorConstants;
import org.eclipse.draw2d.Figure;
import org.eclipse.draw2d.Graphics;
import org.eclipse.draw2d.Label;
import org.eclipse.draw2d.LayoutManager;
import org.eclipse.draw2d.LineBorder;
import org.eclipse.draw2d.MouseEvent;
import org.eclipse.draw2d.MouseMotionListener;
import org.eclipse.draw2d.XYLayout;
import org.eclipse.draw2d.geometry.Rectangle;
import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Image;

/**
 * The Class ComponentFigure.
 *
 */
public class ComponentFigure extends Figure implements MouseMotionListener {

    /** The breakpoint active skipped image. */
    private static final Image BREAKPOINT_ACTIVE_SKIPPED = Icons.BREAKPOINT_ACTIVE_SKIPPED.getImage();

    /** The breakpoint active not skipped image. */
    private static final Image BREAKPOINT_ACTIVE_NOT_SKIPPED = Icons.BREAKPOINT_ACTIVE_NOT_SKIPPED.getImage();

    /** The breakpoint deactive skipped image. */
    private static final Image BREAKPOINT_DEACTIVE_SKIPPED = Icons.BREAKPOINT_DEACTIVE_SKIPPED.getImage();

    /** The breakpoint deactive not skipped image. */
    private static final Image BREAKPOINT_DEACTIVE_NOT_SKIPPED = Icons.BREAKPOINT_DEACTIVE_NOT_SKIPPED.getImage();

    /**
     * This icon is both shown and used to position the anchor label.
     */
    private static final Image ANCHOR_ICON = Icons.CONN_DECO_ICON_TINY.getImage();

    /** The image. */
    private Label image;

    /** The anchor. */
    private final Label anchor;

    /** The skipped breakpoint. */
    private final Label breakpointActiveSkipped;

    /** The not skipped breakpoint. */
    private final Label breakpointActiveNotSkipped;

    /** The inactive skipped breakpoint. */
    private final Label breakpointDeactiveSkipped;

    /** The inactive not skipped breakpoint. */
    private final Label breakpointDeactiveNotSkipped;

    /** True, if an anchor can be attached. */
    private boolean anchorable;

    /** Do not show anchor. */
    private boolean forceHideAnchor = false;

    /** The component rotation in degrees. */
    private int rotation = 0;

    /**
     * Asked again for a new image whenever the current one has been disposed, see paint.
     */
    private Supplier<Image> imgSupplier;

    /**
     * Instantiates a new component figure.
     *
     * @param img the img
     */
    public ComponentFigure(final Supplier<Image> img) {

        this.imgSupplier = img;

        final LayoutManager manager = new XYLayout();
        setLayoutManager(manager);

        // This must run before moveAnchor and moveBreakpoint, which read the image label's icon
        // bounds.
        setCurrentImage();

        anchor = new Label(ANCHOR_ICON);
        anchor.setToolTip(new Label(Messages.ComponentFigure_tooltip_label));
        anchor.setVisible(false);
        // Index 1 puts the anchor after the image, so it paints above it.
        add(anchor, 1);
        moveAnchor(0, 0);

        // Each breakpoint label is inserted at index 2, ahead of those added before it, so all
        // stay above the image and anchor. All four start hidden at the same spot. Callers show
        // one through the getters.
        breakpointActiveSkipped = new Label(BREAKPOINT_ACTIVE_SKIPPED);
        breakpointActiveSkipped.setVisible(false);
        add(breakpointActiveSkipped, 2);
        moveBreakpoint(0, 0, breakpointActiveSkipped);

        breakpointActiveNotSkipped = new Label(BREAKPOINT_ACTIVE_NOT_SKIPPED);
        breakpointActiveNotSkipped.setVisible(false);
        add(breakpointActiveNotSkipped, 2);
        moveBreakpoint(0, 0, breakpointActiveNotSkipped);

        breakpointDeactiveSkipped = new Label(BREAKPOINT_DEACTIVE_SKIPPED);
        breakpointDeactiveSkipped.setVisible(false);
        add(breakpointDeactiveSkipped, 2);
        moveBreakpoint(0, 0, breakpointDeactiveSkipped);

        breakpointDeactiveNotSkipped = new Label(BREAKPOINT_DEACTIVE_NOT_SKIPPED);
        breakpointDeactiveNotSkipped.setVisible(false);
        add(breakpointDeactiveNotSkipped, 2);
        moveBreakpoint(0, 0, breakpointDeactiveNotSkipped);
        // The figure listens to its own mouse motion so it can show or hide the anchor.
        addMouseMotionListener(this);
    }

    private void setCurrentImage() {

        // The supplier must return a non-null image. The label's constraint takes that image's
        // bounds.
        final Image currentImage = this.imgSupplier.get();
        this.image = new Label(currentImage);
        image.setOpaque(false);
        add(image, 0);
        setConstraint(image, new Rectangle(currentImage.getBounds()));
    }

    /**
     * Gets the anchor.
     *
     * @return the anchor
     */
    public Label getAnchor() {
        return anchor;
    }

    /**
     * Gets the breakpoint active skipped.
     *
     * @return the breakpoint active skipped
     */
    public Label getBreakpointActiveSkipped() {
        return breakpointActiveSkipped;
    }

    /**
     * Gets the breakpoint active not skipped.
     *
     * @return the breakpoint active not skipped
     */
    public Label getBreakpointActiveNotSkipped() {
        return breakpointActiveNotSkipped;
    }

    /**
     * Gets the breakpoint deactive skipped.
     *
     * @return the breakpoint deactive skipped
     */
    public Label getBreakpointDeactiveSkipped() {
        return breakpointDeactiveSkipped;
    }

    /**
     * Gets the breakpoint deactive not skipped.
     *
     * @return the breakpoint deactive not skipped
     */
    public Label getBreakpointDeactiveNotSkipped() {
        return breakpointDeactiveNotSkipped;
    }

    /**
     * Gets the image.
     *
     * @return the image
     */
    public Label getImage() {
        return image;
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
        // The anchor is offered only when anchorable and not forced hidden.
        if (anchorable && !forceHideAnchor) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * Marks the component as the current Token position in step into mode.
     *
     * @param visible the visible
     */
    public void markStepInto(final boolean visible) {
        // false changes nothing. The border and shifted overlays stay until
        // setDebugModeVisible(false) resets them.
        if (visible) {
            setBorder(new LineBorder(ColorConstants.orange, 3));
            // Moves the overlays 3 px left, and the anchor 2 px up, to sit inside the 3 px border.
            moveAnchor(-3, -2);
            moveBreakpoint(-3, 0, breakpointActiveSkipped);
            moveBreakpoint(-3, 0, breakpointActiveNotSkipped);
            moveBreakpoint(-3, 0, breakpointDeactiveSkipped);
            moveBreakpoint(-3, 0, breakpointDeactiveNotSkipped);

            this.repaint();
        }
    }

    /*
     * (non-Javadoc)
     *
     * @see org.eclipse.draw2d.MouseMotionListener#mouseDragged(org.eclipse.draw2d.MouseEvent)
     */
    @Override
    public void mouseDragged(final MouseEvent me) {
        // ignoring drag events

    }

    /*
     * (non-Javadoc)
     *
     * @see org.eclipse.draw2d.MouseMotionListener#mouseEntered(org.eclipse.draw2d.MouseEvent)
     */
    @Override
    public void mouseEntered(final MouseEvent me) {
        // Entering shows the anchor only if isAnchorable; exiting always hides it.
        getAnchor().setVisible(isAnchorable());
    }

    /*
     * (non-Javadoc)
     *
     * @see org.eclipse.draw2d.MouseMotionListener#mouseExited(org.eclipse.draw2d.MouseEvent)
     */
    @Override
    public void mouseExited(final MouseEvent me) {
        getAnchor().setVisible(false);
    }

    /*
     * (non-Javadoc)
     *
     * @see org.eclipse.draw2d.MouseMotionListener#mouseHover(org.eclipse.draw2d.MouseEvent)
     */
    @Override
    public void mouseHover(final MouseEvent me) {
        // ignoring hover events

    }

    /*
     * (non-Javadoc)
     *
     * @see org.eclipse.draw2d.MouseMotionListener#mouseMoved(org.eclipse.draw2d.MouseEvent)
     */
    @Override
    public void mouseMoved(final MouseEvent me) {
        // ignoring move events
    }

    /**
     * Update anchor position.
     *
     * @param x the x
     * @param y the y
     */
    private void moveAnchor(final int x, final int y) {
        final org.eclipse.swt.graphics.Rectangle imageBounds = getImage().getIcon().getBounds();
        final org.eclipse.swt.graphics.Rectangle iconBound = ComponentFigure.ANCHOR_ICON.getBounds();
        // Anchors the icon to the image's bottom-right corner. For example, a 32x32 image with a
        // 16x16 icon gives origin (16,16).
        final int originXa = imageBounds.width - iconBound.width;
        final int originYa = imageBounds.height - iconBound.height;

        setConstraint(getAnchor(), new Rectangle(originXa + x, originYa + y, iconBound.width, iconBound.height));
    }

    /**
     * Update breakpoint position.
     *
     * @param x the x
     * @param y the y
     * @param breakpoint the breakpoint
     */
    private void moveBreakpoint(final int x, final int y, final Label breakpoint) {
        final org.eclipse.swt.graphics.Rectangle imageBounds = getImage().getIcon().getBounds();
        // All four breakpoint labels are sized and placed by the active-skipped icon, top-right of
        // the image, so the icons are expected to share its size.
        final org.eclipse.swt.graphics.Rectangle boundsBp = ComponentFigure.BREAKPOINT_ACTIVE_SKIPPED.getBounds();
        final int originXbp = imageBounds.width - boundsBp.width;

        setConstraint(breakpoint, new Rectangle(originXbp + x, 0 + y, boundsBp.width, boundsBp.height));
    }

    /*
     * (non-Javadoc)
     *
     * @see org.eclipse.draw2d.Figure#paint(org.eclipse.draw2d.Graphics)
     */
    @Override
    public void paint(final Graphics graphics) {
        // A disposed image is replaced by a fresh one from the supplier. The new label is inserted
        // first among the children, so it still paints below the anchor and breakpoint labels.
        if (image.getIcon().isDisposed()) {
            this.remove(image);
            setCurrentImage();
        }
        super.paint(graphics);
        graphics.setAntialias(SWT.ON);
        graphics.setInterpolation(SWT.HIGH);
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
     * Sets the debug mode visible.
     *
     * @param visible the new debug mode visible
     */
    public void setDebugModeVisible(final boolean visible) {
        if (visible) {
            setBorder(new LineBorder(ColorConstants.darkGreen, 3));
            moveAnchor(-3, -2);
            moveBreakpoint(-3, 0, breakpointActiveSkipped);
            moveBreakpoint(-3, 0, breakpointActiveNotSkipped);
            moveBreakpoint(-3, 0, breakpointDeactiveSkipped);
            moveBreakpoint(-3, 0, breakpointDeactiveNotSkipped);
        } else {
            // Removes the border and puts the overlays back at their base positions.
            setBorder(null);
            moveAnchor(0, 0);
            moveBreakpoint(0, 0, breakpointActiveSkipped);
            moveBreakpoint(0, 0, breakpointActiveNotSkipped);
            moveBreakpoint(0, 0, breakpointDeactiveSkipped);
            moveBreakpoint(0, 0, breakpointDeactiveNotSkipped);
        }

    }

    /**
     * The component rotation in degrees.
     *
     * @param rotation the new rotation
     */
    public void setRotation(final int rotation) {
        this.rotation = rotation;
    }

    /**
     * Force an invisible anchor.
     *
     * @param forceHideAnchor the new force hide anchor
     */
    public void setForceHideAnchor(final boolean forceHideAnchor) {
        this.forceHideAnchor = forceHideAnchor;
    }

}
