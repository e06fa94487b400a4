/*
 * Provides an Eclipse XSLT editor that loads and saves files through a repository as well as
 * through the workspace. The document provider built in the constructor handles
 * RepositoryFileInput itself: it fills an empty document from the input's storage, records a URL
 * for the input, and passes every other input type to the parent provider. Saving turns the Doc
 * model back into text and hands a stream-writing callback to RepositoryContentPersitance. Only
 * when that save is not cancelled does the parent save run and the dirty flag clear.
 */
package de.lanritro.x4frontend.editor.xslt;

import de.lanritro.common.document.IDocument;
import de.lanritro.common.viewer.IGraphicalViewer;
import de.lanritro.x4frontend.FrontEnd;
import de.lanritro.x4frontend.Messages;
import de.lanritro.x4frontend.editor.RepositoryContentPersitance;
import de.lanritro.x4frontend.editor.input.RepositoryFileInput;
import de.lanritro.x4frontend.server.fs.RepositoryFile;
import de.lanritro.x4frontend.ui.DialogFactory;
import de.lanritro.xslteditor.core.XslTextBridge;
import de.lanritro.xslteditor.core.editors.XSLTDocumentProvider;
import de.lanritro.xslteditor.core.editors.XSLTEditor;
import de.lanritro.xslteditor.core.model.xslt.Doc;
import de.lanritro.xslteditor.core.model.xslt.XSLTDocument;

import java.io.IOException;
import java.io.OutputStream;
import java.net.MalformedURLException;
import java.net.URL;

import javax.xml.stream.XMLStreamException;

import org.dom4j.Document;
import org.dom4j.DocumentException;
import org.dom4j.DocumentHelper;
import org.eclipse.core.resources.IFile;
import org.eclipse.core.resources.IStorage;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.StackLayout;
import org.eclipse.swt.layout.FillLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.ui.IEditorInput;
import org.eclipse.ui.IFileEditorInput;
import org.eclipse.ui.IStorageEditorInput;

public class FEXSLTEditor extends XSLTEditor {
	
	public static final String ID = "de.lanritro.x4frontend.xslteditor";	//$NON-NLS-1$
	
	public FEXSLTEditor() {
		setDocumentProvider(new XSLTDocumentProvider() {
			
			/**
			 * Accept a RepositoryFileInput and pass it to the parent otherwise.
			 */
			@Override
			protected XSLTDocument createDocument(Object element) throws CoreException {
				if (element instanceof RepositoryFileInput) {
					// The document is set up only after its content loads, so a failed load still
					// returns the empty document rather than null.
					XSLTDocument document = createEmptyDocument();
					IStorageEditorInput input = (IStorageEditorInput)element;
					document.resource = null;
					if(setDocumentContent(document, input, null)){
						setupDocument(element, document);
					}
					return document;
				} else {
					return super.createDocument(element);
				}
			}
			
			/**
			 * Accept a RepositoryFileInput and pass it to the parent otherwise.
			 */
			@Override
			public boolean setDocumentContent(IDocument document, IEditorInput editorInput, String encoding) throws CoreException {
				IProgressMonitor monitor = getProgressMonitor();
				if (editorInput instanceof RepositoryFileInput) {
					monitor.beginTask(Messages.FEXSLTEditor_task_name, IProgressMonitor.UNKNOWN);
					RepositoryFileInput input = (RepositoryFileInput)editorInput;
					IFile localFile = input.getLocalFile();
					RepositoryFile repositoryFile = input.getRepositoryFile();
					IStorage storage = input.getStorage();
					try {
						// The URL comes from the storage path for repository-only inputs or from
						// the local file's location for local-only inputs; if both are set or both
						// are null, editorInputUrl is left as it was.
						if(localFile == null && repositoryFile != null){
							editorInputUrl = new URL(storage.getFullPath().toString());
						}
						else if(localFile != null && repositoryFile == null){
							editorInputUrl = localFile.getLocationURI().toURL();
						}
						// Reads the storage stream through the stream overload; a CoreException
						// from getContents propagates to the caller.
						setDocumentContent(document, storage.getContents(), encoding);
						monitor.done();
						return true;
					} catch (MalformedURLException e) {
						FrontEnd.getDefault().logException(e);
						return false;
					}
				} else {
					return super.setDocumentContent(document, editorInput, encoding);
				}
			}
		});
	}
	
	/**
	 * Keeps the viewer in lineViewer as well as returning it, so later code can reach it under
	 * either field.
	 */
	protected IGraphicalViewer createGraphicalViewer(Composite parent) {
		lineViewer = new FELineViewer(parent);
		return lineViewer;
	}
	
	@Override
	public void createPartControl(Composite parent) {
		// Builds a stack-layout parent holding one fill-layout composite for the graphical viewer,
		// then fills it for the current editor input.
		fParent= new Composite(parent, SWT.NONE);
		fStackLayout= new StackLayout();
		fParent.setLayout(fStackLayout);
		fDefaultComposite= new Composite(fParent, SWT.NONE);
		fDefaultComposite.setLayout(new FillLayout());
		
		fGraphicalViewer= createGraphicalViewer(fDefaultComposite);
		
		updatePartControl(getEditorInput());
	}

	private void handleException(String message, Throwable e) {
		// When no message is given, the exception's own message also serves as the dialog title.
		DialogFactory.openError(getSite().getShell(), message != null ? message : e.getMessage(), e.getMessage());
		FrontEnd.getDefault().logException(e);
	}

	protected boolean isAccessible(IEditorInput input) {
		// Workspace file inputs are always accessible; any other input is accessible only while
		// the front end reports a connection.
		if (input instanceof IFileEditorInput || FrontEnd.getDefault().isConnected()) {
			return true;
		} else
			return false;
	}
	
	@Override
	protected void performSave(boolean overwrite, IProgressMonitor progressMonitor) {
		save(overwrite, progressMonitor);
	}

	@Override
	protected void performSaveAs(IProgressMonitor monitor) {
		throw new UnsupportedOperationException("Save as is not supported"); //$NON-NLS-1$
	}
	
	private void save(boolean overwrite, final IProgressMonitor monitor) {
		IEditorInput editorInput = getEditorInput();
		IDocument document = getDocumentProvider().getDocument(editorInput);
		// Assumes the provider's document holds a Doc model; any other content type fails the
		// cast.
		Doc content = (Doc) document.getContent();

		try {
			// The text is extracted before persistence starts and kept final so the callback below
			// can capture it.
			final String editorText = new XslTextBridge().extractText(content);
			
			RepositoryContentPersitance repositoryContentPersitance = new RepositoryContentPersitance(editorInput, monitor, os -> writeToRepository(editorText, os));
			
			RepositoryContentPersitance.SaveResult saveResult = repositoryContentPersitance.saveEditorContent();
			
			// On cancel the editor stays dirty, so the unsaved changes are neither lost nor marked
			// as saved.
			if (saveResult == RepositoryContentPersitance.SaveResult.CANCEL) {
				setChanged(true);
				return;
			}
			// The parent save runs only after the repository step has finished without cancelling.
			super.performSave(overwrite, monitor);
			setChanged(false);
		} catch (XMLStreamException | DocumentException e) {
			handleException(e.getMessage(), e);
		}

	}
	
	private void writeToRepository(String content, OutputStream os) throws IOException {
		String encoding = null;
		try {
			// The encoding comes from the XML declaration, so encoding="UTF-8" writes UTF-8 bytes.
			// A missing declaration or unparseable text leaves it null and the platform default is
			// used. An unknown encoding name throws UnsupportedEncodingException, which is an
			// IOException and goes to the caller.
			Document doc = DocumentHelper.parseText(content);
			encoding = doc.getXMLEncoding();
		} catch (DocumentException e) {
			// content not parseable, fall back to the platform default encoding
		}
		if(encoding == null) {
			os.write(content.getBytes());
		} else {
			os.write(content.getBytes(encoding));
		}
	}

}
