/*
 * Acts as the contents edit part of a process diagram, backed by a WorkflowProcessModel whose
 * children become child edit parts. It draws onto an antialiased freeform layer holding a title
 * figure, sets the router on the root's connection layer and, for some models, puts a quality
 * index figure on the guide layer. While active it listens to the model: added children are
 * refreshed in and drawn shapes are moved beneath neighbouring component figures, while removed
 * children first have their separately added labels and debug markings taken off. Edit parts
 * already stored on a model are reused rather than created anew.
 */
package de.lanritro.x4frontend.part;

import de.lanritro.x4frontend.figure.ComponentFigure;
import de.lanritro.x4frontend.figure.ForkJoinFigure;
import de.lanritro.x4frontend.figure.ProcessTitleFigure;
import de.lanritro.x4frontend.figure.TextFigure;
import de.lanritro.x4frontend.figure.X4ConnectionRouter;
import de.lanritro.x4frontend.figure.pqi.ProcessQualityIndexFigure;
import de.lanritro.x4frontend.model.BaseModel;
import de.lanritro.x4frontend.model.ComponentModel;
import de.lanritro.x4frontend.model.component.FlowComponentModel;
import de.lanritro.x4frontend.model.component.bpm.activity.Activity;
import de.lanritro.x4frontend.model.component.bpm.casemanagement.HumanTaskComponentModel;
import de.lanritro.x4frontend.model.component.bpm.casemanagement.Rule;
import de.lanritro.x4frontend.model.process.BpmProcessModel;
import de.lanritro.x4frontend.model.process.ProcessLandscapeModel;
import de.lanritro.x4frontend.model.process.WorkflowProcessModel;
import de.lanritro.x4frontend.model.shape.DrawComponentModel;
import de.lanritro.x4frontend.part.component.ComponentEditPart;
import de.lanritro.x4frontend.part.component.bpm.SpecialActivityEditPart;
import de.lanritro.x4frontend.part.component.bpm.SubProcessEditPart;
import de.lanritro.x4frontend.part.editpolicy.ProcessDesignerXYLayoutEditPolicy;
import de.lanritro.x4frontend.part.editpolicy.SelectionFeedbackPolicy;
import de.lanritro.x4frontend.part.shape.ShapeEditPart;
import de.lanritro.x4frontend.util.Utils;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.util.ArrayList;
import java.util.List;

import org.eclipse.draw2d.ConnectionLayer;
import org.eclipse.draw2d.Figure;
import org.eclipse.draw2d.FreeformLayer;
import org.eclipse.draw2d.FreeformLayout;
import org.eclipse.draw2d.Graphics;
import org.eclipse.draw2d.IFigure;
import org.eclipse.draw2d.geometry.Point;
import org.eclipse.draw2d.geometry.Rectangle;
import org.eclipse.draw2d.text.FlowPage;
import org.eclipse.gef.EditPart;
import org.eclipse.gef.EditPolicy;
import org.eclipse.gef.LayerConstants;
import org.eclipse.gef.editparts.AbstractConnectionEditPart;
import org.eclipse.gef.editparts.AbstractGraphicalEditPart;
import org.eclipse.gef.editpolicies.RootComponentEditPolicy;
import org.eclipse.swt.SWT;

public class ProcessEditPart extends AbstractGraphicalEditPart implements PropertyChangeListener 
{
	private ProcessQualityIndexFigure processQualityIndexFigure;
	
	/**
	 * Upon activation, attach to the model element as a property change listener.
	 */
	public void activate()
	{
		// The isActive guard keeps the part from registering itself twice as a listener when
		// activate is called again.
		if (!isActive())
		{
			super.activate();
			((BaseModel)getModel()).addPropertyChangeListener(this);
		}
	}
	
	/**
	 * Component labels become children of this process figure, not of the component's own figure,
	 * so removing a component's edit part leaves them in place unless propertyChange takes them
	 * off.
	 */
	public void addComponentLabel(TextFigure label, Rectangle bounds) {
		getFigure().add(label, bounds);
	}
	
	public void setComponentLabelConstrains(TextFigure label, Rectangle bounds) {
		getFigure().setConstraint(label, bounds);
	}
	
	public boolean hasComponentLabel(TextFigure label) {
		return getFigure().getChildren().contains(label);
	}

	public ProcessQualityIndexFigure getProcessQualityIndexFigure() {
		return processQualityIndexFigure;
	}

	protected void createEditPolicies() 
	{
		installEditPolicy(EditPolicy.COMPONENT_ROLE, new RootComponentEditPolicy());
		installEditPolicy(EditPolicy.LAYOUT_ROLE, new ProcessDesignerXYLayoutEditPolicy());
		// The selection feedback policy uses a custom role key rather than one of the EditPolicy
		// constants.
		installEditPolicy("Selection Feedback", new SelectionFeedbackPolicy());
	}
	    
    protected IFigure createFigure()
    {
    	// Shape and text antialiasing are switched on before the layer and its children paint.
    	Figure figure = new FreeformLayer() {
    		@Override
    		public void paint(Graphics graphics) {
				graphics.setAntialias(SWT.ON);
				graphics.setTextAntialias(SWT.ON);                                           
				super.paint(graphics);
    		}
    	};                             
    	
		FreeformLayout layout = new FreeformLayout();
        figure.setLayoutManager(layout);
        IFigure processTitle = new ProcessTitleFigure(getCastedModel());
        processTitle.setLocation(new Point(10, 10));
        figure.add(processTitle);
        
        // getLayer finds the layer through the root edit part, so this figure can only be built
        // once the part sits under a layered root.
        ConnectionLayer connLayer = (ConnectionLayer) getLayer(LayerConstants.CONNECTION_LAYER);
        connLayer.setConnectionRouter(new X4ConnectionRouter());
        connLayer.setAntialias(SWT.ON);
        
        // The quality index figure is made only for models with a file name that are neither
        // BpmProcessModel nor ProcessLandscapeModel; otherwise the field stays null and
        // getProcessQualityIndexFigure returns null.
        if (getCastedModel().getFileName() != null && !BpmProcessModel.class.isInstance(getCastedModel()) && !ProcessLandscapeModel.class.isInstance(getCastedModel())) {
        	processQualityIndexFigure = new ProcessQualityIndexFigure(getCastedModel());
        	getLayer(LayerConstants.GUIDE_LAYER).add(processQualityIndexFigure);
        }

        return figure;
    }
    
	/**
	 * Upon deactivation, detach from the model element as a property change listener.
	 */
    public void deactivate()
    {
    	if (isActive())
	    {
	        // Teardown runs in reverse of activate: super.deactivate first, then the listener is
	        // removed.
	        super.deactivate();
	        ((BaseModel)getModel()).removePropertyChangeListener(this);
	    }
    }
    	  
	public WorkflowProcessModel getCastedModel()
	{
		return (WorkflowProcessModel) getModel();
	}
    	  
    protected List<ComponentModel> getModelChildren()
    {
    	return getCastedModel().getChildren();
    }
        
    public AbstractConnectionEditPart[] getConnections()
    {
    	// Collects connections of ComponentEditPart children only: every source connection, then
    	// each target connection not yet listed, since a connection between two such children
    	// appears as source of one and target of the other. Connections of other child types are
    	// left out.
    	List<AbstractConnectionEditPart> connections = new ArrayList<>();
		for (Object o : getChildren()) {
			if (o instanceof ComponentEditPart) {
				ComponentEditPart cep = (ComponentEditPart) o;
				connections.addAll(Utils.castList(AbstractConnectionEditPart.class, cep.getSourceConnections()));
				for (Object obj : cep.getTargetConnections())
					if (!connections.contains(obj))
						connections.add((AbstractConnectionEditPart) obj);
			}
		}
		AbstractConnectionEditPart[] arr = new AbstractConnectionEditPart[connections.size()];
		return connections.toArray(arr);
    }
    
    private void handleShape(DrawComponentModel shape) {
		ShapeEditPart shapeEditPart = (ShapeEditPart) getViewer().getEditPartRegistry().get(shape);
		// A shape without a registered edit part is ignored; propertyChange calls this only after
		// refreshChildren has created the parts.
		if (shapeEditPart == null)
			return;

		IFigure shapeFigure = shapeEditPart.getFigure();

		List<IFigure> childrenFigures = getFigure().getChildren();

		// Walks back over the run of ComponentFigure, ForkJoinFigure and FlowPage figures just
		// before the shape and moves the shape ahead of that run, so those figures paint over it.
		// Example: [title, A, B, shape] with A and B component figures becomes [title, shape, A,
		// B]; if the run reaches index 0 the shape moves to the front. The child list is reordered
		// in place, and a shape at index 0 or not found (-1) is left alone.
		int shapeFigureIndex = childrenFigures.lastIndexOf(shapeFigure);
		for (int i = shapeFigureIndex - 1; i >= 0; i--) {
			IFigure figure = childrenFigures.get(i);
			if (figure instanceof ComponentFigure || figure instanceof ForkJoinFigure || figure instanceof FlowPage) {
				if (i == 0) {
					childrenFigures.remove(shapeFigureIndex);
					childrenFigures.add(i, shapeFigure);
				}
			} else {
				childrenFigures.remove(shapeFigureIndex);
				childrenFigures.add(i + 1, shapeFigure);
				break;
			}
		}
    }
    
    @Override
	public void propertyChange(PropertyChangeEvent evt) {
		String prop = evt.getPropertyName();
		if (prop.equals("process.childAdded")) {
			// Children are refreshed first so the new shape's edit part exists before handleShape
			// looks it up in the registry.
			refreshChildren();
			if (evt.getNewValue() instanceof DrawComponentModel) {
				handleShape((DrawComponentModel) evt.getNewValue());
			}
		} else if (prop.equals("process.childRemoved")) {
			// A removal event carries either a list of edit parts or a single model; labels and
			// debug markings are separate figures, so they are taken off here before
			// refreshChildren drops the edit parts.
			if (evt.getNewValue() instanceof List<?>) {
				List<?> newValues = (List<?>) evt.getNewValue();		
				for (Object o : newValues) {
					if (o instanceof ComponentEditPart) {
						FlowComponentModel component = ((ComponentEditPart) o).getCastedModel();
						TextFigure label = (TextFigure) ((ComponentEditPart) o).getLabel();
						getFigure().remove(label);
						if (component.getDebugMarking() != null) {
							// In the list branch the debug marking is removed from this process
							// figure, whereas the single-model branches remove it from whatever
							// parent holds it.
							getFigure().remove(component.getDebugMarking());
						}
					}
				}
			} else if (evt.getNewValue() instanceof Activity) {
				FlowComponentModel component = (FlowComponentModel) evt.getNewValue();
				((SubProcessEditPart) component.getEditPart()).getFigure()
						.remove(((SubProcessEditPart) component.getEditPart()).getLabel());
				if (component.getDebugMarking() != null) {
					component.getDebugMarking().getParent().remove(component.getDebugMarking());
				}
			} else if (evt.getNewValue() instanceof Rule) {
				Rule rule = (Rule) evt.getNewValue();
				SpecialActivityEditPart ruleEditPart = (SpecialActivityEditPart) rule.getEditPart();
				ruleEditPart.getFigure().remove(ruleEditPart.getLabel());
				if (rule.getDebugMarking() != null) {
					rule.getDebugMarking().getParent().remove(rule.getDebugMarking());
				}
			} else if (evt.getNewValue() instanceof HumanTaskComponentModel) {
				HumanTaskComponentModel humanTask = (HumanTaskComponentModel) evt.getNewValue();
				SpecialActivityEditPart humanTaskEditPart = (SpecialActivityEditPart) humanTask.getEditPart();
				humanTaskEditPart.getFigure().remove(humanTaskEditPart.getLabel());
				if (humanTask.getDebugMarking() != null) {
					humanTask.getDebugMarking().getParent().remove(humanTask.getDebugMarking());
				}
			} else if (evt.getNewValue() instanceof FlowComponentModel) {
				FlowComponentModel component = (FlowComponentModel) evt.getNewValue();		
				getFigure().remove(((ComponentEditPart)component.getEditPart()).getLabel());	
				if (component.getDebugMarking() != null) {
					getFigure().remove(component.getDebugMarking());
				}
			}
			refreshChildren();
		}
	}
    
    /**
     * Refreshing this part refreshes every child edit part, so a visual refresh of the process
     * cascades to all components.
     */
    protected void refreshVisuals(){	
    	for (Object child : getChildren()) {
			((EditPart) child).refresh();
		}
    }
    
    protected EditPart createChild(Object model) {
    	// Returning the edit part cached on the model keeps one edit part per model across
    	// refreshChildren; models without one, or not a BaseModel, go through the default creation
    	// path.
    	if (model instanceof BaseModel) {
    		if (((BaseModel) model).getEditPart() != null) {
    			return ((BaseModel) model).getEditPart();
    		}
    	}
    	return super.createChild(model);
    }
}
