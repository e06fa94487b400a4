/*
 * Renames the text of a Text component as an undoable command. The caller sets the new TextData,
 * execute stores a copy of the current "text.textData" property before writing the new value, and
 * undo writes that stored copy back. Both execute and undo do nothing when the model is not a
 * Text.
 */
package de.lanritro.x4frontend.command;

import de.lanritro.x4frontend.Messages;
import de.lanritro.x4frontend.data.TextData;
import de.lanritro.x4frontend.model.ComponentModel;
import de.lanritro.x4frontend.model.shape.Text;

import org.eclipse.gef.commands.Command;

/**
 * Command used to rename the text on text components
 */
public class TextRenameCommand extends Command {

	private ComponentModel model;
	private TextData oldTextData;
	private TextData newTextData;

	public TextRenameCommand(Object model) {
		this.model = (ComponentModel) model;
		setLabel(Messages.TextRenameCommand_label);
	}

	@Override
	public void execute() {
		if (model instanceof Text) {
			oldTextData = ((TextData) model.getPropertyValue("text.textData")).copy();
			model.setPropertyValue("text.textData", newTextData);
		}
	}

	public void setModel(Object model) {
		this.model = (Text) model;
	}

	public void setNewTextData(TextData newTextData) {
		this.newTextData = newTextData;
	}

	@Override
	public void undo() {
		if (model instanceof Text) {
			model.setPropertyValue("text.textData", oldTextData);
		}
	}
}
