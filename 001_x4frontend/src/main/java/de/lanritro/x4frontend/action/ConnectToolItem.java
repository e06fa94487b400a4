/*
 * Places a flat toolbar holding a single ConnectAction into the main toolbar as a custom control.
 */
package de.lanritro.x4frontend.action;

import org.eclipse.jface.action.ToolBarManager;
import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.ui.menus.WorkbenchWindowControlContribution;

/**
 * ConnectAction with its drop-down of stored connections as an item of the main toolbar
 * (plugin.xml, org.eclipse.ui.menus).
 */
public class ConnectToolItem extends WorkbenchWindowControlContribution
{
  @Override
  protected Control createControl(Composite parent)
  {
    ToolBarManager toolBar = new ToolBarManager(SWT.FLAT);
    toolBar.add(new ConnectAction());
    // A new manager and a new action are made each time the workbench asks for the control.
    return toolBar.createControl(parent);
  }
}
