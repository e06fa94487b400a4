// Stand-in for the mapping editor library's "go to previous element" key action (de.lanritro.xslteditor).
package de.lanritro.xslteditor.core.actions.keyactions.selection;

import de.lanritro.xslteditor.core.actions.keyactions.KeyAction;

public class GoToPreviousElement extends KeyAction {

	@Override
	public void run() {
		GoToNextElement.step(-1);
	}
}
