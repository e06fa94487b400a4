/*
 * Writes the new value into a component's "component.document" property. undo writes the old value
 * that the caller supplied, not one read from the component.
 */
package de.lanritro.x4frontend.command;

import de.lanritro.x4frontend.Messages;
import de.lanritro.x4frontend.model.ComponentModel;

import org.eclipse.gef.commands.Command;

public class SetDocumentCommand extends Command {
	private final String oldDocument;
	private final String newDocument;
	private final ComponentModel component;
	/**
	 * Localized text used as the command label.
	 */
	private final String name = Messages.SetDocumentCommand_set_document_property;

	public SetDocumentCommand(ComponentModel component, String oldDocument, String newDocument) {
		setLabel(name);
		this.component = component;
		this.oldDocument = oldDocument;
		this.newDocument = newDocument;
	}

	@Override
	public void execute() {
		component.setPropertyValue("component.document", newDocument);
	}

	@Override
	public void undo() {
		component.setPropertyValue("component.document", oldDocument);
	}
}
