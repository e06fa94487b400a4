// Stand-in for the server's shared library: workbench helpers of the common library (needs the Eclipse UI).
package de.lanritro.common;

import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.ui.IWorkbenchWindow;
import org.eclipse.ui.PlatformUI;

public final class CommonActivator {

    private CommonActivator() {
    }

    /** The shell of the active workbench window, else the display's active shell (may be null). */
    public static Shell getActiveWorkbenchShell() {
        IWorkbenchWindow window = PlatformUI.getWorkbench().getActiveWorkbenchWindow();
        return window != null ? window.getShell() : Display.getDefault().getActiveShell();
    }

    public static void openInformation(Shell parent, String title, String message) {
        MessageDialog.openInformation(parent, title, message);
    }
}
