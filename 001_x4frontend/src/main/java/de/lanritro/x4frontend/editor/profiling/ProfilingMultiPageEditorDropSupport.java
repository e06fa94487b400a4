/*
 * Adds a drop listener to the embedded XML source editor once the editor's controls are built, so
 * local-selection drags can be dropped into the text; ProfilingEditorDropAdapter handles each
 * drop.
 */
package de.lanritro.x4frontend.editor.profiling;

import de.lanritro.x4frontend.editor.VisualXmlEditor;
import de.lanritro.x4frontend.editor.dnd.ProfilingEditorDropAdapter;

import org.eclipse.jface.util.LocalSelectionTransfer;
import org.eclipse.swt.dnd.DropTarget;
import org.eclipse.swt.dnd.DropTargetListener;
import org.eclipse.swt.dnd.Transfer;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.wst.sse.ui.internal.StructuredTextViewer;

public abstract class ProfilingMultiPageEditorDropSupport<T> extends VisualXmlEditor<T> {

    @Override
    public void createPartControl(final Composite parent) {
        // The parent must create its controls first, because the text viewer and its control
        // looked up below only exist afterwards.
        super.createPartControl(parent);
        addDropListener();
    }

    /**
     * Add drag and drop support to the diagram
     */
    private void addDropListener() {
        final StructuredTextViewer viewer = getXMLEditor().getTextViewer();
        final DropTargetListener dropListener = new ProfilingEditorDropAdapter(viewer, this.getXMLEditor());

        final Control ctrl = getXMLEditor().getAdapter(Control.class);
        if (ctrl != null) {
            // Reuses the drop target already stored on the control under the "DropTarget" data key
            // instead of creating a second one.
            final DropTarget dropTarget = (DropTarget) ctrl.getData("DropTarget");
            final Transfer[] dropTransferTypes = {
                    LocalSelectionTransfer.getTransfer() };
            // setTransfer replaces the target's whole transfer list, so only local selection
            // transfers are accepted from here on; the listener is added next to any existing
            // ones.
            dropTarget.setTransfer(dropTransferTypes);
            dropTarget.addDropListener(dropListener);
        }
    }
}
