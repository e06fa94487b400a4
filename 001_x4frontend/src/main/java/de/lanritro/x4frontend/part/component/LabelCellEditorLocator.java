/*
 * Places and sizes the text control of an in-place label editor over a figure in the diagram,
 * scaled by the zoom level given when it was built. The font is taken from the figure when it is a
 * TextFigure, otherwise a size of 9 is used, and TextFigure editors also get a fixed size of six
 * by three grid cells.
 */
package de.lanritro.x4frontend.part.component;

import de.lanritro.x4frontend.FrontEnd;
import de.lanritro.x4frontend.figure.TextFigure;

import org.eclipse.draw2d.IFigure;
import org.eclipse.draw2d.geometry.Rectangle;
import org.eclipse.gef.tools.CellEditorLocator;
import org.eclipse.jface.viewers.CellEditor;
import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.widgets.Text;

public final class LabelCellEditorLocator implements CellEditorLocator
{
	private final IFigure labelFigure;
	private final double zoomLevel;

	public LabelCellEditorLocator(IFigure labelFigure, double zoomLevel)
	{
		this.labelFigure = labelFigure;
		this.zoomLevel = zoomLevel;
	}

	public void relocate(CellEditor celleditor)
	{
		Text text = (Text) celleditor.getControl();
		// The grid cell is 17 pixels scaled by the zoom and truncated, for example zoom 1.5 gives
		// 25 and zoom 1.0 gives 17.
		int gridSize = (int)(17 * zoomLevel);
		int newFontSize = 9;
		if(labelFigure instanceof TextFigure)
		{
			TextFigure tf = (TextFigure) labelFigure;
			newFontSize = tf.getFont().getFontData()[0].getHeight();
		}
		// The font size is scaled the same way, for example 9 at zoom 1.5 gives 13.
		text.setFont(FrontEnd.getDefault().initFont("Tahoma", (int)(newFontSize * zoomLevel), SWT.NORMAL));
		GridData gd = new GridData(SWT.CENTER, SWT.FILL, true, true);
		gd.verticalSpan = 3;
		text.setLayoutData(gd);
		// A copy is taken because translateToAbsolute changes the rectangle it is given, and
		// changing the figure's own bounds object would move the figure.
		Rectangle rect = labelFigure.getBounds().getCopy();
		labelFigure.translateToAbsolute(rect);
		// The text trim is scaled by the zoom and added to the position and size so that the
		// control's border does not cover the label.
		Rectangle trim = new Rectangle(text.computeTrim(0, 0, 0, 0)).scale(zoomLevel);
		rect.translate(trim.getLocation());
		rect.resize(trim.getSize());
		if(labelFigure instanceof TextFigure)
		{
			// At zoom 1.0 this sets 102x51 pixels and replaces the size computed from the label
			// bounds and trim.
			rect.setSize(6*gridSize, 3*gridSize);
		}
		text.setBounds(rect.x, rect.y, rect.width, rect.height);
	}
}
