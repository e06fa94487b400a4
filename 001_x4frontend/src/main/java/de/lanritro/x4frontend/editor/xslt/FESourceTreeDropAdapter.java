/*
 * Handles drops on the source tree for the front end. A value-of mapping drag whose first selected
 * element is a repository navigator file is turned into a schema association. The association
 * resolves that file to a path and URL and, if the path is a supported schema definition,
 * schedules FEAssignSchema on the viewer's document. String array data goes to the inherited
 * association handling.
 */
package de.lanritro.x4frontend.editor.xslt;

import de.lanritro.x4frontend.server.fs.RepositoryFile;
import de.lanritro.x4frontend.server.fs.RepositoryFileStore;
import de.lanritro.x4frontend.view.repositorynavigator.model.NavigatorFileTreeItem;
import de.lanritro.xslteditor.core.model.xml.Document;
import de.lanritro.xslteditor.core.ui.lineviewer.SearchableTreeViewer;
import de.lanritro.xslteditor.core.ui.lineviewer.SourceTreeDropAdapter;

import java.net.MalformedURLException;
import java.net.URL;

import org.eclipse.core.runtime.IPath;
import org.eclipse.jface.util.LocalSelectionTransfer;
import org.eclipse.jface.viewers.ISelection;
import org.eclipse.jface.viewers.TreeSelection;
import org.eclipse.swt.dnd.DropTargetEvent;
import org.eclipse.swt.widgets.Display;

public class FESourceTreeDropAdapter extends SourceTreeDropAdapter
{
	private final LocalSelectionTransfer selectionTransfer = LocalSelectionTransfer.getTransfer();
	
	public FESourceTreeDropAdapter(SearchableTreeViewer viewer) {
		super(viewer);
	}

	@Override
	public Operation determineOperation(DropTargetEvent event)
	{
		final Operation result = super.determineOperation(event);
		// Only a MAP_VALUEOF result is reinterpreted, and only for a navigator file item; every
		// other operation passes through unchanged.
		if (result == Operation.MAP_VALUEOF)
		{
			final ISelection selection = selectionTransfer.getSelection();
			if(selection instanceof TreeSelection)
			{
				final Object firstElement = ((TreeSelection)selection).getFirstElement();
				if(firstElement instanceof NavigatorFileTreeItem)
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
		// valid stays false unless both path and URL are obtained and the path is a supported
		// schema; a malformed URL leaves url null, so the check below fails.
		boolean valid = false;
		if(data instanceof TreeSelection)
		{
			IPath path = null;
			URL url = null;
			Object firstElement = ((TreeSelection)data).getFirstElement();
			if(firstElement instanceof NavigatorFileTreeItem)
			{	
				RepositoryFile rf = ((NavigatorFileTreeItem)firstElement).getFile();
				path = rf.getFullPath();
				try {
					url = new RepositoryFileStore(rf).toURI().toURL();
				} catch (MalformedURLException e) {
					valid = false;
				}
			}
			
			if ((path != null) && (url != null) && FEAssignSchema.isSupportedSchemaDefinition(path) )
			{
				Document doc = (Document) getViewer().getInput();
				// The assignment is scheduled asynchronously, so true is returned before the
				// schema is actually assigned.
				Display.getCurrent().asyncExec(new FEAssignSchema(doc, url.toString()));
			    selectionTransfer.setSelection((ISelection)this.getSelectedObject());
				valid = true;
			}
		}
		return valid;
	}
}
