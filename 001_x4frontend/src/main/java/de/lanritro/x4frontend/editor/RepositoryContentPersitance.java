/*
 * Writes editor content to a repository file through a caller-supplied OutputConsumer and reduces
 * the outcome to SAVED or CANCEL. saveEditorContent first writes without forcing an overwrite. If
 * the server reports a concurrent modification, the user chooses between overwriting (a second
 * write with force set), reloading the file into a fresh editor, and cancelling. Only
 * RepositoryStoreEditorInput and RepositoryFileInput are supported.
 */
package de.lanritro.x4frontend.editor;

import de.lanritro.x4frontend.FrontEnd;
import de.lanritro.x4frontend.action.repositorynavigator.openx4file.RepositoryStoreEditorInput;
import de.lanritro.x4frontend.editor.input.RepositoryFileInput;
import de.lanritro.x4frontend.job.OpenX4FileJob;
import de.lanritro.x4frontend.server.exception.ConcurrentContentModificationException;
import de.lanritro.x4frontend.server.fs.RepositoryFile;
import de.lanritro.x4frontend.server.fs.RepositoryFileStore;
import de.lanritro.x4frontend.server.io.RepositoryOutputStream;
import de.lanritro.x4frontend.ui.DialogFactory;
import de.lanritro.x4frontend.ui.Icons;
import de.lanritro.x4frontend.util.Editors;

import java.io.IOException;
import java.io.OutputStream;

import org.eclipse.core.filesystem.EFS;
import org.eclipse.core.filesystem.IFileStore;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.jface.dialogs.IDialogConstants;
import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.ui.IEditorInput;
import org.eclipse.ui.IWorkbenchPage;
import org.eclipse.ui.PlatformUI;

/**
 * saves editor content to the repository and handles concurrent modifications on the server
 *
 */
public class RepositoryContentPersitance
{

	public static enum SaveResult
	{
		SAVED, CANCEL
	}

	public static interface OutputConsumer
	{
		public void consume( OutputStream os ) throws IOException;
	}
	
	private IEditorInput editorInput;
	private IProgressMonitor monitor;
	private OutputConsumer  streamHandler;

	public RepositoryContentPersitance(IEditorInput editorInput, IProgressMonitor monitor, OutputConsumer streamHandler)
	{
		this.editorInput = editorInput;
		this.monitor = monitor;
		this.streamHandler = streamHandler;
	}

	public SaveResult saveEditorContent()
	{
		try
		{
			saveInternal( false );
		}
		catch ( CoreException | IOException ce )
		{
			// I/O and core failures show an error dialog and are logged before reporting CANCEL.
			handleException(ce.getMessage(), ce);
			return SaveResult.CANCEL;
		}
		catch ( ConcurrentContentModificationException e )
		{
			// The exception is unchecked, since saveInternal does not declare it, and it is caught
			// before the general RuntimeException handler so that it reaches the user dialog.
			return handleConcurrentModification();
		}
		catch ( RuntimeException e )
		{
			// Any other runtime failure, including the IllegalArgumentException for an unsupported
			// input, ends as CANCEL with no dialog and no log entry.
			return SaveResult.CANCEL;
		}
		return SaveResult.SAVED;
	}
	
	private void saveInternal(boolean force)  throws IOException, CoreException
	{
		if (editorInput instanceof RepositoryStoreEditorInput)
		{
			IFileStore fileStore = (( RepositoryStoreEditorInput ) editorInput ).getFileStore();
			// The stream is cast so that the overwrite flag can be set before the consumer writes,
			// and try-with-resources closes it even if the consumer throws.
			try ( RepositoryOutputStream os = ( RepositoryOutputStream ) fileStore.openOutputStream( EFS.NONE, monitor ) )
			{
				os.setForceOverwrite( force );
				streamHandler.consume( os );
			}
		}
		else if (editorInput instanceof RepositoryFileInput)
		{
			// For a RepositoryFileInput the overwrite flag goes to the stream constructor instead.
			try ( RepositoryOutputStream os = new RepositoryOutputStream( ( (RepositoryFileInput) editorInput ).getRepositoryFile(), force ) )
			{
				streamHandler.consume( os );
			}
		}
		else
			throw new IllegalArgumentException( "the editorinput type is not supported: " + editorInput.getClass().getName() );
	}
	
	private SaveResult handleConcurrentModification()
	{
		MessageDialog dialog = new MessageDialog( FrontEnd.getDefault().getActiveWorkbenchShell(),
		"Concurrent Modification", 
		Icons.SP_ICON.getImage(), 
		"The file was changed on the server in the meantime.", 
		MessageDialog.QUESTION, 
		new String[]
				{ "Save and Override", "Reload", IDialogConstants.CANCEL_LABEL }, 0 );
		// Button 0 (overwrite) is the default. Result 1 reloads, and any other result, such as
		// Cancel, cancels.
		int result = dialog.open();
		switch ( result )
		{
		case 0:
			try
			{
				// Forced retry. An I/O or core failure here is only logged, with no dialog.
				saveInternal(true);
				return SaveResult.SAVED;
			}
			catch ( IOException | CoreException e )
			{
				FrontEnd.getDefault().logException( e );
				return SaveResult.CANCEL;
			}
		case 1:
			doRefresh();
			// Reload reopens the server version instead of saving, so the caller gets CANCEL.
			return SaveResult.CANCEL;
		default:
			return SaveResult.CANCEL;
		}
	}
	
	private void doRefresh()
	{
		Editors editors = new Editors();

		RepositoryFile file = determineFile();
		try
		{
			IWorkbenchPage page = PlatformUI.getWorkbench().getActiveWorkbenchWindow().getActivePage();
			// The editor id is read from the active editor before closeEditors runs, because
			// closing could remove that editor.
			String editorId = page.getActiveEditor().getSite().getId();
			editors.closeEditors( file );

			OpenX4FileJob openJob = new OpenX4FileJob( file, editorId, page );
			// Opening runs as a scheduled job, so doRefresh returns before the file is reopened.
			openJob.schedule(); 
		}
		catch ( CoreException e )
		{
			// A CoreException from the calls above is rethrown wrapped in a RuntimeException.
			throw new RuntimeException(e);
		}
	}
	
	private RepositoryFile determineFile()
	{
		// This follows the same input dispatch as saveInternal, so it supports the same two input
		// types.
		if (editorInput instanceof RepositoryStoreEditorInput)
		{
			RepositoryFileStore fileStore = (( RepositoryStoreEditorInput ) editorInput ).getFileStore();
			return fileStore.getFile();
		}
		else if (editorInput instanceof RepositoryFileInput)
		{
			return (( RepositoryFileInput ) editorInput ).getRepositoryFile();
		}
		else
			throw new IllegalArgumentException( "the editorinput type is not supported: " + editorInput.getClass().getName() );
	}
	
	private void handleException( String message, Exception e )
	{
		// The exception's own message is used when message is null, and it also supplies the
		// detail text.
		DialogFactory.openError( FrontEnd.getDefault().getActiveWorkbenchShell(), message != null? message: e.getMessage(), e.getMessage());
		FrontEnd.getDefault().logException( e );
			
	}
}
