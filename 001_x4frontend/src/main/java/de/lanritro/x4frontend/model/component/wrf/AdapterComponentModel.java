/*
 * Models a flow component bound to an adapter, holding its adapter type, version, code, name and
 * custom parameters as properties that are read and written by property id through
 * getPropertyValue and setPropertyValue. The component parameter whose name matches ADAPTER stands
 * for the component's document. Setting that document stores it in the superclass first and then
 * calls the subclass's updateDescriptors. Icons come from the adapter repository, looked up by the
 * adapter name property, and fall back to the superclass icons when no adapter definition is
 * found.
 */
package de.lanritro.x4frontend.model.component.wrf;

import de.lanritro.x4.server.shared.adapters.rest.beans.AdapterDefinition;
import de.lanritro.x4frontend.Messages;
import de.lanritro.x4frontend.data.Parameter;
import de.lanritro.x4frontend.definition.AdapterRepository;
import de.lanritro.x4frontend.model.component.FlowComponentModel;
import de.lanritro.x4frontend.model.propertydescriptor.CustomParameterPropertyDescriptor;
import de.lanritro.x4frontend.model.propertydescriptor.PropertyCategory;
import de.lanritro.x4frontend.model.propertydescriptor.TextPropertyDescriptor;
import de.lanritro.x4frontend.server.service.project.ProjectRepository;
import de.lanritro.x4frontend.ui.IconSize;
import de.lanritro.x4frontend.util.PropertySortHelper;

import java.util.List;
import java.util.Optional;

import org.dom4j.Document;
import org.eclipse.core.runtime.IPath;
import org.eclipse.core.runtime.Path;
import org.eclipse.swt.graphics.Image;
import org.eclipse.ui.views.properties.IPropertyDescriptor;

/**
 * This abstract class represents common functions for all components with an adapter
 */
public abstract class AdapterComponentModel extends FlowComponentModel {

	/**
	 * Property ids that getPropertyValue and setPropertyValue dispatch on; the code and name ids
	 * are handled there even though this class builds no descriptor for them.
	 */
	public static final String ADAPTER_IXNAME_PROP = "adapterComponent.ixname"; //$NON-NLS-1$
	public static final String ADAPTER_VERSION_PROP = "adapterComponent.version"; //$NON-NLS-1$
	public static final String ADAPTER_CODE_PROP = "adapterComponent.code"; //$NON-NLS-1$
	public static final String ADAPTER_CUSTOMPARAMS_PROP = "adapterComponent.customParameters"; //$NON-NLS-1$
	public static final String ADAPTER_NAME_PROP = "adapterComponent.name"; //$NON-NLS-1$

	protected static final String IXNAME = "iXname"; //$NON-NLS-1$
	protected static final String CODE = "code"; //$NON-NLS-1$
	protected static final String NAME = "name"; //$NON-NLS-1$
	protected static final String VERSION = "version"; //$NON-NLS-1$
	protected static final String VALUE = "value"; //$NON-NLS-1$
	protected static final String ACTIONS = "actions"; //$NON-NLS-1$
	protected static final String ACTION = "action"; //$NON-NLS-1$
	/**
	 * Compared case-insensitively against parameter names; it is never assigned in this class, and
	 * while it is null equalsIgnoreCase returns false, so the ADAPTER parameter is never
	 * recognised.
	 */
	protected String ADAPTER;
	protected String adapterType;

	protected String version;
	protected Document dom;
	protected static String ADAPTER_FE = Messages.FunctionAdapterComponent_adaptertype;
	protected String code;
	private String name;

	/**
	 * Starts code, type and version as empty strings so their getters return no null before the
	 * first set; name stays null, which getAdapterIdForIcon turns into an empty string.
	 */
	public AdapterComponentModel() {
		this.maxSourceConnections = 1;
		this.code = ""; //$NON-NLS-1$
		this.adapterType = ""; //$NON-NLS-1$
		this.version = ""; //$NON-NLS-1$
	}

	@Override
	protected List<IPropertyDescriptor> initializePropertyDescriptors() {
		List<IPropertyDescriptor> descriptorList = super.initializePropertyDescriptors();

		// The label is inserted at index 0 so it comes before the inherited descriptors, while the
		// comment and version descriptors are appended and shown only under the advanced filter.
		TextPropertyDescriptor labelPropertyDescriptor = new TextPropertyDescriptor("component.label", PropertySortHelper.LABEL.getDisplayName(), true); //$NON-NLS-1$
		labelPropertyDescriptor.setCategory(PropertyCategory.TECHNICAL.toString());
		descriptorList.add(0, labelPropertyDescriptor);

		TextPropertyDescriptor commentPropertyDescriptor = new TextPropertyDescriptor("component.comment", PropertySortHelper.COMMENT.getDisplayName(), //$NON-NLS-1$
				true);
		commentPropertyDescriptor.setCategory(PropertyCategory.TECHNICAL.toString());
		commentPropertyDescriptor.setFilterFlags(FILTER_ADVANCED_PROPERTIES);
		descriptorList.add(commentPropertyDescriptor);

		TextPropertyDescriptor adapterPropertyDescriptor = new TextPropertyDescriptor(ADAPTER_IXNAME_PROP,
				PropertySortHelper.ADAPTER_TYPE.getDisplayName(), false);
		adapterPropertyDescriptor.setCategory(PropertyCategory.TECHNICAL.toString());
		descriptorList.add(adapterPropertyDescriptor);

		TextPropertyDescriptor versionPropertyDescriptor = new TextPropertyDescriptor(ADAPTER_VERSION_PROP,
				PropertySortHelper.ADAPTER_VERSION.getDisplayName(), false);
		versionPropertyDescriptor.setCategory(PropertyCategory.TECHNICAL.toString());
		versionPropertyDescriptor.setFilterFlags(FILTER_ADVANCED_PROPERTIES);
		descriptorList.add(versionPropertyDescriptor);

		CustomParameterPropertyDescriptor parameterPropertyDescriptor = new CustomParameterPropertyDescriptor(ADAPTER_CUSTOMPARAMS_PROP,
				PropertySortHelper.CUSTOM_PARAMETER.getDisplayName());
		parameterPropertyDescriptor.setCategory(PropertyCategory.TECHNICAL.toString());
		descriptorList.add(parameterPropertyDescriptor);

		// The file selection descriptor from the superclass is added last.
		descriptorList.add(createFileSelectionPropertyDescriptor());

		return descriptorList;
	}


	@Override
	public AdapterComponentModel clone() throws CloneNotSupportedException {

		// Adapter type, version and code are copied explicitly; name and dom are left as the
		// superclass clone sets them.
		AdapterComponentModel clone = (AdapterComponentModel) super.clone();

		clone.adapterType = adapterType;
		clone.version = version;
		clone.code = code;

		// Puts this component's parameter list into the clone's own parameters data.
		clone.setParameters(getParameters());

		return clone;
	}

	private String getAdapterType() {
		return adapterType;
	}

	protected String getCode() {
		return code;
	}


	private String getVersion() {
		return version;
	}

	protected String getName() {
		return name;
	}

	@Override
	public String getComponentParamName(String name) {
		// name must not be null, or equalsIgnoreCase throws a NullPointerException; every name
		// other than ADAPTER yields null.
		if (name.equalsIgnoreCase(ADAPTER)) {
			return PropertySortHelper.DOCUMENT.getDisplayName();
		}
		return null;
	}

	@Override
	public String getComponentParamValue(String name) {
		if (name.equalsIgnoreCase(ADAPTER)) {
			return getDocumentForSerializer();
		}
		return null;
	}

	protected Document getDom() {
		return this.dom;
	}

	@Override
	public Image getIconLarge() {
		// Sizes map large to 48, normal to 32, small to 24 and tiny to 16; the orElse argument is
		// evaluated even when an adapter icon is found.
		return findIcon(IconSize._48).orElse(super.getIconLarge());
	}

	@Override
	public Image getIconNormal() {
		return findIcon(IconSize._32).orElse(super.getIconNormal());
	}

	@Override
	public Image getIconSmall() {
		return findIcon(IconSize._24).orElse(super.getIconSmall());
	}

	@Override
	public Image getIconTiny() {
		return findIcon(IconSize._16).orElse(super.getIconTiny());
	}

	/**
	 * Returns the repository image for the adapter, passed through decorateImage, and an empty
	 * Optional when the adapter id is unknown so the caller can use its fallback.
	 */
	private Optional<Image> findIcon(IconSize targetSize) {
		final String adapterId = getAdapterIdForIcon();
		final Optional<AdapterDefinition> adapterDefinition = AdapterRepository.INSTANCE.getAdapterById(adapterId);
		if (adapterDefinition.isPresent()) {
			return Optional.of(decorateImage(AdapterRepository.INSTANCE.getImage(adapterDefinition.get(), targetSize)));
		}
		return Optional.empty();
	}

	protected String getAdapterIdForIcon() {
		// Reads through getPropertyValue, so a subclass override for ADAPTER_NAME_PROP changes
		// which adapter is looked up; a null name becomes an empty string.
		String adapterName = (String) getPropertyValue(ADAPTER_NAME_PROP);
		if (adapterName == null) {
			adapterName = "";
		}
		return adapterName;
	}

	protected List<Parameter> getParameters() {
		return getParametersData().getParameters();
	}

	@Override
	public Object getPropertyValue(Object propertyId) {

		// Each id is checked in turn, and any id not matched here is passed to the superclass.
		if (ADAPTER_IXNAME_PROP.equals(propertyId)) {
			return getAdapterType();
		}
		if (ADAPTER_CODE_PROP.equals(propertyId)) {
			return getCode();
		}
		if (ADAPTER_CUSTOMPARAMS_PROP.equals(propertyId)) {
			return getParameters();
		}
		if (ADAPTER_VERSION_PROP.equals(propertyId)) {
			return getVersion();
		}
		if (ADAPTER_NAME_PROP.equals(propertyId)) {
			return getName();
		}
		return super.getPropertyValue(propertyId);
	}

	/**
	 *
	 * @param name
	 * @return true wenn der übergebene name einem parameter entspricht (ADAPTER)
	 */
	@Override
	protected boolean isComponentParamsId(String name) {
		return name.equalsIgnoreCase(ADAPTER);
	}

	private void setAdapterType(String adapterType) {
		this.adapterType = adapterType;
	}

	/**
	 * Every code change resets the icons, and here updateIcons ignores the code and uses the
	 * default icons.
	 */
	private void setCode(String code) {
		this.code = code;
		updateIcons(code);
	}

	private void setVersion(String version) {
		this.version = version;
	}
	
	private void setName(String name) {
		this.name = name;
	}

	@Override
	public void setComponentParam(String name, String value) {
		// Only the ADAPTER parameter is handled; any other name is ignored without error.
		if (name.equalsIgnoreCase(ADAPTER)) {
			setDocument(value);
		}
	}

	@Override
	protected void setDocument(String document) {
		// The superclass stores the document before updateDescriptors runs, so descriptors built
		// by the subclass see the new document.
		super.setDocument(document);
		updateDescriptors();
	}

	protected void setDom(Document dom) {
		this.dom = dom;
	}

	private void setParameters(List<Parameter> parameters) {
		getParametersData().setParameters(parameters);
	}

	@Override
	public void setPropertyValue(Object propertyId, Object value) {
		if (ADAPTER_CUSTOMPARAMS_PROP.equals(propertyId)) {
			// Unchecked cast: a value that is not a List fails with a ClassCastException.
			setParameters((List<Parameter>) value);
		} else if (ADAPTER_IXNAME_PROP.equals(propertyId)) {
			setAdapterType((String) value);
		} else if (ADAPTER_CODE_PROP.equals(propertyId)) {
			setCode((String) value);
		} else if (ADAPTER_VERSION_PROP.equals(propertyId)) {
			setVersion((String) value);
		} else if (ADAPTER_NAME_PROP.equals(propertyId)) {
			setName((String) value);
		}
		// Runs for every id, including those handled above, so the superclass also sees each
		// change.
		super.setPropertyValue(propertyId, value);
	}

	public abstract void updateDescriptors();

	/**
	 * The project query acts only as a check and its result is discarded; if it throws any
	 * exception the result is Path.EMPTY, and otherwise the path is built from the document string
	 * itself.
	 */
	protected IPath getPath(String document) {
		try {
			ProjectRepository.INSTANCE.queryProjectPath(document);
			return new Path(document);
		} catch (Exception e) {
		}
		return Path.EMPTY;
	}

	@Override
	protected void updateIcons(String code) {
		setIcons(getDefaultIcons());
	}

}
