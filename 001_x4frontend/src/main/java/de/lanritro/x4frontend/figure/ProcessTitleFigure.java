/*
 * Shows a process model's title as a large text figure whose size follows the title text and whose
 * visibility follows a show-title flag; both are read from model properties as strings. The
 * constructor sets the font, registers a property-change listener on the model and then applies
 * the current state through init. Later changes to either property re-run the same size or
 * visibility step. Painting reads the flag again and draws the title inset by 10 pixels.
 */
package de.lanritro.x4frontend.figure;

import de.lanritro.x4frontend.FrontEnd;
import de.lanritro.x4frontend.model.process.WorkflowProcessModel;
import de.lanritro.x4frontend.util.properties.TechnicalProcessProperty;

import org.eclipse.draw2d.Figure;
import org.eclipse.draw2d.FigureUtilities;
import org.eclipse.draw2d.Graphics;
import org.eclipse.draw2d.geometry.Dimension;
import org.eclipse.swt.SWT;

public class ProcessTitleFigure extends Figure {

    private final WorkflowProcessModel model;

    public ProcessTitleFigure(final WorkflowProcessModel model) {
        super();
        this.model = model;
        setFont(FrontEnd.getDefault().initFont("Tahoma", 18, SWT.NORMAL)); //$NON-NLS-1$
        // listener
        model.addPropertyChangeListener(evt -> {
            String id = evt.getPropertyName();
            if (TechnicalProcessProperty.PROCESSTITLE.getId().equals(id)) {
                calculateBounds();
                getParent().repaint();
            } else if (TechnicalProcessProperty.SHOWPROCESSTITLE.getId().equals(id)) {
                setVisible(getShowProcessTitle());
            }
        });
        init();
    }

    private void init() {
        setVisible(getShowProcessTitle());
        calculateBounds();
    }

    @Override
    protected void paintFigure(Graphics graphics) {
        super.paintFigure(graphics);

        boolean showProcessTitle = getShowProcessTitle();

        if (showProcessTitle) {
            String processTitle = getProcessTitle();
            graphics.drawText(processTitle, 10, 10);
        }
    }

    private boolean getShowProcessTitle() {
        // parseBoolean gives false for null or for any string other than "true" (in any case), so
        // an unset flag hides the title.
        return Boolean.parseBoolean((String) model.getPropertyValue(TechnicalProcessProperty.SHOWPROCESSTITLE.getId()));
    }

    private String getProcessTitle() {
        return (String) model.getPropertyValue(TechnicalProcessProperty.PROCESSTITLE.getId());
    }

    private void calculateBounds() {
        // Only the size of the bounds field changes; the figure's location stays as it was.
        bounds.setSize(calculateTextWidth());
    }

    private Dimension calculateTextWidth() {
        Dimension dimension = FigureUtilities.getTextExtents(getProcessTitle(), getFont());
        // An empty title still gets width 1, so the figure keeps a nonzero width.
        if (getProcessTitle().isEmpty()) {
            dimension.width = 1;
        }
        return dimension;
    }

}
