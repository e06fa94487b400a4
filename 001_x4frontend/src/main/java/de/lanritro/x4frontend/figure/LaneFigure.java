/*
 * Draws a lane as an outer rectangle that holds one label for the inner rectangle, showing the
 * lane text rotated to read upwards. paintLane applies the colors, bounds and text from the data
 * objects, and also writes the rotated text's size and location back into the TextData. The figure
 * owns the rotated text image: each paintLane call replaces it, and dispose releases the last one.
 */
package de.lanritro.x4frontend.figure;

import de.lanritro.x4frontend.FrontEnd;
import de.lanritro.x4frontend.data.RectangleData;
import de.lanritro.x4frontend.data.TextData;
import de.lanritro.x4frontend.util.GraphicsUtils;

import org.eclipse.draw2d.Graphics;
import org.eclipse.draw2d.Label;
import org.eclipse.draw2d.LineBorder;
import org.eclipse.draw2d.RectangleFigure;
import org.eclipse.draw2d.ToolbarLayout;
import org.eclipse.draw2d.geometry.Dimension;
import org.eclipse.draw2d.geometry.Point;
import org.eclipse.draw2d.geometry.Rectangle;
import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.graphics.Font;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.graphics.RGB;
import org.eclipse.swt.widgets.Display;

public class LaneFigure extends RectangleFigure {

    /**
     * Inner rectangle of the lane; its icon is the rotated text image, and its border and fill
     * come from the inner data.
     */
    private final Label laneLanel = new Label();
    /**
     * Image the figure creates and owns; it has to be disposed whenever it is replaced or the
     * figure is discarded.
     */
    private Image rotatedText;

    public LaneFigure() {
        // label showing the rotated lane text
        add(laneLanel);
        ToolbarLayout toolbarLayout = new ToolbarLayout();
        toolbarLayout.setVertical(false);
        setLayoutManager(toolbarLayout);
    }

    public void paintLane(final RectangleData outerRd, final TextData textData, final RectangleData innerRd) {

        // outer rect

        int sw = outerRd.getStrokeWidth();
        setLineWidth(sw);

        RGB outerFc = outerRd.getFillColor();
        Color outerFcColor = FrontEnd.getDefault().initColor(outerFc);
        setBackgroundColor(outerFcColor);
        // The figure is opaque only when a fill color is given; with no fill, the background is
        // not painted.
        setOpaque(outerFc != null);

        RGB outerSc = outerRd.getStrokeColor();
        Color outerScColor = FrontEnd.getDefault().initColor(outerSc);
        setForegroundColor(outerScColor);

        Point outerRectLocation = outerRd.getLocation();
        Dimension outerRectSize = outerRd.getSize();

        setBounds(new Rectangle(outerRectLocation, outerRectSize));

        // inner rect
        Point innerRectLocation = innerRd.getLocation();
        Dimension innerDimension = innerRd.getSize();

        // The label is placed using the inner data's absolute location and size.
        laneLanel.setBounds(new Rectangle(innerRectLocation, innerDimension));

        // The inner border uses the outer stroke color, with a width of 1.
        laneLanel.setBorder(new LineBorder(outerScColor, 1));

        RGB innerFc = innerRd.getFillColor();
        Color innerFcColor = FrontEnd.getDefault().initColor(innerFc);
        laneLanel.setBackgroundColor(innerFcColor);
        laneLanel.setOpaque(innerFc != null);

        RGB innerSc = innerRd.getStrokeColor();
        Color innerScColor = FrontEnd.getDefault().initColor(innerSc);
        laneLanel.setForegroundColor(innerScColor);

        // rotate text
        Font font1 = new Font(Display.getDefault(), textData.getFontFamily(), textData.getFontSize(),
                SWT.NORMAL);
        // prevent memory leak
        if (rotatedText != null) {
            // Frees the image from the last paintLane call before making a new one, so repeated
            // calls do not pile up images.
            rotatedText.dispose();
        }
        // Uses the inner fill as the image background, so the text blends with the label behind
        // it.
        rotatedText = GraphicsUtils.createRotatedText(textData.getText(), font1,
                FrontEnd.getDefault().initColor(textData.getFontColor()), innerFcColor, SWT.UP);
        // The font is only needed while the image is being drawn, so it is released straight away.
        font1.dispose();
        org.eclipse.swt.graphics.Rectangle rotatedTextBound = rotatedText.getBounds();
        int txtWidth = rotatedTextBound.width;
        int txtHeight = rotatedTextBound.height;
        textData.setSize(new Dimension(txtWidth, txtHeight));
        // Example: an outer rectangle at (100,50) that is 200 high, with text 20 wide and 80 tall,
        // gives the point (120, 190).
        textData.setLocation(new Point(outerRectLocation.x + txtWidth,
                outerRectLocation.y + outerRectSize.height / 2 + txtHeight / 2));

        laneLanel.setIcon(rotatedText);
    }

    @Override
    public void paint(Graphics graphics) {
        // An alpha of 130 makes everything drawn by super.paint, children included, partly
        // transparent.
        graphics.setAlpha(130);
        super.paint(graphics);
    }

    // frees the rotated text image
    public void dispose() {
        // The check keeps this safe to call before paintLane has ever run.
        if (rotatedText != null) {
            rotatedText.dispose();
        }
    }
}
