package de.lanritro.x4frontend.part.shape;

import com.Ostermiller.util.Base64;

import de.lanritro.x4frontend.FrontEnd;
import de.lanritro.x4frontend.Messages;
import de.lanritro.x4frontend.model.shape.ImageModel;

import java.beans.PropertyChangeEvent;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import org.eclipse.draw2d.IFigure;
import org.eclipse.draw2d.ImageFigure;
import org.eclipse.draw2d.LineBorder;
import org.eclipse.draw2d.geometry.Dimension;
import org.eclipse.draw2d.geometry.Point;
import org.eclipse.draw2d.geometry.Rectangle;
import org.eclipse.gef.Request;
import org.eclipse.gef.RequestConstants;
import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.graphics.ImageData;
import org.eclipse.swt.graphics.RGB;
import org.eclipse.swt.widgets.FileDialog;
import org.eclipse.swt.widgets.Shell;

/** This class represents the image in the designer.
 *
 */
public class ImageEditPart extends ShapeEditPart {

	/** Create a figure depending on designer-model values.
	 */
	@Override
	protected IFigure createFigure() {

		// The figure starts out from the stored location, size and colours; refreshVisuals later
		// rescales the image to the stored size.
		ImageModel model = getCastedModel();

		Point location = (Point)model.getPropertyValue("baseComponent.location");
		Dimension size = (Dimension)model.getPropertyValue("baseComponent.size");
		// The line width is stored as a String, so a non-numeric value throws
		// NumberFormatException here.
		int lineWidth = Integer.parseInt((String)model.getPropertyValue("shape.lineWidth"));
		RGB lineColor =(RGB)model.getPropertyValue("shape.lineColor");
		RGB fillColor = (RGB)model.getPropertyValue("Rectangle.FillColor");

		//The image is loaded when the figure is created and the model holds no image yet.
		ImageFigure figure = new ImageFigure();

		//if the image is not loaded yet
		if(model.getImage()==null){

			//load image by the document property
			loadImage(((String)model.getPropertyValue("component.document")),
					  model.getEncodedImage());
		} //if

		//picture
		figure.setImage(model.getImage());

		figure.setBounds(new Rectangle(location,size));
		figure.setBackgroundColor(getColor(fillColor));

		if (lineColor != null)
			figure.setBorder(new LineBorder(getColor(lineColor),lineWidth));
		else
			figure.setBorder(null);

		// Opaque, so the fill colour shows behind transparent pixels of the image.
		figure.setOpaque(true);

		return figure;

	}

	/** retrieve the BaseModel is castet to the model-type of this picture. */
	@Override
	public ImageModel getCastedModel() {
		return (ImageModel)getModel();
	}

	/** Load the image from the file or from the base64 encoded image String.
	 * @param imagePath from the document property
	 * @param encodedImage comes from the encodedImage-property of the ImageModel
	 */
	private void loadImage(String imagePath, String encodedImage) {
		// With a null or empty path nothing is loaded, and the model image stays as it was.
		if (imagePath!=null && !imagePath.isEmpty()) {
			try (OutputStream os = new ByteArrayOutputStream()) {
				try (InputStream is = initializeInputStream(imagePath, encodedImage, os)) {
					// Closing the returned stream is left to this try-with-resources block.
					Image image = new Image (null,is);
					getCastedModel().setImage(image);
				}

			} catch (Exception e) {
				FrontEnd.getDefault().logException(e);
				// Any failure while reading, encoding or decoding is logged and shown as a
				// warning. The model image is then left unchanged.
				MessageDialog.openWarning(new Shell(), Messages.ImageEditPart_dialog_title, Messages.ImageEditPart_dialog_message);
			}
		} //if
	} //loadImage

	/**
	 * Returns null when the file does not exist and no encoded image is given.
	 */
	private InputStream initializeInputStream(String imagePath, String encodedImage, OutputStream os)
			throws IOException {

		InputStream is=null;
		File file = new File(imagePath);

		//if the file can be found
		if(file.exists()){
			//encode the picture with base64 and save the encoding in
			//encodedImage from the model.

			is = new FileInputStream(imagePath);
			// Encoding uses up this stream, so the file is opened a second time below for the
			// Image itself.
			Base64.encode(is,os);
			is.close();

			os.flush();
			// Base64 output is plain ASCII, so converting with the default charset keeps it
			// intact.
			String imageContent = os.toString();

			// The current file content replaces any stored encoding. A model saved later can then
			// rebuild the picture even where the file is absent.
			getCastedModel().setEncodedImage(imageContent );
			is = new FileInputStream(imagePath);

		//any file cannot be loaded. Use now the encodedImage from the model.
		}else if(encodedImage!=null && !encodedImage.isEmpty()){

			// Falls back to the stored encoding only when the file is absent.
			getCastedModel().setEncodedImage(encodedImage);
			is = new ByteArrayInputStream(Base64.decode(encodedImage.getBytes()) );
		} //if_else

		return is;
	} //initializeInputStream

	/** If the request is an open-request a file-dialog is displayed.
	 *
	 */
	@Override
	public void performRequest(Request req) {
		if (req.getType().equals(RequestConstants.REQ_OPEN)) {
			FileDialog fileDialog = new FileDialog(getViewer().getControl().getShell(), SWT.OPEN);
			String fileName = fileDialog.open();
			if (fileName != null) {
				getCastedModel().setPropertyValue("component.document", fileName);
			}
		}
		else {
			// framework handles all other requests
			super.performRequest(req);
		}
	}

	/** If the document property of this model is changed then reload the image.
	 * Otherwise the method is called forward to the framework-method.
	 *
	 */
	@Override
	public void propertyChange(PropertyChangeEvent evt) {

		String prop = evt.getPropertyName();

		if ("component.document".equals(prop)) {
			String imagePath = (String)getCastedModel().getPropertyValue("component.document");
			//after the possible changes of the document property
			//we can set the encodedImage=null.
			loadImage(imagePath, null);
			Image image = getCastedModel().getImage();
			if (image != null) {
				ImageData imageData = image.getImageData();
				// A new picture resets the component to the picture's natural pixel size and overrides
				// any earlier resize.
				getCastedModel().setPropertyValue("baseComponent.size", new Dimension(imageData.width, imageData.height));
			} // if
		} // if

		// Every property change, including the document, is passed on to the framework.
		super.propertyChange(evt);
	} //propertyChange

	@Override
	protected void refreshVisuals() {

		ImageModel imageModel = getCastedModel();
		ImageFigure figure = (ImageFigure)getFigure();

		RGB lineColor=(RGB)imageModel.getPropertyValue("shape.lineColor");
		int lineWidth=Integer.parseInt((String)imageModel.getPropertyValue("shape.lineWidth"));

		if(lineColor!=null)
			figure.setBorder(new LineBorder(getColor(lineColor),lineWidth));
		else
			figure.setBorder(null);

		// The superclass sets the layout constraint from the stored location and size.
		super.refreshVisuals();

		//resize the scale
		Dimension dimension= (Dimension)imageModel
			.getPropertyValue("baseComponent.size");

		Image image =imageModel.getImage();

		if(image!=null){
			ImageData imageData = image.getImageData();
			// The scaling always starts from the unscaled model image, so repeated resizes do not
			// build on an earlier scaled copy.
			ImageData imageDataScaled = imageData.scaledTo(dimension.width, dimension.height);
			image =new Image(null, imageDataScaled);
		} // if

			//picture set new
			((ImageFigure)getFigure()).setImage(image);
			// With no image, null is set on the figure and stored as the scaled image.
			imageModel.setScaledImage(image);


	} //refreshVisuals

} //ImageEditPart
