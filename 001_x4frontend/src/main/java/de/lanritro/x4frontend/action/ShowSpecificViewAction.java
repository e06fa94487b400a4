/*
 * Wraps one workbench view as an action: the constructor copies the view's icon and label from the
 * view registry, and running it opens that view in the active workbench page, logging any failure
 * to open it.
 */
package de.lanritro.x4frontend.action;

import de.lanritro.x4frontend.FrontEnd;

import org.eclipse.jface.action.Action;
import org.eclipse.ui.PartInitException;
import org.eclipse.ui.views.IViewDescriptor;

public class ShowSpecificViewAction extends Action {
	public final static String ID = "de.lanritro.x4frontend.standalone.showSpecificView";
	private String viewId;
	
	public ShowSpecificViewAction(String viewId) {
	    IViewDescriptor d = FrontEnd.getDefault().getWorkbench().getViewRegistry().find(viewId);
	    setImageDescriptor(d.getImageDescriptor());
	    setText(d.getLabel());
		this.viewId = viewId;
		// Every instance shares this one ID, whatever view it opens.
		setId(ID);
	}
	
	/**
	 * Keeps the registry icon but replaces the registry label with the given name.
	 */
	public ShowSpecificViewAction(String name, String viewId) {
		this(viewId);
		setText(name);
	}

	
	/**
	 * @see IAction#run()
	 */
	public void run() {
		try {
			FrontEnd.getDefault().getWorkbench().getActiveWorkbenchWindow().getActivePage().showView(viewId);
		} catch (PartInitException e) {
			FrontEnd.getDefault().logException(e);
		}
	}	
}
