/*
 * Context menu action that copies the fully qualified name of the first key selected in the
 * placeholder key table to the clipboard as plain text. The lookup chain stops quietly when there
 * is no table, no selection, or the first element is not a Key, leaving the clipboard unchanged.
 */
package de.lanritro.x4frontend.editor.customplaceholders.contextmenu.actions;

import de.lanritro.x4frontend.FrontEnd;
import de.lanritro.x4frontend.Messages;
import de.lanritro.x4frontend.editor.customplaceholders.PlaceholderUtils;
import de.lanritro.x4frontend.editor.customplaceholders.ui.PlaceholderKeyTable;
import de.lanritro.x4frontend.server.service.placeholder.beans.Key;
import de.lanritro.x4frontend.util.Utils;

import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.swt.dnd.Clipboard;
import org.eclipse.swt.dnd.TextTransfer;
import org.eclipse.swt.dnd.Transfer;

public class CopyFQNToClipboardAction extends BasePlaceholderAction {
	public static Clipboard cb;

	static {
		// Created once when the class is first loaded, on the display of the workbench shell
		// active at that moment; every instance shares it.
		cb = new Clipboard(FrontEnd.getDefault().getActiveWorkbenchShell().getDisplay());
	}

	public CopyFQNToClipboardAction() {
		super(Messages.CopyFQNToClipboardAction_CopyToClipboard, null);
	}

	@Override
	public void run() {
		PlaceholderUtils.getTableViewer()
				.map(PlaceholderKeyTable::getSelection)
				.map(IStructuredSelection::getFirstElement)
				.flatMap(Utils.castedOrEmpty(Key.class))
				.map(Key::getFullQualifiedName)
				.ifPresent(this::copyToClipboard);

		// The superclass run executes after the copy attempt, whether or not anything was copied.
		super.run();
	}

	private void copyToClipboard(String text) {
		TextTransfer textTransfer = TextTransfer.getInstance();
		Transfer[] transfers = new Transfer[] {
				textTransfer
		};
		Object[] data = new Object[] {
				text
		};
		// The clipboard contents are replaced by the text as a single TextTransfer entry.
		cb.setContents(data, transfers);
	}
}
