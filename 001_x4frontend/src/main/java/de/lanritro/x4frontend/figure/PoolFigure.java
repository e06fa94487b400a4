/*
 * Draws a pool as a translucent rectangle that holds a label whose icon is the pool's text
 * rendered as a rotated image. paintPool copies geometry and colours from the outer and inner
 * RectangleData into the figure and its label. It then builds a fresh font and text image and
 * writes the image's size and a derived location back into the TextData. The current image and
 * font stay alive while shown and are disposed when the next paintPool call replaces them.
 */
package de.lanritro.x4frontend.figure;

import de.lanritro.x4frontend.FrontEnd;
import de.lanritro.x4frontend.data.RectangleData;
import de.lanritro.x4frontend.data.TextData;
import de.lanritro.x4frontend.util.GraphicsUtils;

import org.eclipse.draw2d.FreeformLayout;
import org.eclipse.draw2d.Graphics;
import org.eclipse.draw2d.Label;
import org.eclipse.draw2d.LineBorder;
import org.eclipse.draw2d.RectangleFigure;
import org.eclipse.draw2d.geometry.Dimension;
import org.eclipse.draw2d.geometry.Point;
import org.eclipse.draw2d.geometry.Rectangle;
import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.graphics.Font;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.graphics.RGB;
import org.eclipse.swt.widgets.Display;

public class PoolFigure extends RectangleFigure {

	private final Label poolLabel = new Label();

	private Font poolFont;

	private Image poolTextImage;

	public PoolFigure() {
		FreeformLayout layout = new FreeformLayout();
		setLayoutManager(layout);
		add(poolLabel);
	}

	/**
	 * The figure and the label are each opaque only when their fill colour is non-null.
	 */
	public void paintPool(RectangleData outerRd, TextData textData, RectangleData innerRd) {
		int sw = outerRd.getStrokeWidth();
		setLineWidth(sw);

		RGB outerFc = outerRd.getFillColor();
		Color outerFcColor = FrontEnd.getDefault().initColor(outerFc);
		setBackgroundColor(outerFcColor);
		setOpaque(outerFc != null);

		RGB outerSc = outerRd.getStrokeColor();
		Color outerScColor = FrontEnd.getDefault().initColor(outerSc);
		setForegroundColor(outerScColor);

		Point outerRectLocation = outerRd.getLocation();
		Dimension outerRectSize = outerRd.getSize();
		setBounds(new Rectangle(outerRectLocation, outerRectSize));

		Point innerRectLocation = innerRd.getLocation();
		Dimension innerRectSize = innerRd.getSize();
		poolLabel.setBounds(new Rectangle(innerRectLocation, innerRectSize));

		poolLabel.setBorder(new LineBorder(outerScColor, 1));

		RGB innerFc = innerRd.getFillColor();
		Color innerFcColor = FrontEnd.getDefault().initColor(innerFc);
		poolLabel.setBackgroundColor(innerFcColor);
		poolLabel.setOpaque(innerFc != null);

		Font font1 = new Font(Display.getDefault(), textData.getFontFamily(), textData.getFontSize(), SWT.NORMAL);
		Image rotatedText = GraphicsUtils.createRotatedText(textData.getText(), font1,
				FrontEnd.getDefault().initColor(textData.getFontColor()), innerFcColor, 128);
		org.eclipse.swt.graphics.Rectangle rotatedTextBound = rotatedText.getBounds();
		int txtWidth = rotatedTextBound.width;
		int txtHeight = rotatedTextBound.height;
		textData.setSize(new Dimension(txtWidth, txtHeight));
		// x is the outer x plus the text width, and y is the outer vertical centre plus half the
		// text height. An outer rectangle at (10, 20) sized 300x200 with 20x80 text gives (30,
		// 160).
		textData.setLocation(
				new Point(outerRectLocation.x + txtWidth, outerRectLocation.y + outerRectSize.height / 2 + txtHeight / 2));
		poolLabel.setIcon(rotatedText);
		// The new icon is already set, so the old image can be disposed without the label ever
		// showing a disposed image.
		if (poolTextImage != null && !poolTextImage.isDisposed()) {
			poolTextImage.dispose();
		}
		poolTextImage = rotatedText;
		if (poolFont != null && !poolFont.isDisposed()) {
			poolFont.dispose();
		}
		poolFont = font1;

	}

	@Override
	public void paint(Graphics graphics) {
		// Alpha 130 out of 255 makes everything this paint draws partly transparent.
		graphics.setAlpha(130);
		super.paint(graphics);
	}
}
