/*
 * Puts text on or reads text from the system clipboard, opening a fresh Clipboard for each call
 * and disposing it right after.
 */
package de.lanritro.x4frontend.util;

import org.eclipse.swt.dnd.Clipboard;
import org.eclipse.swt.dnd.TextTransfer;
import org.eclipse.swt.dnd.Transfer;
import org.eclipse.swt.widgets.Display;

public final class ClipBoard {
	
	public void setClipboardContents(String clipboardContent) {
		Clipboard clipboard = new Clipboard(Display.getCurrent());
		clipboard.setContents(new String[] {clipboardContent}, new Transfer[] { TextTransfer.getInstance() });
		clipboard.dispose();
	}
	
	public String getClipboardContents() {
		Clipboard clipboard = new Clipboard(Display.getCurrent());
		String clipboardContent = (String)clipboard.getContents(TextTransfer.getInstance());
		clipboard.dispose();

		// A clipboard holding no text yields null, which becomes an empty string here.
		return clipboardContent != null ? clipboardContent : "";
	}
}
