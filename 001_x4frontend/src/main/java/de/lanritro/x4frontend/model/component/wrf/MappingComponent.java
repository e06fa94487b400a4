/*
 * Models a mapping step in a flow: an XSL document, custom parameters and three boolean flags,
 * with maxSourceConnections set to 1. The same state is exposed two ways. The property sheet uses
 * the *_PROP ids through getPropertyValue and setPropertyValue, matched case-sensitively.
 * Serialization uses the XSL/X4* parameter names through getComponentParamName,
 * getComponentParamValue and setComponentParam, matched case-insensitively. The icon set follows
 * whether the document names an existing file, and decorateImage overlays a marker when the flags
 * leave their usual combination. The ComponentDefinition getters describe the palette entry, and
 * getComponent hands out a new default instance.
 */
package de.lanritro.x4frontend.model.component.wrf;

import de.lanritro.x4frontend.data.Parameter;
import de.lanritro.x4frontend.model.FileTypes;
import de.lanritro.x4frontend.model.Type;
import de.lanritro.x4frontend.model.component.ComponentDefinition;
import de.lanritro.x4frontend.model.component.FlowComponentModel;
import de.lanritro.x4frontend.model.propertydescriptor.CheckboxPropertyDescriptor;
import de.lanritro.x4frontend.model.propertydescriptor.CustomParameterPropertyDescriptor;
import de.lanritro.x4frontend.model.propertydescriptor.PropertyCategory;
import de.lanritro.x4frontend.model.propertydescriptor.TextPropertyDescriptor;
import de.lanritro.x4frontend.ui.Icons;
import de.lanritro.x4frontend.util.PropertySortHelper;

import java.util.List;

import org.eclipse.jface.viewers.DecorationOverlayIcon;
import org.eclipse.jface.viewers.IDecoration;
import org.eclipse.swt.graphics.Image;
import org.eclipse.ui.views.properties.IPropertyDescriptor;

public class MappingComponent extends FlowComponentModel implements ComponentDefinition
{
	/**
	 * Property-sheet ids, compared with equals in the property methods; they are separate from the
	 * serializer parameter names declared below.
	 */
	public static final String MAPPING_CUSTOMPARAMETER_PROP = "mappingComponent.customParameters";
	public static final String MAPPING_X4EMPTYINPUT_PROP = "mappingComponent.x4emptyinput";
	public static final String MAPPING_REMOVE_PROCESSING_INSTRUCTIONS_PROP = "mappingComponent.x4removeProcessingInstructions";
	public static final String X4SKIPDYNPARAM_PROP = "mappingComponent.x4skipdynamicparam";

	/**
	 * All three flags start false, so a default-constructed component has processing-instruction
	 * filtering off unless the boolean constructor or a setter turns it on.
	 */
	private boolean x4EmptyInput;
	private boolean x4SkipDynamicParameter;
	private boolean x4FilterProcessingInstructions;

	/**
	 * Serializer parameter names. getParametersName repeats these four as literals, so a rename
	 * has to be made in both places.
	 */
	private static final String XSL = "XSL";
	private static final String X4EMPTYINPUT = "X4EMPTYINPUT";
	private static final String X4SKIPDYNPARAM = "X4SKIPDYNPARAM";
	private static final String X4REMOVEPROCESSINGINSTRUCTIONS = "X4REMOVEPROCESSINGINSTRUCTIONS";

	public MappingComponent()
	{
		this.maxSourceConnections = 1;
	}

	public MappingComponent(final boolean removeProcessingInstructions)
	{
		this();
		// this() runs first so the connection limit is set before the filter flag is applied.
		this.x4FilterProcessingInstructions = removeProcessingInstructions;
	}

	@Override
	protected void initIcons()
	{
		// Default and custom sets differ only in the normal-size entry: the default set uses the
		// EMPTY variant.
		Icons[] defaultIcons = new Icons[] { Icons.MAPPING_ICON_LARGE, Icons.MAPPING_ICON_NORMAL_EMPTY, Icons.MAPPING_ICON_SMALL, Icons.MAPPING_ICON_TINY };
		setDefaultIcons(defaultIcons);
		Icons[] customIcons = new Icons[] { Icons.MAPPING_ICON_LARGE, Icons.MAPPING_ICON_NORMAL, Icons.MAPPING_ICON_SMALL, Icons.MAPPING_ICON_TINY };
		setCustomIcons(customIcons);
	}

	@Override
	protected void updateIcons(final String code)
	{
		// The code argument is not used; the decision rests on the inherited document field. The
		// custom set is used only when the document is non-null, non-empty and
		// fileOfComponentExist confirms it, and every other case falls back to the defaults.
		if ((document != null) && !document.isEmpty() && fileOfComponentExist(document))
		{
			setIcons(getCustomIcons());
		}
		else
		{
			setIcons(getDefaultIcons());
		}
	}

	@Override
	public void setDocument(final String document)
	{
		super.setDocument(document);
		// updateIcons reads the inherited document field, not its argument, so it must run after
		// super.setDocument has stored the new value.
		updateIcons(document);
	}

	@Override
	protected List<IPropertyDescriptor> initializePropertyDescriptors()
	{
		List<IPropertyDescriptor> descriptorList = super.initializePropertyDescriptors();

		// property name
		TextPropertyDescriptor labelPropertyDescriptor = new TextPropertyDescriptor("component.label", PropertySortHelper.LABEL.getDisplayName(), true);
		labelPropertyDescriptor.setCategory(PropertyCategory.TECHNICAL.toString());
		// Index 0 places the label ahead of the inherited descriptors; every later descriptor is
		// appended in the order written, which sets the sheet order.
		descriptorList.add(0, labelPropertyDescriptor);

		// property comment
		TextPropertyDescriptor commentPropertyDescriptor = new TextPropertyDescriptor("component.comment", PropertySortHelper.COMMENT.getDisplayName(), true);
		commentPropertyDescriptor.setCategory(PropertyCategory.TECHNICAL.toString());
		// The comment descriptor carries the advanced filter flag, so it is shown only where
		// advanced properties are.
		commentPropertyDescriptor.setFilterFlags(FILTER_ADVANCED_PROPERTIES);
		descriptorList.add(commentPropertyDescriptor);

		// custom parameter
		CustomParameterPropertyDescriptor parameterPropertyDescriptor = new CustomParameterPropertyDescriptor(MAPPING_CUSTOMPARAMETER_PROP, PropertySortHelper.CUSTOM_PARAMETER.getDisplayName());
		parameterPropertyDescriptor.setCategory(PropertyCategory.TECHNICAL.toString());
		descriptorList.add(parameterPropertyDescriptor);

		// emptyinput checkbox
		CheckboxPropertyDescriptor emptyInputPropertyDescriptor = new CheckboxPropertyDescriptor(MAPPING_X4EMPTYINPUT_PROP, PropertySortHelper.EMPTY_INPUT.getDisplayName());
		emptyInputPropertyDescriptor.setCategory(PropertyCategory.TECHNICAL.toString());
		descriptorList.add(emptyInputPropertyDescriptor);

		// filter processing-instructions checkbox
		CheckboxPropertyDescriptor filterInstructionsPropertyDescriptor = new CheckboxPropertyDescriptor(MAPPING_REMOVE_PROCESSING_INSTRUCTIONS_PROP, PropertySortHelper.REMOVE_PROCESSING_INSTRUCTIONS.getDisplayName());
		filterInstructionsPropertyDescriptor.setCategory(PropertyCategory.TECHNICAL.toString());
		descriptorList.add(filterInstructionsPropertyDescriptor);

		// document property
		descriptorList.add(createFileSelectionPropertyDescriptor());

		// x4skipdynamicparam checkbox
		CheckboxPropertyDescriptor skipPropertyDescriptor = new CheckboxPropertyDescriptor(X4SKIPDYNPARAM_PROP, PropertySortHelper.SKIP_DYNAMIC_PARAMS.getDisplayName());
		skipPropertyDescriptor.setCategory(PropertyCategory.TECHNICAL.toString());
		descriptorList.add(skipPropertyDescriptor);
		return descriptorList;
	}

	@Override
	public String getComponentParamName(final String name)
	{
		// Returns the display name for one of the four parameter names, ignoring case; any other
		// name, such as "foo", gives null. A null name throws NullPointerException, because
		// equalsIgnoreCase is called on it.
		if (name.equalsIgnoreCase(XSL))
		{
			return PropertySortHelper.DOCUMENT.getDisplayName();
		}
		else if (name.equalsIgnoreCase(X4EMPTYINPUT))
		{
			return PropertySortHelper.EMPTY_INPUT.getDisplayName();
		}
		else if (name.equalsIgnoreCase(X4SKIPDYNPARAM))
		{
			return PropertySortHelper.SKIP_DYNAMIC_PARAMS.getDisplayName();
		}
		else if (name.equalsIgnoreCase(X4REMOVEPROCESSINGINSTRUCTIONS))
		{
			return PropertySortHelper.REMOVE_PROCESSING_INSTRUCTIONS.getDisplayName();
		}

		return null;
	}

	@Override
	public String getComponentParamValue(final String name)
	{
		if (name.equalsIgnoreCase(XSL))
		{
			// XSL yields the serializer form of the document rather than the raw document string.
			return getDocumentForSerializer();
		}
		else if (name.equalsIgnoreCase(X4EMPTYINPUT))
		{
			// Flags are written as "true" or "false", which setComponentParam reads back through
			// Boolean.parseBoolean.
			return String.valueOf(isX4EmptyInput());
		}
		else if (name.equalsIgnoreCase(X4SKIPDYNPARAM))
		{
			return String.valueOf(isX4SkipDynamicParameter());
		}
		else if (name.equalsIgnoreCase(X4REMOVEPROCESSINGINSTRUCTIONS))
		{
			return String.valueOf(isX4FilterProcessingInstructions());
		}
		return null;
	}

	@Override
	public FileTypes getFileType()
	{
		return FileTypes.MAPPING;
	}

	@Override
	public String[] getParametersName()
	{
		return new String[] { "XSL", "X4EMPTYINPUT", "X4SKIPDYNPARAM", "X4REMOVEPROCESSINGINSTRUCTIONS" };
	}

	@Override
	public Object getPropertyValue(final Object propertyId)
	{
		// Only the custom-parameter id and the three flag ids are answered here; any other id,
		// including the document and label, goes to the superclass.
		if (MAPPING_CUSTOMPARAMETER_PROP.equals(propertyId))
		{
			return getParameters();
		}
		else if (MAPPING_X4EMPTYINPUT_PROP.equals(propertyId))
		{
			return isX4EmptyInput();
		}
		else if (X4SKIPDYNPARAM_PROP.equals(propertyId))
		{
			return isX4SkipDynamicParameter();
		}
		else if (MAPPING_REMOVE_PROCESSING_INSTRUCTIONS_PROP.equals(propertyId))
		{
			return isX4FilterProcessingInstructions();
		}
		return super.getPropertyValue(propertyId);
	}

	@Override
	public Type getType()
	{
		return Type.TRANSFORM;
	}

	@Override
	public boolean isComponentParamsId(final String name)
	{
		boolean result = false;
		// Each comparison runs because |= does not short-circuit; the result is true when any of
		// them matches, for example "xsl" or "X4EmptyInput".
		result |= name.equalsIgnoreCase(XSL);
		result |= name.equalsIgnoreCase(X4EMPTYINPUT);
		result |= name.equalsIgnoreCase(X4SKIPDYNPARAM);
		result |= name.equalsIgnoreCase(X4REMOVEPROCESSINGINSTRUCTIONS);
		return result;
	}

	@Override
	public void setComponentParam(final String name, final String value)
	{
		if (name.equalsIgnoreCase(XSL))
		{
			// The document goes through setPropertyValue under the inherited "component.document"
			// id instead of a local setter, so the superclass handling for that id applies.
			setPropertyValue("component.document", value);
		}
		else if (name.equalsIgnoreCase(X4EMPTYINPUT))
		{
			// parseBoolean gives true only for "true" in any case; "yes", "1", an empty string and
			// null all clear the flag.
			setX4EmptyInput(Boolean.parseBoolean(value));
		}
		else if (name.equalsIgnoreCase(X4SKIPDYNPARAM))
		{
			setX4SkipDynamicParameter(Boolean.parseBoolean(value));
		}
		else if (name.equalsIgnoreCase(X4REMOVEPROCESSINGINSTRUCTIONS))
		{
			setX4FilterProcessingInstructions(Boolean.parseBoolean(value));
		}
	}

	@Override
	public void setPropertyValue(final Object propertyId, final Object value)
	{
		if (MAPPING_CUSTOMPARAMETER_PROP.equals(propertyId))
		{
			// value must be a List of Parameter; it replaces the list held by the inherited
			// parameters data.
			setParameters((List<Parameter>) value);
		}
		else if (MAPPING_X4EMPTYINPUT_PROP.equals(propertyId))
		{
			// The value must be a Boolean; a null value throws NullPointerException on unboxing.
			setX4EmptyInput(((Boolean) value).booleanValue());
		}
		else if (X4SKIPDYNPARAM_PROP.equals(propertyId))
		{
			setX4SkipDynamicParameter(((Boolean) value).booleanValue());
		}
		else if (MAPPING_REMOVE_PROCESSING_INSTRUCTIONS_PROP.equals(propertyId))
		{
			setX4FilterProcessingInstructions(((Boolean) value).booleanValue());
		}
		// Called for every id, including those handled above, so the superclass also sees flag and
		// parameter changes.
		super.setPropertyValue(propertyId, value);
	}

	@Override
	protected Image decorateImage(final Image image)
	{
		if (checkMappingProcessInformation())
		{
			// Each call builds a new Image with the overlay in the top-left corner; undecorated
			// images are returned unchanged.
			return new DecorationOverlayIcon(image, Icons.MAPPING_PROCESS_INFORMATION.getImageDescriptor(),
					IDecoration.TOP_LEFT).createImage();
		}

		return image;
	}

	private boolean checkMappingProcessInformation()
	{
		// True when empty input is on, skipping is on, or filtering is off. A default instance has
		// all three flags false, so !false makes it true and the icon is decorated; after new
		// MappingComponent(true) with the other flags false, it is false.
		if (isX4EmptyInput() || isX4SkipDynamicParameter() || !isX4FilterProcessingInstructions())
		{
			return true;
		}

		return false;
	}

	private List<Parameter> getParameters()
	{
		// Custom parameters live in the inherited parameters data, not in a field of this class.
		return getParametersData().getParameters();
	}

	private void setParameters(final List<Parameter> parameters)
	{
		getParametersData().setParameters(parameters);
	}

	private boolean isX4EmptyInput()
	{
		return x4EmptyInput;
	}

	private void setX4EmptyInput(final boolean emptyInput)
	{
		this.x4EmptyInput = emptyInput;
	}

	private boolean isX4SkipDynamicParameter()
	{
		return x4SkipDynamicParameter;
	}

	private void setX4SkipDynamicParameter(final boolean skipDynamicParameter)
	{
		this.x4SkipDynamicParameter = skipDynamicParameter;
	}

	private boolean isX4FilterProcessingInstructions()
	{
		return x4FilterProcessingInstructions;
	}

	private void setX4FilterProcessingInstructions(final boolean x4FilterProcessingInstructions)
	{
		this.x4FilterProcessingInstructions = x4FilterProcessingInstructions;
	}

	@Override
	public Object getComponent()
	{
		// Gives a new default instance rather than a copy of this one, so filtering starts off and
		// no document is set.
		return new MappingComponent();
	}

	@Override
	public String getComponentName()
	{
		return "Mapping";
	}

	@Override
	public String getComponentPaletteDescription()
	{
		return "Add empty Mapping component";
	}

	@Override
	public Icons getComponentTinyIcon()
	{
		return Icons.MAPPING_ICON_TINY;
	}

	@Override
	public Icons getComponentSmallIcon()
	{
		return Icons.MAPPING_ICON_SMALL;
	}

	@Override
	public Icons getComponentNormalIcon()
	{
		return Icons.MAPPING_ICON_NORMAL;
	}

	@Override
	public Icons getComponentLargeIcon()
	{
		return Icons.MAPPING_ICON_LARGE;
	}

	@Override
	public MenuGroup getMenuGroup()
	{
		return MenuGroup.WRF_MODULES;
	}

	@Override
	public int getMenuOrder()
	{
		// Sorts the entry within WRF_MODULES; a lower number than Merge's 500, but in a different
		// group.
		return 400;
	}
}
