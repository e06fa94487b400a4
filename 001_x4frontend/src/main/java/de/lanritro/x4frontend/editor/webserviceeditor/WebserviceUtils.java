/*
 * Helpers for the web service editor. One builds the REST endpoint URL from the active server
 * connection. The others walk from the workbench to the active editor and, when it is a
 * WebserviceEditor, expose its tree viewer, its executor, or the first selected element of a given
 * type. Each lookup returns empty if any step yields null, including when getActiveWorkbenchWindow
 * returns null, as it does off the UI thread.
 */
package de.lanritro.x4frontend.editor.webserviceeditor;

import de.lanritro.x4frontend.editor.webserviceeditor.contextmenu.operations.WebserviceEditorExecutor;
import de.lanritro.x4frontend.server.ServerConnection;

import java.util.Optional;

import org.eclipse.jface.viewers.AbstractTreeViewer;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.jface.viewers.TreeViewer;
import org.eclipse.ui.IWorkbench;
import org.eclipse.ui.IWorkbenchPage;
import org.eclipse.ui.IWorkbenchWindow;
import org.eclipse.ui.PlatformUI;

public final class WebserviceUtils {
    private WebserviceUtils() {}

	public static String buildRestUrl() {
		// Appends a fixed REST path to the active connection's base URL, for example base +
		// "/X4/httpstarter/ReST".
		return ServerConnection.buildServerUrlForActiveConnection() + "/X4/httpstarter/ReST";
	}

	/**
	 * Empty when no editor is active or the active editor is some other type.
	 */
	public static Optional<TreeViewer> getViewer() {
		return Optional.ofNullable(PlatformUI.getWorkbench())
				.map(IWorkbench::getActiveWorkbenchWindow)
				.map(IWorkbenchWindow::getActivePage)
				.map(IWorkbenchPage::getActiveEditor)
				.filter(WebserviceEditor.class::isInstance)
				.map(WebserviceEditor.class::cast)
				.map(WebserviceEditor::getTreeViewer);
	}

    public static Optional<WebserviceEditorExecutor> getExecutor() {
        return Optional.ofNullable(PlatformUI.getWorkbench())
                .map(IWorkbench::getActiveWorkbenchWindow)
                .map(IWorkbenchWindow::getActivePage)
                .map(IWorkbenchPage::getActiveEditor)
                .filter(WebserviceEditor.class::isInstance)
                .map(WebserviceEditor.class::cast)
                .map(WebserviceEditor::getExecutor);
    }

    /**
     * Only the first element of a non-empty selection is considered, and it is returned only if it
     * is an instance of type; a multi-selection whose first element has another type gives empty.
     */
    public static <T> Optional<T> getSelection(Class<T> type) {
        return getViewer()
                .map(AbstractTreeViewer::getSelection)
                .filter(s -> !s.isEmpty())
                .map(IStructuredSelection.class::cast)
                .map(IStructuredSelection::getFirstElement)
                .filter(type::isInstance)
                .map(type::cast);
    }
}
