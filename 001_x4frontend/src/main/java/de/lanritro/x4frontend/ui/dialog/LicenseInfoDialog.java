/*
 * Shows the server's license information as HTML in an embedded browser inside a dialog with a
 * single OK button.
 */
package de.lanritro.x4frontend.ui.dialog;

import de.lanritro.x4frontend.FrontEnd;
import de.lanritro.x4frontend.Messages;
import de.lanritro.x4frontend.server.exception.ServiceException;
import de.lanritro.x4frontend.server.service.license.LicenseService;
import de.lanritro.x4frontend.ui.Icons;

import org.eclipse.jface.dialogs.Dialog;
import org.eclipse.jface.dialogs.IDialogConstants;
import org.eclipse.swt.SWT;
import org.eclipse.swt.browser.Browser;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Shell;

public class LicenseInfoDialog extends Dialog {

    public LicenseInfoDialog(Shell parentShell) {
        super(parentShell);
    }

    @Override
    protected void configureShell(Shell shell) {
        super.configureShell(shell);
        shell.setText(Messages.LicenseInfoDialog_license_info);
        shell.setImage(Icons.SP_ICON.getImage());
    }

    @Override
    protected void createButtonsForButtonBar(Composite parent) {
        // Only OK is created, replacing the inherited OK and Cancel pair, so the dialog offers no
        // Cancel button.
        createButton(parent, IDialogConstants.OK_ID, IDialogConstants.OK_LABEL, true);
    }

    /**
     * Create contents of the dialog.
     */
    @Override
    protected Control createDialogArea(Composite parent) {
        Composite composite = new Composite(parent, SWT.NONE);
        composite.setLayout(new GridLayout(2, false));

        final Browser inlineBrowser = new Browser(composite, SWT.NONE);
        // The 1000 by 600 pixel size hint gives the browser its room, since configureShell sets no
        // shell size.
        inlineBrowser.setLayoutData(new GridData(1000, 600));

        // The HTML is fetched from LicenseService while the dialog area is built, so the dialog
        // appears only after the call returns. On ServiceException the error is logged and a plain
        // message is shown instead.
        try {
            String licenseHtml = LicenseService.INSTANCE.getLicenseInformationHtml();
            inlineBrowser.setText(licenseHtml);
        } catch (ServiceException e) {
            FrontEnd.getDefault().logException(e);
            inlineBrowser.setText("Unable to get license as html from server.");
        }

        return composite;
    }
}
