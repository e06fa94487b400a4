/*
 * Renames a component's label and the matching breakpoint, found by the parent's serialized
 * document and the component's action id. The old label is read when execute runs, so setNewLabel
 * must come first; undo writes back only the label property.
 */
package de.lanritro.x4frontend.command;

import de.lanritro.x4frontend.Messages;
import de.lanritro.x4frontend.model.ComponentModel;
import de.lanritro.x4frontend.server.service.debug.BreakpointRepository;
import de.lanritro.x4frontend.serverconnection.beans.breakpoints.BreakpointUiState;

import org.eclipse.gef.commands.Command;

public class LabelRenameCommand extends Command
{
  private ComponentModel model;
  private String oldLabel;
  private String newLabel;

  public LabelRenameCommand(Object model)
  {
    // The argument must be a ComponentModel, or the cast throws ClassCastException.
    this.model=(ComponentModel)model;
    setLabel(Messages.LabelRenameCommand_label);
  }

  @Override
  public void execute()
  {
    oldLabel=(String)model.getPropertyValue("component.label");
    model.setPropertyValue("component.label", newLabel);
    BreakpointRepository.INSTANCE.renameBreakpoint(new BreakpointUiState(model.getParent().getDocumentForSerializer(), model.getActionId()), newLabel);
  }  

  public void setModel(Object model)
  {
    this.model=(ComponentModel)model;
  }

  public void setNewLabel(String newLabel)
  {
    this.newLabel=newLabel;
  }

  @Override
  public void undo()
  {
    model.setPropertyValue("component.label", oldLabel);       
  }

}
