/*
 * Maps each model object handed over by the GEF viewer to a new edit part and links the two in
 * both directions. createEditPart first picks the part class through an ordered chain of
 * instanceof checks. configureEditPart then stores the model on the part and gives the model a
 * back-reference to that part. A model that matches no check, or a null model, ends in a
 * RuntimeException that names its class or "null".
 */
package de.lanritro.x4frontend.part.factory;

import de.lanritro.x4frontend.Messages;
import de.lanritro.x4frontend.model.BaseModel;
import de.lanritro.x4frontend.model.bpm.LaneModel;
import de.lanritro.x4frontend.model.bpm.PoolModel;
import de.lanritro.x4frontend.model.component.FlowComponentModel;
import de.lanritro.x4frontend.model.component.ProcessLandscapeElementModel;
import de.lanritro.x4frontend.model.component.bpm.activity.Activity;
import de.lanritro.x4frontend.model.component.bpm.artefact.Annotation;
import de.lanritro.x4frontend.model.component.bpm.casemanagement.HumanTaskComponentModel;
import de.lanritro.x4frontend.model.component.bpm.casemanagement.Rule;
import de.lanritro.x4frontend.model.component.bpm.gateway.AndForkComponent;
import de.lanritro.x4frontend.model.component.bpm.gateway.AndJoinComponent;
import de.lanritro.x4frontend.model.component.bpm.gateway.OrJoinComponent;
import de.lanritro.x4frontend.model.component.control.ForkComponent;
import de.lanritro.x4frontend.model.component.control.JoinComponent;
import de.lanritro.x4frontend.model.component.control.condition.ConditionComponent;
import de.lanritro.x4frontend.model.component.wrf.AdapterComponentModel;
import de.lanritro.x4frontend.model.component.wrf.DocumentComponent;
import de.lanritro.x4frontend.model.component.wrf.TransactionComponent;
import de.lanritro.x4frontend.model.component.wrf.VariableComponent;
import de.lanritro.x4frontend.model.connection.ConnectionModel;
import de.lanritro.x4frontend.model.connection.TransitionModel;
import de.lanritro.x4frontend.model.process.WorkflowProcessModel;
import de.lanritro.x4frontend.model.shape.BlockArrowModel;
import de.lanritro.x4frontend.model.shape.Ellipse;
import de.lanritro.x4frontend.model.shape.Group;
import de.lanritro.x4frontend.model.shape.ImageModel;
import de.lanritro.x4frontend.model.shape.PolygonModel;
import de.lanritro.x4frontend.model.shape.PolylineModel;
import de.lanritro.x4frontend.model.shape.Rectangle;
import de.lanritro.x4frontend.model.shape.Text;
import de.lanritro.x4frontend.part.ProcessEditPart;
import de.lanritro.x4frontend.part.bpm.LaneEditPart;
import de.lanritro.x4frontend.part.bpm.PoolEditPart;
import de.lanritro.x4frontend.part.component.ComponentEditPart;
import de.lanritro.x4frontend.part.component.ProcessLandscapeElementEditPart;
import de.lanritro.x4frontend.part.component.bpm.AnnotationEditPart;
import de.lanritro.x4frontend.part.component.bpm.SpecialActivityEditPart;
import de.lanritro.x4frontend.part.component.bpm.SubProcessEditPart;
import de.lanritro.x4frontend.part.component.control.ConditionEditPart;
import de.lanritro.x4frontend.part.component.control.ForkJoinEditPart;
import de.lanritro.x4frontend.part.connection.ConnectionEditPart;
import de.lanritro.x4frontend.part.connection.TransitionEditPart;
import de.lanritro.x4frontend.part.shape.BlockArrowEditPart;
import de.lanritro.x4frontend.part.shape.EllipseEditPart;
import de.lanritro.x4frontend.part.shape.ImageEditPart;
import de.lanritro.x4frontend.part.shape.PolygonEditPart;
import de.lanritro.x4frontend.part.shape.PolylineEditPart;
import de.lanritro.x4frontend.part.shape.RectangleEditPart;
import de.lanritro.x4frontend.part.shape.TextEditPart;

import org.eclipse.gef.EditPart;
import org.eclipse.gef.EditPartFactory;

public class ProcessDesignerEditPartFactory implements EditPartFactory
{
	/**
	 * The context part is ignored, so the chosen part depends only on the runtime type of the
	 * model.
	 */
	@Override
    public EditPart createEditPart(EditPart context, Object modelElement)
    {
		// getPartForElement is private and configureEditPart is protected, so a subclass can
		// change how a part is wired to its model but not which part is chosen.
		EditPart part = getPartForElement(modelElement);
		configureEditPart(part, modelElement);
		return part;
    }

	/**
	 * Checks run from top to bottom and the first match returns. A model that is an instance of
	 * more than one listed type therefore gets the part of the earliest check, and reordering
	 * lines can change the part a model gets. For example, an AndForkComponent that were also a
	 * ForkComponent would still get a ComponentEditPart, because its check comes first.
	 */
	private EditPart getPartForElement(Object modelElement)
	{
        if (modelElement instanceof TransitionModel)
            return new TransitionEditPart();
        if (modelElement instanceof WorkflowProcessModel)
            return new ProcessEditPart();
        if (modelElement instanceof AndForkComponent)
            return new ComponentEditPart();
        if (modelElement instanceof ForkComponent)
            return new ForkJoinEditPart();
        if (modelElement instanceof AndJoinComponent)
            return new ComponentEditPart();
        if (modelElement instanceof OrJoinComponent)
            return new ComponentEditPart();
        if (modelElement instanceof JoinComponent)
            return new ForkJoinEditPart();
        if (modelElement instanceof ConditionComponent)
            return new ConditionEditPart();
        if(modelElement instanceof AdapterComponentModel)
            return new ComponentEditPart();
        if(modelElement instanceof TransactionComponent)
            return new ComponentEditPart();
        if(modelElement instanceof ProcessLandscapeElementModel)
            return new ProcessLandscapeElementEditPart();
        if(modelElement instanceof VariableComponent)
            return new ComponentEditPart();
        if(modelElement instanceof DocumentComponent)
            return new ComponentEditPart();
        if(modelElement instanceof Activity)
            return new SubProcessEditPart();
        if(modelElement instanceof Rule)
            return new SpecialActivityEditPart();
        if(modelElement instanceof HumanTaskComponentModel)
            return new SpecialActivityEditPart();
        // This check comes after every other component check, so it only catches flow components
        // that none of the checks above matched, and gives them the generic ComponentEditPart.
        if(modelElement instanceof FlowComponentModel)
            return new ComponentEditPart();
        if (modelElement instanceof ConnectionModel)
            return new ConnectionEditPart();
        if (modelElement instanceof PoolModel)
            return new PoolEditPart();
        if (modelElement instanceof LaneModel)
            return new LaneEditPart();
        // Group and Rectangle models share RectangleEditPart, so a group gets the same part as a
        // plain rectangle.
        if (modelElement instanceof Group)	
        	return new RectangleEditPart();
        if (modelElement instanceof Rectangle)	
        	return new RectangleEditPart();
        if (modelElement instanceof Ellipse)	
        	return new EllipseEditPart();
        if (modelElement instanceof Annotation)	
        	return new AnnotationEditPart();
        if (modelElement instanceof Text)	
        	return new TextEditPart();
        if (modelElement instanceof BlockArrowModel)	
        	return new BlockArrowEditPart();
        if (modelElement instanceof PolygonModel)	
        	return new PolygonEditPart();
        if (modelElement instanceof PolylineModel)	
        	return new PolylineEditPart();
        if (modelElement instanceof ImageModel)	
        	return new ImageEditPart();
        
        // instanceof is false for null, so a null model reaches this line and the message ends in
        // "null" instead of a class name.
        throw new RuntimeException(Messages.ProcessDesignerEditPartFactory_cannotcreate + ": " + (modelElement != null ? modelElement.getClass().getName() : "null")); //$NON-NLS-1$ //$NON-NLS-2$
	}
	
	/**
	 * setModel must run before the cast, because the cast reads back through getModel the model
	 * just stored. The cast requires a BaseModel; any other model throws ClassCastException after
	 * it has already been set on the part.
	 */
	protected void configureEditPart(EditPart editPart, Object modelElement)
	{
		editPart.setModel(modelElement);
		((BaseModel)editPart.getModel()).setEditPart(editPart);
	}
}
