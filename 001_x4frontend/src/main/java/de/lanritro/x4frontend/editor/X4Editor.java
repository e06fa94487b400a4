/*
 * Base editor part that takes its site, input, name and tooltip in init, reports an input as
 * accessible only while ServerConnection reports a connection, and closes itself later on the UI
 * thread. Images registered through imageCreated are kept in a lazily created list and disposed
 * together with the editor.
 */
package de.lanritro.x4frontend.editor;

import de.lanritro.x4frontend.FrontEnd;
import de.lanritro.x4frontend.server.ServerConnection;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.graphics.Resource;
import org.eclipse.swt.widgets.Display;
import org.eclipse.ui.IEditorInput;
import org.eclipse.ui.IEditorSite;
import org.eclipse.ui.IWorkbenchWindow;
import org.eclipse.ui.PartInitException;
import org.eclipse.ui.part.EditorPart;

public abstract class X4Editor extends EditorPart implements FEEditor {

    private List<Image> createdImages;

    @Override
    public void close(final boolean save) {
        // Display.getCurrent() is non-null only on a UI thread, so close must be called from one;
        // the closing itself is deferred with asyncExec.
        Display.getCurrent().asyncExec(new Runnable() {

            @Override
            public void run() {
                IWorkbenchWindow activeWindow = FrontEnd.getDefault().getActiveWorkbenchWindow();
                // With no active window or page the request is dropped and the editor stays open.
                if (activeWindow != null && activeWindow.getActivePage() != null) {
                    activeWindow.getActivePage().closeEditor(X4Editor.this, save);
                }
            }
        });
    }

    @Override
    public void init(final IEditorSite site, final IEditorInput input) throws PartInitException {
        setSite(site);
        setInput(input);

        setPartName(input.getName());
        setTitleToolTip(input.getToolTipText());
    }

    @Override
    public boolean isAccessible(IEditorInput input) {
        return ServerConnection.isConnected();
    }

    @Override
    public boolean isSaveAsAllowed() {
        return true;
    }

    @Override
    public void dispose() {
        super.dispose();
        // The list is created only by imageCreated, so it is null when no image was registered;
        // images already disposed elsewhere are skipped.
        if (createdImages != null) {
            createdImages.stream().filter(i -> !i.isDisposed()).forEach(Resource::dispose);
        }
    }

    /**
     * Marks image for dispose on {@link #dispose()}
     * 
     * @param image {@link Image} to be disposed when editor is disposed.
     */
    protected void imageCreated(final Image image) {
        if (createdImages == null) {
            createdImages = new ArrayList<>();
        }
        createdImages.add(image);
    }

}
