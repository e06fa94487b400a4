// Stand-in for the mapping editor library's multi-page editor (de.lanritro.xslteditor): the design page
// and the XSL source page of one mapping, kept in step when the page changes.
package de.lanritro.xslteditor.core.editors;

import de.lanritro.xslteditor.core.XslTextBridge;
import de.lanritro.xslteditor.core.model.xslt.Doc;

import java.io.IOException;
import java.io.StringWriter;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.dom4j.DocumentHelper;
import org.dom4j.io.OutputFormat;
import org.dom4j.io.XMLWriter;
import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.jface.text.IDocument;
import org.eclipse.ui.IEditorInput;
import org.eclipse.ui.IEditorPart;
import org.eclipse.ui.PartInitException;
import org.eclipse.ui.part.MultiPageEditorPart;
import org.eclipse.wst.xsl.ui.internal.editor.XSLEditor;

public abstract class XSLTEditorMultiPage extends MultiPageEditorPart {
	/** Set while the mapping has changes that neither page shows as dirty. */
	protected boolean changed;
	private StringEditorInput internalEditorInput;
	private final List<String> customPlaceholders = new ArrayList<>();
	private int shownPage = -1;
	private boolean turningBack;

	/** Page 0 shows the design editor, page 1 the source editor, both on the given input. */
	protected void addPages(XSLTEditor designEditor, XSLEditor sourceEditor, IEditorInput input) throws PartInitException {
		setPageText(addPage(designEditor, input), "Design");
		setPageText(addPage(sourceEditor, input), "Source");
	}

	protected void setInternalEditorInput(StringEditorInput input) {
		internalEditorInput = input;
	}

	protected StringEditorInput getInternalEditorInput() {
		return internalEditorInput;
	}

	public IEditorPart getInternalEditor(int pageIndex) {
		return getEditor(pageIndex);
	}

	public IEditorPart getActiveEditorPage() {
		return getActiveEditor();
	}

	/** Offers the name of a custom placeholder when an XPath or value is edited. */
	public void insertCustomPlaceholder(String name) {
		if (name != null && !customPlaceholders.contains(name)) {
			customPlaceholders.add(name);
		}
	}

	public List<String> getCustomPlaceholders() {
		return Collections.unmodifiableList(customPlaceholders);
	}

	@Override
	protected void pageChange(int newPageIndex) {
		if (turningBack) {
			super.pageChange(newPageIndex);
			return;
		}
		if (shownPage < 0 || shownPage == newPageIndex || updateDataToEditorPage(newPageIndex)) {
			shownPage = newPageIndex;
			super.pageChange(newPageIndex);
		} else {
			turningBack = true;
			try {
				setActivePage(shownPage);
			} finally {
				turningBack = false;
			}
		}
	}

	/** Copies the mapping of the page being left into the page being shown; false keeps the old page. */
	protected boolean updateDataToEditorPage(int newPageIndex) {
		XSLTEditor design = (XSLTEditor) getEditor(0);
		XSLEditor source = (XSLEditor) getEditor(1);
		IDocument text = source.getDocumentProvider().getDocument(source.getEditorInput());
		try {
			if (newPageIndex == 0) {
				internalEditorInput.setContent(new XslTextBridge().escapeAmpHashtag(text.get()));
				design.forceEditorInput(internalEditorInput);
			} else {
				text.set(new XslTextBridge().extractText((Doc) design.getDocumentProvider().getDocument(design.getEditorInput()).getContent()));
			}
			return true;
		} catch (Exception e) {
			MessageDialog.openError(getSite().getShell(), "Mapping", e.getMessage());
			return false;
		}
	}

	/** Formats the source page's text. */
	protected void doFormat(XSLEditor editor) {
		IDocument document = editor.getDocumentProvider().getDocument(editor.getEditorInput());
		try {
			document.set(format(document.get()));
		} catch (RuntimeException e) {
			MessageDialog.openError(getSite().getShell(), "Format", e.getMessage());
		}
	}

	/** The XML text indented, one element a line. */
	public String format(String unformattedXml) {
		try (StringWriter sw = new StringWriter()) {
			XMLWriter writer = new XMLWriter(sw, OutputFormat.createPrettyPrint());
			writer.write(DocumentHelper.parseText(unformattedXml));
			writer.close();
			return sw.toString().trim();
		} catch (IOException | org.dom4j.DocumentException e) {
			throw new IllegalArgumentException(e.getMessage(), e);
		}
	}

	@Override
	public boolean isDirty() {
		return changed || super.isDirty();
	}

	public void markDirty() {
		changed = true;
		firePropertyChange(PROP_DIRTY);
	}

	public void markSaved() {
		changed = false;
		firePropertyChange(PROP_DIRTY);
	}

	@Override
	public void doSave(IProgressMonitor monitor) {
		getActiveEditor().doSave(monitor);
	}

	@Override
	public void doSaveAs() {
		getActiveEditor().doSaveAs();
		setInput(getActiveEditor().getEditorInput());
	}

	@Override
	public boolean isSaveAsAllowed() {
		return false;
	}
}
