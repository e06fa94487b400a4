/*
 * Opens the BAM detail page of a process in the external browser, using a control-center deeplink
 * built from the user id and the process path. The path comes from the repository navigator's
 * first selected file when a navigator was given. Otherwise it comes from the URI of the editor
 * set through setActiveEditor, so in that case setActiveEditor must run before run. Enablement
 * combines the superclass check, a single non-landscape process selection and a result cached per
 * connection-data object.
 */
package de.lanritro.x4frontend.action;

import com.Ostermiller.util.MD5;

import de.lanritro.x4frontend.FrontEnd;
import de.lanritro.x4frontend.Messages;
import de.lanritro.x4frontend.action.repositorynavigator.IncludedRepositoryFileWorkbenchPartAction;
import de.lanritro.x4frontend.model.FileTypes;
import de.lanritro.x4frontend.server.ServerConnection;
import de.lanritro.x4frontend.server.fs.RepositoryFile;
import de.lanritro.x4frontend.serverconnection.beans.Connection;
import de.lanritro.x4frontend.ui.Icons;
import de.lanritro.x4frontend.view.repositorynavigator.RepositoryNavigator;

import java.io.UnsupportedEncodingException;
import java.net.MalformedURLException;
import java.net.URI;
import java.net.URL;
import java.net.URLEncoder;
import java.util.List;

import org.eclipse.jface.action.IAction;
import org.eclipse.jface.viewers.ISelection;
import org.eclipse.ui.IEditorActionDelegate;
import org.eclipse.ui.IEditorPart;
import org.eclipse.ui.IURIEditorInput;
import org.eclipse.ui.PartInitException;
import org.eclipse.ui.PlatformUI;

/**
 * Class for Show the process on BAM which is selected in RepositoryNavigator or in ProcessEditor.
 */
public class ShowProcessInBamAction extends IncludedRepositoryFileWorkbenchPartAction implements IEditorActionDelegate
{

	/** The repository navigator. */
	private final RepositoryNavigator repositoryNavigator;

	/** The ID */
	public static final String ID = "de.lanritro.x4frontend.action.showProcessInBam";  //$NON-NLS-1$
 
	/**
	 * Used as editor action delegate: the navigator stays null, so getProcessPath reads the editor
	 * part set by setActiveEditor.
	 */
	public ShowProcessInBamAction()
	{
		this(null);
	}

	/** The Constructor. */
	@SuppressWarnings("javadoc")
	public ShowProcessInBamAction(RepositoryNavigator rn)
	{
		super(rn);
		setId(ID);
		setImageDescriptor(Icons.BAM_MENU.getImageDescriptor());
		setText(Messages.ShowProcessInBamAction_ShowProcessInBam);
		repositoryNavigator = rn;
	}

	/**
	 * Creates the URL String and open the process in a separate browser window.
	 * 
	 * @see org.eclipse.jface.action.Action#run()
	 */
	@Override
	public void run()
	{
		try
		{
			// Puts the user id in front of the path, e.g. id 7 and path /Proj/a/p.x give
			// 7/Proj/a/p.x.
			String repositoryProcessPath = new StringBuilder(String.valueOf(ServerConnection.getUserId())).append(getProcessPath()).toString();

			String repositoryFolderPath = "NotFound";
			// The folder is everything before the last slash, 7/Proj/a in the example; with no
			// slash after index 0 the literal NotFound is hashed instead.
			if (repositoryProcessPath.lastIndexOf('/') > 0) repositoryFolderPath = repositoryProcessPath.substring(0, repositoryProcessPath.lastIndexOf('/'));
			
			StringBuilder deeplink = new StringBuilder("/X4ControlCenter/");
			deeplink.append("#main");
			deeplink.append(";appId=bam");
			deeplink.append(";base=/X4/httpstarter/internal/BAM/ProjectTree");
			deeplink.append(";navId=x4bam");
			deeplink.append(";cntType=DETAIL");
			// The folder goes into the link only as the MD5 hash of its UTF-8 text.
			deeplink.append(";fld=").append(MD5.getHashString(repositoryFolderPath, "UTF-8"));
			// The whole detail-page URL is URL-encoded, so its ? and = do not split the
			// semicolon-separated deeplink parameters.
			deeplink.append(";cnt=").append(URLEncoder.encode(new StringBuilder("/X4PSupport/html/bam/processDetail.html?process=").append(repositoryProcessPath).toString(), "UTF-8")); 

			String urlAsString = deeplink.toString();

			// Turns the relative deeplink into a full server URL; a malformed URL or a browser
			// failure is only logged and nothing is shown to the user.
			String completeUrl = ServerConnection.buildRedirectServerUrl(urlAsString);
			PlatformUI.getWorkbench().getBrowserSupport().getExternalBrowser().openURL(new URL(completeUrl));
		}
		catch (PartInitException | MalformedURLException | UnsupportedEncodingException e)
		{
			FrontEnd.getDefault().logException(e);
		}
	}

	/** Returns the path from processEditor or repositoryNavigator */
	private String getProcessPath()
	{
		if (repositoryNavigator != null)
		{
			// process could be selected in repositoryNavigator 
			return repositoryNavigator.getSelectedFiles().get(0).getFullPath().toString(); 
		}
		else
		{
			// or open in processEditor 
			IEditorPart editor = (IEditorPart) getWorkbenchPart();
			// The cast needs an editor input that implements IURIEditorInput; only the path part
			// of the URI is used.
			URI uri = ((IURIEditorInput) editor.getEditorInput()).getURI();
			return uri.getPath();
		}
	}

	/** Return true if exactly one process file (not a process landscape) is selected */
	@Override
	protected boolean calculateEnabled()
	{
		if (!super.calculateEnabled()) return false;

		List<RepositoryFile> selectecFiles = repositoryNavigator.getSelectedFiles();
		// Reads the selection from the navigator; a process landscape passes isProcess but is
		// excluded by the extension test.
		if(checkFunctionAvailable() && selectecFiles.size()==1 && FileTypes.isProcess(selectecFiles.get(0)) && !FileTypes.isExtensionOfType(selectecFiles.get(0).getExtension(),FileTypes.PROCESSLANDSCAPE)) return true;

		return false;
	}

	private boolean alreadyChecked=false;
	private boolean functionEnabled=false;
	
	/**
	 * Captured at construction, so the first check compares against the connection present at that
	 * time.
	 */
	private Connection lastKnownConnectionData=ServerConnection.getConnectionData();
	private boolean checkFunctionAvailable()
	{
		// The cached flag is reused while ServerConnection returns the same connection object
		// (reference comparison); a different object triggers a new computation, which sets the
		// flag to true.
		if( alreadyChecked && lastKnownConnectionData==ServerConnection.getConnectionData()) return functionEnabled;
		
		lastKnownConnectionData=ServerConnection.getConnectionData();
		
		functionEnabled=true;
				
		alreadyChecked=true;
		return functionEnabled;
	}
	
	@Override
	public void run(IAction action) 
	{
		run();
	}

	@Override
	public void selectionChanged(IAction action, ISelection selection)
	{
	}

	@Override
	public void setActiveEditor(IAction action, IEditorPart targetEditor)
	{
		setWorkbenchPart(targetEditor);
		setEnabled(checkFunctionAvailable());
		// Both this instance and the IAction handed in by the workbench are enabled, since the
		// workbench shows the handed-in one.
		action.setEnabled(checkFunctionAvailable());
	}
}
