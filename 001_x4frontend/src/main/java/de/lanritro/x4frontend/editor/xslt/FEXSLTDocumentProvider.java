/*
 * Lets the XSLT editor open repository file inputs. createDocument builds an empty document for a
 * RepositoryFileInput, fills it through setDocumentContent and runs setupDocument only when
 * filling succeeded. setDocumentContent records editorInputUrl, taken from the storage path for
 * remote files and from the file location for local ones, and then reads the storage contents into
 * the document. Every other input type is passed to the inherited provider.
 */
package de.lanritro.x4frontend.editor.xslt;

import de.lanritro.common.document.IDocument;
import de.lanritro.x4frontend.FrontEnd;
import de.lanritro.x4frontend.Messages;
import de.lanritro.x4frontend.editor.input.RepositoryFileInput;
import de.lanritro.x4frontend.server.fs.RepositoryFile;
import de.lanritro.xslteditor.core.editors.XSLTDocumentProvider;
import de.lanritro.xslteditor.core.model.xslt.XSLTDocument;

import java.net.MalformedURLException;
import java.net.URL;

import org.eclipse.core.resources.IFile;
import org.eclipse.core.resources.IStorage;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.ui.IEditorInput;

public class FEXSLTDocumentProvider extends XSLTDocumentProvider
{
	@Override
	protected XSLTDocument createDocument(Object element) throws CoreException
	{	
		if (element instanceof RepositoryFileInput) 
		{
			final XSLTDocument document = createEmptyDocument();
			RepositoryFileInput repositoryInput = (RepositoryFileInput)element;
			// The document is given no resource, since its content comes from the repository
			// input.
			document .resource = null;	
		
			if(setDocumentContent(document,repositoryInput, null)) 
				setupDocument(element,document);
		
			// The document is returned even when loading failed; in that case it is simply not set
			// up.
			return document;
		}
		return super.createDocument(element);
	}
	
	
	@Override	
	public boolean setDocumentContent(IDocument document, IEditorInput editorInput, String encoding) throws CoreException
	{
		IProgressMonitor monitor = getProgressMonitor();
		if(editorInput instanceof RepositoryFileInput) 
		{
			// -1 starts a task with an unknown amount of work.
			monitor.beginTask(Messages.FEXSLTEditor_task_name, -1);
	    		
			RepositoryFileInput input = (RepositoryFileInput)editorInput;
			IFile localFile = input.getLocalFile();
			RepositoryFile repositoryFile = input.getRepositoryFile();
			IStorage storage = input.getStorage();
			try
			{
				// If both the local and the repository file are set, or neither is, editorInputUrl
				// is left as it was.
				if (localFile == null && repositoryFile != null) 
				{
					// Remote ressource
					this.editorInputUrl = new URL(storage.getFullPath().toString());
				}
				else if (localFile != null && repositoryFile == null )
				{
					// Local Ressource
					this.editorInputUrl = localFile.getLocationURI().toURL();
				}
				// Reads the content from the input's storage whichever branch set the URL; a
				// CoreException from getContents propagates to the caller.
				setDocumentContent(document, storage.getContents(),encoding);
				monitor.done();
				return true;
			} 
			catch (MalformedURLException e) 
			{
				// A malformed URL is logged and reported as false, and the storage contents are
				// not read.
				FrontEnd.getDefault().logException(e);
				return false;
			}
		}
		return super.setDocumentContent(document, editorInput, encoding);
	}
}
