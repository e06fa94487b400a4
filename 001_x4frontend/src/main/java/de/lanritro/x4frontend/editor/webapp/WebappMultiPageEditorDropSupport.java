/*
 * Adds a drop listener to the embedded XML source editor after the editor's controls are built, so
 * local-selection drags can be dropped into the text; WebappEditorDropAdapter handles each drop.
 */
package de.lanritro.x4frontend.editor.webapp;

import de.lanritro.x4frontend.editor.VisualXmlEditor;
import de.lanritro.x4frontend.editor.dnd.WebappEditorDropAdapter;

import org.eclipse.jface.util.LocalSelectionTransfer;
import org.eclipse.swt.dnd.DropTarget;
import org.eclipse.swt.dnd.DropTargetListener;
import org.eclipse.swt.dnd.Transfer;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.wst.sse.ui.internal.StructuredTextViewer;

public abstract class WebappMultiPageEditorDropSupport<T> extends VisualXmlEditor<T> {

    @Override
    public void createPartControl(final Composite parent) {
        // The text viewer and control used below are created by the parent, so this call has to
        // come before addDropListener.
        super.createPartControl(parent);
        addDropListener();
    }

    /**
     * Add drag and drop support to the diagram
     */
    private void addDropListener() {
        final StructuredTextViewer viewer = getXMLEditor().getTextViewer();
        final DropTargetListener dropListener = new WebappEditorDropAdapter(viewer, this.getXMLEditor());

        final Control ctrl = getXMLEditor().getAdapter(Control.class);
        if (ctrl != null) {
            // Looks up the drop target already stored on the control under the "DropTarget" data
            // key, rather than creating a new one.
            final DropTarget dropTarget = (DropTarget) ctrl.getData("DropTarget");
            final Transfer[] dropTransferTypes = {
                    LocalSelectionTransfer.getTransfer() };
            // setTransfer replaces the existing transfer types, so afterwards only local selection
            // transfers are accepted; the new listener is added beside any existing ones.
            dropTarget.setTransfer(dropTransferTypes);
            dropTarget.addDropListener(dropListener);
        }
    }
}
