package de.lanritro.x4frontend.editor;

import de.lanritro.x4frontend.FrontEnd;
import de.lanritro.x4frontend.Messages;
import de.lanritro.x4frontend.model.FileTypes;
import de.lanritro.x4frontend.server.fs.RepositoryFile;

import java.io.File;
import java.net.MalformedURLException;

import org.eclipse.core.runtime.IPath;
import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.Path;
import org.eclipse.swt.SWT;
import org.eclipse.swt.browser.Browser;
import org.eclipse.swt.browser.LocationEvent;
import org.eclipse.swt.browser.LocationListener;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.ui.IEditorInput;
import org.eclipse.ui.IEditorSite;
import org.eclipse.ui.PartInitException;
import org.eclipse.ui.ide.FileStoreEditorInput;

/**
 * Browser editor; link handling in changing() is active only for process documentation opened from
 * a FileStoreEditorInput.
 */
public class FEBrowser extends X4Editor implements LocationListener
{
	private Browser browser;
	RepositoryFile repositoryFile;

	public static final String ID = "de.lanritro.x4frontend.processdesignerbrowser"; //$NON-NLS-1$
	public static final String NAME = Messages.FEBrowser_name;
	public static final int BROWSER_NATIVE = 0;
	/**
	 * 1 << 15 is 32768, a single bit.
	 */
	public static final int BROWSER_MOZILLA = 1 << 15;
	/**
	 * changing() resolves link targets relative to this folder.
	 */
	public static final File BROWSER_TMP_FOLDER = new File( FrontEnd.TMP_FOLDER, "Browser" );
	/**
	 * Stays false unless setProcessDocumentation(true) is called, so changing() does nothing by
	 * default.
	 */
	boolean isProcessDocumentation=false;
	private Composite composite;

	@Override
	public void init( IEditorSite site, IEditorInput input ) throws PartInitException
	{
		super.init( site, input );
	}

	@Override
	public void changed( LocationEvent event )
	{}

	@Override
	public void changing( LocationEvent event )
	{
		//only do code for documentations created with process designer
		if (!isProcessDocumentation) return;
		// event.location is a URL string; Path splits it into segments and takes the text before
		// the first colon as device.
		IPath newPath = new Path( event.location );
		IPath tmpRootPath = new Path( BROWSER_TMP_FOLDER.getPath() );

		//do not open if location is an anchor of the current page 
		if (newPath.toString().contains( "%23" )) //$NON-NLS-1$
			return;

		//path of the location relative to the temporary browser folder
		newPath = newPath.removeFirstSegments( tmpRootPath.segmentCount() + 1 ).setDevice( null );
		
		String processPathString = newPath.toString();

		IPath processPath = new Path( BROWSER_TMP_FOLDER.getPath() ).append( processPathString );
		File processFile = processPath.toFile();
		
		//do nothing if the location exists in the temporary folder
		if ( processFile.exists())
		{	
			return;
		}

		//path of the process the link points to
		processPath = new Path( processPathString ).removeFileExtension().addFileExtension( FileTypes.PROCESS.getExtension()[0] );
	}

	@Override
	public void createPartControl( Composite parent)
	{
		composite = new Composite(parent, SWT.NONE);
		composite.setLayout(new GridLayout());
		browser = new Browser( composite, SWT.NONE );
		browser.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, true));
		
		try
		{
			// Other input types get no URL and no listener, so the browser stays empty.
			if ( getEditorInput() instanceof FileStoreEditorInput )
			{
				browser.setUrl( (( FileStoreEditorInput ) getEditorInput() ).getURI().toURL().toString() );
				browser.addLocationListener( this );
			}
		}
		catch (MalformedURLException e1)
		{
			// A bad URL is only logged; the browser stays empty.
			FrontEnd.getDefault().logException( e1);
		}
	}

	@Override
	public void doSave( IProgressMonitor monitor )
	{
		// disable save
	}

	@Override
	public void doSaveAs()
	{
		throw new UnsupportedOperationException( "Save as is not supported" ); //$NON-NLS-1$
	}

	@Override
	public boolean isSaveAsAllowed()
	{
		return false;
	}

	public Browser getBrowser()
	{
		return browser;
	}

	@Override
	public boolean isDirty()
	{
	
		// Never dirty, so the workbench never asks to save this editor.
		return false;
	}

	/**
	 * sets the focus to the browser composite if it exists
	 */
	@Override
	public void setFocus()
	{
		// composite is null until createPartControl has run.
		if ( composite!=null )
			composite.setFocus();
	}

	/**
	 * sets the editor image
	 * @param image image to be displayed
	 */
	public void setImage( Image image)
	{
		setTitleImage( image );
	}



	public void setProcessDocumentation( boolean isProcessDocumentation )
	{
		this.isProcessDocumentation = isProcessDocumentation;
	}

	public void setRepositoryFile(RepositoryFile file)
	{
		this.repositoryFile=file;
		// file must not be null; its name becomes the editor tab title.
		setPartName( file.getName() );//editor title
	}
	
	public RepositoryFile getRepositoryFile()
	{
		return repositoryFile;
	}

	
	/**
	 * sets the text of the shell
	 */
	public void setShellTitle( String text )
	{
		// Sets the title of the whole shell, not only this editor.
		getSite().getShell().setText( text );
	}
}
