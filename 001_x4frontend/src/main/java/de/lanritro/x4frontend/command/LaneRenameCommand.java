/*
 * Renames a lane through its Lane.Name property; setNewLaneName must be called before execute.
 */
package de.lanritro.x4frontend.command;

import de.lanritro.x4frontend.model.bpm.LaneModel;

import org.eclipse.gef.commands.Command;

public class LaneRenameCommand extends Command
{

  private final LaneModel lane;
  private String oldLaneName;
  private String newLaneName;

  public LaneRenameCommand(LaneModel lane)
  {
    this.lane=lane;
    setLabel("lane rename");
  }

  @Override
  public void execute()
  {
    // Captured at execute time, so a redo, which re-runs execute, reads the name again before undo
    // restores it.
    oldLaneName=(String)lane.getPropertyValue("Lane.Name");
    lane.setPropertyValue("Lane.Name", newLaneName);
  }

  public void setNewLaneName(String newLaneName)
  {
    this.newLaneName=newLaneName;
  }

  @Override
  public void undo()
  {
    lane.setPropertyValue("Lane.Name", oldLaneName);
  }

}
