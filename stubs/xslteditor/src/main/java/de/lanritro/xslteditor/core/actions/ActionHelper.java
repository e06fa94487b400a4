// Stand-in for the mapping editor library's dialog helpers (de.lanritro.xslteditor).
package de.lanritro.xslteditor.core.actions;

import de.lanritro.xslteditor.core.model.xml.Node;

import java.net.MalformedURLException;
import java.util.List;

import org.eclipse.core.resources.IFile;
import org.eclipse.core.resources.ResourcesPlugin;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Status;
import org.eclipse.jface.viewers.LabelProvider;
import org.eclipse.jface.window.Window;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.ui.dialogs.ElementListSelectionDialog;
import org.eclipse.ui.dialogs.ElementTreeSelectionDialog;
import org.eclipse.ui.model.BaseWorkbenchContentProvider;
import org.eclipse.ui.model.WorkbenchLabelProvider;

public final class ActionHelper {
	private ActionHelper() {
	}

	private static Shell shell() {
		return Display.getCurrent().getActiveShell();
	}

	/** The URL of a workspace file the user picks, or null. */
	public static String chooseFileFromWorkspace(String title, String message) {
		ElementTreeSelectionDialog dialog = new ElementTreeSelectionDialog(shell(), new WorkbenchLabelProvider(), new BaseWorkbenchContentProvider());
		dialog.setTitle(title);
		dialog.setMessage(message);
		dialog.setInput(ResourcesPlugin.getWorkspace().getRoot());
		dialog.setAllowMultiple(false);
		dialog.setValidator(selection -> selection.length == 1 && selection[0] instanceof IFile ? Status.OK_STATUS
				: new Status(IStatus.ERROR, "de.lanritro.xslteditor", "Select a file"));
		if (dialog.open() != Window.OK || !(dialog.getFirstResult() instanceof IFile)) {
			return null;
		}
		try {
			return ((IFile) dialog.getFirstResult()).getLocationURI().toURL().toString();
		} catch (MalformedURLException e) {
			return null;
		}
	}

	/** The name of the root element the user picks among the schema's top-level elements, or null. */
	public static String selectRootName(List<Node> roots) {
		ElementListSelectionDialog dialog = new ElementListSelectionDialog(shell(), new LabelProvider() {
			@Override
			public String getText(Object element) {
				return ((Node) element).getName().getLocalPart();
			}
		});
		dialog.setTitle("Root element");
		dialog.setMessage("Select the root element:");
		dialog.setElements(roots.toArray());
		dialog.setMultipleSelection(false);
		if (dialog.open() != Window.OK || dialog.getFirstResult() == null) {
			return null;
		}
		return ((Node) dialog.getFirstResult()).getName().getLocalPart();
	}
}
