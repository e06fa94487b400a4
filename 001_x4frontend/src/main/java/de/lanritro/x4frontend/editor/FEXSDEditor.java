/*
 * Multi-page XSD editor whose page 1 is the structured source editor. Saving writes the text
 * through RepositoryContentPersitance, using the encoding named in the document's XML declaration.
 * Unless the persistence step returns CANCEL, the inherited save then runs and the dirty state is
 * refreshed. It also supplies an XSD tabbed property sheet and treats inputs as read-only unless
 * they are workspace files, file-store files or repository files.
 */
package de.lanritro.x4frontend.editor;

import de.lanritro.x4frontend.FrontEnd;
import de.lanritro.x4frontend.editor.input.RepositoryFileInput;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;

import org.dom4j.Document;
import org.dom4j.DocumentException;
import org.dom4j.DocumentHelper;
import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.ui.IEditorInput;
import org.eclipse.ui.IEditorPart;
import org.eclipse.ui.IFileEditorInput;
import org.eclipse.ui.ide.FileStoreEditorInput;
import org.eclipse.ui.views.properties.IPropertySheetPage;
import org.eclipse.ui.views.properties.tabbed.ITabbedPropertySheetPageContributor;
import org.eclipse.wst.sse.ui.StructuredTextEditor;
import org.eclipse.wst.sse.ui.internal.StructuredTextViewer;
import org.eclipse.wst.xsd.ui.internal.editor.InternalXSDMultiPageEditor;
import org.eclipse.wst.xsd.ui.internal.editor.XSDTabbedPropertySheetPage;

public class FEXSDEditor extends InternalXSDMultiPageEditor implements FEEditor {

    public static final String SUPERCLASS_ID = "org.eclipse.wst.xsd.ui.internal.editor.InternalXSDMultiPageEditor";
    public static final String ID = "de.lanritro.x4frontend.xsdeditor";
    public static final String NAME = "XML Schema Editor";

    public static final File XSDEDITOR_TMP_FOLDER = new File(FrontEnd.TMP_FOLDER, "XSDEditor");

    private boolean changed;

    public FEXSDEditor() {
        super();
    }

    @Override
    public void close(final boolean save) {

        // The close is queued on the UI thread and runs after the current call has returned.
        getSite().getShell().getDisplay().asyncExec(new Runnable() {
            @Override
            public void run() {
                getSite().getPage().closeEditor(FEXSDEditor.this, save);
            }
        });
    }

    @Override
    protected void createPages() {
        super.createPages();
        FrontEnd.getDefault().getHelpSystem().setHelp(getControl(0), "de.lanritro.x4frontend.help.designer.help_FEXSDEditor");

        // The cast relies on page 1 being the structured source editor, which writeToRepository
        // also reads.
        StructuredTextViewer viewer = ((StructuredTextEditor) getEditor(1)).getTextViewer();
        FrontEnd.getDefault().getHelpSystem().setHelp(viewer.getTextWidget(), "de.lanritro.x4frontend.help.designer.help_FEXSDEditor");
    }

    /**
     * Supplies the contributor id under which the XSD tabbed property contributions are looked up.
     */
    private class TabbedPropertySheetPageContributor implements ITabbedPropertySheetPageContributor {
        @Override
        public String getContributorId() {
            return "org.eclipse.wst.xsd.ui.internal.editor";
        }
    }

    @Override
    public Object getAdapter(@SuppressWarnings("rawtypes") Class type) {
        // A fresh property sheet page is built on each request for that adapter type.
        if (type == IPropertySheetPage.class) {
            return new XSDTabbedPropertySheetPage(new TabbedPropertySheetPageContributor());
        }
        return super.getAdapter(type);
    }

    @Override
    public void doSave(IProgressMonitor monitor) {

        RepositoryContentPersitance.SaveResult result = new RepositoryContentPersitance(getEditorInput(), monitor, this::writeToRepository).saveEditorContent();

        // Only CANCEL aborts here. Unlike FEXMLEditor, which requires SAVED, any other result
        // still runs the inherited save.
        if (result == RepositoryContentPersitance.SaveResult.CANCEL) {
            return;
        }

        super.doSave(monitor);
        markSaved();
    }

    @Override
    public void doSaveAs() {
        throw new UnsupportedOperationException("Save as is not supported");
    }

    @Override
    public boolean isSaveAsAllowed() {
        return false;
    }

    @Override
    public boolean isAccessible(IEditorInput input) {
        if (!(input instanceof IFileEditorInput) && !FrontEnd.getDefault().isConnected()) {
            return false;
        }

        return true;
    }

    @Override
    public boolean isDirty() {
        if (changed) {
            return true;
        } else {
            return super.isDirty();
        }
    }

    private void markSaved() {
        changed = false;
        firePropertyChange(IEditorPart.PROP_DIRTY);
    }

    private void writeToRepository(OutputStream os) throws IOException {

        String editorText = ((StructuredTextEditor) getEditor(1)).getDocumentProvider().getDocument(getEditorInput()).get();
        Document document = null;
        String encoding = null;

        try {
            // The whole text is parsed just to read its declared encoding; when parsing fails or
            // gives no encoding, encoding stays null.
            document = DocumentHelper.parseText(editorText);
            encoding = document.getXMLEncoding();
        } catch (DocumentException e) {
            // not well-formed: fall back to the platform encoding
        }

        if (encoding != null) {
            os.write(editorText.getBytes(encoding));
        } else {
            os.write(editorText.getBytes());
        }
    }

    public boolean isReadOnly() {

        IEditorInput editorInput = getEditorInput();

        // Example: a RepositoryFileInput gives false (editable), while any input of another type
        // gives true.
        return !(editorInput instanceof IFileEditorInput) && !(editorInput instanceof FileStoreEditorInput)
                && !(editorInput instanceof RepositoryFileInput);
    }

    @Override
    public IEditorPart getEditor(int pageIndex) {
        return super.getEditor(pageIndex);
    }

}
