/*
 * Opens the preference dialog on the connection preference page, parented to the active workbench
 * window's shell.
 */
package de.lanritro.x4frontend.action;

import de.lanritro.x4frontend.FrontEnd;
import de.lanritro.x4frontend.Messages;

import org.eclipse.jface.preference.PreferenceDialog;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.ui.dialogs.PreferencesUtil;

/**
 * Opens the preference page for managing the connections to repository servers.
 */
public class ManageConectionsAction extends TripleDotAction {

	public static final String ID = "de.lanritro.x4frontend.standalone.manageConnections"; //$NON-NLS-1$

	public ManageConectionsAction() {
		super();
		this.setText(Messages.RepositoryNavigator_confConnectMenuItem_name);
		this.setId(ID);
	}

	@Override
	public void run() {
		Shell shell = FrontEnd.getDefault().getWorkbench().getActiveWorkbenchWindow().getShell();
		// Passing null for the displayed page ids shows every preference page alongside the
		// target, and null data passes nothing to the page.
		PreferenceDialog prefDialog = PreferencesUtil.createPreferenceDialogOn(shell, "de.lanritro.x4frontend.preferences.connectionPreferencePage", null, null);//$NON-NLS-1$
		prefDialog.open();
	}
}
