/*
 * Static helpers for the wizards. They filter repository files down to processes or to files lying
 * directly in a process folder's Data/Documents folder. They also keep a lazily built map of
 * workbench actions by id. Finally they rewrite a process XML document, either setting root
 * attributes from the preference store or setting the text of the node one property names.
 */
package de.lanritro.x4frontend.wizard;

import de.lanritro.x4frontend.FrontEnd;
import de.lanritro.x4frontend.action.x4wizard.CleanProjectAction;
import de.lanritro.x4frontend.model.FileTypes;
import de.lanritro.x4frontend.server.fs.RepositoryFile;
import de.lanritro.x4frontend.util.properties.IProperty;
import de.lanritro.x4frontend.view.repositorynavigator.RepositoryNavigator;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Pattern;

import org.dom4j.Attribute;
import org.dom4j.Document;
import org.dom4j.Element;
import org.dom4j.Node;
import org.eclipse.core.runtime.IPath;
import org.eclipse.gef.ui.actions.WorkbenchPartAction;
import org.eclipse.jface.preference.IPreferenceStore;
import org.eclipse.ui.IWorkbenchPage;
import org.eclipse.ui.IWorkbenchWindow;
import org.eclipse.ui.PlatformUI;

public class WizardUtils {

	/**
	 * Built once on first lookup. If no workbench window is active at that moment, the map stays
	 * empty and is never filled later, because it is no longer null.
	 */
	private static Map<String, WorkbenchPartAction> x4wizardMap;	
	
	/**
	 * Find the process files in the given list of files.
	 * @param files list of available files.
	 * @return the found processes.
	 */
	public static List<RepositoryFile> findProcess(List<RepositoryFile> files) {
		
		List<RepositoryFile> rfList = new ArrayList<RepositoryFile>();
		
		for (RepositoryFile file : files) {
			if (FileTypes.isProcess(file))
				rfList.add(file);
		}

		return rfList;
	}
	
	/**
	 * Find all data files in the Data/Documents folder
	 * inside the given process folder.
	 * @param files the files to search
	 * @param processFolderPath the path of the process folder
	 * @return the found data files.
	 */
	public static List<RepositoryFile> getDataFiles(List<RepositoryFile> files, IPath processFolderPath) {
		
		List<RepositoryFile> rfList = new ArrayList<RepositoryFile>();
		
		// Removing the trailing separator makes "/p/P/" and "/p/P" yield the same search string,
		// "/p/P/Data/Documents".
		String searchString = processFolderPath.removeTrailingSeparator().toString() + "/Data/Documents"; //$NON-NLS-1$
		for (RepositoryFile file : files) {
			// Splitting on the quoted "/" + name cuts off the file name and keeps the parent path.
			// For example "/p/P/Data/Documents/a.txt" with name "a.txt" gives
			// "/p/P/Data/Documents", which matches. Quoting makes characters such as "." in the
			// name literal.
			String filePath = file.getFullPath().toString()
					.split(Pattern.quote("/" + file.getName()))[0]; //$NON-NLS-1$
			
			if (filePath.endsWith(searchString)) {
				rfList.add(file);
			}
		}

		return rfList;
	}
	
	/**
	 * Get the action registered under the given id.
	 * 
	 * @return the action.
	 */
	public static WorkbenchPartAction getAction(String id){
		// Returns null for an unknown id, and for every id when initialisation found no active
		// window.
		if(x4wizardMap == null)
		{
			initWizards();
		}
		return x4wizardMap.get(id);
	}
	
	private static void initWizards(){
		if(x4wizardMap == null)
		{
			x4wizardMap = new HashMap<>();
							
			IWorkbenchWindow workbenchWindow = PlatformUI.getWorkbench().getActiveWorkbenchWindow();
			// Returning here leaves the map created but empty.
			if(workbenchWindow == null) return;
			
			IWorkbenchPage page = workbenchWindow.getActivePage();
			RepositoryNavigator repositoryNavigator = (RepositoryNavigator)page.findView("de.lanritro.x4frontend.views.navigator");
			CleanProjectAction cleanProjectWizard = new CleanProjectAction(repositoryNavigator);
			
			x4wizardMap.put("de.lanritro.x4frontend.action.cleanProjectAction", cleanProjectWizard);
		}
	}
	
	/**
	 * Copies the process preferences onto the root element's attributes and returns the same
	 * document, changed in place. Each attribute must already exist on the root, since dom4j's
	 * attribute() returns null for a missing one.
	 */
	public static Document adaptDocumentWithAllPreferences(Document doc)
	{		
		IPreferenceStore preferenceStore = FrontEnd.getDefault().getPreferenceStore();
		
		boolean stopOnError = preferenceStore.getBoolean("Stop on Error"); //$NON-NLS-1$
		boolean canStop = preferenceStore.getBoolean("Can Stop"); //$NON-NLS-1$
		boolean inService = preferenceStore.getBoolean("In Service"); //$NON-NLS-1$
		boolean limitProcessInstances = preferenceStore.getBoolean("Instance Limit"); //$NON-NLS-1$
		int limitProcessInstancesMax = preferenceStore.getInt("Instance Limit Max"); //$NON-NLS-1$

		Element rootElement = doc.getRootElement();
		
		//<process  in_service="false" stopOnError="true" stop="true" instance="1" priority="0">		
		Attribute inServiceAtt = rootElement.attribute("in_service"); //$NON-NLS-1$
		inServiceAtt.setText(String.valueOf(inService));
		Attribute stopOnErrorAtt = rootElement.attribute("stopOnError"); //$NON-NLS-1$
		stopOnErrorAtt.setText(String.valueOf(stopOnError));
		Attribute canStopAtt = rootElement.attribute("stop"); //$NON-NLS-1$
		canStopAtt.setText(String.valueOf(canStop));
		Attribute instanceAtt = rootElement.attribute("instance"); //$NON-NLS-1$
		// With the limit off, the instance attribute keeps whatever value the document already
		// had.
		if(limitProcessInstances){
			instanceAtt.setText(String.valueOf(limitProcessInstancesMax));
		}
		
		//<diagram ... iconsize="32">
		Attribute iconSizeAtt = rootElement.attribute("iconsize"); //$NON-NLS-1$
		// The icon size is always set to 32, whatever the preferences say.
		iconSizeAtt.setText(String.valueOf(32));
		
		return doc;
	}
	
	public static Document setProperty(Document doc, String value, IProperty property)
	{
		Element rootElement = doc.getRootElement();
		// The property's node type finds or creates the named node under the root, so repeated
		// calls overwrite one node rather than adding duplicates.
		Node node = property.getNodeType().getOrCreateNode(rootElement, property.getNodeName());
		node.setText(value);			
		
		return doc;
	}
}
