/*
 * Wraps a given list of GEF commands into one compound command with a label.
 */
package de.lanritro.x4frontend.command;

import java.util.List;

import org.eclipse.gef.commands.Command;
import org.eclipse.gef.commands.CompoundCommand;

/**
 * Runs several commands as one undoable step under one label. They execute in list order and
 * undo in reverse order.
 */
public class CollectionCommand extends CompoundCommand {

	public CollectionCommand(List<Command> commands, String label) {
		super(label);
		// Null entries are skipped by add.
		commands.forEach(this::add);
	}
}
