/*
 * Dialog that shows the bundled release notes HTML in an embedded browser in a resizable 1000 by
 * 800 window titled "Change Log".
 */
package de.lanritro.x4frontend.ui.dialog.license;

import de.lanritro.x4frontend.FrontEnd;
import de.lanritro.x4frontend.ui.Icons;

import java.io.IOException;
import java.net.URL;

import org.eclipse.core.runtime.FileLocator;
import org.eclipse.core.runtime.Platform;
import org.eclipse.jface.dialogs.Dialog;
import org.eclipse.jface.layout.GridDataFactory;
import org.eclipse.swt.SWT;
import org.eclipse.swt.browser.Browser;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Shell;
import org.osgi.framework.Bundle;

public class ReleaseNotesDialog extends Dialog {

	public ReleaseNotesDialog(Shell parentShell) {
		super(parentShell);
	}

	@Override
	protected void configureShell(Shell shell) {
		super.configureShell(shell);
		shell.setText("Change Log");
		shell.setImage(Icons.SP_ICON.getImage());
		shell.setSize(1000, 800);
	}

	@Override
	protected Button createButton(Composite parent, int id, String label, boolean defaultButton) {
		return null;
	}
	
	@Override
	protected boolean isResizable() {
		return true;
	}

	@Override
	public Control createDialogArea(Composite parent) {
		Browser releaseNotesPage = new Browser(parent, SWT.NONE);
		GridDataFactory.fillDefaults().grab(true, true).applyTo(releaseNotesPage);

		// getEntry locates the HTML file inside the plug-in bundle.
		Bundle bundle = Platform.getBundle("de.lanritro.x4frontend");
		URL url = bundle.getEntry("data/changelog/release-notes.html");
		try {
			// toFileURL gives a file URL, extracting the entry to disk first when the bundle is
			// packed, so the browser can open it; an IOException is logged and the browser stays
			// empty.
			URL fileUrl = FileLocator.toFileURL(url);
			if (fileUrl != null) {
				releaseNotesPage.setUrl(fileUrl.toString());
			}
		} catch (IOException e) {
			FrontEnd.getDefault().logException(e);
		}
		return releaseNotesPage;
	}
}
