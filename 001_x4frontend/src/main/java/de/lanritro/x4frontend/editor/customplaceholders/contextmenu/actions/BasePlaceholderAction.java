/*
 * Gives every placeholder menu action its label and optional icon.
 */
package de.lanritro.x4frontend.editor.customplaceholders.contextmenu.actions;

import de.lanritro.x4frontend.ui.Icons;

import org.eclipse.jface.action.Action;

/**
 * Base of the context menu actions of the custom placeholders editor. The actions find the editor,
 * its viewers and their selection through PlaceholderUtils.
 */
public abstract class BasePlaceholderAction extends Action {

	protected BasePlaceholderAction(String text, Icons icon) {
		super(text);
		// A null icon leaves the action without an image instead of failing.
		if (icon != null) {
			setImageDescriptor(icon.getImageDescriptor());
		}
	}

	@Override
	public void run() {
		// nothing to do by default
	}
}
