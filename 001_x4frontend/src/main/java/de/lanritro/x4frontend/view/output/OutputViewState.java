/*
 * A process-wide singleton that remembers the last debug document reference, the fetched document
 * and whether that document was shown, so OutputView can restore them when its part is activated.
 * clearState and clearDebugState both reset all three fields.
 */
package de.lanritro.x4frontend.view.output;

import de.lanritro.x4.server.shared.debug.DebugDocumentReference;
import de.lanritro.x4.server.shared.debug.Document;

public class OutputViewState
{
	public static final OutputViewState INSTANCE = new OutputViewState();
	/**
	 * True only after a successful fetch, when debugDocument holds the result; false means only
	 * the reference is available.
	 */
	private boolean contentShown;
	private Document debugDocument;
	private DebugDocumentReference debugDocumentReference;

	protected OutputViewState()
	{
	}
	
	public void clearState()
	{
		contentShown = false;
		debugDocument = null;
		debugDocumentReference = null;
	}

	public void clearDebugState()
	{
		contentShown = false;
		debugDocument = null;
		debugDocumentReference = null;
	}
	
	public boolean isContentShown()
	{
		return contentShown;
	}
	
	public void setContentShown(boolean contentShown)
	{
		this.contentShown = contentShown;
	}
	
	public Document getDebugDocument()
	{
		return debugDocument;
	}
	
	public void setDebugDocument(Document debugDocument)
	{
		this.debugDocument = debugDocument;
	}

	public DebugDocumentReference getDebugDocumentReference()
	{
		return debugDocumentReference;
	}
	
	public void setDebugDocumentReference(DebugDocumentReference debugDocumentReference)
	{
		this.debugDocumentReference = debugDocumentReference;
	}
}
