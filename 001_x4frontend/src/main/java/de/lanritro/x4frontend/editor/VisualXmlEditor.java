/*
 * Multi-page editor base that shows the visual bean pages from registerVisualEditors followed by
 * an XML source page, all opened on a repository file. createPages gives every visual page the
 * same BeanEditorInput and adds the source page last, so visual pages occupy indices 0..n-1.
 * pageChange and setActivePage track formerEditor: entering the source page copies the former
 * visual page's content into it, and entering a visual page from the source hands the XML text to
 * its bean input. doSave syncs the pages, runs the XML and optional schema checks, then writes the
 * active page's text through writeToRepository.
 */
package de.lanritro.x4frontend.editor;

import de.lanritro.x4frontend.FrontEnd;
import de.lanritro.x4frontend.Messages;
import de.lanritro.x4frontend.action.ValidateXmlAction;
import de.lanritro.x4frontend.action.repositorynavigator.openx4file.RepositoryStoreEditorInput;
import de.lanritro.x4frontend.editor.input.BeanEditorInput;
import de.lanritro.x4frontend.editor.input.RepositoryFileInput;
import de.lanritro.x4frontend.server.fs.RepositoryFileStore;
import de.lanritro.x4frontend.util.Utils;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Objects;
import java.util.Optional;
import java.util.stream.Collectors;

import javax.xml.XMLConstants;
import javax.xml.transform.stream.StreamSource;
import javax.xml.validation.Schema;
import javax.xml.validation.SchemaFactory;
import javax.xml.validation.Validator;

import org.apache.commons.io.IOUtils;
import org.dom4j.DocumentException;
import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Platform;
import org.eclipse.core.runtime.Status;
import org.eclipse.jface.dialogs.ErrorDialog;
import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.jface.text.IDocument;
import org.eclipse.ui.IEditorInput;
import org.eclipse.ui.IEditorPart;
import org.eclipse.ui.IEditorSite;
import org.eclipse.ui.PartInitException;
import org.eclipse.ui.part.MultiPageEditorPart;
import org.eclipse.wst.sse.core.internal.text.JobSafeStructuredDocument;
import org.eclipse.wst.sse.ui.StructuredTextEditor;
import org.osgi.framework.Bundle;
import org.xml.sax.SAXException;
import org.xml.sax.SAXParseException;

/**
 * Editor for xml-content with 2 views:
 * <ul>
 * <li>some bean-specific visual view (optional)</li>
 * <li>generic xml-viewer (last page)</li>
 * </ul>
 *
 * @param <T> - the Type if the Models ( Bean) this editor can handle
 */
public abstract class VisualXmlEditor<T> extends MultiPageEditorPart {

    private StructuredTextEditor xmlEditor;
    private boolean dirty;
    /**
     * Insertion order of this map is the page order, which setActivePage relies on to map a page
     * index to a visual editor.
     */
    private LinkedHashMap<String, VisualBeanEditor<T>> visualEditors;
    /**
     * Editor shown before the current page switch; pageChange uses it to decide which direction
     * content must be copied.
     */
    private IEditorPart formerEditor;
    /**
     * Messages from the last isContentValid run, keyed by a position label such as "line   7,
     * column 12:"; several messages for one key are appended to the same builder.
     */
    private Map<String, StringBuilder> errorMessagesByPosition;
    boolean schemaValidationPassed;
    Optional<String> schemaName;

    @Override
    public void init(IEditorSite site, IEditorInput input) throws PartInitException {
        super.init(site, input);
        setPartName(input.getName());
    }


    @Override
    protected void createPages() {
        // Any other input type gets only an error dialog and no pages, so xmlEditor and
        // visualEditors stay null.
        if (getEditorInput() instanceof RepositoryStoreEditorInput) {

            RepositoryFileInput input = new RepositoryFileInput(getFileStore().getFile());

            // store editors in visualEditors-Field and create tabs afterwards
            // necessary to have them for the upcoming beanEditorInput
            visualEditors = registerVisualEditors();

            // A single BeanEditorInput instance is passed to every visual page, so all visual
            // editors see the same bean input.
            BeanEditorInput<T> beanInput = new BeanEditorInput<>(input, getBeanType(), beanWithDefaults(), getBeanType());

            for (Map.Entry<String, VisualBeanEditor<T>> entry : this.visualEditors.entrySet()) {
                createX4EditorPage(beanInput, entry.getValue(), entry.getKey());
            }

            // Added after the visual pages, so the source page always has the highest page index.
            createXmlEditorPage(input, Messages.VisualXmlEditor_Source);
        } else {
            ErrorDialog.openError(getSite().getShell(), Messages.VisualXmlEditor_Error, "editor cannot handle this input",
                    new Status(IStatus.ERROR, VisualXmlEditor.class.getCanonicalName(), "invalid edtior input"));
        }
    }

    /**
     * Assumes the input is a RepositoryStoreEditorInput; createPages only calls it after that
     * check, other callers would get a ClassCastException.
     */
    protected RepositoryFileStore getFileStore() {
        return ((RepositoryStoreEditorInput) getEditorInput()).getFileStore();
    }

    /**
     * Passed into the BeanEditorInput in createPages; subclasses return true to request a bean
     * with defaults.
     */
    protected boolean beanWithDefaults() {
        return false;
    }


    @Override
    public IEditorPart getEditor(final int pageIndex) {
        return super.getEditor(pageIndex);
    }

    @Override
    public int getPageCount() {
        return super.getPageCount();
    }


    /**
     * Saves editor-content into the repository.
     */
    @Override
    public void doSave(final IProgressMonitor monitor) {

        // pass the xml-source to the visual editors if the source page is active
        updateBeanModelWithXmlContent();

        // The well-formedness check in isContentValid runs on the source page's document, while
        // the schema check uses getEditorText, which is the active page's text.
        if (isContentValid() && isValidModel()) {

            // bring the xml-source up to date with the active visual editor
            if (xmlEditor != getActiveEditor()) {
                // Only reached when a visual page is active; its content replaces the source
                // document so the source page's own doSave below stores the same text.
                final String xmlEditorContent = this.xmlEditor.getDocumentProvider().getDocument(this.xmlEditor.getEditorInput())
                        .get();

                final VisualBeanEditor<?> visualEditor = (VisualBeanEditor<?>) getActiveEditor();

                updateXmlEditorContent(xmlEditorContent, visualEditor);
            }

            final RepositoryContentPersitance.SaveResult result = new RepositoryContentPersitance(getEditorInput(), monitor,
                    this::writeToRepository).saveEditorContent();

            // On CANCEL the dirty flag and the visual editors stay untouched, so the editor still
            // reports unsaved changes.
            if (result == RepositoryContentPersitance.SaveResult.CANCEL) {
                return;
            }

            // Clearing the flag and firing PROP_DIRTY after the repository write lets the
            // workbench refresh the dirty marker; afterSave is then called on every visual editor.
            this.xmlEditor.doSave(monitor);

            this.dirty = false;
            firePropertyChange(PROP_DIRTY);

            visualEditors.values().forEach(VisualBeanEditor::afterSave);
        }
    }

    /**
     * Code is valid according to bean specific rules.
     */
    protected boolean isValidModel() {
        return true;
    }

    /**
     * Encodes the active page's text with the encoding found by getEncoding; when that is null,
     * String.getBytes() uses the platform default charset.
     */
    private void writeToRepository(OutputStream out) throws IOException {
        String editorText = getEditorText();
        String encoding = getEncoding(editorText);
        if (encoding != null) {
            out.write(editorText.getBytes(encoding));
        } else {
            out.write(editorText.getBytes());
        }
    }

    /**
     * Name of the schema-file inside the bundle used for schema-validation.
     * 
     * @return name or path of schemaFile, empty if no schema-validation is done
     */
    protected Optional<String> getSchemaFileName() {
        return Optional.empty();
    }

    /**
     * Checks content of {@code this.xmlEditor}.
     * 
     * @return {@code true} if no validation error has fount and schema-validation
     *         passed (or not set).
     */
    protected boolean isContentValid() {

        // Both results are reset on each call, so errors from an earlier save attempt never carry
        // over.
        errorMessagesByPosition = new HashMap<>();
        schemaValidationPassed = true;

        ValidateXmlAction validation = new ValidateXmlAction();
        validation.setTargetEditorPart(xmlEditor);
        validation.run();
        boolean valid = validation.isValid();

        if (!valid) {
            // The key starts with an upper-case letter, so in getErrors it sorts before every
            // "line ..." key but after the empty key used for errors without a position.
            errorMessagesByPosition.put("Validation problem:\n", new StringBuilder(validation.getErrorMessage() + "\n")); //$NON-NLS-1$
        }

        schemaName = getSchemaFileName();

        if (schemaName.isPresent()) {
            // The handler writes into the same map object, but gets only a copy of the boolean, so
            // the outcome is read back from handler.getValidationPassed().
            final XMLValidationErrorHandler handler = new XMLValidationErrorHandler(errorMessagesByPosition,
                    schemaValidationPassed);

            try {

                Schema schema = getSchema();
                Validator validator = schema.newValidator();
                validator.setErrorHandler(handler);
                // The text is fed to the validator as UTF-8 bytes whatever encoding its XML
                // declaration names.
                validator.validate(new StreamSource(new ByteArrayInputStream(getEditorText().getBytes(StandardCharsets.UTF_8))));
                schemaValidationPassed = handler.getValidationPassed();
            } catch (final SAXException exception) {
                // A SAXException from loading the schema or from the validator is recorded with an
                // empty or line/column key and marks schema validation as failed.
                setErrors(exception);
            } catch (final IOException e) {
                // do nothing
            }
        } // endIf schema

        if (valid && schemaValidationPassed) {
            return true;
        } else {
            // The dialog lists every collected message, grouped by position.
            MessageDialog.openError(FrontEnd.getDefault().getActiveWorkbenchShell(), "Error in XML", getErrors());
            return false;
        }
    }

    /**
     * @return xml-schema loaded from the bundle entry named by {@link #schemaName}.
     * @throws SAXException if not found or invalid
     */
    protected Schema getSchema() throws SAXException {
        // Precondition: schemaName holds a value, which isContentValid sets just before calling;
        // an empty Optional makes get() throw NoSuchElementException.
        final SchemaFactory sf = SchemaFactory.newInstance(XMLConstants.W3C_XML_SCHEMA_NS_URI);
        final Bundle bundle = Platform.getBundle("de.lanritro.x4.server.shared"); //$NON-NLS-1$
        // load a WXS schema, represented by a Schema instance
        final URL url = bundle.getEntry(schemaName.get());
        return sf.newSchema(url);
    }

    /**
     * The own flag is set in pageChange and stays true until a successful save; super.isDirty
     * covers the nested page editors.
     */
    @Override
    public boolean isDirty() {
        // check if either our own marker for dirty is set or others dirty-marker is set
        if (dirty) {
            return true;
        }

        return super.isDirty();
    }

    @Override
    public void doSaveAs() {
    }

    /**
     * Save As is disabled, which is why doSaveAs has no body.
     */
    @Override
    public boolean isSaveAsAllowed() {
        return false;
    }

    @Override
    protected void pageChange(int newPageIndex) {
        // Until both the source page exists and setActivePage has set formerEditor, the method
        // returns before super.pageChange, and no content is synced.
        if (this.xmlEditor == null || this.formerEditor == null) {
            return;
        }

        final IEditorPart newEditor = getEditor(newPageIndex);

        final String xmlEditorContent = this.xmlEditor.getDocumentProvider().getDocument(this.xmlEditor.getEditorInput()).get();
        // check if update of source and/or editor is required
        this.dirty = this.dirty || this.xmlEditor.isDirty() || visualEditors.values().stream().anyMatch(VisualBeanEditor::isDirty);


        if (newEditor == xmlEditor) {
            // get x4 content and set it into XML editor

            final VisualBeanEditor<?> visualEditor = (VisualBeanEditor<?>) this.formerEditor;
            final String visualEditorContent = visualEditor.getContent();

            if (!Objects.equals(visualEditorContent, xmlEditorContent) && this.dirty) {
                updateXmlEditorContent(xmlEditorContent, visualEditor);
            }
        } else {
            // get xml-content and set it into input of new editor

            @SuppressWarnings("unchecked")
            final BeanEditorInput<T> beanInput = (BeanEditorInput<T>) newEditor.getEditorInput();

            // Only a switch coming from the source page pushes the XML text into the bean input; a
            // switch between two visual pages copies nothing.
            if (this.formerEditor == this.xmlEditor) {
                beanInput.setBeanAsString(xmlEditorContent);
            }
        }

        // former Editor must be updated with every change
        formerEditor = newEditor;
        super.pageChange(newPageIndex);
    }


    @Override
    protected void setActivePage(int pageIndex) {
        if (!visualEditors.isEmpty()) {
            // Picks the visual editor at position pageIndex in map order, matching the page layout
            // from createPages where visual pages come first.
            formerEditor = visualEditors.values().stream().skip(pageIndex).findFirst().get();
        }

        super.setActivePage(pageIndex);
    }

    /**
     * @return Class that should be represented by this editor.
     */
    protected abstract Class<T> getBeanType();

    /**
     * Content of currently active editor
     * 
     * @return content of the currently active Editor
     */
    protected String getEditorText() {
        // Any active page other than the source page is treated as a VisualBeanEditor.
        if (getActiveEditor() == this.xmlEditor) {
            return xmlEditor.getDocumentProvider().getDocument(xmlEditor.getEditorInput()).get();
        }

        return ((VisualBeanEditor<?>) getActiveEditor()).getContent();
    }


    protected void createXmlEditorPage(RepositoryFileInput input, String pageTitle) {
        try {
            this.xmlEditor = new StructuredTextEditor();
            final int indexPage = addPage(this.xmlEditor, input);
            setPageText(indexPage, pageTitle);
        } catch (PartInitException e) {
            ErrorDialog.openError(getSite().getShell(), Messages.VisualXmlEditor_Error, e.getMessage(), e.getStatus());
        }
    }

    protected void createX4EditorPage(final BeanEditorInput<T> beanInput, final VisualBeanEditor<?> visualEditor,
            final String pageTitle) {
        try {
            final int indexPage = addPage(visualEditor, beanInput);
            setPageText(indexPage, pageTitle);
        } catch (PartInitException e) {
            ErrorDialog.openError(getSite().getShell(), Messages.VisualXmlEditor_Error, e.getMessage(), e.getStatus());
        }
    }

    protected LinkedHashMap<String, VisualBeanEditor<T>> registerVisualEditors() {
        return new LinkedHashMap<>();
    }


    /**
     * Reads the encoding from the text's XML declaration via Utils.getXMLEncoding; returns null
     * when reading or parsing fails, so the caller falls back to the default charset.
     */
    private String getEncoding(final String input) {
        try (final InputStream is = IOUtils.toInputStream(input, StandardCharsets.UTF_8.name())) {
            return Utils.getXMLEncoding(is);
        } catch (IOException | DocumentException e) {
            return null;
        }
    }

    private void updateXmlEditorContent(String xmlEditorContent, VisualBeanEditor<?> visualEditor) {
        // Wraps the current source text and the same repository file in a new input, then sets
        // that input's content to the visual editor's content.
        RepositoryFileInput repoInput = new RepositoryFileInput(xmlEditorContent,
                ((RepositoryFileInput) this.xmlEditor.getEditorInput()).getRepositoryFile());
        repoInput.setContent(visualEditor.getContent());

        // Fetches the provider's document for that input and replaces its whole text with the
        // visual content.
        final IDocument docu = this.xmlEditor.getDocumentProvider().getDocument(repoInput);
        ((JobSafeStructuredDocument) docu).setText(null, repoInput.getContent());
    }

    private void setErrors(final SAXException exception) {
        // An exception without position information is stored under the empty key, which sorts
        // first in getErrors.
        String position = "";
        String message = exception.getMessage() + "\n"; //$NON-NLS-1$

        if (exception instanceof SAXParseException) {
            final SAXParseException saxParseException = (SAXParseException) exception;
            // The line is padded to three characters so that string sorting in getErrors follows
            // line order, for example "line   7" before "line  12".
            position = "line " + String.format("%3d", saxParseException.getLineNumber()) + ", column "
                    + saxParseException.getColumnNumber() + ":"; //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$ //$NON-NLS-4$
        }

        errorMessagesByPosition.computeIfAbsent(position, key -> new StringBuilder()).append(message);
        schemaValidationPassed = false;
    }

    /**
     * @return errorMessages by line and column sorted by line and column.
     */
    private String getErrors() {
        return errorMessagesByPosition.entrySet().stream().sorted(Map.Entry.comparingByKey())
                .map(entry -> entry.getKey().replaceAll("\\s+", " ") + "\n" + entry.getValue().toString() + "\n") //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$ //$NON-NLS-4$
                .collect(Collectors.joining());
    }

    /**
     * @return StructuredTextEditor -- usually {@link #xmlEditor}
     */
    public StructuredTextEditor getXMLEditor() {
        return xmlEditor;
    }


    private void updateBeanModelWithXmlContent() {
        // Only acts when the source page is active; otherwise the visual editors already hold the
        // current content.
        if (xmlEditor == getActiveEditor()) {
            final String xmlEditorContent = this.xmlEditor.getDocumentProvider().getDocument(this.xmlEditor.getEditorInput())
                    .get();
            // pass the xml-source to every visual editor
            visualEditors.values().forEach(ve -> ve.getBeanEditorInput().setBeanAsString(xmlEditorContent));
        }
    }

}
