/*
 * Text cell editor whose Ctrl+Space popup lists the proposal strings that begin with the word left
 * of the cursor. The constructor wires a provider that reads the list set through
 * setContentProposals on every request, so the list can be replaced at any time.
 */
package de.lanritro.x4frontend.ui.dialog.dmn.celleditor;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.jface.bindings.keys.KeyStroke;
import org.eclipse.jface.fieldassist.ContentProposal;
import org.eclipse.jface.fieldassist.IContentProposal;
import org.eclipse.jface.fieldassist.IContentProposalProvider;
import org.eclipse.jface.fieldassist.TextContentAdapter;
import org.eclipse.nebula.widgets.nattable.edit.editor.TextCellEditor;
import org.eclipse.swt.SWT;

/**
 * Text cell editor for the expressions of a decision table, with content assist (Ctrl+Space) that
 * completes the word before the cursor from the given proposals, e.g. "v:am" to "v:amount".
 */
public class DMNTextCellEditor extends TextCellEditor {

	/**
	 * Never null, since the setter turns null into an empty list, which leaves the popup with
	 * nothing to offer.
	 */
	private List<String> contentProposals = new ArrayList<>();

	public DMNTextCellEditor(boolean commitOnUpDown) {
		super(commitOnUpDown);
		enableContentProposal(new TextContentAdapter(), new WordProposalProvider(), KeyStroke.getInstance(SWT.CTRL, ' '), null);
	}

	public void setContentProposals(List<String> contentProposals) {
		// The caller's list is kept rather than copied, so later changes to it show in the next
		// popup.
		this.contentProposals = contentProposals == null ? new ArrayList<>() : contentProposals;
	}

	/**
	 * Proposes the entries starting with the word before the cursor (case ignored); accepting one
	 * inserts the rest of it.
	 */
	private class WordProposalProvider implements IContentProposalProvider {

		@Override
		public IContentProposal[] getProposals(String contents, int position) {
			// Walks left from the cursor over word characters; for "x = v:am" with the cursor at
			// the end this stops after the space, giving the prefix "v:am".
			int start = position;
			while (start > 0 && isWordChar(contents.charAt(start - 1))) {
				start--;
			}
			String prefix = contents.substring(start, position);
			List<IContentProposal> proposals = new ArrayList<>();
			for (String proposal : contentProposals) {
				// A prefix of "V:AM" still matches "v:amount"; an empty prefix, as right after a
				// space, matches every entry.
				if (proposal.regionMatches(true, 0, prefix, 0, prefix.length())) {
					proposals.add(new ContentProposal(proposal.substring(prefix.length()), proposal, null));
				}
			}
			return proposals.toArray(new IContentProposal[0]);
		}

		private boolean isWordChar(char c) {
			// Colons and dots count as word characters, so a qualified name such as "v:amount" is
			// completed as one word.
			return Character.isLetterOrDigit(c) || c == '_' || c == ':' || c == '.';
		}
	}
}
