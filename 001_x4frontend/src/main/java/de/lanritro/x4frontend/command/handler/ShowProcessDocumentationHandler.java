/*
 * Opens the documentation page for the repository file picked in a context menu, using the
 * workbench's external browser. The selection is narrowed step by step to a navigator tree item's
 * file. The page address is built from the user id and the file's repository path.
 */
package de.lanritro.x4frontend.command.handler;

import de.lanritro.x4frontend.FrontEnd;
import de.lanritro.x4frontend.server.ServerConnection;
import de.lanritro.x4frontend.server.fs.RepositoryFile;
import de.lanritro.x4frontend.util.Utils;
import de.lanritro.x4frontend.view.repositorynavigator.model.NavigatorTreeItem;

import java.net.MalformedURLException;
import java.net.URL;
import java.util.Optional;

import org.eclipse.core.commands.AbstractHandler;
import org.eclipse.core.commands.ExecutionEvent;
import org.eclipse.core.commands.ExecutionException;
import org.eclipse.jface.viewers.ISelection;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.ui.PartInitException;
import org.eclipse.ui.PlatformUI;
import org.eclipse.ui.handlers.HandlerUtil;

/**
 * This handler shows the process documentation for a repository file
 *
 */
public class ShowProcessDocumentationHandler extends AbstractHandler {

	@Override
	public Object execute(final ExecutionEvent event) throws ExecutionException {
		final ISelection currentSel = HandlerUtil.getActiveMenuSelection(event);
		// A step that yields null leaves the Optional empty, so nothing happens for a selection
		// that is not structured, is empty, or whose first element is not a navigator tree item.
		Optional<RepositoryFile> selectedFile = Optional.ofNullable(currentSel)
				.map(Utils.castedOrNull(IStructuredSelection.class)).map(IStructuredSelection::getFirstElement)
				.map(Utils.castedOrNull(NavigatorTreeItem.class)).map(NavigatorTreeItem::getFile);
		if (selectedFile.isPresent()) {
			// For user id u1 and repository path string p, the relative path handed to
			// buildRedirectServerUrl is /X4/Doc/u1/p.
			final String url = ServerConnection.buildRedirectServerUrl(
					new StringBuilder("/X4/Doc/").append(ServerConnection.getUserId()).append("/")
							.append(selectedFile.get().getPath().toRepositoryPathString()).toString());
			try {
				PlatformUI.getWorkbench().getBrowserSupport().getExternalBrowser().openURL(new URL(url));
			} catch (PartInitException | MalformedURLException e) {
				FrontEnd.getDefault().logException(e);
			}
		}
		return null;
	}

}
