/*
 * Supplies JFace content-assist proposals from a shared list of strings. When filtering is on, it
 * keeps only entries that start with the typed text, ignoring case. The list is locked only while
 * it is copied, so code that synchronizes on the same list can change it between requests.
 */
package de.lanritro.x4frontend.ui.provider;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.jface.fieldassist.ContentProposal;
import org.eclipse.jface.fieldassist.IContentProposal;
import org.eclipse.jface.fieldassist.IContentProposalProvider;

public class PlaceholderProposalProvider implements IContentProposalProvider
{
	
    /**
     * Held by reference, so later changes to the caller's list show up in the next request.
     */
    private List<String> proposals;
    private boolean filterProposals = false;

    public PlaceholderProposalProvider(List<String> proposals)
    {
        this.proposals = proposals;
    }

    @Override
    public IContentProposal [] getProposals(String contents, int position)
    {
    	ArrayList<String> tempProposal;
    	synchronized(proposals)
    	{
    		tempProposal = new ArrayList<>(proposals);
    	}	
    	
    	// The cursor position is ignored and the whole contents are the prefix, so "ab" keeps
    	// "ABC" but drops "a", which is shorter.
    	if (filterProposals)
    	{       
    		return tempProposal.stream()
                       .filter(proposal -> proposal.length() >= contents.length())
                       .filter(proposal -> (proposal.substring(0, contents.length())).equalsIgnoreCase(contents))
                       .map(ContentProposal::new).toArray(IContentProposal[]::new);
    	}
    	else
    	{
    		return tempProposal.stream()
                       .map(ContentProposal::new).toArray(IContentProposal[]::new);
    	}        
    }

    /**
     * Filtering of the Proposal-Provider from UI
     * 
     * @param filterEnabled
     *            ... true if filtering should be enabled
     */
    public void setFiltering(boolean filterEnabled)
    {
        filterProposals = filterEnabled;
    }
}
