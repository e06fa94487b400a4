/*
 * Extends the platform text property descriptor with a read-only switch and an optional
 * placeholder-aware cell editor. The constructors fix the two flags, and createPropertyEditor
 * reads them each time an editor is requested.
 */
package de.lanritro.x4frontend.model.propertydescriptor;

import org.eclipse.jface.viewers.CellEditor;
import org.eclipse.jface.viewers.LabelProvider;
import org.eclipse.swt.widgets.Composite;

/**
 * Small extension to the TextPropertyDescriptor
 */
public class TextPropertyDescriptor extends org.eclipse.ui.views.properties.TextPropertyDescriptor {

    private final boolean editable;
    private final boolean placeholderContentProposal;

    public TextPropertyDescriptor(Object id, String displayName, boolean editable) {
        super(id, displayName);
        this.editable = editable;
        this.placeholderContentProposal = false;
    }

    public TextPropertyDescriptor(Object id, String displayName, boolean editable,
            LabelProvider labelProvider) {
        super(id, displayName);
        this.editable = editable;
        this.placeholderContentProposal = false;
        setLabelProvider(labelProvider);
    }

    public TextPropertyDescriptor(Object id, String displayName, boolean editable,
            boolean contentProposalProvider) {
        super(id, displayName);
        this.editable = editable;
        this.placeholderContentProposal = contentProposalProvider;
    }

    @Override
    public CellEditor createPropertyEditor(Composite parent) {
        // A null editor makes the property sheet show the value without letting it be edited.
        if (!editable) {
            return null;
        }

        if (placeholderContentProposal) {
            // Placeholder support in field's
            CellEditor editor = new PlaceholderContentAssistCellEditor(parent);
            // Only the descriptor's validator is carried over to the placeholder editor, and only
            // if one is set. The standard branch below gets its validator from the platform
            // superclass.
            if (getValidator() != null) {
                editor.setValidator(getValidator());
            }
            return editor;
        } else {
            return super.createPropertyEditor(parent);
        }
    }
}
