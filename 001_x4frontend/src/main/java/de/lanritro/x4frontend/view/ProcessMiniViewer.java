/*
 * Shows a scrollable thumbnail of a process designer's diagram inside a view. createPartControl
 * builds the draw2d canvas and uses the preset input editor, or else the active editor, if that
 * editor is a process designer. setInputEditor rebuilds the thumbnail from that editor's graphical
 * viewer and writes it into lws, which only createPartControl creates. The view listens for
 * disposal of the viewer's control so the thumbnail is deactivated when the editor goes away.
 */
package de.lanritro.x4frontend.view;

import de.lanritro.x4frontend.FrontEnd;
import de.lanritro.x4frontend.Messages;
import de.lanritro.x4frontend.editor.processdesigner.ProcessDesignerEditor;

import org.eclipse.draw2d.IFigure;
import org.eclipse.draw2d.LightweightSystem;
import org.eclipse.draw2d.Viewport;
import org.eclipse.draw2d.parts.ScrollableThumbnail;
import org.eclipse.gef.GraphicalViewer;
import org.eclipse.gef.editparts.ScalableFreeformRootEditPart;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.DisposeEvent;
import org.eclipse.swt.events.DisposeListener;
import org.eclipse.swt.widgets.Canvas;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.ui.IEditorPart;
import org.eclipse.ui.part.ViewPart;

public class ProcessMiniViewer extends ViewPart implements DisposeListener {

	private ScrollableThumbnail thumbnail;
	private LightweightSystem lws;
	private GraphicalViewer viewer;
	
	public static final String ID = "de.lanritro.x4frontend.views.processMiniViewer";
	public static final String NAME = Messages.ProcessMiniViewer_name;

	/**
	 * The editor whose diagram is shown; it stays null until setInputEditor runs or
	 * createPartControl finds a process designer.
	 */
	private ProcessDesignerEditor inputEditor;
	
	@Override
	public void createPartControl(Composite parent) {
	    Canvas canvas = new Canvas(parent, SWT.BORDER);
	    
	    lws = new LightweightSystem(canvas);
	    IEditorPart editor = inputEditor != null ? inputEditor : FrontEnd.getDefault()
				.getActiveWorkbenchWindow().getActivePage().getActiveEditor();
	    // Any other kind of editor leaves the canvas empty.
	    if (editor instanceof ProcessDesignerEditor) {
	        setInputEditor((ProcessDesignerEditor) editor);
	    }
	}

	@Override
	public void setFocus() {
		// Nothing
	}
	
	/**
	 * Called when the shown viewer's control is disposed; the thumbnail is deactivated and the
	 * reference dropped.
	 */
	@Override
	public void widgetDisposed(DisposeEvent e) {
		if (thumbnail != null) {
			thumbnail.deactivate();
			thumbnail = null;
		}
	}

	public void setInputEditor(ProcessDesignerEditor inputEditor) {
		this.inputEditor = inputEditor;
		if (inputEditor != null) {
			updateContent();
		}
	}
	
	private void updateContent() {
		// Removing the listener from the previous viewer first stops a closed old editor from
		// tearing down the thumbnail of the new one.
		if (viewer != null && viewer.getControl() != null) {
			viewer.getControl().removeDisposeListener(this);
		}
		
		viewer = inputEditor.getGraphicalViewer();
	
		// The cast requires the editor to use a ScalableFreeformRootEditPart, whose figure is the
		// scrolling viewport the thumbnail tracks.
		ScalableFreeformRootEditPart processEditPart = (ScalableFreeformRootEditPart) viewer.getRootEditPart();
		Viewport viewPort = ((Viewport) processEditPart.getFigure());

	 	thumbnail = new ScrollableThumbnail(viewPort);
	 	// The viewport supplies the visible area, while the "Printable Layers" layer is what the
	 	// thumbnail draws in miniature.
	 	IFigure printableLayer  = processEditPart.getLayer("Printable Layers");
	 	thumbnail.setSource(printableLayer);
	     	     	
	    lws.setContents(thumbnail);

        //hook the viewers control
        viewer.getControl().addDisposeListener(this);
	}
}
