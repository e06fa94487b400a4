/*
 * Opens the workbench preference dialog on the page whose id equals this action's id; the name
 * given at construction becomes the action's text.
 */
package de.lanritro.x4frontend.action.processdesigner;

import de.lanritro.x4frontend.FrontEnd;

import org.eclipse.jface.action.Action;
import org.eclipse.jface.preference.PreferenceDialog;
import org.eclipse.ui.dialogs.PreferencesUtil;

public class PreferenceDialogAction extends Action
{
	public PreferenceDialogAction(String id, String name)
	{
		this.setId(id);
		this.setText(name);
	}
	
	@Override
	public void run()
	{
		PreferenceDialog prefDialog = PreferencesUtil.createPreferenceDialogOn(FrontEnd.getDefault().getActiveWorkbenchShell(), 
				this.getId(), null, null);
		
		prefDialog.open();
	}
}
