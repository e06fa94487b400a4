/*
 * Model for a landscape process element that allows no connections, always uses the data-object
 * icon set and carries one dedicated parameter, "file_name", mapped onto the document property.
 * When parsing, setComponentParam routes that parameter into
 * setPropertyValue("component.document"), so the inherited label-follows-file-name rule applies;
 * when writing, getComponentParamValue returns getDocumentForSerializer. Its own
 * parseActionComponent mirrors the inherited one but passes the landscape flag to ComponentFactory
 * and casts to this class. The property sheet adds a comment, a label placed first and a file
 * selection for the document.
 */
package de.lanritro.x4frontend.model.component;

import de.lanritro.x4frontend.data.Parameter;
import de.lanritro.x4frontend.data.ParametersData;
import de.lanritro.x4frontend.model.ComponentModel;
import de.lanritro.x4frontend.model.FileTypes;
import de.lanritro.x4frontend.model.Type;
import de.lanritro.x4frontend.model.propertydescriptor.PropertyCategory;
import de.lanritro.x4frontend.model.propertydescriptor.TextPropertyDescriptor;
import de.lanritro.x4frontend.ui.Icons;
import de.lanritro.x4frontend.util.PropertySortHelper;

import java.util.ArrayList;
import java.util.List;

import org.dom4j.Element;
import org.eclipse.ui.views.properties.IPropertyDescriptor;

/**
 * Prozess Aktivität in Landschaft
 */

@ProcessComponentType(processTypes = { ProcessType.LANDSCAPE })
public class ProcessLandscapeElementModel extends FlowComponentModel {

	// Parameter name compared case-insensitively in all the parameter methods below.
	private static final String FILENAME = "file_name";


	// Runs after the superclass constructor has set both limits to Integer.MAX_VALUE and replaces
	// them with zero.
	public ProcessLandscapeElementModel() {
        maxSourceConnections = 0;
        maxTargetConnections = 0;
    }

    @Override
    protected void initIcons() {
        Icons[] defaultIcons = { Icons.DATAOBJECT_ICON_LARGE, Icons.DATAOBJECT_ICON_NORMAL,
                Icons.DATAOBJECT_ICON_SMALL, Icons.DATAOBJECT_ICON_TINY };
        setDefaultIcons(defaultIcons);
    }

    @Override
    protected void updateIcons(String document) {
        // Ignores the document and always installs the default data-object icons from initIcons.
        setIcons(getDefaultIcons());
    }

    @Override
    protected List<IPropertyDescriptor> initializePropertyDescriptors() {
        List<IPropertyDescriptor> descriptorList = super.initializePropertyDescriptors();
        TextPropertyDescriptor commentPropertyDescriptor = new TextPropertyDescriptor(COMMENT_PROP,
                PropertySortHelper.COMMENT.getDisplayName(), true);
        commentPropertyDescriptor.setCategory(PropertyCategory.TECHNICAL.toString());
        commentPropertyDescriptor.setFilterFlags(FILTER_ADVANCED_PROPERTIES);
        descriptorList.add(commentPropertyDescriptor);

        TextPropertyDescriptor labelPropertyDescriptor = new TextPropertyDescriptor("component.label",
                PropertySortHelper.LABEL.getDisplayName(), true);
        labelPropertyDescriptor.setCategory(PropertyCategory.TECHNICAL.toString());
        // Inserted at index 0 so the label is the first descriptor, ahead of those added by the
        // superclasses.
        descriptorList.add(0, labelPropertyDescriptor);

        descriptorList.add(createFileSelectionPropertyDescriptor());

        return descriptorList;
    }

    @Override
    public FileTypes getFileType() {
        return FileTypes.PROCESSLANDSCAPEELEMENT;
    }

    @Override
    public Type getType() {
        return Type.PROCESSLANDSCAPEELEMENT;
    }

	@Override
	public String getComponentParamName(String name) {

		// Matches "file_name" in any letter case, e.g. "FILE_NAME", and maps it to the display
		// name of the document property; any other name gives null.
		if(name.equalsIgnoreCase(FILENAME)) {
			return PropertySortHelper.DOCUMENT.getDisplayName();
		}

		return null;
	}

	@Override
	public String getComponentParamValue(String parameter) {
		if(parameter.equalsIgnoreCase(FILENAME)) {
			// Returns the document path without a leading slash, as expected by the serializer.
			return getDocumentForSerializer();
		}
		return null;
	}

	@Override
	protected void setComponentParam(String param, String value) {
		if(param.equalsIgnoreCase(FILENAME)) {
			 // Goes through setPropertyValue rather than setting the document directly, so the
			 // label update for document changes also runs.
			 setPropertyValue("component.document" , value);
		}
	}

	@Override
	protected boolean isComponentParamsId(String param) {
		boolean result = false;

		// True only for "file_name" in any case; the |= form lets further ids be OR-ed into the
		// same result.
		result |= param.equalsIgnoreCase(FILENAME);
		return result;
	}

	@Override
	public String[] getParametersName() {
		return new String[]{ FILENAME };
	}

	/**
	 * Erzuegt aus dem Prozessdokument eine Instanz der Component und setzt die Parameter.
	 */

	public static ProcessLandscapeElementModel parseActionComponent(Element action, boolean bpmComponent, boolean isProcessLandscapeComponent, String document) {

    	// Unlike the inherited parser, the strings are not interned and
    	// isProcessLandscapeComponent is passed through to ComponentFactory; a non-numeric id
    	// attribute makes Integer.parseInt throw.
    	String module = action.element("Module").getText();
    	String actionId = action.attributeValue("id");
    	String name = action.element("Name").getText();
        ComponentModel actionComp = ComponentFactory.createComponent(module, name, document, bpmComponent, isProcessLandscapeComponent );
        ProcessLandscapeElementModel actionComponent = (ProcessLandscapeElementModel)actionComp;

        if (actionComponent == null)
        	return null;

    	String actionComment = action.element("Comment").getText();
    	actionComponent.setModule(module);
    	actionComponent.setActionId(Integer.parseInt( actionId ));
    	actionComponent.setComment(actionComment);

    	// Only "file_name" is claimed and removed here; every other parameter stays in the
    	// ParametersData stored on the component.
    	ParametersData pd = ParametersData.parseParameters(action.element("Parameters"));
    	List<Parameter> rp = new ArrayList<>();
		for (Parameter p : pd.getParameters()) {
			if (actionComponent.isComponentParamsId(p.getName())) {
				actionComponent.setComponentParam(p.getName(), p.getValue());
				rp.add(p);
			}
		}
		for (Parameter p : rp) {
			pd.removeParameter(p);
		}
		actionComponent.setParametersData(pd);

    	return actionComponent;

    }


}
