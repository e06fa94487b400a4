/*
 * Models a PDF creator node that refers to a report document and carries an output type plus a
 * list of custom parameters. The type is kept as one of the strings in pdfCreatorTypeItems. The
 * property sheet exchanges it as an index into that list, while serialization through the report
 * and type parameters exchanges the string itself. Each setter path ends in updateIcons, which
 * picks filled or empty icons from whether the document file exists. getIconDecoration adds an
 * adjust marker while no type is chosen.
 */
package de.lanritro.x4frontend.model.component.wrf;

import de.lanritro.x4frontend.Messages;
import de.lanritro.x4frontend.data.Parameter;
import de.lanritro.x4frontend.model.FileTypes;
import de.lanritro.x4frontend.model.Type;
import de.lanritro.x4frontend.model.component.ComponentDefinition;
import de.lanritro.x4frontend.model.component.FlowComponentModel;
import de.lanritro.x4frontend.model.propertydescriptor.CustomComboBoxPropertyDescriptor;
import de.lanritro.x4frontend.model.propertydescriptor.CustomParameterPropertyDescriptor;
import de.lanritro.x4frontend.model.propertydescriptor.PropertyCategory;
import de.lanritro.x4frontend.model.propertydescriptor.TextPropertyDescriptor;
import de.lanritro.x4frontend.ui.Icons;
import de.lanritro.x4frontend.util.PropertySortHelper;

import java.util.Arrays;
import java.util.List;
import java.util.Optional;

import org.eclipse.jface.resource.ImageDescriptor;
import org.eclipse.ui.views.properties.IPropertyDescriptor;

/**
 * pdf creator component
 *
 *
 */
public class PDFCreatorComponent extends FlowComponentModel implements ComponentDefinition {

	/**
	 * Property sheet ids; the first carries a combo index and the second a list of Parameter
	 * objects.
	 */
	public static final String PDF_CREATOR_TYPE_PROP = "pdfCreator.type";
	public static final String PDF_CREATOR_PARAMETERS_PROP = "pdfCreator.customParameters";

	private static final String REPORT = "report";

	private static final String TYPE = "type";

	/**
	 * Serialized type values, in the same order as the combo labels built in
	 * initializePropertyDescriptors; index 0, the empty string, means that no type is selected.
	 */
	private final List<String> pdfCreatorTypeItems = Arrays.asList("", "pdf", "pdf_a", "ps");

	private String pdfCreatorType;

	public PDFCreatorComponent() {
		super();

		maxSourceConnections = 1;
		// Starts unassigned, so the icon decoration shows until a type is picked.
		pdfCreatorType = pdfCreatorTypeItems.get(0);
	}

	@Override
	protected void initIcons() {
		Icons[] defaultIcons = { Icons.REPORT_ICON_LARGE,Icons.REPORT_ICON_NORMAL_EMPTY,
				Icons.REPORT_ICON_SMALL,Icons.REPORT_ICON_TINY };
		setDefaultIcons(defaultIcons);
		Icons[] customIcons = { Icons.REPORT_ICON_LARGE,Icons.REPORT_ICON_NORMAL,Icons.REPORT_ICON_SMALL,
				Icons.REPORT_ICON_TINY };
		setCustomIcons(customIcons);
	}

	@Override
	protected void updateIcons(String code) {
		// Ignores its argument and looks only at the document field and whether that file exists.
		if (document != null && !document.isEmpty() && fileOfComponentExist(document))
		{	
			setIcons(getCustomIcons());
		}
		else
			setIcons(getDefaultIcons());
	}
	
	@Override
	public void setDocument(String document) {
		super.setDocument(document);
		updateIcons(document);
	}

	@Override
	protected List<IPropertyDescriptor> initializePropertyDescriptors() {
		final List<IPropertyDescriptor> descriptorList = super.initializePropertyDescriptors();

		TextPropertyDescriptor labelPropertyDescriptor = new TextPropertyDescriptor("component.label", PropertySortHelper.LABEL.getDisplayName(), true);
		labelPropertyDescriptor.setCategory(PropertyCategory.TECHNICAL.toString());
		descriptorList.add(0, labelPropertyDescriptor);

		TextPropertyDescriptor commentPropertyDescriptor = new TextPropertyDescriptor("component.comment", PropertySortHelper.COMMENT.getDisplayName(), true);
		commentPropertyDescriptor.setCategory(PropertyCategory.TECHNICAL.toString());
		commentPropertyDescriptor.setFilterFlags(FILTER_ADVANCED_PROPERTIES);
		descriptorList.add(commentPropertyDescriptor);

		// Must keep the same order and length as pdfCreatorTypeItems because the combo reports a
		// position; choosing PDF/A yields 2, which maps to pdf_a.
		final String[] pdfCreatorTypeLabels = { Messages.NOT_ASSIGNED, "PDF", "PDF/A", "PS" };

		// Create the PDF creator type property descriptor.
		CustomComboBoxPropertyDescriptor pdfCreatorPropertyDescriptor = new CustomComboBoxPropertyDescriptor(
			PDF_CREATOR_TYPE_PROP, PropertySortHelper.PDF_CREATOR_TYPE.getDisplayName(), pdfCreatorTypeLabels
		);

		pdfCreatorPropertyDescriptor.setCategory(PropertyCategory.TECHNICAL.toString());
		descriptorList.add(pdfCreatorPropertyDescriptor);


		// Create the custom parameter property descriptor.
		CustomParameterPropertyDescriptor parameterPropertyDescriptor = new CustomParameterPropertyDescriptor(
			PDF_CREATOR_PARAMETERS_PROP, PropertySortHelper.CUSTOM_PARAMETER.getDisplayName()
		);

		parameterPropertyDescriptor.setCategory(PropertyCategory.TECHNICAL.toString());
		descriptorList.add(parameterPropertyDescriptor);


		descriptorList.add(createFileSelectionPropertyDescriptor());

		return descriptorList;
	}


	@Override
	public PDFCreatorComponent clone() throws CloneNotSupportedException {
		// The type is an immutable String, so the clone can hold the same instance.
		PDFCreatorComponent clone = (PDFCreatorComponent) super.clone();

		clone.pdfCreatorType = pdfCreatorType;


		return clone;
	}

	@Override
	public String getComponentParamName(String name) {
		if (name.equalsIgnoreCase(REPORT))
			return PropertySortHelper.DOCUMENT.getDisplayName();
		if (name.equalsIgnoreCase(TYPE))
			return PropertySortHelper.PDF_CREATOR_TYPE.getDisplayName();
		return null;
	}


	@Override
	public String getComponentParamValue(String name) {
		// report returns the serializer form of the document path, and type returns the raw type
		// string such as pdf_a.
		if (name.equalsIgnoreCase(REPORT))
			return getDocumentForSerializer();
		if (name.equalsIgnoreCase(TYPE)) {
			return getPDFCreatorType();
		}
		return null;
	}

	@Override
	public FileTypes getFileType() {
		return FileTypes.REPORT;
	}

	private List<Parameter> getParameters() {
		return getParametersData().getParameters();
	}

	@Override
	public String[] getParametersName() {
		return new String[] { REPORT , TYPE };
	}

	@Override
	public Object getPropertyValue(Object propertyId) {

		if (PDF_CREATOR_TYPE_PROP.equals(propertyId)) {
			// Converts the stored string back to its combo index; a string that is not in the
			// list, for example one set through setComponentParam, yields -1.
			return pdfCreatorTypeItems.lastIndexOf(getPDFCreatorType());
		}
		else if (PDF_CREATOR_PARAMETERS_PROP.equals(propertyId)) {
			return getParameters();
		}
		return super.getPropertyValue(propertyId);
	}

	public String getPDFCreatorType() {
		return pdfCreatorType;
	}

	@Override
	public String getTreeLabel() {
		// Appends the raw type string, so a label Invoice with type pdf becomes Invoice (pdf);
		// with no type the label ends in an empty pair of brackets.
		return super.getTreeLabel() + " (" + getPDFCreatorType() + ")";
	}

	@Override
	public Type getType() {
		return Type.PDF_CREATOR;
	}
	
	
	@Override
	public boolean isComponentParamsId(String name) {
		boolean result = false;
		// Both names are recognized regardless of case; any other name gives false.
		result |= name.equalsIgnoreCase(REPORT); 
		result |= name.equalsIgnoreCase(TYPE); 
		return result;
	}

	@Override
	public void setComponentParam(String name, String value) {
		if (name.equalsIgnoreCase(REPORT)) {
			setPropertyValue("component.document", value);
		}
		else if (name.equalsIgnoreCase(TYPE)) {
			setPDFCreatorType(value);
		}
		// Runs after either branch, and also for names that match neither.
		updateIcons(document);
	}
	

	// decorates the component icon if no PDF Creator type is selected.
	@Override
	protected Optional<ImageDescriptor> getIconDecoration() {
		// Compares against the empty string at index 0; any other value, even one outside the
		// list, falls back to the inherited decoration.
		if (getPDFCreatorType().equals(pdfCreatorTypeItems.get(0))) {
			return Optional.of(Icons.ADJUST.getImageDescriptor());
		}

		return super.getIconDecoration();
	}

	private void setParameters(List<Parameter> parameters) {
		getParametersData().setParameters(parameters);
	}

	@Override
	public void setPropertyValue(Object propertyId, Object value) {
		if (PDF_CREATOR_TYPE_PROP.equals(propertyId)) {
			// The combo delivers an Integer index, so 3 becomes ps; an index outside 0 to 3 makes
			// get throw IndexOutOfBoundsException.
			String pdfCreatorTypeValue = pdfCreatorTypeItems.get((Integer) value);
			setPDFCreatorType(pdfCreatorTypeValue);
		}
		else if (PDF_CREATOR_PARAMETERS_PROP.equals(propertyId))
			setParameters((List<Parameter>) value);

		// Icons are refreshed, and the value is still passed to the superclass for every property
		// id, including the two handled above.
		updateIcons(document);
		super.setPropertyValue(propertyId, value);
	}

	public void setPDFCreatorType(String pdfCreatorType) {
		this.pdfCreatorType = pdfCreatorType;
		// Passes the type string as code, which updateIcons does not use; the icon choice still
		// follows the document.
		updateIcons(pdfCreatorType);
	}

	//component
	@Override
	public Object getComponent() {
		// Each call hands the palette a fresh node whose type is unassigned.
		return new PDFCreatorComponent();
	}

	@Override
	public String getComponentName() {
		return "PDF Creator";
	}

	@Override
	public String getComponentPaletteDescription() {
		return "Add empty Report component";
	}

	@Override
	public Icons getComponentTinyIcon() {
		return Icons.REPORT_ICON_TINY;
	}

	@Override
	public Icons getComponentSmallIcon() {
		return Icons.REPORT_ICON_SMALL;
	}

	@Override
	public Icons getComponentNormalIcon() {
		return Icons.REPORT_ICON_NORMAL;
	}

	@Override
	public Icons getComponentLargeIcon() {
		return Icons.REPORT_ICON_LARGE;
	}

	@Override
	public MenuGroup getMenuGroup() {
		return MenuGroup.WRF_MODULES;
	}

	@Override
	public int getMenuOrder() {
		return 500;
	}
}
