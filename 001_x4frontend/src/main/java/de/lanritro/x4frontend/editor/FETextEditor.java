/*
 * A text editor that sets UTF-8 as its encoding, shows line numbers and refuses Save As. Before
 * the inherited save runs for any input that is not a workspace file, it writes the document text
 * as UTF-8 to the repository through RepositoryContentPersitance, and it skips the inherited save
 * when that write reports CANCEL. Closing is queued on the UI thread, and isAccessible decides
 * whether the input can be used without a server connection.
 */
package de.lanritro.x4frontend.editor;

import de.lanritro.x4frontend.FrontEnd;
import de.lanritro.x4frontend.Messages;

import java.nio.charset.StandardCharsets;

import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.jface.text.IDocument;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Display;
import org.eclipse.ui.IEditorInput;
import org.eclipse.ui.IEditorSite;
import org.eclipse.ui.IFileEditorInput;
import org.eclipse.ui.PartInitException;
import org.eclipse.ui.editors.text.IEncodingSupport;
import org.eclipse.ui.editors.text.TextEditor;

/**
 * extended text editor
 *
 */
public class FETextEditor extends TextEditor implements FEEditor
{
	public static final String	ID		= "de.lanritro.x4frontend.texteditor";		   //$NON-NLS-1$

	public static final String	NAME	= Messages.FETextEditor_name;
	
	@Override
	public void close( final boolean save )
	{
		Display display = getSite().getShell().getDisplay();
		// The close runs later on the display's UI thread, so close returns before the editor is
		// actually closed.
		display.asyncExec( new Runnable()
		{
			public void run()
			{ 
				getSite().getPage().closeEditor( FETextEditor.this, save );
			}
		} );
	}

	@Override
	protected void installEncodingSupport()
	{
		super.installEncodingSupport();
		
		// setEncoding looks up the encoding support through getAdapter, so it must run after super
		// has installed it.
		setEncoding();
	}
	
	@Override
	public void createPartControl( Composite parent )
	{
		super.createPartControl( parent);

		//set help contexts
		FrontEnd.getDefault().getHelpSystem().setHelp( getSourceViewer().getTextWidget(),
				"de.lanritro.x4frontend.help.designer.help_TextFileEditor" ); //$NON-NLS-1$
	}
	
	@Override
	public void init( IEditorSite site, IEditorInput input ) throws PartInitException
	{
		super.init( site, input );
	}


	@Override
	public boolean isAccessible( IEditorInput editorInput)
	{
		// Workspace file inputs are always accessible; any other input is accessible only while
		// the front end is connected.
		if (!(editorInput instanceof IFileEditorInput) && !FrontEnd.getDefault().isConnected())
			return false;
		return true;
	}

	@Override
	protected boolean isLineNumberRulerVisible()
	{
		return true;
	}
	
	@Override
	protected void performSave( boolean overwrite, IProgressMonitor progressMonitor )
	{
		IEditorInput editorInput = getEditorInput();
		// Workspace files are left to the inherited save; every other input is first written to
		// the repository.
		if (!(editorInput instanceof IFileEditorInput))
		{
			IDocument document = getDocumentProvider().getDocument( editorInput );
			String documentString = document.get();
			// The document text is read once here and written as UTF-8 bytes when the persistence
			// opens its output stream.
			RepositoryContentPersitance persistance = new RepositoryContentPersitance( editorInput, progressMonitor, (os) -> os.write( documentString.getBytes( StandardCharsets.UTF_8 ) ) );
			RepositoryContentPersitance.SaveResult saveResult = persistance.saveEditorContent();
			// CANCEL covers a failed write, a declined overwrite and a reload, and in each case
			// the inherited save is skipped.
			if ( saveResult == RepositoryContentPersitance.SaveResult.CANCEL)
				return;
		}
		// Reached for workspace files and after a SAVED repository write.
		super.performSave( overwrite, progressMonitor );
	}
	
	@Override
	protected void performSaveAs( IProgressMonitor progressMonitor )
	{
		throw new UnsupportedOperationException( "Save as is not supported" ); //$NON-NLS-1$
	}
	
	public boolean isSaveAsAllowed()
	{
		return false;
	}
	
	private void setEncoding()
	{
		// The adapter is used without a null check, which relies on the encoding support having
		// been installed first.
		IEncodingSupport encodingSupport = (IEncodingSupport) this.getAdapter(IEncodingSupport.class);
		encodingSupport.setEncoding( StandardCharsets.UTF_8.name() );
	}

}
