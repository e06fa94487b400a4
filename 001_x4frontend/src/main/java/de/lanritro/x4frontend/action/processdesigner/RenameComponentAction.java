/*
 * Lets the user rename the single selected diagram element, choosing the editing route by
 * edit-part type. Components with an editable label and block arrows are edited in place through a
 * LabelDirectEditManager placed over their label figure at the diagram's zoom level. Text shapes
 * open a multi-line dialog, and pools and lanes open a one-line name dialog. Dialog results are
 * applied through a type-specific rename command passed to execute, so cancelling a dialog changes
 * nothing. setSelection is widened to public so code outside the action can set the selection
 * before enablement is computed or run is called.
 */
package de.lanritro.x4frontend.action.processdesigner;

import de.lanritro.x4frontend.FrontEnd;
import de.lanritro.x4frontend.Messages;
import de.lanritro.x4frontend.command.LaneRenameCommand;
import de.lanritro.x4frontend.command.PoolRenameCommand;
import de.lanritro.x4frontend.command.TextRenameCommand;
import de.lanritro.x4frontend.data.TextData;
import de.lanritro.x4frontend.model.bpm.LaneModel;
import de.lanritro.x4frontend.model.bpm.PoolModel;
import de.lanritro.x4frontend.model.component.FlowComponentModel;
import de.lanritro.x4frontend.model.shape.BlockArrowModel;
import de.lanritro.x4frontend.model.shape.Text;
import de.lanritro.x4frontend.part.bpm.LaneEditPart;
import de.lanritro.x4frontend.part.bpm.PoolEditPart;
import de.lanritro.x4frontend.part.component.ComponentEditPart;
import de.lanritro.x4frontend.part.component.LabelCellEditorLocator;
import de.lanritro.x4frontend.part.component.LabelDirectEditManager;
import de.lanritro.x4frontend.part.shape.BlockArrowEditPart;
import de.lanritro.x4frontend.part.shape.TextEditPart;
import de.lanritro.x4frontend.ui.dialog.LabelInputDialog;
import de.lanritro.x4frontend.ui.dialog.MultiLineTextInputDialog;

import java.util.List;

import org.eclipse.draw2d.IFigure;
import org.eclipse.draw2d.geometry.Point;
import org.eclipse.gef.editparts.AbstractGraphicalEditPart;
import org.eclipse.gef.ui.actions.SelectionAction;
import org.eclipse.jface.dialogs.InputDialog;
import org.eclipse.jface.viewers.ISelection;
import org.eclipse.jface.window.Window;
import org.eclipse.ui.IWorkbenchPart;
import org.eclipse.ui.actions.ActionFactory;

/**
 * Used to rename an FlowComponent or Text
 *  
 *
 */
public class RenameComponentAction extends SelectionAction
{
	public RenameComponentAction(IWorkbenchPart part) 
	{
		super(part);
	}

	/**
	 * we override this method to make it public
	 */
	@Override
	public void setSelection(ISelection selection) 
	{
		super.setSelection(selection);
	}
	
	@Override
	protected boolean calculateEnabled() 
	{
		List<?> selected = getSelectedObjects();
		Object selectedObject = null;
		boolean isEditableLabelComponent = false;
		boolean isText = false;
		boolean isPool = false;
		boolean isLane = false;
		boolean isBlockArrow = false;
		
		// Only the first element is classified here; the size check below rejects selections of
		// more than one element.
		if (!selected.isEmpty())
		{
			selectedObject = selected.get(0);
			isEditableLabelComponent = isComponentToEdit(selectedObject);
			isText = (selectedObject instanceof TextEditPart);
			isPool = (selectedObject instanceof PoolEditPart);
			isLane = (selectedObject instanceof LaneEditPart);
			isBlockArrow = (selectedObject instanceof BlockArrowEditPart);
		}
		
		// Enabled only for exactly one element of a supported kind; a ComponentEditPart counts
		// only when its model reports an editable label, while text, pool, lane and block-arrow
		// parts always count.
		if ( (selected.size() == 1) && (selectedObject != null)
				&& (isEditableLabelComponent || isText || isLane || isPool || isBlockArrow))
		{
			return true;
		}
		else
		{
			return false;
		}
	}
	
	/**
	 * Checks if the selected component should be handled by this action.
	 * @param selected
	 */
	private boolean isComponentToEdit(Object selected)
	{
		// The type check comes before the cast, so any other object simply yields false.
		if(selected instanceof ComponentEditPart && ((ComponentEditPart)selected).getCastedModel().isEditableLabel())
		{
			return true;
		}
		return false;
	}

	@Override
	protected void init() 
	{
		setText(Messages.RenameAction_text);
		setToolTipText(Messages.RenameAction_tooltip);
		// The id is the one ActionFactory defines for the workbench Rename action, which ties this
		// action to that command id.
		setId(ActionFactory.RENAME.getId());
		setEnabled(false);
	}

	@Override
	public void run() 
	{
		AbstractGraphicalEditPart part = null;
		IFigure fig = null;
		double zoomLevel = 1.0d;
		
		// run assumes calculateEnabled has accepted the selection, so exactly one supported
		// element is present at index 0.
		Object selectedObject = getSelectedObjects().get(0);
		boolean isComponent = (selectedObject instanceof ComponentEditPart);
		boolean isText = (selectedObject instanceof TextEditPart);
		boolean isPool = (selectedObject instanceof PoolEditPart);
		boolean isLane = (selectedObject instanceof LaneEditPart);
		boolean isBlockArrow = (selectedObject instanceof BlockArrowEditPart);
		
		// This branch tests only the type; label editability was already checked in
		// calculateEnabled.
		if( isComponent )
		{
			// retrieve the needed values for the direct edit
			part = (AbstractGraphicalEditPart) selectedObject;
			FlowComponentModel model = (FlowComponentModel) part.getModel();
			fig = ((ComponentEditPart)part).getLabel();
			// The zoom level of the model's parent is passed to the locator so the cell editor can
			// be placed over the label figure in the zoomed diagram.
			zoomLevel = model.getParent().getZoomLevel();
		
			// initialize the manager
			new LabelDirectEditManager( part, 
										new LabelCellEditorLocator(fig, zoomLevel)).show();
		}
		else if(isBlockArrow)
		{
			// retrieve the needed values for the direct edit
			part = (AbstractGraphicalEditPart) selectedObject;
			BlockArrowModel model = (BlockArrowModel) part.getModel();
			fig = ((BlockArrowEditPart)part).getLabelFigure();
			zoomLevel = model.getParent().getZoomLevel();
		
			// initialize the manager
			new LabelDirectEditManager( part, 
										new LabelCellEditorLocator(fig, zoomLevel)).show();
		}
		else if (isText)			// for a Text open a dialog to edit the text
		{
			part = (AbstractGraphicalEditPart) selectedObject;
			Text model = (Text) part.getModel();
			TextData td = null;

			MultiLineTextInputDialog dialog = new MultiLineTextInputDialog(FrontEnd.getDefault().getActiveWorkbenchShell(), model);
			dialog.setTextData(((TextData)model.getPropertyValue("text.textData")).copy());
			
			Point loc = (Point) model.getPropertyValue("baseComponent.location");   
			dialog.setTextData(((TextData)model.getPropertyValue("text.textData")).copy());
			// create must run before getShell so that a shell exists whose location can be set.
			dialog.create();
			// The dialog shell is placed at the x and y of the text model's location property.
			dialog.getShell().setLocation(new org.eclipse.swt.graphics.Point(loc.x, loc.y));
			dialog.open();
			// Only an OK return yields new text data; on cancel td stays null.
			if (dialog.getReturnCode() == Window.OK)
			{
				td = dialog.getTextData();
			}
			
			// The command is built in every case but executed only when the dialog returned text
			// data.
			TextRenameCommand command = new TextRenameCommand(model);
			
			if (td != null)
			{
				command.setNewTextData(td);
				execute(command);
			}
		}
		else if (isPool)
		{	
			PoolModel pool = (PoolModel)((PoolEditPart)selectedObject).getCastedModel();
			String oldName = (String)pool.getPropertyValue("Pool.Name");
			// The dialog is prefilled with the pool's current name, and the command is created and
			// executed only if the user confirms with OK.
			InputDialog dialog = new LabelInputDialog(FrontEnd.getDefault().getActiveWorkbenchShell(), Messages.RenameComponentAction_edit_pool_name, Messages.RenameComponentAction_enter_pool_name, oldName, null);
			if (dialog.open() == Window.OK)
			{
				PoolRenameCommand poolRenameCommand = new PoolRenameCommand(pool);
				String newPoolName = dialog.getValue();
				poolRenameCommand.setNewPoolName(newPoolName);
				execute(poolRenameCommand);
			}
		}
		else if (isLane)
		{
			LaneModel lane = (LaneModel)((LaneEditPart)selectedObject).getCastedModel();
			// Like the pool case, the dialog starts with the lane's current name, and the rename
			// command runs only after OK.
			InputDialog dialog = new LabelInputDialog(FrontEnd.getDefault().getActiveWorkbenchShell(), Messages.RenameComponentAction_edit_lane_name, Messages.RenameComponentAction_enter_lane_name,((String)((LaneEditPart)selectedObject).getCastedModel().getPropertyValue("Lane.Name")), null);
			if (dialog.open() == Window.OK)
			{
				LaneRenameCommand laneRenameCommand = new LaneRenameCommand(lane);
				String newLaneName = dialog.getValue();
				laneRenameCommand.setNewLaneName(newLaneName);
				execute(laneRenameCommand);
			}
		}
	}
}
