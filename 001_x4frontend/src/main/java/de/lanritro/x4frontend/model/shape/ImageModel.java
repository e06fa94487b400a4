package de.lanritro.x4frontend.model.shape;

import com.Ostermiller.util.Base64;

import de.lanritro.x4frontend.FrontEnd;
import de.lanritro.x4frontend.data.CommonParser;
import de.lanritro.x4frontend.data.Data;
import de.lanritro.x4frontend.data.ImageData;
import de.lanritro.x4frontend.data.ProcessElement;
import de.lanritro.x4frontend.model.FileTypes;
import de.lanritro.x4frontend.model.Type;
import de.lanritro.x4frontend.model.propertydescriptor.FileDialogBoxPropertyDescriptor;
import de.lanritro.x4frontend.model.propertydescriptor.PropertyCategory;
import de.lanritro.x4frontend.ui.Icons;
import de.lanritro.x4frontend.util.PropertySortHelper;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.List;

import org.dom4j.DocumentHelper;
import org.dom4j.Element;
import org.eclipse.draw2d.geometry.Dimension;
import org.eclipse.draw2d.geometry.Point;
import org.eclipse.gef.Disposable;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.graphics.RGB;
import org.eclipse.ui.views.properties.IPropertyDescriptor;

/**
 * Concrete shape implementation to handle images.
 *
 */
public class ImageModel extends DrawComponentModel implements Disposable {
	
	public static ImageData parseImage(Element imageElm) {
		final String id = imageElm.attributeValue("id");
		final String transform = imageElm.attributeValue("transform");
		final String href = imageElm.attributeValue(ProcessElement.HREF);
		// An absent async attribute parses as false.
		final boolean async = Boolean.parseBoolean(imageElm.attributeValue("async"));
		final RGB fg = CommonParser.parseColor(imageElm.attributeValue("stroke"));
		final RGB bg = CommonParser.parseColor(imageElm.attributeValue("fill"));
		final String strokeWidth = imageElm.attributeValue("stroke-width");
		final int sw;
		if (strokeWidth == null) {
			sw = 0;
		} else {
			sw = Integer.parseInt(strokeWidth);
		}
		// Inverse of createSvgElement: SVG gives the inner image box, the model keeps it grown by
		// the stroke. Example: x 12, width 100, stroke 4 gives x 10, width 104. "%width" or
		// "%height" yields -1. A missing width or height throws NullPointerException.
		final int x = Integer.parseInt(imageElm.attributeValue("x"))-sw/2;
		final int y = Integer.parseInt(imageElm.attributeValue("y")) - sw/2;
		final String width = imageElm.attributeValue("width");
		final int w = width.equals("%width") ? -1 : Integer.parseInt(width)+sw;
		final String height = imageElm.attributeValue("height");
		final int h = height.equals("%height") ? -1 : Integer.parseInt(height)+sw;

		return new ImageData(id, x, y, w, h, transform, fg, bg, sw, href, imageElm.getText(), async);
	}

	/**
	 * Original image
	 */
	private Image image;
	/**
	 * Scaled image
	 */
	private Image scaledImage;
	/** 
	 * Normal constructor for image which sets the icons.
	 */
	public ImageModel() { 
		// Sets the tree icon. The data-taking constructor chains here first.
		icon_tiny = Icons.SHAPE_IMAGE_TINY; 
	}
	
	/**
     * Default constructor for image which sets the data object.
     * 
     * @param imageData data object for image.
     */
	public ImageModel(ImageData imageData) {
		this();	
		setImageData(imageData);
	}
			
	@Override
	protected List<IPropertyDescriptor> initializePropertyDescriptors() {
		List<IPropertyDescriptor> descriptorList = super.initializePropertyDescriptors();	
		
		FileDialogBoxPropertyDescriptor imagePropertyDescriptor = new FileDialogBoxPropertyDescriptor("component.document", PropertySortHelper.IMAGE_FILE.getDisplayName());
		imagePropertyDescriptor.setCategory(PropertyCategory.TECHNICAL.toString());
		descriptorList.add(imagePropertyDescriptor);
		
		return descriptorList;
	}		

	@Override
	public ImageModel clone() throws CloneNotSupportedException {
		ImageModel clone = (ImageModel)super.clone();
		
		clone.setImageData((ImageData)this.getImageData().copy());
		clone.setLocation(getLocation().getCopy());
		// The clone must not share SWT images: disposing either model would release the other's
		// images.
		clone.image = null;
		clone.scaledImage = null;
		
		return clone;
	}	

	@Override
	public Type getType() {
		return Type.IMAGE;
	}

	@Override
	public FileTypes getFileType() {
		return null;
	}
	
	@Override
	public Element createSvgElement(String id) {
		final Element imgElement = DocumentHelper.createElement("image");
		imgElement.addAttribute("id", new StringBuilder("image").append(id).toString());
		imgElement.addAttribute("xlink:href", getDocument());
		// With no path or an empty path, no image content is embedded.
		if(getDocument() != null && !getDocument().isEmpty()) {
			try {
				File f = new File(getDocument());
				boolean isExist = f.exists();
				// Already stored encoded content takes precedence. The file is read only when
				// nothing is stored and the path exists.
				String imageContent = getEncodedImage();

				// embed the file content as Base64 when no encoded image is stored yet
				if( imageContent == null || imageContent.isEmpty() ){
					if( isExist ){
						try (
							InputStream is = new FileInputStream(getDocument());
							OutputStream os = new ByteArrayOutputStream();) {
							
                            Base64.encode(is,
                                          os);
                            os.flush();
                            imageContent = os.toString();
                        }
					}
				}
				imgElement.setText(imageContent);
			}
			catch (IOException e) {
				FrontEnd.getDefault().logException(e);
			}			
		}


		ImageData imageData = getImageData();
		Point location = imageData.getLocation();
		Dimension size = imageData.getSize();
		RGB fillColor = imageData.getFillColor();
		RGB strokeColor = imageData.getStrokeColor();
		int sw = imageData.getStrokeWidth();
		// Shrinks the model box back by the stroke: x 10, width 104, stroke 4 gives x 12, width
		// 100. An odd stroke such as 3 also round-trips, because both directions use the same
		// sw/2.
		imgElement.addAttribute("x", String.valueOf(location.x+sw/2));
		imgElement.addAttribute("y", String.valueOf(location.y+sw/2));
		imgElement.addAttribute("width", String.valueOf(size.width-sw));
		imgElement.addAttribute("height", String.valueOf(size.height-sw));
		if (fillColor != null) {
			imgElement.addAttribute("fill", new StringBuilder("rgb(").append(fillColor.red).append(",").append(fillColor.green).append(",").append(fillColor.blue).append(")").toString());
		} else {
			imgElement.addAttribute("fill", "none");
		}
		if (strokeColor != null) {
			imgElement.addAttribute("stroke", new StringBuilder("rgb(").append(strokeColor.red).append(",").append(strokeColor.green).append(",").append(strokeColor.blue).append(")").toString());
		} else {
			imgElement.addAttribute("stroke", "none");
		}
		imgElement.addAttribute("stroke-width", String.valueOf(sw));
		return imgElement;
	}
	
	public String getEncodedImage() {
		return getImageData().getEncodedImage();
	}
	
	/**
	 * Gets the original image instance.
	 * 
	 * @return the original image.
	 */
	public Image getImage() {
		return image;
	}	

	/**
	 * Gets the scaled image instance.
	 * 
	 * @return the scaled image.
	 */
	public Image getScaledImage() {
		return scaledImage;
	}	
	
	/**
	 * Gets the immediate data object.
	 */
	private ImageData getImageData() {
		return (ImageData)getData()[0];
	}

	@Override
	protected String getDocument() {
		return getImageData().getXlinkHref();
	}

	/**
	 * Gets the location information of the stored element.
	 */
	@Override
	protected Point getLocation() {
		return getImageData().getLocation();
	}	
	
	/**
	 * Gets the size information of the stored element.
	 */
	@Override
	protected Dimension getSize() {
		return getImageData().getSize();
	}	
	
	@Override
	protected Data[] initDataArray() {
		return new Data[] {new ImageData()};
	}

	public void setEncodedImage(String encodedImage) {
		getImageData().setEncodedImage(encodedImage);
	}
	
	/**
	 * Sets the original image instance.<br>
	 * <br>
	 * In addition, it checks if a different image instance already existed and
	 * disposes it together with the scaled image at first.
	 * 
	 * @param image
	 *            the image instance.
	 */
	public void setImage(Image image) {
		// The old image is disposed only when a different instance replaces it. The scaled image
		// is dropped with it because it belongs to the old image.
		if(this.image != null && this.image != image) {
			this.image.dispose();
			setScaledImage(null);
		}
		
		this.image = image;
	}
	
	/**
	 * Sets the scaled image and disposes the old one for the image.
	 * 
	 * @param image
	 *            the scaled image instance.
	 */
	public void setScaledImage(Image image) {
		// Passing the current scaled instance again keeps it alive; any other value disposes the
		// previous one.
		if(scaledImage != null && scaledImage != image) {
			scaledImage.dispose();
		}
		
		scaledImage = image;
	}	
	
	/**
     * Sets the data object for image.
     * 
     * @param imageData data object for image.
     */
	private void setImageData(ImageData imageData) {
		getData()[0] = imageData;
	}

	@Override
	protected void setDocument(String imagePath) {
		getImageData().setXlinkHref(imagePath);
	}

	/**
     * Sets the location at the element to the given point.<br>
     * <br>
     * The dimension of the component draw at new point have the same as before.
     * 
     * @param location
     *            the x,y coordinates as point.
     */
	@Override
	public void setLocation(Point location) {
		getImageData().setLocation(location);
	}

	/**
     * Sets the size of the stored element to the given dimension.<br>
     * <br>
     * The location of the component draw at new dimension have the same as
     * before.
     * 
     * @param size
     *            the width and height as dimension.
     */
	@Override
	protected void setSize(Dimension size) {
		getImageData().setSize(size);
	}

	@Override
	public int getActionId() {
		return 0;
	}

	@Override
	public void dispose() {
		// Releases the SWT resources of both images.
		if(image != null) {
			image.dispose();
		}
		
		if(scaledImage != null) {
			scaledImage.dispose();
		}		
	}	
}
