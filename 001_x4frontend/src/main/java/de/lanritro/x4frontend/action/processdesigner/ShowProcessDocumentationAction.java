package de.lanritro.x4frontend.action.processdesigner;

import de.lanritro.x4frontend.FrontEnd;
import de.lanritro.x4frontend.Messages;
import de.lanritro.x4frontend.model.ComponentModel;
import de.lanritro.x4frontend.model.FileTypes;
import de.lanritro.x4frontend.part.component.ComponentEditPart;
import de.lanritro.x4frontend.server.ServerConnection;
import de.lanritro.x4frontend.server.fs.RepositoryFile;
import de.lanritro.x4frontend.server.service.project.ProjectPathQueryResult;
import de.lanritro.x4frontend.server.service.project.ProjectRepository;
import de.lanritro.x4frontend.ui.Icons;

import java.net.MalformedURLException;
import java.net.URL;
import java.util.List;

import org.eclipse.gef.ui.actions.SelectionAction;
import org.eclipse.ui.IWorkbenchPart;
import org.eclipse.ui.PartInitException;
import org.eclipse.ui.PlatformUI;
import org.eclipse.ui.browser.IWorkbenchBrowserSupport;

/**
 * This action shows the documentation of a process.
 * The action will only be executed if a process shape is selected on which contains a valid document path 
 */
public class ShowProcessDocumentationAction extends SelectionAction 
{
	/** the id of the action */
	public static final String ID = "de.lanritro.x4frontend.viewDocumentationAction"; //$NON-NLS-1$

	/** the label of the action */
	public static final String LABEL = Messages.ViewDocumentationAction_label;

	/** the currently selected component */
	ComponentModel component;

	/** the document string */
	String document = ""; //$NON-NLS-1$

	/** file of the process */
	RepositoryFile processFile;

	/** Instances a new {@code ShowProcessDocumentationAction}. */
	public ShowProcessDocumentationAction(IWorkbenchPart part) 
	{
		super(part);
	}

	/* (non-Javadoc)
	 * @see org.eclipse.gef.ui.actions.WorkbenchPartAction#init()
	 */
	@Override
	protected void init() 
	{
		setText(LABEL);
		setToolTipText(LABEL);
		setId(ID);
		// Stays disabled until a selection has been evaluated by calculateEnabled.
		setEnabled(false);
		setImageDescriptor(Icons.SHOW_PROCESS_DOCUMENTATION.getImageDescriptor());
	}

	/* (non-Javadoc)
	 * @see org.eclipse.gef.ui.actions.SelectionAction#calculateEnabled()
	 */
	@Override
	protected boolean calculateEnabled() 
	{
		List<?> selectedObjects = getSelectedObjects();

		// no components selected
		if (selectedObjects == null || selectedObjects.isEmpty() || selectedObjects.size() > 1)
		{
			return false;
		}

		// wrong editPart
		if ( !(selectedObjects.get(0) instanceof ComponentEditPart))
		{
			return false;
		}

		if (selectedObjects.get(0) instanceof ComponentEditPart)
		{
			ComponentEditPart part = (ComponentEditPart) selectedObjects.get(0);
			// component, document and processFile are kept as fields because run() works on the
			// values left by the last calculateEnabled call.
			component = part.getCastedModel();
		}

		// document not set
		document = (String)component.getPropertyValue("component.document"); //$NON-NLS-1$
		// Reset first so that a file from an earlier selection never keeps the action enabled.
		processFile = null;
		if (document != null && !document.isEmpty())
		{
			// An unknown document path leaves processFile null, which disables the action.
			processFile = ProjectRepository.INSTANCE.queryProjectPath(document)
					.map(ProjectPathQueryResult::toRepositoryFile)
					.orElse(null);
		}

		// document not valid path
		if (processFile == null || !FileTypes.isExtensionOfType(processFile.getExtension(), FileTypes.PROCESS))
		{
			return false;
		}

		return true;
	}

	/* (non-Javadoc)
	 * @see org.eclipse.gef.ui.actions.WorkbenchPartAction#run()
	 */
	@Override
	public void run() 
	{
		// Only documents ending with the first extension registered for processes are opened; any
		// other document does nothing.
		if (document.endsWith(FileTypes.PROCESS.getExtension()[0]))
		{
			// The documentation URL is /X4/Doc/ + user id + full path, so user 7 and /P/x give
			// /X4/Doc/7/P/x.
			String url = ServerConnection.buildRedirectServerUrl("/X4/Doc/" + ServerConnection.getUserId() + processFile.getFullPath()); //$NON-NLS-1$
			try
			{
				IWorkbenchBrowserSupport browserSup = PlatformUI.getWorkbench().getBrowserSupport();
				browserSup.getExternalBrowser().openURL(new URL(url));
			}
			catch (PartInitException | MalformedURLException e)
			{
				FrontEnd.getDefault().logException(e);
			}
		}
	}
}
