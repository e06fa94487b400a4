package de.lanritro.x4frontend.action;

import org.eclipse.jface.action.Action;
import org.eclipse.jface.resource.ImageDescriptor;

/**
 * Just like the superclass Action but makes sure the action's text
 * always ends with three dots.
 *
 */
public class TripleDotAction extends Action {

	public TripleDotAction() {
	}

	public TripleDotAction(String text, ImageDescriptor image) {
		super(refineText(text), image);
	}

	public TripleDotAction(String text, int style) {
		super(refineText(text), style);
	}

	public TripleDotAction(String text) {
		super(refineText(text));
    }
	
	/**
	 * Later text changes also go through refineText, so the suffix still holds after construction.
	 */
	@Override
	public void setText(String text) {
		super.setText(refineText(text));
	}

	/**
	 * Adds a three dots "..." at the end of the text
	 */
	public static String refineText(String text) {
		// Null stays null, and text already ending in "..." gets no second suffix, so "Open..."
		// stays "Open...".
		if (text == null)
			return null;
		if (text.endsWith("..."))
			return text;
		return text + "..."; //$NON-NLS-1$
	}

}
