// Stand-in for the mapping editor library's paste action (de.lanritro.xslteditor).
package de.lanritro.xslteditor.core.actions.keyactions.clipboard;

import de.lanritro.xslteditor.core.actions.keyactions.KeyAction;
import de.lanritro.xslteditor.core.model.xml.Node;
import de.lanritro.xslteditor.core.ui.lineviewer.LineViewer;

import org.dom4j.DocumentException;
import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.swt.widgets.Display;

/** Pastes the XML on the clipboard into the selected target element (the target tree's top without one). */
public class Paste extends KeyAction {
	public final TextClipboard clipboard = new TextClipboard();

	@Override
	public void run() {
		LineViewer lv = lineViewer();
		String xml = clipboard.getClipboardContents();
		if (lv == null || lv.getXsltDoc() == null || xml == null) {
			return;
		}
		Node target = selected(lv.getTargetViewer());
		Node parent = target == null ? lv.getXsltDoc().getTargetDocument().getTop() : target.getKind() == Node.Kind.ELEMENT ? target : target.getElement();
		if (parent == null) {
			return;
		}
		edit("Paste", parent, () -> {
			try {
				lv.getXsltDoc().importXml(parent, xml);
			} catch (DocumentException e) {
				MessageDialog.openError(Display.getCurrent().getActiveShell(), "Paste", e.getMessage());
			}
		});
	}
}
