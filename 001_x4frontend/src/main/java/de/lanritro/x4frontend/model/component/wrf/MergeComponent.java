/*
 * Models a merge step whose only stored setting is the root element name, initially "Merge", with
 * maxSourceConnections set to 1. The property sheet reads and writes the name under
 * ROOT_ELEMENT_NAME_PROP, while serialization uses the parameter name "rootElementName", matched
 * case-insensitively. Only a default icon set exists, and updateIcons applies it whatever the
 * document. clone copies the name, getFileType reports no file type, and the ComponentDefinition
 * getters describe a palette entry in WRF_DATA.
 */
package de.lanritro.x4frontend.model.component.wrf;

import de.lanritro.x4frontend.model.FileTypes;
import de.lanritro.x4frontend.model.Type;
import de.lanritro.x4frontend.model.component.ComponentDefinition;
import de.lanritro.x4frontend.model.component.FlowComponentModel;
import de.lanritro.x4frontend.model.propertydescriptor.PropertyCategory;
import de.lanritro.x4frontend.model.propertydescriptor.TextPropertyDescriptor;
import de.lanritro.x4frontend.ui.Icons;
import de.lanritro.x4frontend.util.PropertySortHelper;

import java.util.List;

import org.eclipse.ui.views.properties.IPropertyDescriptor;

public class MergeComponent extends FlowComponentModel implements ComponentDefinition
{
	public static final String ROOT_ELEMENT_NAME_PROP = "mergeComponent.rootElementName";

	/**
	 * Serializer parameter name; it is also the only entry returned by getParametersName.
	 */
	private static final String ROOT_ELEMENT_NAME = "rootElementName";

	private String rootElementName;

	public MergeComponent()
	{
		super();
		this.maxSourceConnections = 1;
		// Starting root element name, used by getComponent and the palette as well.
		rootElementName = "Merge";
	}

	@Override
	protected void initIcons()
	{
		Icons[] defaultIcons = new Icons[] { Icons.MERGE_ICON_LARGE, Icons.MERGE_ICON_NORMAL, Icons.MERGE_ICON_SMALL,
				Icons.MERGE_ICON_TINY };
		setDefaultIcons(defaultIcons);
	}

	@Override
	protected void updateIcons(final String code)
	{

		// The code argument is ignored; no custom set is ever defined, so the default icons are
		// always used.
		setIcons(getDefaultIcons());
	}

	@Override
	protected List<IPropertyDescriptor> initializePropertyDescriptors()
	{
		List<IPropertyDescriptor> descriptorList = super.initializePropertyDescriptors();

		// property name
		TextPropertyDescriptor labelPropertyDescriptor = new TextPropertyDescriptor("component.label", PropertySortHelper.LABEL.getDisplayName(), true);
		labelPropertyDescriptor.setCategory(PropertyCategory.TECHNICAL.toString());
		// Index 0 puts the label ahead of the inherited descriptors, while the comment and
		// root-name descriptors are appended after them.
		descriptorList.add(0, labelPropertyDescriptor);

		// property comment
		TextPropertyDescriptor commentPropertyDescriptor = new TextPropertyDescriptor("component.comment", PropertySortHelper.COMMENT.getDisplayName(), true);
		commentPropertyDescriptor.setCategory(PropertyCategory.TECHNICAL.toString());
		commentPropertyDescriptor.setFilterFlags(FILTER_ADVANCED_PROPERTIES);
		descriptorList.add(commentPropertyDescriptor);

		// root element name property
		TextPropertyDescriptor rootElementNamePropertyDescriptor = new TextPropertyDescriptor(ROOT_ELEMENT_NAME_PROP, PropertySortHelper.ROOT_ELEMENT_NAME
				.getDisplayName(), true);
		rootElementNamePropertyDescriptor.setCategory(PropertyCategory.TECHNICAL.toString());
		descriptorList.add(rootElementNamePropertyDescriptor);

		return descriptorList;
	}

	@Override
	public String getComponentParamName(final String name)
	{
		// Any name other than rootElementName, in any case, gives null.
		if (name.equalsIgnoreCase(ROOT_ELEMENT_NAME))
		{
			return PropertySortHelper.ROOT_ELEMENT_NAME.getDisplayName();
		}

		return null;
	}

	@Override
	public String getComponentParamValue(final String name)
	{
		if (name.equalsIgnoreCase(ROOT_ELEMENT_NAME))
		{
			return getRootElementName();
		}
		return null;
	}

	@Override
	public MergeComponent clone() throws CloneNotSupportedException
	{
		MergeComponent clone = (MergeComponent) super.clone();
		// The name is assigned on the clone after super.clone returns; a String is immutable, so
		// sharing the reference is enough.
		clone.rootElementName = rootElementName;
		return clone;
	}

	@Override
	public FileTypes getFileType()
	{
		// No file type is associated with a merge, so callers receive null.
		return null;
	}

	@Override
	public String[] getParametersName()
	{
		return new String[] { ROOT_ELEMENT_NAME };
	}

	@Override
	public Type getType()
	{
		return Type.MERGE;
	}

	@Override
	public boolean isComponentParamsId(final String name)
	{
		// Called on the constant, so a null name gives false here rather than the
		// NullPointerException the mapping component would throw.
		return ROOT_ELEMENT_NAME.equalsIgnoreCase(name);
	}

	@Override
	public void setComponentParam(final String name, final String value)
	{
		if (ROOT_ELEMENT_NAME.equalsIgnoreCase(name))
		{
			// The value is stored as given, including null or an empty string.
			setRootElementName(value);
		}
	}

	@Override
	public void setPropertyValue(final Object propertyId, final Object value)
	{
		if (MergeComponent.ROOT_ELEMENT_NAME_PROP.equals(propertyId))
		{
			// The value must be a String; the superclass still receives the call afterwards.
			setRootElementName((String) value);
		}
		super.setPropertyValue(propertyId, value);
	}

	@Override
	public Object getPropertyValue(final Object propertyId)
	{
		if (MergeComponent.ROOT_ELEMENT_NAME_PROP.equals(propertyId))
		{
			return getRootElementName();
		}

		return super.getPropertyValue(propertyId);
	}

	public String getRootElementName()
	{
		return rootElementName;
	}

	public void setRootElementName(final String rootElementName)
	{
		this.rootElementName = rootElementName;
	}

	@Override
	public Object getComponent()
	{
		// Returns a new instance with the root name "Merge", not a copy of this one.
		return new MergeComponent();
	}

	@Override
	public String getComponentName()
	{
		// The palette name comes from Type.MERGE rather than a literal.
		return Type.MERGE.getName();
	}

	@Override
	public String getComponentPaletteDescription()
	{
		return "Add Merge component";
	}

	@Override
	public Icons getComponentTinyIcon()
	{
		return Icons.MERGE_ICON_TINY;
	}

	@Override
	public Icons getComponentSmallIcon()
	{
		return Icons.MERGE_ICON_SMALL;
	}

	@Override
	public Icons getComponentNormalIcon()
	{
		return Icons.MERGE_ICON_NORMAL;
	}

	@Override
	public Icons getComponentLargeIcon()
	{
		return Icons.MERGE_ICON_LARGE;
	}

	@Override
	public MenuGroup getMenuGroup()
	{
		return MenuGroup.WRF_DATA;
	}

	@Override
	public int getMenuOrder()
	{
		// Sorts the entry within the WRF_DATA menu group.
		return 500;
	}
}
