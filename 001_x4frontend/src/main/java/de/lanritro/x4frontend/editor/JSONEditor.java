/*
 * JSON text editor that takes part in the shared editor contract of closing, accessibility and
 * saving. For inputs that are not workspace files, saving first writes the document as UTF-8 bytes
 * through RepositoryContentPersitance and stops on CANCEL. Otherwise, or after that step, the
 * inherited text-editor save runs. I/O errors are shown in an error dialog and logged.
 */
package de.lanritro.x4frontend.editor;

import com.boothen.jsonedit.editor.JsonTextEditor;

import de.lanritro.x4frontend.FrontEnd;
import de.lanritro.x4frontend.Messages;
import de.lanritro.x4frontend.server.fs.RepositoryFile;
import de.lanritro.x4frontend.ui.DialogFactory;

import java.io.IOException;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;

import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.jface.text.IDocument;
import org.eclipse.ui.IEditorInput;
import org.eclipse.ui.IEditorSite;
import org.eclipse.ui.IFileEditorInput;
import org.eclipse.ui.PartInitException;

public class JSONEditor extends JsonTextEditor implements FEEditor {

    /**
     * Set only through setRepositoryFile, which also renames the tab.
     */
    protected RepositoryFile repositoryFile;

    public final static String ORIGINAL_PLUGIN_ID = "com.boothen.jsonedit.core.editors.JsonTextEditor";
    public static final String ID = "de.lanritro.x4frontend.editor.JSONEditor";
    public static final String NAME = Messages.JsonEditor_name;

    @Override
    public void close(final boolean save) {

        getSite().getShell().getDisplay().asyncExec(new Runnable() {
            @Override
            public void run() {
                getSite().getPage().closeEditor(JSONEditor.this, save);
            }
        });
    }

    @Override
    public boolean isAccessible(IEditorInput input) {

        // Workspace file inputs are always accessible; any other input needs a server connection.
        if (!(input instanceof IFileEditorInput) && !FrontEnd.getDefault().isConnected()) {
            return false;
        }

        return true;
    }

    @Override
    public void init(IEditorSite site, IEditorInput input) throws PartInitException {
        super.init(site, input);

        // Uses the full input name as the title, unlike FEXMLEditor, which keeps only the last
        // path segment.
        setPartName(input.getName());
    }

    @Override
    protected void performSave(boolean overwrite, IProgressMonitor progressMonitor) {

        try {
            IEditorInput editorInput = getEditorInput();

            // Workspace file inputs skip the repository write and rely on the inherited save
            // alone.
            if (!(editorInput instanceof IFileEditorInput)) {
                IDocument document = getDocumentProvider().getDocument(editorInput);
                // Always encoded as UTF-8. The bytes are computed before the lambda so the writer
                // only copies a fixed array.
                byte[] data = document.get().getBytes(StandardCharsets.UTF_8.name());

                RepositoryContentPersitance.SaveResult result = new RepositoryContentPersitance(editorInput, progressMonitor, os -> os.write(data)).saveEditorContent();

                // Only CANCEL aborts; any other result still runs the inherited save.
                if (result == RepositoryContentPersitance.SaveResult.CANCEL) {
                    return;
                }
            }

            super.performSave(overwrite, progressMonitor);
        } catch (IOException e) {
            // Catches failures from encoding the text and from the repository write, so neither
            // escapes the save.
            handleException(e.getMessage(), e);
        }
    }

    public void setRepositoryFile(RepositoryFile repositoryFile) {
        this.repositoryFile = repositoryFile;
        // Requires a non-null file, since its name is read at once for the tab title.
        this.setPartName(repositoryFile.getName());
    }

    private void handleException(String message, Exception e) {
        DialogFactory.openError(getSite().getShell(), message != null ? message : e.getMessage(), e.getMessage());
        FrontEnd.getDefault().logException(e);
    }
}
