/*
 * Models a transfer adapter step on top of FunctionAdapterComponent, adding a file name, a delete
 * flag and an input source. Each setting arrives either by property id from the property sheet or
 * by parameter name during loading, and both paths end in private setters. Names and ids this
 * class does not handle are passed to the superclass. The inherited operation list is rebuilt from
 * AdapterRepository for the adapter whose id is getName(), producing values and labels in matching
 * order. An empty input source adds the adjust decoration to the icon.
 */
package de.lanritro.x4frontend.model.component.wrf;

import com.google.common.base.Strings;

import de.lanritro.x4.server.shared.adapters.rest.beans.AdapterAction;
import de.lanritro.x4.server.shared.adapters.rest.beans.AdapterDefinition;
import de.lanritro.x4frontend.Messages;
import de.lanritro.x4frontend.definition.AdapterRepository;
import de.lanritro.x4frontend.model.FileTypes;
import de.lanritro.x4frontend.model.Type;
import de.lanritro.x4frontend.model.component.ComponentDefinition;
import de.lanritro.x4frontend.model.propertydescriptor.CheckboxPropertyDescriptor;
import de.lanritro.x4frontend.model.propertydescriptor.CustomComboBoxPropertyDescriptor;
import de.lanritro.x4frontend.model.propertydescriptor.PropertyCategory;
import de.lanritro.x4frontend.model.propertydescriptor.TextPropertyDescriptor;
import de.lanritro.x4frontend.ui.Icons;
import de.lanritro.x4frontend.util.PropertySortHelper;
import de.lanritro.x4frontend.util.Utils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Optional;

import org.eclipse.jface.resource.ImageDescriptor;
import org.eclipse.ui.views.properties.IPropertyDescriptor;

public class TransferAdapterComponent extends FunctionAdapterComponent
		implements ComponentDefinition {

	public static final String FIXED_ADAPTER_TYPE_FOR_ICON = "Transfer"; //$NON-NLS-1$

	public static final String FILENAME_PROP = "transferComponent.filename"; //$NON-NLS-1$
	public static final String DELETE_PROP = "transferComponent.delete"; //$NON-NLS-1$
	public static final String INPUTSRC_PROP = "transferComponent.inputSource"; //$NON-NLS-1$

	private static final String DOCUMENTNAME = "documentname"; //$NON-NLS-1$
	private static final String DELETE = "delete"; //$NON-NLS-1$
	private static final String INPUTTYPE = "input_type"; //$NON-NLS-1$

	/**
	 * The order pairs with inputLabels in initializePropertyDescriptors: index 1 stores "modules"
	 * under the TransferComponent_actions label, and index 2 stores "directory".
	 */
	private final List<String> inputSourceItems = Arrays.asList("", "modules", "directory"); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$

	private String filename;
	private boolean delete;
	private String inputSource;


	public TransferAdapterComponent() {
		super();

		// Sets the inherited ADAPTER name, which getParametersName lists as the first parameter.
		ADAPTER      = "route"; //$NON-NLS-1$
		this.filename    = ""; //$NON-NLS-1$
		this.delete      = false;
		// The default "modules" is combo index 1 and not empty, so a new component shows no adjust
		// marker.
		this.inputSource = "modules"; //$NON-NLS-1$
	}

	@Override
	protected void initIcons() {
		Icons defaultIcons[] = { Icons.TRANSFER_ICON_LARGE,
				Icons.TRANSFER_ICON_NORMAL_EMPTY, Icons.TRANSFER_ICON_SMALL,
				Icons.TRANSFER_ICON_TINY };
		setDefaultIcons(defaultIcons);
	}

	@Override
	protected Icons[] createDefaultIcons() {
		// Reuses the array registered in initIcons instead of building a second set.
		return getDefaultIcons();
	}

	@Override
	protected List<IPropertyDescriptor> initializePropertyDescriptors() {
		List<IPropertyDescriptor> descriptorList = super.initializePropertyDescriptors();

		TextPropertyDescriptor filenamePropertyDescriptor = new TextPropertyDescriptor(
				FILENAME_PROP, PropertySortHelper.FILENAME.getDisplayName(), true, true);
		filenamePropertyDescriptor.setCategory(PropertyCategory.TECHNICAL.toString());
		descriptorList.add(filenamePropertyDescriptor);

		CheckboxPropertyDescriptor deletePropertyDescriptor = new CheckboxPropertyDescriptor(
				DELETE_PROP, PropertySortHelper.DELETE.getDisplayName());
		deletePropertyDescriptor.setCategory(PropertyCategory.TECHNICAL.toString());
		descriptorList.add(deletePropertyDescriptor);

		String[] inputLabels = new String[] { Messages.NOT_ASSIGNED,
				Messages.TransferComponent_actions,
				Messages.TransferComponent_directory };
		CustomComboBoxPropertyDescriptor inputPropertyDescriptor = new CustomComboBoxPropertyDescriptor(INPUTSRC_PROP,
				PropertySortHelper.INPUTTYPE.getDisplayName(), inputLabels);
		inputPropertyDescriptor.setCategory(PropertyCategory.TECHNICAL.toString());
		descriptorList.add(inputPropertyDescriptor);

		return descriptorList;
    }

	@Override
	public TransferAdapterComponent clone() throws CloneNotSupportedException {
		TransferAdapterComponent clone = (TransferAdapterComponent) super.clone();
		clone.filename    = this.filename;
		clone.delete      = this.delete;
		clone.inputSource = this.inputSource;
		return clone;
	}

	@Override
	public String getComponentParamName(String name) {
		if (name.equalsIgnoreCase(DOCUMENTNAME)) {
			return PropertySortHelper.FILENAME.getDisplayName();
		}
		if (name.equalsIgnoreCase(DELETE)) {
			return PropertySortHelper.DELETE.getDisplayName();
		}
		if (name.equalsIgnoreCase(INPUTTYPE)) {
			return PropertySortHelper.INPUTTYPE.getDisplayName();
		} else {
			return super.getComponentParamName(name);
		}
	}

	@Override
	public String getComponentParamValue(String name) {
		if (name.equalsIgnoreCase(DOCUMENTNAME)) {
			return getFilename();
		}
		if (name.equalsIgnoreCase(DELETE)) {
			// The flag is written as "true" or "false", which Boolean.valueOf in setComponentParam
			// reads back.
			return String.valueOf(isDelete());
		}
		if (name.equalsIgnoreCase(INPUTTYPE)) {
			return getInputSource();
		} else {
			return super.getComponentParamValue(name);
		}
	}

	private String getFilename() {
		return this.filename;
	}

	@Override
	public FileTypes getFileType() {
		return FileTypes.TRANSFER;
	}

	private String getInputSource() {
		return this.inputSource;
	}

	@Override
	public String[] getParametersName() {
		// "action" and ADAPTER are not matched in this class, so reads and writes for them fall
		// through to the superclass.
		return new String[] { ADAPTER, "action", DOCUMENTNAME, DELETE, INPUTTYPE }; //$NON-NLS-1$
	}

	@Override
	public Object getPropertyValue(Object propertyId) {
		if (FILENAME_PROP.equals(propertyId)) {
			return getFilename();
		}
		if (DELETE_PROP.equals(propertyId)) {
			return isDelete();
		}
		if (INPUTSRC_PROP.equals(propertyId)) {
			// Returns -1 for a stored value that is not in the list, such as "Directory" loaded
			// through setComponentParam; "directory" gives 2.
			return inputSourceItems.lastIndexOf(getInputSource());
		}
		return super.getPropertyValue(propertyId);
    }

	@Override
	public Type getType() {
		return Type.TRANSFER;
	}

	@Override
	public boolean isComponentParamsId(String name) {
		boolean result = super.isComponentParamsId(name);
		// Using |= keeps an earlier true and checks every name in turn, so a match from either the
		// superclass or this class is enough.
		result |= name.equalsIgnoreCase(DOCUMENTNAME);
		result |= name.equalsIgnoreCase(DELETE);
		result |= name.equalsIgnoreCase(INPUTTYPE);
		return result;
	}

	private boolean isDelete() {
		return this.delete;
	}

	@Override
	public void setComponentParam(String name, String value) {
		if (name.equalsIgnoreCase(DOCUMENTNAME)) {
			setFilename(value);
		} else if (name.equalsIgnoreCase(DELETE)) {
			// Boolean.valueOf gives true only for "true" in any case; anything else, including
			// null, clears the flag.
			setDelete(Boolean.valueOf(value));
		} else if (name.equalsIgnoreCase(INPUTTYPE)) {
			setInputSource(value);
		} else {
			super.setComponentParam(name, value);
		}
	}

	private void setDelete(boolean value) {
		this.delete = value;
	}

	private void setFilename(String value) {
		this.filename = value;
	}

	private void setInputSource(String value) {
		this.inputSource = value;
	}

	@Override
	public void setPropertyValue(Object propertyId, Object value) {
		if (FILENAME_PROP.equals(propertyId)) {
			setFilename((String) value);
		} else if (DELETE_PROP.equals(propertyId)) {
			// The value must be a non-null Boolean because it is unboxed, and the combo value must
			// be an Integer index from 0 to 2.
			setDelete((Boolean) value);
		} else if (INPUTSRC_PROP.equals(propertyId)) {
			setInputSource(inputSourceItems.get((Integer) value));
		}
		// The superclass receives every id, including the three handled above.
		super.setPropertyValue(propertyId, value);
	}

	@Override
	protected String[] updateOperations() {
		// Clearing first stops repeated calls from piling up old actions. If no adapter matches,
		// both the list and the returned labels stay empty.
		this.operationItems.clear();
		List<String> labels = new ArrayList<String>();
		Optional<AdapterDefinition> adapter =
				AdapterRepository.INSTANCE.getAdapterById(getName());
		if (adapter.isPresent()) {
			List<AdapterAction> actions = adapter.get().getActions();
			for (AdapterAction action : actions) {
				// Value and label are added together, so label i always describes operationItems
				// entry i.
				this.operationItems.add(action.getValue());
				labels.add(Utils.parseLabel(action.getName()));
			}
		}
		return labels.toArray(new String[labels.size()]);
	}

	@Override
	protected Optional<ImageDescriptor> getIconDecoration() {
		// Null or empty both count as unset, because setComponentParam can store any string,
		// including "".
		if(Strings.isNullOrEmpty(this.getInputSource())) {
			return Optional.of(Icons.ADJUST.getImageDescriptor());
		} else {
			return super.getIconDecoration();
		}
	}

	@Override
	public Object getComponent() {
		return new TransferAdapterComponent();
	}

	@Override
	public String getComponentName() {
		return "Transfer Adapter"; //$NON-NLS-1$
	}

	@Override
	public String getComponentPaletteDescription() {
		// The palette entry creates a component with empty file name and default input source, as
		// set by the constructor.
		return "Add empty Transfer Adapter component"; //$NON-NLS-1$
	}

	@Override
	public Icons getComponentTinyIcon() {
		return Icons.TRANSFER_ICON_TINY;
	}

	@Override
	public Icons getComponentSmallIcon() {
		return Icons.TRANSFER_ICON_SMALL;
	}

	@Override
	public Icons getComponentNormalIcon() {
		return Icons.TRANSFER_ICON_LARGE;
	}

	@Override
	public Icons getComponentLargeIcon() {
		return Icons.TRANSFER_ICON_LARGE;
	}

	@Override
	public MenuGroup getMenuGroup() {
		return MenuGroup.WRF_MODULES;
	}

	@Override
	public int getMenuOrder() {
		// Sets where this entry sits among the other entries of the WRF_MODULES group.
		return 200;
	};

}
