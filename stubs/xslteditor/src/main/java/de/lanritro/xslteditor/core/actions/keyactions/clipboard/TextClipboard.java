// Stand-in for the mapping editor library's clipboard access (de.lanritro.xslteditor).
package de.lanritro.xslteditor.core.actions.keyactions.clipboard;

import org.eclipse.swt.dnd.Clipboard;
import org.eclipse.swt.dnd.TextTransfer;
import org.eclipse.swt.dnd.Transfer;
import org.eclipse.swt.widgets.Display;

/** The text on the system clipboard. */
public class TextClipboard {

	public String getClipboardContents() {
		Clipboard clipboard = new Clipboard(Display.getDefault());
		try {
			return (String) clipboard.getContents(TextTransfer.getInstance());
		} finally {
			clipboard.dispose();
		}
	}

	/** Puts the text on the clipboard; null or empty text clears it. */
	public void setClipboardContents(String text) {
		Clipboard clipboard = new Clipboard(Display.getDefault());
		try {
			if (text == null || text.isEmpty()) {
				clipboard.clearContents();
			} else {
				clipboard.setContents(new Object[] { text }, new Transfer[] { TextTransfer.getInstance() });
			}
		} finally {
			clipboard.dispose();
		}
	}
}
