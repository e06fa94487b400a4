/*
 * Root edit part for the process editor that swaps in its own zoom manager, so each zoom change is
 * written to the process model's zoom level. It paints the grid with the process's grid size in
 * light grey and starts marquee selections that take in both nodes and connections. Refreshing its
 * children refreshes each child edit part.
 */
package de.lanritro.x4frontend.part;

import de.lanritro.x4frontend.FrontEnd;
import de.lanritro.x4frontend.model.process.WorkflowProcessModel;

import org.eclipse.draw2d.FigureUtilities;
import org.eclipse.draw2d.Graphics;
import org.eclipse.draw2d.ScalableFigure;
import org.eclipse.draw2d.Viewport;
import org.eclipse.draw2d.geometry.Point;
import org.eclipse.gef.DragTracker;
import org.eclipse.gef.EditPart;
import org.eclipse.gef.Request;
import org.eclipse.gef.editparts.GridLayer;
import org.eclipse.gef.editparts.ScalableFreeformRootEditPart;
import org.eclipse.gef.editparts.ZoomManager;
import org.eclipse.gef.tools.MarqueeDragTracker;
import org.eclipse.gef.tools.MarqueeSelectionTool;

public class ScalableFreeFormRootEditPartEx extends ScalableFreeformRootEditPart
	{
		//--- custom ZoomManager
		final ZoomManager zoomManager;

		public ScalableFreeFormRootEditPartEx(final WorkflowProcessModel process)
		{
			// The zoom manager is built after the superclass constructor has made the scaled
			// layers and viewport, and getZoomManager hands out this one.
			zoomManager = new ZoomManager((ScalableFigure) ((Object) getScaledLayers()), (Viewport) getFigure())
			{
				@Override
				protected void primSetZoom(double zoom)
				{
					super.primSetZoom(zoom);
					process.setZoomLevel(getZoom());
				}
			};
		}
		
		@Override
		protected GridLayer createGridLayer()
		{
			GridLayer gridLayer = new GridLayer()
			{
				{
					setForegroundColor(FrontEnd.getDefault().initColor(230, 230, 230)); 
				}
				
			    @Override                                       
			    protected void paintFigure(Graphics graphics) 
			    {
				    ProcessEditPart ep = ((ProcessEditPart)getContents());
					 
			    	// Before contents are set there is no process edit part, so no grid is
			    	// painted.
			    	if(ep != null)
			    	{
			    		int size = ((ProcessEditPart)getContents()).getCastedModel().getGridSize();
			    		FigureUtilities.paintGrid(graphics, this, new Point(-1,-1), size, size);					    	
					}
			    }				
			};
			return gridLayer;
		}
	      
		@Override
		public DragTracker getDragTracker(Request req)
		{
			MarqueeDragTracker tracker = new MarqueeDragTracker();
			tracker.setMarqueeBehavior(MarqueeSelectionTool.BEHAVIOR_NODES_AND_CONNECTIONS);
			return tracker; 
		}
	    
		@Override
		public ZoomManager getZoomManager()
		{
			return zoomManager;
		}
	    
	    /**
		 * refresh the child edit parts
		 */
		protected void refreshChildren()
		{
			for(Object o: getChildren())
			{
				if(o instanceof EditPart)
				{					 
					((EditPart)o).refresh();					 
				}
			}
		}	   
	}
