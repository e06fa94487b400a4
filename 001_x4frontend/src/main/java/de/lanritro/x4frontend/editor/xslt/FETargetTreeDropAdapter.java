/*
 * Handles drops on the target tree for the front end. A tree drag whose first selected element is
 * a repository navigator item is treated as a schema association. The association then either
 * assigns the dropped file as the schema ("structure") or pastes the file's XML root element into
 * the target tree at the drop node ("content"). The choice comes from a dialog or from
 * preferences, and string array data goes to the inherited handling.
 */
package de.lanritro.x4frontend.editor.xslt;

import de.lanritro.x4frontend.FrontEnd;
import de.lanritro.x4frontend.server.fs.RepositoryFile;
import de.lanritro.x4frontend.server.fs.RepositoryFileStore;
import de.lanritro.x4frontend.ui.dialog.MappingDropDialog;
import de.lanritro.x4frontend.util.Utils;
import de.lanritro.x4frontend.view.repositorynavigator.model.NavigatorTreeItem;
import de.lanritro.xslteditor.core.actions.keyactions.clipboard.Paste;
import de.lanritro.xslteditor.core.model.xml.Document;
import de.lanritro.xslteditor.core.ui.lineviewer.SearchableTreeViewer;
import de.lanritro.xslteditor.core.ui.lineviewer.TargetTreeDropAdapter;

import java.io.IOException;
import java.net.MalformedURLException;
import java.net.URL;

import org.dom4j.DocumentException;
import org.eclipse.core.runtime.IPath;
import org.eclipse.jface.dialogs.Dialog;
import org.eclipse.jface.preference.IPreferenceStore;
import org.eclipse.jface.util.LocalSelectionTransfer;
import org.eclipse.jface.viewers.ISelection;
import org.eclipse.jface.viewers.StructuredSelection;
import org.eclipse.jface.viewers.TreeSelection;
import org.eclipse.swt.dnd.DropTargetEvent;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Shell;

public class FETargetTreeDropAdapter extends TargetTreeDropAdapter
{
  private final LocalSelectionTransfer selectionTransfer = LocalSelectionTransfer.getTransfer();
	
  public FETargetTreeDropAdapter(SearchableTreeViewer viewer)
  {
	super(viewer);
  }

  @Override
  public Operation determineInitialOperation(DropTargetEvent event)
  {
	final Operation result = super.determineInitialOperation(event);
	// Only a TREE_DRAG result is reinterpreted, and only for a navigator item; other operations
	// pass through unchanged.
	if (result == Operation.TREE_DRAG)
	{
		final ISelection selection = selectionTransfer.getSelection();
		if(selection instanceof TreeSelection)
		{
			final Object firstElement = ((TreeSelection)selection).getFirstElement();
			if(firstElement instanceof NavigatorTreeItem)
			{
				return Operation.SCHEMA_ASSOCIATION;
			}
		}
	}
	return result;
  }

  @Override
  public boolean performSchemaAssociation(Object data)
  {
	if(data instanceof String[])
	{
		return super.performSchemaAssociation(data);
	}
	
	boolean valid = false;
	if(data instanceof TreeSelection)
	{
		IPath path = null;
		URL url = null;
		Object firstElement = ((TreeSelection)data).getFirstElement();
		if(firstElement instanceof NavigatorTreeItem)
		{	
			RepositoryFile rf = ((NavigatorTreeItem)firstElement).getFile();
			path = rf.getFullPath();
			try {
				url = new RepositoryFileStore(rf).toURI().toURL();
			} catch (MalformedURLException e) {
				valid = false;
			}
		}
		
		if ((path != null) && (url != null) && FEAssignSchema.isSupportedSchemaDefinition(path) )
		{
		    // DndAlwaysAsk takes priority and opens a dialog, where cancelling aborts the drop
		    // with false; otherwise DndDropContent selects content. If neither preference is set,
		    // isDropContent stays false and the file is assigned as a schema.
		    boolean isDropContent = false;					
		   	IPreferenceStore mappingPrefStore = FrontEnd.getDefault().getPreferenceStore();
			if (mappingPrefStore.getBoolean("DndAlwaysAsk"))
				{
					Shell activeShell = getViewer().getControl().getShell();
			    	MappingDropDialog dialog = new MappingDropDialog(activeShell);
					if (dialog.open() != Dialog.OK)
							return false;
					isDropContent = dialog.isDropContent();
				}
	    	else if (mappingPrefStore.getBoolean("DndDropContent")) {
	    	  isDropContent = true;
		    }
	    	else if (mappingPrefStore.getBoolean("DndDropStructure")){
		      isDropContent = false;
	        }
		    if (isDropContent)
		    {
		    	try
				{
		    		// Any exception while reading or pasting the file is printed and the drop is
		    		// reported as failed.
		    		valid = handleDropContent(url);
				}
				catch (Exception e)
				{
					e.printStackTrace();
					valid = false;					
				}
			}
			else
				valid = handleDropStructure(url);
		}
	}
	return valid;
 }
  
  /**
   * Schedules the schema assignment on the viewer's document asynchronously and always returns
   * true.
   */
  private boolean handleDropStructure(URL url)
  {
	    Document doc = (Document) getViewer().getInput();
		Display.getCurrent().asyncExec(new FEAssignSchema(doc, url.toString()));
	    return true;
  }

  /**
   * Reads the file as XML and serialises its root element. It puts that text on the paste action's
   * clipboard, selects the current drop target and runs the paste. Finally it puts the previous
   * clipboard contents back.
   */
  private boolean handleDropContent(URL url) throws DocumentException, IOException
  {
    org.dom4j.Document doc = Utils.readXML(url.openStream());
	String root = doc.getRootElement().asXML();
	Paste pasteAction = new Paste();
	String initialClipboardContent = pasteAction.clipboard.getClipboardContents();
	pasteAction.clipboard.setClipboardContents(root);
	final Object node = getCurrentTarget();
	getViewer().setSelection(new StructuredSelection(node));
	pasteAction.run();
	pasteAction.clipboard.setClipboardContents(initialClipboardContent);
	return true;
  }
}
