/*
 * Lets palette entries be dragged as templates by adding a template transfer drag listener on top
 * of the superclass's default viewer setup.
 */
package de.lanritro.x4frontend.editor.processdesigner;

import org.eclipse.gef.DefaultEditDomain;
import org.eclipse.gef.dnd.TemplateTransferDragSourceListener;
import org.eclipse.gef.ui.palette.PaletteViewer;
import org.eclipse.gef.ui.palette.PaletteViewerProvider;

/**
 * Palette viewer provider that lets palette entries be dragged onto the diagram, where the
 * editor's template drop listener creates the component.
 */
public class ProcessDesignerPaletteViewerProvider extends PaletteViewerProvider {

	public ProcessDesignerPaletteViewerProvider(DefaultEditDomain editDomain) {
		super(editDomain);
	}

	@Override
	protected void configurePaletteViewer(PaletteViewer viewer) {
		super.configurePaletteViewer(viewer);
		// Added after super's setup, once on each viewer this provider configures. A drag only has
		// an effect where a matching template drop listener is registered.
		viewer.addDragSourceListener(new TemplateTransferDragSourceListener(viewer));
	}
}
