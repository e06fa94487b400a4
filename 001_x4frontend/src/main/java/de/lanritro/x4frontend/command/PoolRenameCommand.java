/*
 * Renames a pool by writing its "Pool.Name" property, and restores the name read at execute time
 * on undo.
 */
package de.lanritro.x4frontend.command;

import de.lanritro.x4frontend.model.bpm.PoolModel;

import org.eclipse.gef.commands.Command;

public class PoolRenameCommand extends Command {

	private final PoolModel pool;
	private String oldPoolName;
	private String newPoolName;

	public PoolRenameCommand(PoolModel pool) {

		this.pool = pool;

		setLabel("pool rename");
	}

	@Override
	public void execute() {

		// The old name is captured here, not in the constructor. setNewPoolName must be called
		// before execute, or the name is set to null.
		oldPoolName = (String) pool.getPropertyValue("Pool.Name");
		pool.setPropertyValue("Pool.Name", newPoolName);
	}

	public void setNewPoolName(String newPoolName) {

		this.newPoolName = newPoolName;
	}

	@Override
	public void undo() {

		pool.setPropertyValue("Pool.Name", oldPoolName);
	}
}
