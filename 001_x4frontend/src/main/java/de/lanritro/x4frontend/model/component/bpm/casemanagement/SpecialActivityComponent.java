/*
 * Shared base for BPM activities that refer to one document. It sizes the figure at 128 by 64,
 * caps outgoing connections at one and always shows the default icons. The document travels
 * through a single serialized parameter. Descriptor setup puts the label first, appends a comment
 * tagged as advanced, then appends a file selection descriptor and keeps it in a field. setParent
 * later gives that descriptor the BPM process path, so initializePropertyDescriptors must have run
 * before setParent.
 */
package de.lanritro.x4frontend.model.component.bpm.casemanagement;

import de.lanritro.x4frontend.model.component.FlowComponentModel;
import de.lanritro.x4frontend.model.component.ProcessComponentType;
import de.lanritro.x4frontend.model.component.ProcessType;
import de.lanritro.x4frontend.model.process.WorkflowProcessModel;
import de.lanritro.x4frontend.model.propertydescriptor.FileSelectionDialogPropertyDescriptor;
import de.lanritro.x4frontend.model.propertydescriptor.PropertyCategory;
import de.lanritro.x4frontend.model.propertydescriptor.TextPropertyDescriptor;
import de.lanritro.x4frontend.util.PropertySortHelper;

import java.util.List;

import org.eclipse.draw2d.geometry.Dimension;
import org.eclipse.ui.views.properties.IPropertyDescriptor;

@SuppressWarnings("serial")
@ProcessComponentType(processTypes = ProcessType.BPM)
public abstract class SpecialActivityComponent extends FlowComponentModel {
    /**
     * Parameter key for the document, compared case-insensitively, so "FILE_NAME" also matches.
     */
    private static final String FILENAME = "file_name"; //$NON-NLS-1$
    /**
     * Set only in initializePropertyDescriptors and read in setParent.
     */
    private FileSelectionDialogPropertyDescriptor createFileSelectionPropertyDescriptor;

    /**
     * Default constructor.
     */
    public SpecialActivityComponent() {
        super();
        setSize(new Dimension(128, 64));
        // Only one outgoing connection may leave these activities.
        maxSourceConnections = 1;
    }

    /*
     * (non-Javadoc)
     * @see
     * de.lanritro.x4frontend.model.component.FlowComponentModel#updateIcons(java.lang.String)
     */
    @Override
    protected void updateIcons(String code) {
        // The code argument is ignored; the default icons are shown whatever code is passed.
        setIcons(getDefaultIcons());
    }

    /*
     * (non-Javadoc)
     * @see
     * de.lanritro.x4frontend.model.component.FlowComponentModel#initializePropertyDescriptors
     * ()
     */
    @Override
    protected List<IPropertyDescriptor> initializePropertyDescriptors() {
        List<IPropertyDescriptor> descriptorList = super.initializePropertyDescriptors();

        /* Label */
        TextPropertyDescriptor labelPropertyDescriptor = new TextPropertyDescriptor(
                "component.label",
                PropertySortHelper.LABEL.getDisplayName(), true);
        labelPropertyDescriptor.setCategory(PropertyCategory.TECHNICAL.toString());
        // Index 0 puts the label ahead of every descriptor the superclass added.
        descriptorList.add(0, labelPropertyDescriptor);

        /* Comment */
        TextPropertyDescriptor commentPropertyDescriptor = new TextPropertyDescriptor(
                "component.comment",
                PropertySortHelper.COMMENT.getDisplayName(), true);
        commentPropertyDescriptor.setCategory(PropertyCategory.TECHNICAL.toString());
        // Carries the advanced filter flag, so the property sheet can hide it when advanced
        // properties are filtered out.
        commentPropertyDescriptor.setFilterFlags(FILTER_ADVANCED_PROPERTIES);
        descriptorList.add(commentPropertyDescriptor);

        // Kept in a field so setParent can set its showable path later.
        this.createFileSelectionPropertyDescriptor = createFileSelectionPropertyDescriptor();
        descriptorList.add(createFileSelectionPropertyDescriptor);

        return descriptorList;
    }

    @Override
    public String getComponentParamName(String name) {
        if (name.equalsIgnoreCase(FILENAME)) {
            return PropertySortHelper.DOCUMENT.getDisplayName();
        } else {
            // Any other name yields null.
            return null;
        }
    }

    @Override
    public String getComponentParamValue(String name) {
        if (name.equalsIgnoreCase(FILENAME)) {
            // Reads go through getDocumentForSerializer, while setComponentParam writes the
            // "component.document" property, so the document round-trips through the property
            // system.
            return getDocumentForSerializer();
        } else {
            return null;
        }
    }

    @Override
    protected void setComponentParam(String name, String value) {
        if (name.equalsIgnoreCase(FILENAME)) {
            // Names other than file_name are ignored without error.
            setPropertyValue("component.document", value);
        }
    }

    @Override
    protected boolean isComponentParamsId(String name) {
        return name.equalsIgnoreCase(FILENAME);
    }

    @Override
    public String[] getParametersName() {
        // The document is the only serialized parameter for these activities.
        return new String[] { FILENAME };
    }

    @Override
    public void setParent(WorkflowProcessModel parent) {
        super.setParent(parent);
        // Needs a BPM process model reachable from the new parent; the file dialog then gets that
        // process's path as its showable path.
        createFileSelectionPropertyDescriptor.setShowablePath(getBpmProcessModel().getBpmProcessPath());
    }
}
