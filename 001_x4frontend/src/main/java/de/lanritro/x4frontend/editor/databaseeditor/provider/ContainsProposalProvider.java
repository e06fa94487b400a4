/*
 * Offers content-assist proposals by keeping each configured string that contains the typed text,
 * ignoring case, in array order.
 */
package de.lanritro.x4frontend.editor.databaseeditor.provider;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.jface.fieldassist.ContentProposal;
import org.eclipse.jface.fieldassist.IContentProposal;
import org.eclipse.jface.fieldassist.IContentProposalProvider;

public class ContainsProposalProvider implements IContentProposalProvider {
	private String[] proposals;

	public ContainsProposalProvider(String[] proposals) {
		this.proposals = proposals;
	}

	@Override
	public IContentProposal[] getProposals(String contents, int position) {
		List<ContentProposal> list = new ArrayList<ContentProposal>();

		for (String proposalString : proposals) {
			// The cursor position is not used, and empty contents match every proposal; "id"
			// matches both "ORDER_ID" and "Idle".
			if (proposalString.toLowerCase().contains(contents.toLowerCase())) {
				list.add(new ContentProposal(proposalString));
			}
		}

		return list.toArray(new IContentProposal[list.size()]);
	}

	public void setProposals(String[] items) {
		this.proposals = items;
	}
}
