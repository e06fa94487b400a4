/*
 * Draws a process activity as a fixed 133 by 66 box whose label is a word-wrapped FlowPage cut
 * down to at most three lines. Subclasses create activityLabel; truncateTextWithEllipsis lays the
 * full text out so that its wrapped fragments exist, and applyEllipsisToLabel then rebuilds the
 * text from them. adjustlabelRectangle picks the label area from the fragment count left by the
 * most recent layout, and updateFigureLabelRectangle places the label on the figure.
 */
package de.lanritro.x4frontend.part.component.bpm;

import com.google.common.base.Strings;

import de.lanritro.x4frontend.part.component.ComponentEditPart;

import java.beans.PropertyChangeEvent;

import org.eclipse.draw2d.PositionConstants;
import org.eclipse.draw2d.geometry.Dimension;
import org.eclipse.draw2d.geometry.Rectangle;
import org.eclipse.draw2d.text.FlowPage;
import org.eclipse.draw2d.text.TextFlow;
import org.eclipse.draw2d.text.TextFragmentBox;

public class ActivityEditPart extends ComponentEditPart
{

    private static final String ELLIPSIS = "...";

    protected FlowPage activityLabel;

    @Override
    public void propertyChange(PropertyChangeEvent evt)
    {
        super.propertyChange(evt);
        // The part is redrawn on a label change only after the superclass has handled the event.
        if ("component.label".equals((evt.getPropertyName())))
            refreshVisuals();
    }

    @Override
    public FlowPage getLabel()
    {
        return this.activityLabel;
    }

    @Override
    protected Dimension getDimension()
    {
        return new Dimension(133, 66);
    }

    /**
     * Sets the full text on the label, lays it out and cuts it down to three lines ending in an ellipsis.
     *
     * @param flowPageLabel
     * @param fullLabelText
     * @param visible
     */
    protected void truncateTextWithEllipsis(FlowPage flowPageLabel, String fullLabelText, boolean visible)
    {
        // The page's first child must be a TextFlow. It is taken off the page while its text is
        // replaced and laid out, then it is added back.
        TextFlow textFlow = ((TextFlow) flowPageLabel.getChildren().get(0));
        flowPageLabel.remove(textFlow);
        textFlow.setText(fullLabelText);
        // Laying out the flow and then the page splits the full text into one fragment per wrapped
        // line. Without this step the fragment offsets read by applyEllipsisToLabel would describe
        // the old text.
        textFlow.getLayoutManager().layout(textFlow);
        flowPageLabel.getLayoutManager().layout(getFigure());
        applyEllipsisToLabel(fullLabelText, textFlow);
        flowPageLabel.add(textFlow);
        flowPageLabel.setHorizontalAligment(PositionConstants.CENTER);
        flowPageLabel.setVisible(visible);
        getFigure().getLayoutManager().layout(getFigure());
        flowPageLabel.getLayoutManager().layout(getFigure());
    }

    /**
     * Keeps the first three wrapped lines of the text and ends the third one with an ellipsis.
     *
     * @param fullLabelText
     * @param textFlow
     */
    protected void applyEllipsisToLabel(String fullLabelText, TextFlow textFlow)
    {
        // Only text that wraps to four or more lines is changed, so three lines or fewer stay as
        // they are.
        if (textFlow.getFragments().size() > 3)
        {
            final StringBuilder result = new StringBuilder();
            for (int i = 0; i < textFlow.getFragments().size(); ++i)
            {
                TextFragmentBox currentBox = (TextFragmentBox) textFlow.getFragments().get(i);

                if (i != 2)
                {
                    result.append(fullLabelText.substring(currentBox.offset, currentBox.offset + currentBox.length) + "\n");
                } else
                {
                    if (currentBox.length >= 3)
                    {
                        result.append(fullLabelText.substring(currentBox.offset, currentBox.offset + currentBox.length - 3) + ELLIPSIS);
                    } else
                    {
                        result.append( fullLabelText.substring(currentBox.offset, currentBox.offset + currentBox.length) + ELLIPSIS);
                    }
                    break;
                }
            }
            if (!Strings.isNullOrEmpty (result.toString())) textFlow.setText(result.toString());
        }
    }

    protected Rectangle adjustlabelRectangle(FlowPage flowpage, Rectangle bounds, Rectangle labelBounds)
    {
        // Two lines use the two-line area and three or more use the three-line area. Zero or one
        // line keeps the labelBounds that were passed in.
        if (((TextFlow) flowpage.getChildren().get(0)).getFragments().size() == 2)
        {
            labelBounds = getTwoLinesRectangle(bounds);
        } else if (((TextFlow) flowpage.getChildren().get(0)).getFragments().size() >= 3)
        {
            labelBounds = getThreeLinesRectangle(bounds);
        }
        return labelBounds;
    }

    private Rectangle getThreeLinesRectangle(Rectangle bounds)
    {
        // The areas are relative to the figure and use integer division. For a 133 by 66 box,
        // three lines give (26, 9, 81, 44), two lines give (26, 16, 81, 34) and one line gives
        // (26, 22, 81, 34).
        return new Rectangle(bounds.width / 5, bounds.height / 7, bounds.width - (2 * (bounds.width / 5)), bounds.height - (2 * (bounds.height / 6)));
    }

    private Rectangle getTwoLinesRectangle(Rectangle bounds)
    {
        return new Rectangle(bounds.width / 5, bounds.height / 4, bounds.width - (2 * (bounds.width / 5)), bounds.height - (2 * (bounds.height / 4)));
    }

    protected Rectangle getOneLineRectangle(Rectangle bounds)
    {
        return new Rectangle(bounds.width / 5, bounds.height / 3, bounds.width - (2 * (bounds.width / 5)), bounds.height - (2 * (bounds.height / 4)));
    }

    protected void updateFigureLabelRectangle(FlowPage flowPage, Rectangle labelBounds)
    {
        // A label that is already on the figure only gets a new constraint, so it is never added
        // twice.
        if (getFigure().getChildren().contains(flowPage))
        {
            getFigure().setConstraint(flowPage, labelBounds);
        } else
        {
            getFigure().add(flowPage, labelBounds);
        }
    }

}
