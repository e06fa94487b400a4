// Stand-in for the mapping editor library's editor document (de.lanritro.xslteditor): holds the
// stylesheet model of an open mapping.
package de.lanritro.xslteditor.core.model.xslt;

import de.lanritro.common.document.IDocument;

import org.eclipse.core.resources.IResource;

public class XSLTDocument implements IDocument {
	/** The workspace resource the mapping was read from, or null. */
	public IResource resource;
	private Doc content;

	@Override
	public Object getContent() {
		return content;
	}

	public void setContent(Doc content) {
		this.content = content;
	}
}
