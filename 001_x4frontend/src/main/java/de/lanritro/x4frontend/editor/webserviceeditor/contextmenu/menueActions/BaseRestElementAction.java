/*
 * Subclasses only implement run(); the constructor sets the label and, when an icon is given, its
 * image descriptor, so a null icon leaves the action without an image. run(IAction) ignores the
 * proxy action it receives and calls run().
 */
package de.lanritro.x4frontend.editor.webserviceeditor.contextmenu.menueActions;

import de.lanritro.x4frontend.ui.Icons;

import org.eclipse.jface.action.Action;
import org.eclipse.jface.action.IAction;
import org.eclipse.jface.viewers.ISelection;

/**
 * Base of the web service editor's menu actions: a label and an optional icon. As an editor
 * action delegate, run(IAction) runs the action itself.
 */
public abstract class BaseRestElementAction extends Action {

	public BaseRestElementAction(String menuLabel, Icons menuIcon) {
		super(menuLabel);
		if (menuIcon != null) {
			setImageDescriptor(menuIcon.getImageDescriptor());
		}
	}

	@Override
	public abstract void run();

	public void run(IAction action) {
		run();
	}

	public void selectionChanged(IAction action, ISelection selection) {
		// the action reads the editor's selection when it runs
	}
}
