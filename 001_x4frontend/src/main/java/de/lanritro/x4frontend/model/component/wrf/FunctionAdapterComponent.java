/*
 * Models a function adapter whose operation is picked from the actions of an adapter definition.
 * When the document changes, updateDescriptors resolves it to a URL or a repository or workspace
 * path. readFa then parses the adapter XML into the DOM and the ixname, version, code and name
 * properties. updateOperations fills operationItems with action values and returns labels at the
 * same indices, so the property combo stores an index that setPropertyValue maps back to a value.
 * Icons are looked up in the Icons enum by name, using empty variants while no existing document
 * is attached.
 */
package de.lanritro.x4frontend.model.component.wrf;

import com.google.common.collect.Lists;

import de.lanritro.x4.server.shared.adapters.rest.beans.AdapterAction;
import de.lanritro.x4.server.shared.adapters.rest.beans.AdapterDefinition;
import de.lanritro.x4frontend.FrontEnd;
import de.lanritro.x4frontend.Messages;
import de.lanritro.x4frontend.definition.AdapterRepository;
import de.lanritro.x4frontend.model.FileTypes;
import de.lanritro.x4frontend.model.Type;
import de.lanritro.x4frontend.model.component.ComponentDefinition;
import de.lanritro.x4frontend.model.propertydescriptor.CustomComboBoxPropertyDescriptor;
import de.lanritro.x4frontend.model.propertydescriptor.PropertyCategory;
import de.lanritro.x4frontend.server.io.RepositoryInputStream;
import de.lanritro.x4frontend.server.service.project.ProjectPathQueryResult;
import de.lanritro.x4frontend.server.service.project.ProjectRepository;
import de.lanritro.x4frontend.ui.Icons;
import de.lanritro.x4frontend.util.PropertySortHelper;
import de.lanritro.x4frontend.util.Utils;

import java.io.IOException;
import java.io.InputStream;
import java.net.URI;
import java.net.URL;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedList;
import java.util.List;
import java.util.Optional;

import org.dom4j.Document;
import org.dom4j.DocumentException;
import org.eclipse.core.resources.IFile;
import org.eclipse.core.resources.ResourcesPlugin;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IPath;
import org.eclipse.core.runtime.Path;
import org.eclipse.jface.resource.ImageDescriptor;
import org.eclipse.ui.views.properties.IPropertyDescriptor;

public class FunctionAdapterComponent extends AdapterComponentModel implements ComponentDefinition {

	/**
	 * Each type supplies the file type, the model type and the Icons name prefix that
	 * createDefaultIcons extends with the ICON_SET suffixes.
	 */
	public enum FunctionAdapterType {
		UNIVERSAL(FileTypes.ADAPTER, Type.ADAPTER, "FUNC_ADPTR_ICON");

		public final FileTypes fileType;
		public final Type type;
		public final String iconsNamePrefix;

		private FunctionAdapterType(FileTypes fileType, Type type, String iconsNamePrefix) {
			this.fileType = fileType;
			this.type = type;
			this.iconsNamePrefix = iconsNamePrefix;
		}
	};

	/**
	 * Suffix order yields icon arrays in large, normal, small, tiny order; e.g. prefix
	 * FUNC_ADPTR_ICON plus _TINY names FUNC_ADPTR_ICON_TINY.
	 */
	private static final List<String> ICON_SET = Arrays.asList(new String[] { "_LARGE", "_NORMAL", "_SMALL",
			"_TINY" });

	/**
	 * Appended after a size suffix for the no-document variant, as in
	 * FUNC_ADPTR_ICON_NORMAL_EMPTY.
	 */
	private static final String EMPTY = "_EMPTY";

	public static final String OPERATION_PROP = "adapterComponent.operation";

	/**
	 * Values of the operations that can be executed.
	 */
	protected final List<String> operationItems = Lists.newArrayList("");

	/**
	 * The selected operation.
	 */
	private String operation = operationItems.get(0);

	/**
	 * Set by the constructor and reset to UNIVERSAL by setDocument; getType and createDefaultIcons
	 * still fall back to UNIVERSAL when it is null.
	 */
	private FunctionAdapterType functionAdapterType;

	public FunctionAdapterComponent() {
		this(FunctionAdapterType.UNIVERSAL);
	}

	public FunctionAdapterComponent(FunctionAdapterType functionAdapterType) {
		// ADAPTER is inherited; its value becomes the first entry of getParametersName.
		ADAPTER = "adapter";
		this.functionAdapterType = functionAdapterType;
		// Computes default icons for the current document and applies them as the shown icons.
		refreshDefaultIcons();
	}

	@Override
	protected Optional<ImageDescriptor> getIconDecoration() {
		// A document without a selected operation gets the ADJUST decoration, so the missing
		// choice stands out.
		if (getDocument() != null && !getDocument().isEmpty()
				&& (getOperation() == null || getOperation().isEmpty())) {
			return Optional.of(Icons.ADJUST.getImageDescriptor());
		}
		return super.getIconDecoration();
	}

	@Override
	protected List<IPropertyDescriptor> initializePropertyDescriptors() {

		List<IPropertyDescriptor> descriptorList;
		descriptorList = super.initializePropertyDescriptors();

		// Matches the initial operationItems entry "", so index 0 means no operation until a
		// document is read.
		String[] operationLabels = new String[] { Messages.NOT_ASSIGNED };

		CustomComboBoxPropertyDescriptor operationDescriptor = new CustomComboBoxPropertyDescriptor(OPERATION_PROP,
				PropertySortHelper.OPERATION.getDisplayName(), operationLabels);
		operationDescriptor.setCategory(PropertyCategory.TECHNICAL.toString());
		descriptorList.add(operationDescriptor);

		return descriptorList;
	}

	@Override
	public FunctionAdapterComponent clone() throws CloneNotSupportedException {
		// Copies the fields this class adds on top of the inherited clone; the clone shows this
		// component's default icons.
		FunctionAdapterComponent clone = (FunctionAdapterComponent) super.clone();

		clone.operation = operation;

		clone.ADAPTER = ADAPTER;
		clone.functionAdapterType = functionAdapterType;
		clone.setDefaultIcons(getDefaultIcons());
		clone.setIcons(getDefaultIcons());
		return clone;
	}

	@Override
	public String getComponentParamName(String name) {
		// The "action" parameter, matched ignoring case, stands for the operation; other names go
		// to the superclass.
		if (name.equalsIgnoreCase("action")) {
			return PropertySortHelper.OPERATION.getDisplayName();
		}
		return super.getComponentParamName(name);
	}

	@Override
	public String getComponentParamValue(String name) {
		if (name.equalsIgnoreCase("action")) {
			return getOperation();
		}
		return super.getComponentParamValue(name);
	}

	@Override
	public FileTypes getFileType() {
		return functionAdapterType.fileType;
	}

	/**
	 * Returns the selected operation to execute.
	 */
	private String getOperation() {
		return operation;
	}

	@Override
	public String[] getParametersName() {
		return new String[] { ADAPTER, "action" };
	}

	@Override
	public Object getPropertyValue(Object propertyId) {
		if (OPERATION_PROP.equals(propertyId)) {
			// The combo value is the operation's position in operationItems, or -1 when it is not
			// listed.
			int index = operationItems.lastIndexOf(getOperation());
			// An operation set by name, e.g. through setComponentParam, may not be listed yet. The
			// list and combo are rebuilt with it preselected, but this call still returns the
			// index found before the rebuild.
			if (index < 0 && !getOperation().isEmpty() && !getOperation().equals(Messages.NOT_ASSIGNED)) {
				// operation not in the list: reload the operations and rebuild the descriptor
				removePropertyDescriptor(OPERATION_PROP, properties);
				operationItems.clear();
				String[] updatedLabels = updateOperations();
				CustomComboBoxPropertyDescriptor operationDescriptor = new CustomComboBoxPropertyDescriptor(
						OPERATION_PROP, PropertySortHelper.OPERATION.getDisplayName(), updatedLabels, getOperation());
				operationDescriptor.setCategory(PropertyCategory.TECHNICAL.toString());
				properties.add(operationDescriptor);
			}

			return index;
		}
		return super.getPropertyValue(propertyId);
	}

	@Override
	public Type getType() {
		return functionAdapterType == null ? FunctionAdapterType.UNIVERSAL.type : functionAdapterType.type;
	}

	@Override
	public boolean isComponentParamsId(String name) {
		boolean result = super.isComponentParamsId(name);
		result |= name.equalsIgnoreCase("action");
		return result;
	}

	@Override
	public void setComponentParam(String name, String value) {
		if (name.equalsIgnoreCase("action")) {
			setOperation(value);
		} else {
			super.setComponentParam(name, value);
		}
	}

	/**
	 * Set the function adapter operation.
	 */
	protected void setOperation(String functionAdapterOperation) {
		operation = functionAdapterOperation;
	}

	@Override
	public void setPropertyValue(Object propertyId, Object value) {

		if (OPERATION_PROP.equals(propertyId)) {
			// The value is a combo index into operationItems, and a negative index clears the
			// operation to "". E.g. with operationItems ["DEFAULT"], index 0 selects "DEFAULT".
			int index = (Integer) value;
			String selectedOperation = "";
			if (index >= 0) {
				selectedOperation = operationItems.get(index);
			}
			setOperation(selectedOperation);
		}
		// The superclass receives every property, including the operation.
		super.setPropertyValue(propertyId, value);
	}

	@Override
	public void updateDescriptors() {
		IPath path = Path.EMPTY;
		URL url = null;
		String document = (String) getPropertyValue("component.document");
		// An absolute URI is read through its URL. A relative one, or one that fails to parse, is
		// treated as a repository path via getPath.
		if (!document.isEmpty()) {
			try {
				// prufen ob eine realer pfad ist
				URI uri = new URI(document.trim());
				if (uri.isAbsolute()) {
					url = uri.toURL();
					path = new Path(url.toString());
				} else {
					path = getPath(document);
				}
			} catch (Exception uriException) {
				// war wohl ein relativer pfad (innerhalb der repository)
				path = getPath(document);
			}
		}
		operationItems.clear();

		// No document: reset the list and combo to the single unassigned entry, clear the adapter
		// properties and restore the type name as label.
		if (path.equals(Path.EMPTY)) {
			// reset all properties

			operationItems.add("");
			String[] labels = new String[] { Messages.NOT_ASSIGNED };

			removePropertyDescriptor(OPERATION_PROP, properties);
			CustomComboBoxPropertyDescriptor operationDescriptor = new CustomComboBoxPropertyDescriptor(OPERATION_PROP,
					PropertySortHelper.OPERATION.getDisplayName(), labels);
			operationDescriptor.setCategory(PropertyCategory.TECHNICAL.toString());
			properties.add(operationDescriptor);

			setPropertyValue("adapterComponent.ixname", "");
			setPropertyValue("adapterComponent.version", "");
			setPropertyValue("adapterComponent.code", "");
			setPropertyValue("adapterComponent.name", "");
			setPropertyValue("component.label", getType().getName());

		} else {
			try {
				// Read failures are logged rather than rethrown, so the component keeps whatever
				// state the read reached.
				Optional<InputStream> faInput = initializeInputStream(path, url);
				if (faInput.isPresent()) {
					readFa(faInput.get());
				}

			} catch (Exception e) {
				FrontEnd.getDefault().logException(e);

			}
		}
	}

	private void readFa(InputStream faInput) throws DocumentException, IOException {
		// The try-with-resources closes the stream opened by initializeInputStream, also when
		// parsing fails.
		try (final InputStream is = faInput) {
			Document doc = Utils.readXML(is);
			// The DOM must be stored before updateOperations, which returns no labels while getDom
			// is null.
			setDom(doc);

			// ixname and version go through Utils.parseLabel; code and name are stored as read.
			setPropertyValue("adapterComponent.ixname", Utils.parseLabel(doc.getRootElement().attributeValue("iXname")));
			setPropertyValue("adapterComponent.version", Utils.parseLabel(doc.getRootElement().attributeValue("version")));

			String code = doc.getRootElement().attributeValue("code");
			setPropertyValue("adapterComponent.code", code);

			String name = doc.getRootElement().attributeValue("name");
			setPropertyValue("adapterComponent.name", name);

			// Liste der Operations abrufen
			String[] operationLabel = updateOperations();
			// With no adapter actions, values fall back to a single DEFAULT and labels to the
			// execute text. Both lists then hold one entry, and index 0 maps to DEFAULT.
			if (operationItems.isEmpty()) {
				// unter der guten Annahme, dass es den default operator gibt.
				operationItems.add("DEFAULT");
			}
			if (operationLabel.length == 0) {
				operationLabel = new String[] { Messages.FunctionAdapterComponent_execute };
			}

			// The old combo is replaced because a descriptor's labels are fixed when it is built.
			removePropertyDescriptor(OPERATION_PROP, properties);
			CustomComboBoxPropertyDescriptor operationDescriptor = new CustomComboBoxPropertyDescriptor(OPERATION_PROP,
					PropertySortHelper.OPERATION.getDisplayName(), operationLabel);
			operationDescriptor.setCategory(PropertyCategory.TECHNICAL.toString());
			properties.add(operationDescriptor);

			// nur eine Operation am Start und sonst nichts im Script
			// dann muss sofort die Operation gesetzt werden.
			if (operationLabel.length == 1) {
				// A single choice, including the DEFAULT fallback, is selected at once;
				// setPropertyValue turns index 0 into operationItems.get(0).
				setPropertyValue(OPERATION_PROP, 0);
			}
		}
	}

	@Override
	/*
	 * Set the document path and update icons after document changed.
	 */
	protected void setDocument(String document) {
		// A new document resets the type to UNIVERSAL and recomputes icons, switching between the
		// empty and normal variants.
		super.setDocument(document);
		functionAdapterType = FunctionAdapterType.UNIVERSAL;
		refreshDefaultIcons();
	}

	/**
	 * Read inputstream from path or URL
	 * 
	 * @param path
	 * @param url
	 * @return the input stream
	 * @throws IOException
	 *           if not possible to read from the URL
	 * @throws CoreException
	 *           if not possible to read from iFile
	 */
	private Optional<InputStream> initializeInputStream(IPath path, URL url) throws IOException, CoreException {
		// An explicit URL takes priority. Otherwise a connected front end reads from the project
		// repository, which may give an empty Optional so nothing is read, and an offline one
		// opens the workspace file.
		if (url != null) {
			return Optional.of(url.openStream());
		}

		if (FrontEnd.getDefault().isConnected()) {
			return ProjectRepository.INSTANCE.queryProjectPath(path.toString())
					.map(ProjectPathQueryResult::toRepositoryFile).map(RepositoryInputStream::new);
		}

		IFile file = ResourcesPlugin.getWorkspace().getRoot().getFile(path);
		return Optional.of(file.getContents());
	}

	protected String[] updateOperations() {

		// Cleared first so the values stay index-aligned with the labels this call returns.
		operationItems.clear();
		URL url = null;

		String document = (String) getPropertyValue("component.document");
		if (!document.isEmpty()) {
			try {
				// prufen ob eine realer pfad ist
				URI uri = new URI(document.trim());
				if (uri.isAbsolute()) {
					url = uri.toURL();
				}
			} catch (Exception uriException) {
				// war wohl ein relativer pfad (innerhalb der repository)
			}
		}

		Document doc = getDom();
		if (doc == null) {
			return new String[] {};
		}

		List<String> labels = new ArrayList<>();

		// Without an absolute URL or a server connection no actions are offered.
		boolean isRepositoryFile = url != null || FrontEnd.getDefault().isConnected();
		if (!isRepositoryFile) {
			return new String[] {};
		}

		// Actions are looked up in AdapterRepository by getName(). Each action adds its value to
		// operationItems and its parsed name to labels at the same index.
		Optional<AdapterDefinition> adapter = AdapterRepository.INSTANCE.getAdapterById(getName());
		if (adapter.isPresent()) {
			List<AdapterAction> actions = adapter.get().getActions();
			for (AdapterAction action : actions) {
				operationItems.add(action.getValue());
				labels.add(Utils.parseLabel(action.getName())); // use label
			}
		}

		return labels.toArray(new String[labels.size()]);
	}

	@Override
	protected void initIcons() {
		// Only the default set is replaced here; refreshDefaultIcons also applies it as the shown
		// icons.
		setDefaultIcons(createDefaultIcons());
	}

	/**
	 * Refresh the default icons from current document.
	 */
	private void refreshDefaultIcons() {
		setDefaultIcons(createDefaultIcons());
		setIcons(getDefaultIcons());
	}

	/**
	 * Create default icons for function adapter component.
	 */
	protected Icons[] createDefaultIcons() {
		String iconsNamePrefix = functionAdapterType == null ? FunctionAdapterType.UNIVERSAL.iconsNamePrefix : functionAdapterType.iconsNamePrefix;
		// A blank document, or one whose file fileOfComponentExist does not confirm, counts as
		// empty.
		boolean isEmpty = getDocument() == null || getDocument().trim().isEmpty() || !fileOfComponentExist(getDocument());
		// fill default icons array
		List<Icons> defaultIcons = new LinkedList<>();
		for (String iconsNameSuffix : ICON_SET) {
			// composite icon name from icons name prefix and icons name suffix
			String iconName = iconsNamePrefix + iconsNameSuffix;
			// add NAME + EMPTY icon suffix for empty main icon
			if (isEmpty) {
				try {
					// Icons.valueOf throws IllegalArgumentException when a size has no _EMPTY
					// constant, so the plain icon is used instead.
					defaultIcons.add(Icons.valueOf(iconName + EMPTY));
				} catch (IllegalArgumentException e) {
					defaultIcons.add(Icons.valueOf(iconName));
				}
			} else {
				defaultIcons.add(Icons.valueOf(iconName));
			}
		}
		return defaultIcons.toArray(new Icons[0]);
	}

	@Override
	public String getTreeLabel() {
		String operationLabel = getOperation();
		if (operationLabel == null || operationLabel.isEmpty()) {
			operationLabel = Messages.NOT_ASSIGNED;
		}
		// E.g. base label "Invoice" with operation "DEFAULT" gives "Invoice (DEFAULT)"; without an
		// operation the unassigned text appears in the parentheses.
		return super.getTreeLabel() + " (" + operationLabel + ")";
	}

	/*
	 * COMPONENT DEFINITION SECTION
	 */

	@Override
	public Object getComponent() {
		// Palette factory returning a fresh UNIVERSAL instance.
		return new FunctionAdapterComponent();
	}

	@Override
	public String getComponentName() {
		return "Function Adapter"; //$NON-NLS-1$
	}

	@Override
	public String getComponentPaletteDescription() {
		return "Add empty Function Adapter component"; //$NON-NLS-1$
	}

	@Override
	public Icons getComponentTinyIcon() {
		return Icons.FUNC_ADPTR_ICON_TINY;
	}

	@Override
	public Icons getComponentSmallIcon() {
		return Icons.FUNC_ADPTR_ICON_SMALL;
	}

	@Override
	public Icons getComponentNormalIcon() {
		return Icons.FUNC_ADPTR_ICON_NORMAL;
	}

	@Override
	public Icons getComponentLargeIcon() {
		return Icons.FUNC_ADPTR_ICON_LARGE;
	}

	@Override
	public MenuGroup getMenuGroup() {
		return MenuGroup.WRF_MODULES;
	}

	@Override
	public int getMenuOrder() {
		return 100;
	}

}
