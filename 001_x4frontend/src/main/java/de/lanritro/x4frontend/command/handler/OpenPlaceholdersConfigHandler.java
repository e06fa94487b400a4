/*
 * Opens the custom placeholder configuration editor in the active workbench page. The editor is
 * found by its id in the workbench editor registry, and each call passes a new
 * PlaceholderEditorInput.
 */
package de.lanritro.x4frontend.command.handler;

import de.lanritro.x4frontend.FrontEnd;
import de.lanritro.x4frontend.editor.customplaceholders.PlaceholderEditorInput;

import org.eclipse.core.commands.AbstractHandler;
import org.eclipse.core.commands.ExecutionEvent;
import org.eclipse.core.commands.ExecutionException;
import org.eclipse.ui.IEditorDescriptor;
import org.eclipse.ui.IWorkbenchPage;
import org.eclipse.ui.PartInitException;
import org.eclipse.ui.PlatformUI;

/**
 * Handler for opening the editor for configuring custom placeholders
 */
public class OpenPlaceholdersConfigHandler extends AbstractHandler {

	@Override
	public Object execute(final ExecutionEvent event) throws ExecutionException {
		IWorkbenchPage page = PlatformUI.getWorkbench().getActiveWorkbenchWindow().getActivePage();
		// findEditor yields null when no editor is registered under this id, so the handler relies
		// on that registration existing.
		IEditorDescriptor editorDesc = PlatformUI.getWorkbench().getEditorRegistry().findEditor("de.lanritro.x4frontend.customplaceholdersConfigEditor");

		try {
			page.openEditor(new PlaceholderEditorInput(), editorDesc.getId());
		} catch (PartInitException e) {
			FrontEnd.getDefault().logException(e);
		}

		return null;
	}

}
