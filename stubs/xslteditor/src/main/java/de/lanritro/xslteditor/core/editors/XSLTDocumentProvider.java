// Stand-in for the mapping editor library's document provider (de.lanritro.xslteditor): reads a mapping
// from its editor input into the stylesheet model and writes it back.
package de.lanritro.xslteditor.core.editors;

import de.lanritro.common.document.IDocument;
import de.lanritro.xslteditor.core.XslTextBridge;
import de.lanritro.xslteditor.core.model.xslt.Doc;
import de.lanritro.xslteditor.core.model.xslt.XSLTDocument;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.MalformedURLException;
import java.net.URL;
import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;
import java.util.IdentityHashMap;
import java.util.Map;

import javax.xml.stream.XMLStreamException;

import org.dom4j.DocumentException;
import org.eclipse.core.resources.IFile;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.NullProgressMonitor;
import org.eclipse.core.runtime.Status;
import org.eclipse.ui.IEditorInput;
import org.eclipse.ui.IFileEditorInput;
import org.eclipse.ui.IStorageEditorInput;

public class XSLTDocumentProvider {
	private static final String PLUGIN_ID = "de.lanritro.xslteditor";
	/** The location of the mapping being read; schema locations are relative to it. */
	protected URL editorInputUrl;
	private final Map<Object, XSLTDocument> documents = new IdentityHashMap<>();
	private IProgressMonitor progressMonitor;

	public XSLTDocumentProvider() {
	}

	/** Reads the element's mapping unless it is read already. */
	public void connect(Object element) throws CoreException {
		if (!documents.containsKey(element)) {
			documents.put(element, createDocument(element));
		}
	}

	public void disconnect(Object element) {
		documents.remove(element);
	}

	public IDocument getDocument(Object element) {
		return documents.get(element);
	}

	protected XSLTDocument createEmptyDocument() {
		return new XSLTDocument();
	}

	protected XSLTDocument createDocument(Object element) throws CoreException {
		XSLTDocument document = createEmptyDocument();
		if (element instanceof IFileEditorInput) {
			document.resource = ((IFileEditorInput) element).getFile();
		}
		if (element instanceof IEditorInput && setDocumentContent(document, (IEditorInput) element, null)) {
			setupDocument(element, document);
		}
		return document;
	}

	/** Hook for subclasses, run after a document's content was read. */
	protected void setupDocument(Object element, XSLTDocument document) {
	}

	/** Reads the mapping of a workspace file or a storage input; false for any other input. */
	public boolean setDocumentContent(IDocument document, IEditorInput editorInput, String encoding) throws CoreException {
		try {
			if (editorInput instanceof IFileEditorInput) {
				IFile file = ((IFileEditorInput) editorInput).getFile();
				editorInputUrl = file.getLocationURI().toURL();
				setDocumentContent(document, file.getContents(), encoding != null ? encoding : file.getCharset());
				return true;
			}
			if (editorInput instanceof StringEditorInput) {
				StringEditorInput input = (StringEditorInput) editorInput;
				if (input.getLocalFile() != null && input.getLocalFile().getLocationURI() != null) {
					editorInputUrl = input.getLocalFile().getLocationURI().toURL();
				}
				read(document, input.getContent());
				return true;
			}
			if (editorInput instanceof IStorageEditorInput) {
				setDocumentContent(document, ((IStorageEditorInput) editorInput).getStorage().getContents(), encoding);
				return true;
			}
		} catch (MalformedURLException e) {
			throw new CoreException(Status.error(e.getMessage(), e));
		}
		return false;
	}

	/** Reads the stylesheet from the stream, in the given encoding, else the one its declaration names. */
	protected void setDocumentContent(IDocument document, InputStream contentStream, String encoding) throws CoreException {
		try (InputStream is = contentStream == null ? new ByteArrayInputStream(new byte[0]) : contentStream) {
			byte[] bytes = is.readAllBytes();
			Charset charset = encoding != null ? Charset.forName(encoding) : StringEditorInput.charset(new String(bytes, StandardCharsets.ISO_8859_1));
			read(document, new String(bytes, charset));
		} catch (IOException e) {
			throw new CoreException(new Status(IStatus.ERROR, PLUGIN_ID, e.getMessage(), e));
		}
	}

	private void read(IDocument document, String text) throws CoreException {
		try {
			((XSLTDocument) document).setContent(new Doc(new XslTextBridge().escapeAmpHashtag(text), editorInputUrl));
		} catch (DocumentException e) {
			throw new CoreException(new Status(IStatus.ERROR, PLUGIN_ID, e.getMessage(), e));
		}
	}

	/** Writes the stylesheet text to the workspace file, or into the in-memory input. */
	public void saveDocument(IProgressMonitor monitor, Object element, IDocument document, boolean overwrite) throws CoreException {
		String text;
		try {
			text = new XslTextBridge().extractText((Doc) document.getContent());
		} catch (XMLStreamException | DocumentException e) {
			throw new CoreException(new Status(IStatus.ERROR, PLUGIN_ID, e.getMessage(), e));
		}
		if (element instanceof IFileEditorInput) {
			((IFileEditorInput) element).getFile().setContents(new ByteArrayInputStream(text.getBytes(StringEditorInput.charset(text))), overwrite, true,
					monitor);
		} else if (element instanceof StringEditorInput) {
			((StringEditorInput) element).setContent(text);
		}
	}

	protected IProgressMonitor getProgressMonitor() {
		return progressMonitor == null ? new NullProgressMonitor() : progressMonitor;
	}

	public void setProgressMonitor(IProgressMonitor progressMonitor) {
		this.progressMonitor = progressMonitor;
	}
}
