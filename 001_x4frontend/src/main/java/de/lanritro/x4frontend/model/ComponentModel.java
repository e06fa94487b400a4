/*
 * Abstract base for diagram components that exposes location, type, label, document and size as
 * property-sheet values. It also keeps the incoming and outgoing transitions and provides icons
 * and grid snapping. Subclasses supply location, size, type, action id and the data array, whose
 * index 1 holds the label TextData. The constructor builds property descriptors through the
 * overridable initializePropertyDescriptors, and clone rebuilds them so a copy starts with no
 * parent and no transitions.
 */
package de.lanritro.x4frontend.model;

import de.lanritro.x4frontend.data.TextData;
import de.lanritro.x4frontend.model.connection.TransitionModel;
import de.lanritro.x4frontend.model.process.BpmProcessModel;
import de.lanritro.x4frontend.model.process.WorkflowProcessModel;
import de.lanritro.x4frontend.model.propertydescriptor.IntegerPropertyDescriptor;
import de.lanritro.x4frontend.model.propertydescriptor.PropertyCategory;
import de.lanritro.x4frontend.model.propertydescriptor.TextPropertyDescriptor;
import de.lanritro.x4frontend.ui.Icons;
import de.lanritro.x4frontend.util.PropertySortHelper;

import java.net.URI;
import java.net.URISyntaxException;
import java.util.ArrayList;
import java.util.List;
import java.util.Optional;

import org.eclipse.core.runtime.Path;
import org.eclipse.draw2d.geometry.Dimension;
import org.eclipse.draw2d.geometry.Point;
import org.eclipse.draw2d.geometry.Rectangle;
import org.eclipse.jface.resource.ImageDescriptor;
import org.eclipse.jface.viewers.DecorationOverlayIcon;
import org.eclipse.jface.viewers.LabelProvider;
import org.eclipse.swt.graphics.Image;
import org.eclipse.ui.views.properties.IPropertyDescriptor;

public abstract class ComponentModel extends BaseModel
{

	/** Component properties */
	public static final String LOCATION_PROP = "baseComponent.location";
	/** Component properties */
	public static final String SIZE_PROP = "baseComponent.size";
	/** Property ID to use for the X attribute of this EditpartComponent's location. */
	public static final String LOC_X_PROP = "baseComponent.location.x";
	/** Property ID to use for the Y attribute of this EditpartComponent's location. */
	public static final String LOC_Y_PROP = "baseComponent.location.y";
	/** Property ID to use for the type of this component. */
	public static final String TYPE_PROP = "baseComponent.type";

	public static final String DOCUMENT_PROP = "component.document";

	/** Label property id. */
	public static final String LABEL_PROP = "component.label";
	/** Source connection property id. */
	public static final String SOURCE_TRANSITION_PROP = "component.sourceTransition";
	/** Target connection property id. */
	public static final String TARGET_TRANSITION_PROP = "component.targetTransition";
	/** Default component text value. */
	protected String DEFAULT_LABEL = "";

	/**
	 * Stays null until setParent is called; snapPointToGrid and getBpmProcessModel both need it.
	 */
	private WorkflowProcessModel parent;

	protected ArrayList<IPropertyDescriptor> properties = new ArrayList<>();

	/**
	 * Transitions whose source is this component; targetTransitions holds those whose target is
	 * this component.
	 */
	private List<TransitionModel> sourceTransitions = new ArrayList<>();

	private List<TransitionModel> targetTransitions = new ArrayList<>();

	public Icons icon_large;
	public Icons icon_normal;
	public Icons icon_small;
	public Icons icon_tiny;

	/**
	 * Stored exactly as given when it is an absolute URI, and as a normalised absolute path
	 * otherwise.
	 */
	protected String document;

	public ComponentModel()
	{
		// The overridable initializePropertyDescriptors runs from the constructor, so a subclass
		// override runs before that subclass's own field initialisers.
		properties.addAll(initializePropertyDescriptors());
		parent = null;
	}

	protected List<IPropertyDescriptor> initializePropertyDescriptors()
	{
		List<IPropertyDescriptor> descriptorList = new ArrayList<>();

		IntegerPropertyDescriptor locationXdescriptor = new IntegerPropertyDescriptor(LOC_X_PROP,
				PropertySortHelper.LOC_X.getDisplayName(), false);
		locationXdescriptor.setCategory(PropertyCategory.TECHNICAL.toString());
		locationXdescriptor.setFilterFlags(BaseModel.FILTER_ADVANCED_PROPERTIES);
		locationXdescriptor.setNegativeEnabled(true);

		IntegerPropertyDescriptor locationYdescriptor = new IntegerPropertyDescriptor(LOC_Y_PROP,
				PropertySortHelper.LOC_Y.getDisplayName(), false);
		locationYdescriptor.setCategory(PropertyCategory.TECHNICAL.toString());
		locationYdescriptor.setFilterFlags(BaseModel.FILTER_ADVANCED_PROPERTIES);
		locationYdescriptor.setNegativeEnabled(true);

		TextPropertyDescriptor typePropertyDescriptor = new TextPropertyDescriptor(TYPE_PROP,
				PropertySortHelper.TYPE.getDisplayName(), false, createTypeLabelProvider());
		typePropertyDescriptor.setCategory(PropertyCategory.TECHNICAL.toString());
		typePropertyDescriptor.setFilterFlags(BaseModel.FILTER_ADVANCED_PROPERTIES);

		// Fixed indices put X, Y and Type first; subclasses that extend this list keep these three
		// at the front.
		descriptorList.add(0, locationXdescriptor);
		descriptorList.add(1, locationYdescriptor);
		descriptorList.add(2, typePropertyDescriptor);
		return descriptorList;
	}

	private LabelProvider createTypeLabelProvider()
	{
		// Shows a Type by its name and falls back to the default text for any other value.
		LabelProvider typeLP = new LabelProvider()
		{
			@Override
			public String getText(Object element)
			{
				if(element instanceof Type)
					return ((Type) element).getName();
				else
					return super.getText(element);
			}
		};
		return typeLP;
	}

	public abstract int getActionId();

	@Override
	public ComponentModel clone() throws CloneNotSupportedException
	{
		ComponentModel clone = (ComponentModel) super.clone();
		// The clone gets its own descriptor and transition lists, so changes to it do not reach
		// the original. It stays detached until a parent is set.
		clone.properties = new ArrayList<>();
		clone.properties.addAll(clone.initializePropertyDescriptors());

		clone.parent = null;

		clone.targetTransitions = new ArrayList<>();
		clone.sourceTransitions = new ArrayList<>();
		return clone;
	}

	public Dimension getDefaultSize()
	{
		return new Dimension(32, 32);
	}

	public void addTransition(TransitionModel transition)
	{
		// Components are compared by identity. A transition where this is neither source nor
		// target is ignored, and a self-loop is added only to sourceTransitions. The event has a
		// null old value and the transition as the new value.
		if(this == transition.getSource())
		{
			sourceTransitions.add(transition);
			firePropertyChange(SOURCE_TRANSITION_PROP, null, transition);
		}
		else if(this == transition.getTarget())
		{
			targetTransitions.add(transition);
			firePropertyChange(TARGET_TRANSITION_PROP, null, transition);
		}

	}

	public void removeTransition(TransitionModel transition)
	{
		if(transition.getSource() == this)
		{
			// The change event fires even when the transition was not in the list.
			sourceTransitions.remove(transition);
			firePropertyChange(SOURCE_TRANSITION_PROP, null, transition);
		}
		else if(transition.getTarget() == this)
		{
			targetTransitions.remove(transition);
			firePropertyChange(TARGET_TRANSITION_PROP, null, transition);
		}

	}

	/**
	 * Returns the live list, so callers that change it bypass the property events.
	 */
	public List<TransitionModel> getSourceTransitions()
	{
		return sourceTransitions;
	}

	public List<TransitionModel> getTargetTransitions()
	{
		return targetTransitions;
	}

	protected String getDocument()
	{
		return document;
	}

	public abstract FileTypes getFileType();

	public Image getIconLarge()
	{
		return decorateImage(icon_large.getImage());
	}

	public Image getIconNormal()
	{
		return decorateImage(icon_normal.getImage());
	}

	public Image getIconSmall()
	{
		return decorateImage(icon_small.getImage());
	}

	public Image getIconTiny()
	{
		return decorateImage(icon_tiny.getImage());
	}

	protected Image decorateImage(Image image)
	{
		// Without a decoration the original image is returned. With one, a new overlay image is
		// created on each call, with the decoration at position 1.
		return getIconDecoration().map(iconDecorator -> new DecorationOverlayIcon(image, iconDecorator, 1))
				.map(ImageDescriptor::createImage).orElse(image);
	}

	protected Optional<ImageDescriptor> getIconDecoration()
	{
		// Default is no decoration; subclasses override this to add an overlay.
		return Optional.empty();
	}

	protected abstract org.eclipse.draw2d.geometry.Point getLocation();

	public WorkflowProcessModel getParent()
	{
		return parent;
	}

	@Override
	public IPropertyDescriptor[] getPropertyDescriptors()
	{
		return properties.toArray(new IPropertyDescriptor[properties.size()]);
	}

	@Override
	public Object getPropertyValue(Object propertyId)
	{
		if(LABEL_PROP.equals(propertyId))
			return getLabel();
		if(LOCATION_PROP.equals(propertyId))
			return getLocation();

		// The X and Y values are returned as decimal strings, for example "-40".
		if(LOC_X_PROP.equals(propertyId))
			return Integer.toString(getLocation().x);
		if(LOC_Y_PROP.equals(propertyId))
			return Integer.toString(getLocation().y);

		if(TYPE_PROP.equals(propertyId))
			return getType();
		if(DOCUMENT_PROP.equals(propertyId))
			return getDocument();
		if(SIZE_PROP.equals(propertyId))
			return getSize();
		return super.getPropertyValue(propertyId);
	}

	public String getLabel()
	{
		// Reads index 1 of the data array, so getData must already hold a TextData there.
		return getLabelData().getText();
	}

	protected TextData getLabelData()
	{
		return (TextData) getData()[1];
	}

	public void setLabel(String label)
	{
		// A null label is stored as an empty string.
		getLabelData().setText((label == null) ? "" : label);
	}

	protected void setLabelData(TextData labelData)
	{
		getData()[1] = labelData;
	}

	public void updateLabelBounds(Rectangle bounds)
	{
		TextData labelData = getLabelData();
		// draw2d's getTop gives the middle of the top edge, so the label is anchored at the top
		// centre of the bounds.
		labelData.setLocation(bounds.getTop());
		labelData.setSize(bounds.getSize());
	}

	protected abstract Dimension getSize();

	public abstract String getTreeLabel();

	@Override
	public abstract Type getType();

	public boolean isComponentAttr(Object propertyId)
	{
		if((propertyId.equals(LOC_X_PROP)) || (propertyId.equals(LOC_Y_PROP)) || (propertyId.equals(TYPE_PROP))
				|| (propertyId.equals(LABEL_PROP)))
			return true;
		return false;
	}

	protected void setDocument(String document)
	{
		URI url = null;
		try
		{
			// The value is trimmed only for this check, and a null document fails here. A string
			// that parses with a scheme, such as one starting with "file:", counts as absolute and
			// is stored as given.
			url = new URI(document.trim());
		}
		catch(URISyntaxException e)
		{
			// not a valid URI, treated as a path below
		}
		if(url != null && url.isAbsolute())
		{
			this.document = document;
		}
		else
		{
			this.document = normalizedDocumentPath(document);
		}
	}

	public String normalizedDocumentPath(String document)
	{
		if(document == null || document.isEmpty())
			return "";
		// Drops any device, such as a drive letter, and prefixes a slash, so "docs/a.xml" becomes
		// "/docs/a.xml"; null or empty gives "".
		return new Path(document).setDevice(null).makeAbsolute().toString();
	}

	public abstract void setLocation(org.eclipse.draw2d.geometry.Point location);

	public void setParent(WorkflowProcessModel parent)
	{
		this.parent = parent;
	}

	@Override
	public void setPropertyValue(Object propertyId, Object value)
	{
		// Deliberately not part of the else-if chain, so a label change also reaches
		// super.setPropertyValue.
		if(LABEL_PROP.equals(propertyId))
		{
			setLabel((String) value);
		}
		if(LOC_X_PROP.equals(propertyId))
		{
			Point currentLocation = getLocation();
			int x = ((Point) value).x;
			// Only X comes from the given Point; Y is kept from the current location and is read
			// from the value only when there is none.
			int y = (currentLocation != null) ? currentLocation.y : ((Point) value).y;
			setLocation(new Point(x, y));
		}
		else if(LOC_Y_PROP.equals(propertyId))
		{
			Point currentLocation = getLocation();
			int x = (currentLocation != null) ? currentLocation.x : ((Point) value).x;
			int y = ((Point) value).y;
			setLocation(new Point(x, y));
		}
		else if(LOCATION_PROP.equals(propertyId))
		{
			setLocation(((org.eclipse.draw2d.geometry.Point) value));
		}
		else if(DOCUMENT_PROP.equals(propertyId))
		{
			setDocument(value.toString());
		}
		else if(TYPE_PROP.equals(propertyId))
		{
			// the type cannot be changed
			return;
		}
		else if(SIZE_PROP.equals(propertyId))
		{
			setSize(((Dimension) value));
		}
		// Every property except TYPE_PROP, handled or not, is also passed to the base class.
		super.setPropertyValue(propertyId, value);

	}

	protected abstract void setSize(Dimension size);

	public boolean isDebugMode()
	{
		return false;
	}

	public Point snapPointToGrid(Point location)
	{
		WorkflowProcessModel process = getParent();
		int gridSize = process.getGridSize();
		// Rounds to the nearest multiple of the grid; with a grid of 10, 14 gives 10 and 15 gives
		// 20. This needs a parent, and the location is updated only when snapping changes it.
		int x = Math.round((float) location.x / gridSize) * gridSize;
		int y = Math.round((float) location.y / gridSize) * gridSize;
		Point snappedLocation = new Point(x, y);
		if(location.x != x || location.y != y)
			setLocation(snappedLocation);

		return snappedLocation;
	}

	public org.eclipse.draw2d.geometry.Rectangle getBounds()
	{
		Dimension size = getSize();
		Point location = getLocation();
		return new org.eclipse.draw2d.geometry.Rectangle(location, size);
	}

	public BpmProcessModel getBpmProcessModel()
	{
		if(getParent() instanceof BpmProcessModel)
		{
			return (BpmProcessModel) getParent();
		}
		else
		{
			// Thrown when the parent is null or is a process model of another kind.
			throw new IllegalStateException(
					"Parent model has to be an instance of " + BpmProcessModel.class.getCanonicalName());
		}
	}

}
