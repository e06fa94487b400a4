package de.lanritro.x4frontend.part.component.bpm;

import de.lanritro.x4frontend.FrontEnd;
import de.lanritro.x4frontend.editor.processdesigner.ProcessDesignerEditor;
import de.lanritro.x4frontend.model.component.FlowComponentModel;
import de.lanritro.x4frontend.model.process.BpmProcessModel;

import org.eclipse.draw2d.ColorConstants;
import org.eclipse.draw2d.PositionConstants;
import org.eclipse.draw2d.geometry.Rectangle;
import org.eclipse.draw2d.text.FlowPage;
import org.eclipse.draw2d.text.ParagraphTextLayout;
import org.eclipse.draw2d.text.TextFlow;
import org.eclipse.swt.SWT;

public class SpecialActivityEditPart extends ActivityEditPart
{

    /**
     * On the first call there is no label yet. It is created, added with one-line bounds and laid
     * out, then the method calls itself once and takes the first branch.
     */
    @Override
    public void refreshComponentLabel(FlowComponentModel component, Rectangle bounds)
    {
        Rectangle labelBounds = getOneLineRectangle(bounds);

        if (this.activityLabel != null)
        {
            // The line count used here comes from the previous layout of the label.
            labelBounds = adjustlabelRectangle(this.activityLabel, bounds, labelBounds);
            updateFigureLabelRectangle(this.activityLabel, labelBounds);

            // Rectangle.getTopLeft is the top-left point. With bounds at (100, 200) and label bounds
            // (26, 22, 81, 34), the stored origin is (126, 222).
            Rectangle newrectangle = new Rectangle(bounds.getTopLeft().getTranslated(labelBounds.getTopLeft()), labelBounds.getSize());
            component.updateLabelBounds(newrectangle);
            truncateTextWithEllipsis(activityLabel, (String) component.getPropertyValue("component.label"), FrontEnd.getDefault().getPreferenceStore()
                .getBoolean("Show component label"));

        } else
        {
            createLabel(component);
            getFigure().add(this.activityLabel, labelBounds);
            getFigure().getLayoutManager().layout(getFigure());
            activityLabel.getLayoutManager().layout(getFigure());
            refreshComponentLabel(component, bounds);
        }

    }

    protected BpmProcessModel getBpmProcessModel()
    {
        return (BpmProcessModel) getCastedModel().getParent();
    }

    /**
     * mark the active editor as dirty
     */
    protected void markDirty()
    {
        // This assumes the active editor is a ProcessDesignerEditor. Any other editor makes the
        // cast fail.
        ProcessDesignerEditor part = (ProcessDesignerEditor) FrontEnd.getDefault().getActiveWorkbenchWindow().getActivePage().getActiveEditor();
        part.markDirty();
    }

    private void createLabel(FlowComponentModel component)
    {
        this.activityLabel = new FlowPage();

        this.activityLabel.setHorizontalAligment(PositionConstants.CENTER);

        // Now creating a TextFlow
        this.activityLabel.add(createTextFlow(component));
    }

    /**
     * Create a <code>TextFlow</code> to set as activities label text flow.
     *
     * @param component the Component to set the label for
     * @return a <code>TextFlow</code> with the name of the given component activity
     */
    private TextFlow createTextFlow(FlowComponentModel component)
    {
        final TextFlow textFlow = new TextFlow(getComponentLabel(component));
        final ParagraphTextLayout layout = new ParagraphTextLayout(textFlow, ParagraphTextLayout.WORD_WRAP_SOFT);
        // The font size scales with zoom and is truncated to an int. For example, zoom 1.5 gives 9
        // * 1.5 = 13.5, so the font is 13.
        textFlow.setFont(FrontEnd.getDefault().initFont("Tahoma", (int) (9 * component.getParent().getZoomLevel()), SWT.NORMAL)); //$NON-NLS-1$
        textFlow.setForegroundColor(ColorConstants.black);
        textFlow.setLayoutManager(layout);
        return textFlow;
    }

    /**
     * Ruft den Namen der Activity ab.
     *
     * @param component dient zum Zugriff auf den Namen.
     * @return den Namen der Activity.
     */
    private String getComponentLabel(final FlowComponentModel component)
    {
        String name = (String) component.getPropertyValue("component.label");
        return (name);
    }

}
