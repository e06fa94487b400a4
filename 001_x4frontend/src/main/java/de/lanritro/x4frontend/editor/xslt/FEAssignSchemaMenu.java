/*
 * Context-menu action for assigning or removing a schema. In an FEXSLTEditor with file input it
 * keeps the inherited behaviour. Everywhere else it clears the schema, or lets the user pick a
 * repository file, and then runs FEAssignSchema later on the UI thread.
 */
package de.lanritro.x4frontend.editor.xslt;

import de.lanritro.x4frontend.FrontEnd;
import de.lanritro.x4frontend.server.fs.RepositoryFile;
import de.lanritro.x4frontend.server.fs.RepositoryFileStore;
import de.lanritro.x4frontend.ui.dialog.filedialogs.FileSelectionDialog;
import de.lanritro.xslteditor.core.actions.contextmenu.AssignSchemaMenu;
import de.lanritro.xslteditor.core.actions.contextmenu.Constants;
import de.lanritro.xslteditor.core.model.xml.Document;
import de.lanritro.xslteditor.core.ui.lineviewer.SearchableTreeViewer;

import java.net.MalformedURLException;
import java.net.URI;
import java.net.URL;

import org.eclipse.jface.window.Window;
import org.eclipse.swt.widgets.Display;
import org.eclipse.ui.IEditorPart;
import org.eclipse.ui.IFileEditorInput;

public class FEAssignSchemaMenu extends AssignSchemaMenu {
	private boolean repositoryFile;

	public FEAssignSchemaMenu(SearchableTreeViewer viewer, String actionType, boolean enabled, boolean repositoryFile) {
		super(viewer, actionType, enabled);
		this.repositoryFile = repositoryFile;
	}

	@Override
	public void run() {
		IEditorPart part = FrontEnd.getDefault().getActiveWorkbenchWindow().
				getActivePage().getActiveEditor();
		if (part instanceof FEXSLTEditor && part.getEditorInput() instanceof IFileEditorInput)
			super.run();
		else {
			// The viewer input is cast to Document, so this branch needs a Document as input.
			Document doc = (Document) viewer.getInput();
			String schemaPath = null;
			// Removing passes a null schema path, which FEAssignSchema.run treats as clearing the
			// schema.
			if (actionType.equals(Constants.REMOVE_SCHEMA)) {
				// asyncExec runs the change after the current menu event ends;
				// Display.getCurrent() returns null off the UI thread, so run must be called
				// there.
				Display.getCurrent().asyncExec(new FEAssignSchema(doc, schemaPath));
				return;
			}

			FileSelectionDialog fsd = new FileSelectionDialog(viewer.getControl().getShell(), true);
			fsd.open();
			// A cancelled dialog leaves the document unchanged.
			if (fsd.getReturnCode() == Window.OK) {
				try {
					RepositoryFile f = fsd.getSelectedFile();
					// The repository file becomes a URL string, which FEAssignSchema parses back
					// with URI.create and new URL.
					URI uri = new RepositoryFileStore(f).toURI();
					URL url = uri.toURL();
					schemaPath = url.toString();
					Display.getCurrent().asyncExec(new FEAssignSchema(doc, schemaPath));
				} catch (MalformedURLException e) {
					// A file whose URI can't become a URL is rethrown unchecked.
					throw new RuntimeException(e);
				}
			}
		}
	};
};
