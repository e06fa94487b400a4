/*
 * Saves the process designer editor's content to a workspace file as one workspace modification.
 * execute has the editor write into an in-memory buffer and then builds two separate input streams
 * over that buffer, because a stream is used up once read. One stream goes to create and the other
 * to setContents. A CoreException or IOException is passed to the editor's handleSavingException
 * instead of propagating.
 */
package de.lanritro.x4frontend.editor.processdesigner;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;

import org.eclipse.core.resources.IFile;
import org.eclipse.core.resources.IResource;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.SubProgressMonitor;
import org.eclipse.ui.actions.WorkspaceModifyOperation;

/**
 * A modify operation for workspace changes of the
 * {@link ProcessDesignerEditor}.
 *
 */
public class ProcessDesignerEditorWorkspaceModifyOperation extends WorkspaceModifyOperation {
    
    /**
     * The process designer editor.
     */
    private final ProcessDesignerEditor pdEditor;
    
    /**
     * The file.
     */
    private final IFile file;

    /**
     * Constructs the {@link ProcessDesignerEditorWorkspaceModifyOperation}.
     *
     * @param pde
     *        The process designer editor.
     * @param f
     *        The file.
     */
    public ProcessDesignerEditorWorkspaceModifyOperation(final ProcessDesignerEditor pde, final IFile f) {
        
        super();
        file = f;
        pdEditor = pde;
        
    }

    @SuppressWarnings("resource")
	@Override
    public void execute(IProgressMonitor monitor) {
    	
        try (final ByteArrayOutputStream out = new ByteArrayOutputStream()) {
        	
            pdEditor.createOutputStream(out);
            
            try (ByteArrayInputStream stream = new ByteArrayInputStream(out.toByteArray());
            		ByteArrayInputStream stream2 = new ByteArrayInputStream(out.toByteArray())) {
            	
                file.create(stream, true, null);
                // Writing the contents reports progress as a 1000-tick sub-task of the caller's
                // monitor, while create and refreshLocal report to no monitor.
                file.setContents(stream2, true, false, new SubProgressMonitor(monitor, 1000));
                // Depth zero refreshes only this file, not any children.
                file.refreshLocal(IResource.DEPTH_ZERO, null);
                monitor.done();               
                
            }
            
        } catch (CoreException | IOException ce) {
            pdEditor.handleSavingException(ce);
        }
    }

}
