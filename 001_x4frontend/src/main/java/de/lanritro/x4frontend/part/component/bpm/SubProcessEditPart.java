/*
 * Draws a sub-process activity as a ComponentFigure with an activity-type marker in its top-left
 * corner, a label wrapped to at most three lines, and a row of state markers along the bottom.
 * refreshComponentLabel is the central path. On its first call it creates and adds the label, then
 * calls itself. Later calls place the label, store its absolute bounds in the model, rebuild the
 * marker row from the model's properties and finally rewrap the label. The images list holds the
 * markers now on the figure so that each refresh can remove them first.
 */
package de.lanritro.x4frontend.part.component.bpm;

import de.lanritro.x4frontend.FrontEnd;
import de.lanritro.x4frontend.figure.ComponentFigure;
import de.lanritro.x4frontend.model.component.FlowComponentModel;
import de.lanritro.x4frontend.model.component.bpm.activity.Activity;
import de.lanritro.x4frontend.model.component.bpm.activity.ActivityType;
import de.lanritro.x4frontend.model.component.bpm.activity.ExecutionType;
import de.lanritro.x4frontend.ui.Icons;
import de.lanritro.x4frontend.util.properties.ActivityProperty;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.draw2d.ColorConstants;
import org.eclipse.draw2d.IFigure;
import org.eclipse.draw2d.ImageFigure;
import org.eclipse.draw2d.geometry.Rectangle;
import org.eclipse.draw2d.text.FlowPage;
import org.eclipse.draw2d.text.ParagraphTextLayout;
import org.eclipse.draw2d.text.TextFlow;
import org.eclipse.jface.preference.IPreferenceStore;
import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Image;

public class SubProcessEditPart extends ActivityEditPart
{

    /**
     * Added once in createFigure, after which refreshComponentLabel only swaps its image.
     */
    private ImageFigure activityType;

    private List<ImageFigure> images = new ArrayList<ImageFigure>();

    @Override
    protected IFigure createFigure()
    {

        IFigure figure = new ComponentFigure(this::getImage);

        // create Image for the activity type
        this.activityType = createImageFigureForActivityType();
        figure.add(this.activityType);

        if (hoverMenuAllowed) createMenu(figure);

        return figure;
    }

    /**
     * Erzeugt anhand des Activity Types das Image.
     *
     * @return ein Image vom Activity Type
     */
    private Image createImageForActivityType()
    {

        ActivityType type = getCastedModel().getActivityType();
        return type.getMarkerImage();
    }

    /**
     * Erstellt eine <code>ImageFigure</code> mittels des <code>Activities</code> zugeteilten Marker-Images.
     *
     * @return Instanz einer <code>ImageFigure</code> mit dem Typ der Activity
     */
    private ImageFigure createImageFigureForActivityType()
    {
        Image activityMarker = createImageForActivityType();
        ImageFigure imageFigure = new ImageFigure(activityMarker);
        // Fixed bounds put a 16-pixel marker near the top-left corner of the figure.
        imageFigure.setBounds(new Rectangle(7, 5, 16, 16));
        return imageFigure;
    }

    @Override
    public Activity getCastedModel()
    {
        // The model must be an Activity, since any other model makes this cast throw a
        // ClassCastException.
        return (Activity) this.getModel();
    }

    protected void refreshLabelWrapping()
    {

        IPreferenceStore store = FrontEnd.getDefault().getPreferenceStore();
        // The text comes from the superclass, and its visibility follows the "Show component
        // label" preference.
        String newlabel = super.calculateTextForLabel();
        truncateTextWithEllipsis(activityLabel, newlabel, store.getBoolean("Show component label"));

    }

    @Override
    public void refreshComponentLabel(FlowComponentModel component, Rectangle bounds)
    {
        Rectangle labelBounds = getOneLineRectangle(bounds);

        if (this.activityLabel != null)
        {
            // The default one-line area is replaced according to the fragment count of the label's
            // last layout.
            labelBounds = adjustlabelRectangle(this.activityLabel, bounds, labelBounds);
            updateFigureLabelRectangle(this.activityLabel, labelBounds);

            // labelBounds is relative to the figure, so it is shifted by the figure's top-left
            // corner before being stored in the model.
            Rectangle newrectangle = new Rectangle(bounds.getTopLeft().getTranslated(labelBounds.getTopLeft()), labelBounds.getSize());
            component.updateLabelBounds(newrectangle);

            activityType.setImage(createImageForActivityType());

            // Old markers are removed and the list is cleared first. Otherwise every refresh would
            // stack another copy.
            for (ImageFigure image : images)
                getFigure().remove(image);

            images.clear();

            String document = (String) getCastedModel().getPropertyValue("component.document");

            // The order in which markers are added sets their left-to-right order: ad-hoc,
            // compensation, execution type, then sub-process.
            check(ActivityProperty.ADHOC, Icons.ADHOC_MARKER);
            check(ActivityProperty.COMPENSATION, Icons.COMPENSATION_MARKER);

            // A missing or SINGLE execution type shows no marker.
            if (getCastedModel().getExecutionType() != null && getCastedModel().getExecutionType() != ExecutionType.SINGLE) images.add(new ImageFigure(getCastedModel().getExecutionType().getMarkerImage()));
            if (document.endsWith(".bpm")) images.add(new ImageFigure(Icons.SUBPROCESS_MARKER.getImage())); //$NON-NLS-1$

            // Markers are 16 wide on a 32-pixel pitch, and startX moves 16 further left for each
            // extra marker so the row stays centred on x 56 to 72. One marker sits at 56, while
            // three sit at 24, 56 and 88.
            int startX = 56 - (images.size() - 1) * 16;

            for (int i = 0; i < images.size(); i++)
                getFigure().add(images.get(i), new Rectangle(new Rectangle(startX + i * (32), 48, 16, 16)));

            getFigure().getLayoutManager().layout(getFigure());

            // The figure is laid out before the label is rewrapped, so wrapping uses the current
            // bounds.
            refreshLabelWrapping();

        } else
        {
            // The label starts in the one-line area. The recursive call runs the other branch
            // exactly once, because activityLabel is no longer null.
            this.activityLabel = createLabel(component);
            getFigure().add(this.activityLabel, labelBounds);
            getFigure().getLayoutManager().layout(getFigure());
            activityLabel.getLayoutManager().layout(getFigure());
            refreshComponentLabel(component, bounds);
        }

    }

    private void check(ActivityProperty property, Icons icon)
    {
        // Property values are strings. Boolean.parseBoolean returns true only for "true" in any
        // case, so null or any other value adds no marker.
        if (Boolean.parseBoolean((String) getCastedModel().getPropertyValue(property.getId())))
        {
            images.add(new ImageFigure(icon.getImage()));
        }
    }

    private FlowPage createLabel(FlowComponentModel comp)
    {
        final FlowPage label = new FlowPage();
        final TextFlow textFlow = new TextFlow((String) comp.getPropertyValue("component.label"))
        {

        };

        final ParagraphTextLayout layout = new ParagraphTextLayout(textFlow, ParagraphTextLayout.WORD_WRAP_SOFT);
        // The 9-point size is scaled by the zoom level and truncated, so a zoom of 1.5 gives 13.
        textFlow.setFont(FrontEnd.getDefault().initFont("Tahoma", (int) (9 * comp.getParent().getZoomLevel()), SWT.NORMAL)); //$NON-NLS-1$
        textFlow.setForegroundColor(ColorConstants.black);
        textFlow.setLayoutManager(layout);

        label.add(textFlow);

        IPreferenceStore store = FrontEnd.getDefault().getPreferenceStore();
        label.setVisible(store.getBoolean("Show component label"));
        return label;
    }

}
