/*
 * Shows a Text model as a TextFigure and lets the user change it through a multi-line dialog.
 * createFigure takes location, font, colours and text from the single TextData property.
 * refreshVisuals reads separate text.* properties instead, so both have to agree in the model. An
 * open request is turned into a direct edit request. The dialog's result is placed in the
 * TextRenameCommand that the installed edit policies return, and that command runs through an
 * action bound to the active editor. Rotation is stored as a count of quarter turns and multiplied
 * by 90.
 */
package de.lanritro.x4frontend.part.shape;

import de.lanritro.x4frontend.FrontEnd;
import de.lanritro.x4frontend.command.TextRenameCommand;
import de.lanritro.x4frontend.data.TextData;
import de.lanritro.x4frontend.figure.TextFigure;
import de.lanritro.x4frontend.model.BaseModel;
import de.lanritro.x4frontend.model.shape.Text;
import de.lanritro.x4frontend.part.ProcessEditPart;
import de.lanritro.x4frontend.part.editpolicy.ComponentComponentEditPolicy;
import de.lanritro.x4frontend.part.editpolicy.TextDirectEditPolicy;
import de.lanritro.x4frontend.ui.dialog.MultiLineTextInputDialog;

import org.eclipse.draw2d.ColorConstants;
import org.eclipse.draw2d.IFigure;
import org.eclipse.draw2d.geometry.Dimension;
import org.eclipse.draw2d.geometry.Point;
import org.eclipse.draw2d.geometry.Rectangle;
import org.eclipse.gef.EditPolicy;
import org.eclipse.gef.Request;
import org.eclipse.gef.RequestConstants;
import org.eclipse.gef.commands.Command;
import org.eclipse.gef.editparts.ScalableFreeformRootEditPart;
import org.eclipse.gef.editparts.ZoomManager;
import org.eclipse.gef.requests.DirectEditRequest;
import org.eclipse.gef.ui.actions.WorkbenchPartAction;
import org.eclipse.jface.dialogs.InputDialog;
import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.graphics.Font;
import org.eclipse.swt.graphics.RGB;
import org.eclipse.ui.PlatformUI;

/** This part class is responsible for a text.
 *
 */
public class TextEditPart extends ShapeEditPart {

	int gridSize;
	int midGridSize;
	protected ZoomManager manager;

	public void activate() {
		if (!isActive()) {
			super.activate();
			((BaseModel)getModel()).addPropertyChangeListener(this);;
		}
	}

	@Override
	protected void createEditPolicies() {

		// The root edit part must be a ScalableFreeformRootEditPart, or this cast throws; the zoom
		// manager is taken once, when the policies are created.
		manager = ((ScalableFreeformRootEditPart)getViewer().getRootEditPart()).getZoomManager();

		// allow component to be deleted...
		installEditPolicy(EditPolicy.COMPONENT_ROLE,new ComponentComponentEditPolicy());

		// allow component to enter direct edit...
		installEditPolicy (EditPolicy.DIRECT_EDIT_ROLE, new TextDirectEditPolicy());
	}

	@Override
	public void performRequest(Request q) {

		// A double-click becomes a new DirectEditRequest, whose type is REQ_DIRECT_EDIT, so it
		// follows the same dialog path as a direct edit.
		if (q.getType().equals(RequestConstants.REQ_OPEN))
			q = new DirectEditRequest();

		if (q.getType().equals(RequestConstants.REQ_DIRECT_EDIT)) {

			// The parent shell comes from the active editor, so this chain needs an active window,
			// page and editor to exist.
			MultiLineTextInputDialog inputDialog= new MultiLineTextInputDialog(
					PlatformUI.getWorkbench()
						.getActiveWorkbenchWindow()
						.getActivePage()
						.getActiveEditor()
						.getEditorSite()
						.getShell(),
					getCastedModel());

			//set TextData from the model to the dialog
			inputDialog.setTextData(
				((TextData)getCastedModel().getPropertyValue("text.textData")).copy()
				);

			// The dialog was given the result of copy() and not the model's own TextData; the
			// model changes only when the command below is executed.
			inputDialog.open();

			TextData textData=null;

			// Only OK produces new data; if the dialog is cancelled, textData stays null and no
			// command runs.
			if (inputDialog.getReturnCode()==InputDialog.OK) {
				textData=inputDialog.getTextData();
			}

			//send a command for renameing.
			Command command = getCommand(q);
			// The command comes from the installed edit policies for this request; a null command
			// or one of any other type is ignored.
			if (command instanceof TextRenameCommand) {
				if(textData!=null){
					((TextRenameCommand) command).setNewTextData(textData);
					// Running the command through a WorkbenchPartAction executes it on the active
					// editor's command stack, so it can be undone; calculateEnabled returning true
					// keeps the action always enabled.
					new WorkbenchPartAction(FrontEnd.getDefault()
							.getActiveWorkbenchWindow().getActivePage().getActiveEditor()) {
						@Override
						public void run() {
							this.execute(command);
						}

						@Override
						protected boolean calculateEnabled() {
							return true;
						}
					}
					.run();
				}
			} // if
		}
		else {
			// the framework deals with all other requests
			super.performRequest(q);
		}//if else
	} //performRequest

	@Override
	protected IFigure createFigure() {

		TextData textData =(TextData)getCastedModel().getPropertyValue("text.textData");
		// Rotation is stored in quarter turns, so a value of 1 gives 90 degrees and 3 gives 270.
		int rotation=((Integer)getCastedModel().getPropertyValue("text.rotation"))*90;

		String hyperLink = (String)getCastedModel().getPropertyValue("text.hyperlink");

		// All values here come from TextData; refreshVisuals later reads the matching separate
		// properties, which overwrite these.
		org.eclipse.draw2d.geometry.Point location = textData.getLocation();
		String fontFamily = textData.getFontFamily();
		int fontSize      = textData.getFontSize();
		int fontStyle     = textData.getStyle();
		RGB fontColor = textData.getFontColor();
		RGB fillColor = textData.getFillColor();
		String text = textData.getText();

		// The hyperlink goes into the constructor as read, which may be null or empty.
		TextFigure tf = new TextFigure(rotation, text,hyperLink);

		tf.setAlignment(textData.getAlignment());
		tf.setForegroundColor(getColor(fontColor));
		tf.setFont(FrontEnd.getDefault().initFont(fontFamily, fontSize, fontStyle));
		tf.setUnderline(textData.isUnderline());
		tf.setStrikeout(textData.isStrikeout());
		tf.setLocation(location);
		tf.setOpaque(false);
		tf.setBackgroundColor(getColor(fillColor));
		return tf;
	} //createFigure

	public void deactivate() {
		if (isActive()) {
			super.deactivate();
			((BaseModel)getModel()).removePropertyChangeListener(this);
		}
	}

	@Override
	public Text getCastedModel() {
		return (Text)getModel();
	}

	/** Retrieves the color.
	 * @param rgb colordata describeing the color.
	 * @return color object.
	 */
	@Override
	protected Color getColor(RGB rgb) {
		return FrontEnd.getDefault().initColor(rgb);
	}

	@Override
	protected void refreshVisuals() {

		Text text = getCastedModel();
		TextFigure figure = (TextFigure)getFigure();

		// Uses the same quarter-turn conversion as createFigure, so the value 2 becomes 180.
		int rotation= ((Integer)text.getPropertyValue("text.rotation")).intValue()*90;
		figure.setRotation(rotation);

		String font =(String)text.getPropertyValue("text.font");
		int size=((Integer)text.getPropertyValue("text.size")).intValue();
		int style=((Integer)text.getPropertyValue("text.style")).intValue();
		// The font is resolved through FrontEnd.initFont from the family, size and style
		// properties.
		Font f = FrontEnd.getDefault().initFont(font, size, style);
		figure.setFont(f);

		RGB fillColor = (RGB) text.getPropertyValue("text.FillColor");

		String hyperlink = (String)text.getPropertyValue("text.hyperlink");
		// A non-empty hyperlink forces blue, underlined text, and then the text.color and
		// text.underline properties are not read.
		if (hyperlink!=null && !hyperlink.isEmpty()) {
			figure.setHyperlink(hyperlink);
			figure.setForegroundColor(ColorConstants.blue);
			figure.setUnderline(true);
		}
		else {
			RGB fontColor = (RGB)text.getPropertyValue("text.color");
			Color textColor = getColor(fontColor);
			figure.setForegroundColor(textColor);
			figure.setUnderline(((Boolean)text.getPropertyValue("text.underline")).booleanValue());
		}

		figure.setStrikeout(((Boolean)text.getPropertyValue("text.strikeout")).booleanValue());
		figure.setAlignment(((Integer)text.getPropertyValue("text.align")).intValue());
		// The displayed string comes from the "text.text" property, not from TextData.
		figure.setText((String)text.getPropertyValue("text.text"));

		Dimension sizeDim = (Dimension)text.getPropertyValue("baseComponent.size");
		figure.setBackgroundColor(getColor(fillColor));
		// The layout constraint is built from "baseComponent.location" and the size property, not
		// from TextData's location.
		refreshBounds(text, sizeDim);

		figure.repaint();
	} //refreshVisuals

	/**
	 * Updates the bounds for the given Model from its location and the given size and notifies the Parent that the constraints change.
	 *
	 * @param text
	 * @param sizeDim
	 * @return The calculated Rectangle
	 */
	protected Rectangle refreshBounds(Text text, Dimension sizeDim){

		// create the Rectangle from the model location and the given size.
		Point loc = (Point)text.getPropertyValue("baseComponent.location");
		// For example, location (5,5) and size (80,20) give bounds from x 5 to 85 and from y 5 to
		// 25.
		Rectangle r = new Rectangle(loc,sizeDim);

		//notify the Parent that the bounds change.
		((ProcessEditPart)getParent()).setLayoutConstraint(this, getFigure(),r);

		// refreshVisuals ignores this return value; it is only useful to other callers.
		return r;
	} //refreshBounds

} //TextEditPart
