/*
 * Builds the figure of a text annotation from the model's text data, rotation and hyperlink, and
 * applies the font, colour, alignment, underline, strikeout and location.
 */
package de.lanritro.x4frontend.part.component.bpm;

import de.lanritro.x4frontend.FrontEnd;
import de.lanritro.x4frontend.data.TextData;
import de.lanritro.x4frontend.figure.AnnotationFigure;
import de.lanritro.x4frontend.part.shape.TextEditPart;

import org.eclipse.draw2d.IFigure;
import org.eclipse.draw2d.geometry.Point;
import org.eclipse.swt.graphics.RGB;

public class AnnotationEditPart extends TextEditPart
{

    @Override
    protected IFigure createFigure()
    {
        TextData data = (TextData) this.getCastedModel().getPropertyValue("text.textData"); //$NON-NLS-1$
        // The stored rotation is multiplied by 90 to give degrees, so a stored 3 becomes 270. It
        // must be set, because a null value fails on unboxing.
        int rotation = ((Integer) this.getCastedModel().getPropertyValue("text.rotation")).intValue() * 90; //$NON-NLS-1$
        String hyperlink = (String) this.getCastedModel().getPropertyValue("text.hyperlink");//$NON-NLS-1$
        // The "text.textData" property must be set before the figure is created, because data is
        // used without a check.
        Point location = data.getLocation();

        String fontFamily = data.getFontFamily();
        int fontSize = data.getFontSize();
        int style = data.getStyle();
        RGB fontColor = data.getFontColor();
        String text = data.getText();

        AnnotationFigure label = new AnnotationFigure(rotation, text, hyperlink);
        label.setAlignment(data.getAlignment());
        label.setForegroundColor(this.getColor(fontColor));
        label.setFont(FrontEnd.getDefault().initFont(fontFamily, fontSize, style));
        label.setUnderline(data.isUnderline());
        label.setStrikeout(data.isStrikeout());
        label.setLocation(location);
        // A non-opaque figure paints no background, so whatever lies beneath it stays visible.
        label.setOpaque(false);

        return label;
    }
}
