/*
 * Supplies the outline page of the process designer editor, which shows a scrollable thumbnail of
 * the editor's diagram. createControl builds a vertical sash holding a canvas, and the canvas's
 * lightweight system draws a thumbnail bound to the editor's graphical viewer. init sends the
 * workbench's global edit commands to the editor's registered actions. The page listens for
 * disposal of the viewer's control so it can deactivate the thumbnail, and dispose removes that
 * listener and detaches the page's viewer from the editor's selection synchronizer.
 */
package de.lanritro.x4frontend.editor.processdesigner;

import de.lanritro.x4frontend.ui.Icons;

import org.eclipse.draw2d.LightweightSystem;
import org.eclipse.draw2d.Viewport;
import org.eclipse.draw2d.parts.ScrollableThumbnail;
import org.eclipse.gef.LayerConstants;
import org.eclipse.gef.editparts.ScalableFreeformRootEditPart;
import org.eclipse.gef.ui.actions.ActionRegistry;
import org.eclipse.gef.ui.parts.ContentOutlinePage;
import org.eclipse.gef.ui.parts.TreeViewer;
import org.eclipse.jface.action.IAction;
import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.SashForm;
import org.eclipse.swt.events.DisposeEvent;
import org.eclipse.swt.events.DisposeListener;
import org.eclipse.swt.widgets.Canvas;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.ui.IActionBars;
import org.eclipse.ui.actions.ActionFactory;
import org.eclipse.ui.part.IPageSite;

/**
 * The outline page for
 * {@link ProcessDesignerEditor}.
 *
 */
public class ProcessDesignerOutlinePage extends ContentOutlinePage implements DisposeListener {

    /**
     * The dispose listener.
     */
    private DisposeListener disposeListener;
    
    /**
     * The sash form.
     */
    private SashForm sash;
    
    /**
     * The thumbnail.
     */
    private ScrollableThumbnail thumbnail;
    
    /**
     * The process designer editor.
     */
    private final ProcessDesignerEditor pdEditor;

    /**
     * Constructs the {@link ProcessDesignerOutlinePage}.
     *
     * @param pde
     *            The {@link ProcessDesignerEditor}.
     */
    ProcessDesignerOutlinePage(final ProcessDesignerEditor pde) {
        
        // The superclass needs a viewer. This tree viewer is the one getViewer() returns and the
        // one dispose removes from the selection synchronizer.
        super(new TreeViewer());
        pdEditor = pde;
        
    }

    /*
     * (non-Javadoc)
     * @see
     * org.eclipse.gef.ui.parts.ContentOutlinePage#createControl(org.eclipse.
     * swt.widgets.Composite)
     */
    public void createControl(Composite parent) {
    	
        // Only the thumbnail canvas goes into the sash, and getControl returns this sash as the
        // page's control. The editor's graphical viewer must already exist when this runs, because
        // the thumbnail is bound to it.
        sash = new SashForm(parent, SWT.VERTICAL);
        createMiniCanvas(sash);
        
    }

    /**
     * Creates the mini canvas.
     *
     * @param sash
     *            The sash form.
     */
    private void createMiniCanvas(SashForm sash) {
    	
    	final Canvas canvas = new Canvas(sash, SWT.BORDER);
    	final LightweightSystem lws = new LightweightSystem(canvas);
        // The root figure is cast to a Viewport so the thumbnail can show and drag the visible
        // area. A root edit part of any other type makes these casts throw ClassCastException.
        thumbnail = new ScrollableThumbnail((Viewport) ((ScalableFreeformRootEditPart) pdEditor.getGraphicalViewer()
                .getRootEditPart()).getFigure());
        // With the printable layers as source, the thumbnail draws the diagram content and not the
        // handle or feedback layers.
        thumbnail.setSource(((ScalableFreeformRootEditPart) pdEditor.getGraphicalViewer().getRootEditPart())
                .getLayer(LayerConstants.PRINTABLE_LAYERS));
        lws.setContents(thumbnail);

        // Because the page is the listener, widgetDisposed runs when the editor's viewer control
        // is disposed, even while the page is still open.
        disposeListener = this;
        pdEditor.getGraphicalViewer().getControl().addDisposeListener(disposeListener);
        
    }

    /*
     * (non-Javadoc)
     * @see org.eclipse.gef.ui.parts.ContentOutlinePage#dispose()
     */
    public void dispose() {
    	
        pdEditor.getSelectionSynchronizer().removeViewer(getViewer());
        // SWT throws when a listener is removed from a disposed widget, so the removal is skipped
        // in that case, since the listener has then already fired.
        if (pdEditor.getGraphicalViewer().getControl() != null
                && !pdEditor.getGraphicalViewer().getControl().isDisposed()) {
        	
            pdEditor.getGraphicalViewer().getControl().removeDisposeListener(disposeListener);
            
        }
        
        super.dispose();
        
    }

    /*
     * (non-Javadoc)
     * @see org.eclipse.gef.ui.parts.ContentOutlinePage#getControl()
     */
    public Control getControl() {
        return sash;
    }

    /*
     * (non-Javadoc)
     * @see
     * org.eclipse.gef.ui.parts.ContentOutlinePage#init(org.eclipse.ui.part.IPageSite
     * )
     */
    public void init(IPageSite pageSite) {
    	
        super.init(pageSite);

        ActionRegistry ar = pdEditor.getActionRegistry();
        IActionBars actionBars = pageSite.getActionBars();

        // These five actions get tiny icons and become global handlers, so the workbench edit
        // commands act on the diagram while the outline is active. Each lookup result is used
        // directly, so these actions must already be registered in the editor's registry when init
        // runs.
        IAction undoAction = ar.getAction(ActionFactory.UNDO.getId());
        undoAction.setImageDescriptor(Icons.UNDO_ENABLED_TINY.getImageDescriptor());
        undoAction.setDisabledImageDescriptor(Icons.UNDO_DISABLED_TINY.getImageDescriptor());
        actionBars.setGlobalActionHandler(undoAction.getId(), undoAction);
        
        IAction redoAction = ar.getAction(ActionFactory.REDO.getId());
        redoAction.setImageDescriptor(Icons.REDO_ENABLED_TINY.getImageDescriptor());
        redoAction.setDisabledImageDescriptor(Icons.REDO_DISABLED_TINY.getImageDescriptor());
        actionBars.setGlobalActionHandler(redoAction.getId(), redoAction);
        
        IAction action = ar.getAction(ActionFactory.COPY.getId());
        action.setImageDescriptor(Icons.COPY_TINY.getImageDescriptor());
        action.setDisabledImageDescriptor(Icons.COPY_DISABLED_TINY.getImageDescriptor());
        actionBars.setGlobalActionHandler(action.getId(), action);
        
        action = ar.getAction(ActionFactory.CUT.getId());
        action.setImageDescriptor(Icons.CUT_TINY.getImageDescriptor());
        action.setDisabledImageDescriptor(Icons.CUT_DISABLED_TINY.getImageDescriptor());
        actionBars.setGlobalActionHandler(action.getId(), action);
        
        action = ar.getAction(ActionFactory.PASTE.getId());
        action.setImageDescriptor(Icons.PASTE_TINY.getImageDescriptor());
        action.setDisabledImageDescriptor(Icons.PASTE_DISABLED_TINY.getImageDescriptor());
        actionBars.setGlobalActionHandler(action.getId(), action);

        // Delete and rename are installed as handlers without any icon change.
        String id = ActionFactory.DELETE.getId();
        actionBars.setGlobalActionHandler(id, ar.getAction(id));

        id = ActionFactory.RENAME.getId();
        actionBars.setGlobalActionHandler(id, ar.getAction(id));
    }

    /*
     * (non-Javadoc)
     * @see
     * org.eclipse.swt.events.DisposeListener#widgetDisposed(org.eclipse.swt.events
     * .DisposeEvent)
     */
    public void widgetDisposed(DisposeEvent e) {
        // The null check makes repeated notifications harmless, because the thumbnail is
        // deactivated once and its reference is dropped.
        if (thumbnail != null) {
            thumbnail.deactivate();
            thumbnail = null;
        }
    }
}
