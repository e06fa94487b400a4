/*
 * Draws text with optional underline, strikeout, alignment and rotation, sizes itself from an SWT
 * TextLayout, and can open a hyperlink on Ctrl+click. Each paint or size query builds a fresh
 * layout through createTextLayout and disposes of it afterwards. Rotated text is drawn into an
 * off-screen image, its pixels are rotated, and white is made transparent before the image is
 * painted. The wrap width comes from the current bounds, with the side chosen by rotation, so the
 * layout depends on the bounds already set.
 */
package de.lanritro.x4frontend.figure;

import de.lanritro.x4frontend.FrontEnd;
import de.lanritro.x4frontend.util.UIConstants;

import java.util.regex.Pattern;

import org.eclipse.draw2d.Figure;
import org.eclipse.draw2d.Graphics;
import org.eclipse.draw2d.MouseEvent;
import org.eclipse.draw2d.MouseListener;
import org.eclipse.draw2d.SWTGraphics;
import org.eclipse.draw2d.ScaledGraphics;
import org.eclipse.draw2d.geometry.Dimension;
import org.eclipse.draw2d.geometry.Insets;
import org.eclipse.draw2d.geometry.Rectangle;
import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.GC;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.graphics.ImageData;
import org.eclipse.swt.graphics.TextLayout;
import org.eclipse.swt.graphics.TextStyle;
import org.eclipse.swt.program.Program;
import org.eclipse.swt.widgets.Display;

public class TextFigure extends Figure {

    /**
     * Degrees; any value above 0 takes the image path in paintFigure. Only 90, 180 and 270 are
     * handled specially by rotate and by the width and size calculations.
     */
    private int rotation;

    private boolean underline = false;
    private boolean strikeout = false;
    private String text;
    private int alignment = SWT.LEFT;
    private String hyperlink;

    /**
     * Creates a new <code>TextFigure</code> with the given text
     *
     * @param text the label's text
     */
    public TextFigure(int rotation, String text) {
        this.text = text;
        this.rotation = rotation;
    }

    public TextFigure(int rotation, String text, String link) {
        this.text = text;
        this.rotation = rotation;
        this.hyperlink = link;
        // The mouse listener is registered only here, so only figures built with a link react to
        // clicks.
        setMouseListener();
    }

    /* (non-Javadoc)
     * @see org.eclipse.draw2d.Figure#paintFigure(org.eclipse.draw2d.Graphics)
     */
    @Override
    protected void paintFigure(final Graphics graphics) {
        super.paintFigure(graphics);

        Display display = FrontEnd.getDefault().getWorkbench().getDisplay();
        Rectangle bounds = getBounds();
        TextLayout layout = createTextLayout();

        //Background
        graphics.setFont(getFont());
        // The rectangle is filled only when this figure has its own background color, not one
        // inherited from a parent.
        if (getLocalBackgroundColor() != null) {
            graphics.fillRectangle(bounds);
        }
        if (rotation > 0) {
            final double scale = graphics.getAbsoluteScale();
            // The image is as wide as the unrotated line length (height of the bounds for 90/270)
            // and as tall as the layout, multiplied by the zoom. Example: bounds 30x120, rotation
            // 90, scale 2, layout height 14 gives a 240x28 image, which after rotation is 28x240
            // and is drawn at 1/2 scale as 14x120.
            Image img = new Image(display, (int) (rotation == 90 || rotation == 270 ? bounds.height * scale
                    : getBounds().width * scale), (int) (layout.getBounds().height * scale));
            GC gc = new GC(img);
            ScaledGraphics imgGraphics = new ScaledGraphics(new SWTGraphics(gc));
            imgGraphics.setAntialias(SWT.ON);
            imgGraphics.setTextAntialias(SWT.ON);
            imgGraphics.setInterpolation(SWT.HIGH);
            imgGraphics.scale(scale);
            imgGraphics.setFont(getFont());
            imgGraphics.drawTextLayout(layout, 0, 0);


            imgGraphics.dispose();
            gc.dispose();
            ImageData data = rotate(img.getImageData(), rotation);

            // The pixel value of white in the image palette becomes the transparent pixel, so
            // white areas of the rotated image let the background show through.
            int pixel = data.palette.getPixel(UIConstants.RGB_WHITE);

            data.transparentPixel = pixel;

            img.dispose();
            img = new Image(display, data);

            // Figure bounds are in the parent's coordinates, so drawing is shifted to the bounds
            // origin and shifted back afterwards to leave the graphics as they were.
            graphics.translate(bounds.x, bounds.y);
            graphics.pushState();
            // Undoes the zoom baked into the image so it covers the same area as unscaled text
            // would.
            graphics.scale(1 / scale);
            graphics.drawImage(img, 0, 0);

            graphics.popState();
            graphics.translate(-bounds.x, -bounds.y);
            img.dispose();
        } else {
            graphics.translate(bounds.x, bounds.y);
            graphics.drawTextLayout(layout, 0, 0);
            graphics.translate(-bounds.x, -bounds.y);
        }
        layout.dispose();
    }

    @Override
    public void paint(Graphics g) {
        // Set before super.paint so that paintFigure and any children draw with antialiasing.
        g.setAntialias(SWT.ON);
        g.setTextAntialias(SWT.ON);
        g.setInterpolation(SWT.HIGH);
        super.paint(g);
    }

    protected Dimension getTextSize(int wHint) {
        TextLayout layout = createTextLayout();
        // For 90/270 the hint constrains the line length, and the measured size is transposed into
        // screen orientation.
        layout.setWidth(wHint);
        Dimension size = new Dimension(layout.getBounds().width, layout.getBounds().height);
        if (rotation == 90 || rotation == 270) {
            size.transpose();
        }
        layout.dispose();
        return size;
    }

    public Dimension getMinimumSize(int wHint, int hHint) {
        if (getLayoutManager() != null) {
            final Dimension minSize = getLayoutManager().getMinimumSize(this, wHint, hHint);
            if (minSize != null)
                this.minSize = minSize;
            return minSize;
        }

        // Without a layout manager the minimum size is the text size for the width hint, and it is
        // cached in minSize.
        minSize = getTextSize(wHint);
        return minSize;
    }

    public Dimension getPreferredSize(int wHint, int hHint) {
        if (getLayoutManager() != null) {
            final Dimension prefSize = getLayoutManager().getPreferredSize(this, wHint, hHint);
            if (prefSize != null)
                this.prefSize = prefSize;
            return prefSize;
        }

        Dimension text = getTextSize(wHint);

        Dimension d = new Dimension(0, 0);

        // Each dimension is the larger of the hint and the text size; a negative hint means no
        // constraint. Example: text 80x14, wHint 100, hHint -1 gives 100x14 before the insets are
        // added.
        if (hHint >= 0) {
            d.height = hHint > text.height ? hHint : text.height;
        } else {
            d.height = text.height;
        }
        if (wHint >= 0) {
            d.width = wHint > text.width ? wHint : text.width;
        } else {
            d.width = text.width;
        }
        Insets insets = getInsets();
        d.expand(insets.getWidth(), insets.getHeight());
        this.prefSize = d; //Caching the "real" preferred size.

        return d;
    }

    /**
     * Sets the text.
     *
     * @param s The text to set
     */
    public void setText(final String s) {
        this.text = s;
    }

    /**
     * Sets alignment. SWT.LEFT, SWT.CENTER, SWT.RIGHT are valid arguments.
     *
     * @param align the alignment
     */
    public void setAlignment(final int align) {
        alignment = align;
    }

    public void setUnderline(final boolean underline) {
        this.underline = underline;
    }

    public void setStrikeout(final boolean strikeout) {
        this.strikeout = strikeout;
    }

    public void setRotation(final int rotation) {
        this.rotation = rotation;
    }

    /**
     * Rotates a ImageData by a given rotation
     *
     * @param srcData  ImageData to rotate
     * @param rotation magnitude of rotation in degrees
     * @return ImageData the rotated image
     */
    private ImageData rotate(final ImageData srcData, final int rotation) {
        Display display = Display.getCurrent();
        // Display.getCurrent is null off the UI thread, so the call fails with an SWT error there.
        if (display == null) {
            SWT.error(SWT.ERROR_THREAD_INVALID_ACCESS);
        }
        boolean vertical = (rotation == 90 || rotation == 270);
        boolean up = (rotation == 180 || rotation == 270);
        // For 90/270 the width and height are swapped; the depth and palette are kept, so pixel
        // values copy over unchanged.
        ImageData destData = new ImageData(vertical ? srcData.height : srcData.width,
                vertical ? srcData.width : srcData.height, srcData.depth, srcData.palette);
        if (vertical) {
            // The loop names are swapped: srcY runs over the source columns and srcX over the
            // rows. For 90 a pixel at column c, row r moves to (height-1-r, c); for 270 it moves
            // to (r, width-1-c).
            for (int srcY = 0; srcY < srcData.width; srcY++) {
                for (int srcX = 0; srcX < srcData.height; srcX++) {
                    int destX = 0, destY = 0;
                    destX = up ? srcX : srcData.height - srcX - 1;
                    destY = up ? srcData.width - srcY - 1 : srcY;
                    destData.setPixel(destX, destY, srcData.getPixel(srcY, srcX));
                }
            }
            return destData;
        }
        // If it is up side down, rotate it 180 degree
        for (int srcY = 0; srcY < srcData.width; srcY++) {
            for (int srcX = 0; srcX < srcData.height; srcX++) {
                int destX = 0, destY = 0;
                // The 180 case mirrors both axes: column c, row r goes to (width-1-c, height-1-r).
                destX = srcData.width - srcY - 1;
                destY = srcData.height - srcX - 1;
                destData.setPixel(destX, destY, srcData.getPixel(srcY, srcX));
            }
        }
        return destData;
    }

    private TextLayout createTextLayout() {
        TextLayout layout = new TextLayout(FrontEnd.getDefault().getWorkbench().getDisplay());
        layout.setAlignment(alignment);
        layout.setFont(getFont());
        layout.setText(text);
        int[] arTabs = {16};
        // One tab stop at 16 pixels.
        layout.setTabs(arTabs);
        layout.setWidth(getAvailableTextWidth());

        Pattern linePattern = Pattern.compile("\n|\r|\r\n", Pattern.MULTILINE); //$NON-NLS-1$
        String[] parts = linePattern.split(text);
        TextStyle style;
        int length = 0;
        int offset = 0;
        int lastOffset = 0;
        for (String singleText : parts) {
            style = new TextStyle();
            style.font = getFont();
            style.strikeout = strikeout;
            style.underline = underline;
            // Each line's offset is searched from just past the previous line, so repeated line
            // texts map to their own positions. setStyle takes an inclusive end index, which is
            // what length holds. Example: "ab\ncd" styles 0..1, then indexOf("cd", 2) = 3 gives
            // 3..4.
            offset = text.indexOf(singleText, lastOffset);
            length = offset + singleText.length() - 1;
            layout.setStyle(style, offset, length);
            lastOffset = length + 1;
        }
        return layout;
    }

    /**
     * Returns the width of a given Rotation
     *
     * @return width of a given Rotation
     */
    protected int getAvailableTextWidth() {
        int fwidth = rotation == 90 || rotation == 270 ? getBounds().height : getBounds().width;
        // SWT TextLayout accepts -1 (no wrapping) or a positive width and rejects 0 and values
        // below -1, so those become -1.
        if (0 == fwidth || fwidth < -1)
            fwidth = -1;
        return fwidth;
    }

    private void setMouseListener() {
        addMouseListener(new MouseListener.Stub() {
            @Override
            public void mousePressed(MouseEvent me) {
                // Fires only for a non-empty link with Ctrl held; Program.launch hands the string
                // to the operating system's default handler.
                if (!hyperlink.isEmpty() && ((me.getState() & SWT.CTRL) != 0)) {
                    Program.launch(hyperlink);
                }
            }
        });
    }

    public void setHyperlink(String hyperlink) {
        this.hyperlink = hyperlink;
    }

}
