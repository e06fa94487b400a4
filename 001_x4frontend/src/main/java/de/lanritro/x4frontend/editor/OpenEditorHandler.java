/*
 * Contract for a handler that says whether it handles a given type and opens a repository file in
 * a workbench page.
 */
package de.lanritro.x4frontend.editor;

import de.lanritro.x4frontend.server.fs.RepositoryFile;

import java.io.IOException;

import org.eclipse.ui.IWorkbenchPage;
import org.eclipse.ui.PartInitException;

public interface OpenEditorHandler
{

	public boolean handleEditor( String type );
	
	public void openEditor( RepositoryFile file, IWorkbenchPage page ) throws PartInitException, IOException;
}
