/*
 * Pairs a project, which may be null, with the document that OutputView.getContent hands to the
 * save handler; both fields are fixed at construction.
 */
package de.lanritro.x4frontend.view.output;

import de.lanritro.x4.server.shared.debug.Document;
import de.lanritro.x4.server.shared.project.beans.Project;

public class OutputViewContent
{
	private final Project project;
	private final Document document;

	public OutputViewContent(Project project, Document document)
	{
		this.project = project;
		this.document = document;
	}
	
	public Project getProject()
	{
		return project;
	}
	
	public Document getDocument()
	{
		return document;
	}
}
