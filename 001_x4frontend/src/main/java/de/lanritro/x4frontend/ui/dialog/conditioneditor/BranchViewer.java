/*
 * Shows a workflow process model in a zoomable GEF viewer and turns mouse clicks into events for
 * one registered Listener. Clicking a Branch highlights it among the branches in the given map and
 * sends the matching ConnectionModel. Clicking a flow component other than a start, stop or
 * control component gives it a red border and sends its model. addListener must be called before
 * the first such click, because the mouse handler calls the stored listener directly.
 * refreshSelection clears the borders again.
 */
package de.lanritro.x4frontend.ui.dialog.conditioneditor;

import de.lanritro.x4frontend.figure.ComponentFigure;
import de.lanritro.x4frontend.figure.ForkJoinFigure;
import de.lanritro.x4frontend.model.component.FlowComponentModel;
import de.lanritro.x4frontend.model.component.control.ControlComponent;
import de.lanritro.x4frontend.model.component.wrf.StartComponent;
import de.lanritro.x4frontend.model.component.wrf.StopComponent;
import de.lanritro.x4frontend.model.connection.Branch;
import de.lanritro.x4frontend.model.connection.ConnectionModel;
import de.lanritro.x4frontend.model.process.WorkflowProcessModel;
import de.lanritro.x4frontend.part.ProcessEditPart;
import de.lanritro.x4frontend.part.ScalableFreeFormRootEditPartEx;
import de.lanritro.x4frontend.part.component.ComponentEditPart;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.eclipse.draw2d.ColorConstants;
import org.eclipse.draw2d.FigureCanvas;
import org.eclipse.draw2d.IFigure;
import org.eclipse.draw2d.LineBorder;
import org.eclipse.draw2d.geometry.Point;
import org.eclipse.gef.EditPart;
import org.eclipse.gef.GraphicalViewer;
import org.eclipse.gef.editparts.ScalableFreeformRootEditPart;
import org.eclipse.gef.editparts.ZoomManager;
import org.eclipse.gef.ui.parts.ScrollingGraphicalViewer;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.MouseAdapter;
import org.eclipse.swt.events.MouseEvent;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Listener;

public class BranchViewer
{
  // graphical viewer whose canvas is drawn with a border
  class ScrollingGraphicalViewerWithBorder extends ScrollingGraphicalViewer
  {
    /**
     * <P>
     * Creates the overall GraphicalViewer which will appear in the SWT
     * hierarchy and contains this GraphicalViewer.
     */
    public final Control createControlWithBorder(Composite parent)
    {
      // Draw2d 3.2's FigureCanvas refuses the SWT.BORDER style, so the canvas is built without it.
      // hookRootFigure is needed so the root figure is attached to this new canvas.
      setControl(new FigureCanvas(parent, SWT.NONE, getLightweightSystem()));

      setRootFigure(getRootFigure());

      return getControl();
    }
  }

  /**
   * Zoom scale factors, where 1.00 is actual size. Fit-all and fit-width are added separately as
   * zoom contributions.
   */
  private static final double ZOOM_LEVELS[] =
  {   0.33, 0.5, 0.67, 0.8, 1.00, 1.25, 1.5};
  
  /**
   * Holds one listener; each call to addListener replaces it.
   */
  private Listener eventListener;
  
  private GraphicalViewer branchViewer;
  
  /**
   * Order matters here. The control exists before the root edit part is set, and the edit part
   * factory is set before setContents, which builds the edit parts through that factory. The zoom
   * is applied last, from the level stored in the model.
   */
  private GraphicalViewer createGraphicalViewer(Composite parent, WorkflowProcessModel p)
  {
    ScrollingGraphicalViewerWithBorder    viewer     = new ScrollingGraphicalViewerWithBorder();
    ScalableFreeFormRootEditPartEx rootEditPart   = new ScalableFreeFormRootEditPartEx(p);
    viewer.createControlWithBorder(parent);
   
    viewer.getControl().setBackground( ColorConstants.listBackground);
    
    //root editpart
    viewer.setRootEditPart(rootEditPart);

    viewer.setEditPartFactory(new ConditionEditorEditPartFactory());
   
    // zoom
    rootEditPart.getZoomManager().setZoomLevels(ZOOM_LEVELS);
    List<String> zoomContributions = new ArrayList<String>();
    zoomContributions.add(ZoomManager.FIT_ALL);
    zoomContributions.add(ZoomManager.FIT_WIDTH);
    rootEditPart.getZoomManager().setZoomLevelContributions(zoomContributions);

    //input model
    viewer.setContents( p );                
    ( (ScalableFreeformRootEditPart)viewer.getRootEditPart() ).getZoomManager().setZoom( p.getZoomLevel() );
    
    return viewer;
  }
  
  public void addListener(Listener listener)
  {
    this.eventListener = listener;
  }

  public GraphicalViewer createBranchViewer(Composite parent, WorkflowProcessModel p, Map<ConnectionModel, Branch> map)
  {
    branchViewer = createGraphicalViewer(parent, p);
    
    ( (ScalableFreeformRootEditPart)branchViewer.getRootEditPart() ).getZoomManager().setZoom( p.getZoomLevel() );
    
    // set forcehide hint
    EditPart ep = branchViewer.getContents();
    // Each child edit part is refreshed first, then its figure's anchors are force-hidden.
    // Component figures other than ForkJoinFigure are cast to ComponentFigure.
    for( Object o : ep.getChildren())
    {
      ((EditPart)o).refresh();
      if( o instanceof ComponentEditPart)
      {
        IFigure figure = ((ComponentEditPart)o).getFigure();
        if( figure instanceof ForkJoinFigure)
          ((ForkJoinFigure)figure).setForceHideAnchor(true);
        else
          ((ComponentFigure)figure).setForceHideAnchor(true);
      }
    }
    
    // add the editor
    GridData gridData = new GridData(SWT.FILL, SWT.FILL, true, true);
    // The viewer occupies five rows of the parent's grid.
    gridData.verticalSpan=5;
    branchViewer.getControl().setLayoutData(gridData);
     
    // mouse listener to detect which branch has been selected
    branchViewer.getControl().addMouseListener(new MouseAdapter()
    {
      public void mouseUp( MouseEvent e )
      {        
        // findObjectAt takes the mouse coordinates relative to the viewer's control.
        EditPart editPart = branchViewer.findObjectAt( new Point( e.x, e.y ) );
        Object selectedModel = editPart.getModel();
        
        if( selectedModel instanceof Branch ) 
        {
          // select the connection model for the branch model
          ConnectionModel connection = null;
          for( Map.Entry<ConnectionModel, Branch> entry : map.entrySet())
          {
            // Every branch in the map gets its highlight property set: true for the clicked
            // branch, false for the rest. Example: with three branches, clicking the second gives
            // false, true, false.
            Boolean isSelected = entry.getValue().equals( selectedModel ); 
            entry.getValue().setPropertyValue( "connection.highlight", isSelected);
            
            if( isSelected)
              connection = entry.getKey(); 
          }
          
          // The event is sent only when the clicked branch is a value in the map, with the
          // connection as data and the viewer control as widget.
          if( connection != null)
          {
            Event evt = new Event();
            evt.data = connection;
            evt.widget = branchViewer.getControl();
            eventListener.handleEvent( evt );
          }
        }
        else 
        {
          // set the border of the selected component
          if( selectedModel instanceof FlowComponentModel)
          {
            // Start, stop and control components are ignored, so they get no border and send no
            // event.
            if(     selectedModel instanceof StartComponent 
                ||  selectedModel instanceof StopComponent
                ||  selectedModel instanceof ControlComponent
                )
              return; 
              
            // select the full branch and reset the old branch
            ProcessEditPart pep = (ProcessEditPart) branchViewer.getContents();
            // All borders are cleared before the new one is set, so at most one component carries
            // the red border.
            for( Object cep: pep.getChildren())
            {
              if( cep instanceof ComponentEditPart)
              {
                ((ComponentEditPart)cep).getFigure().setBorder( null );
              }
            }
            
            ((ComponentEditPart)editPart).getFigure().setBorder( new LineBorder( ColorConstants.red, 3 ));
            
            // create listener event
            Event event = new Event();
            event.data = selectedModel;
            event.widget = branchViewer.getControl();
            eventListener.handleEvent( event );
          }
        }
      }
    });
    
    return branchViewer;
  }

  /**
   * Clears the borders with the same loop as the click handler, but sets no new border, sends no
   * event and leaves branch highlights unchanged.
   */
  public void refreshSelection()
  {
    // select the full branch and reset the old branch
    ProcessEditPart pep = (ProcessEditPart) branchViewer.getContents();
    for( Object cep: pep.getChildren())
    {
      if( cep instanceof ComponentEditPart)
      {
        ((ComponentEditPart)cep).getFigure().setBorder( null );
      }
    }
  }
}
