/*
 * Adds a new component of a given definition to the active process designer diagram and optionally
 * wires it to a source component. run builds a create request at the stored location, gets a
 * creation command from the diagram's layout policy and executes it on the editor's command stack.
 * It may then request a connection command from the source part to the new component and execute
 * that as a second command. Finally the new component is selected in the graphical viewer.
 * getEditor casts the active editor to ProcessDesignerEditor, so the action works only while such
 * an editor is active.
 */
package de.lanritro.x4frontend.action;

import de.lanritro.x4frontend.FrontEnd;
import de.lanritro.x4frontend.command.ComponentCreateCommand;
import de.lanritro.x4frontend.command.ConnectionCreateCommand;
import de.lanritro.x4frontend.command.ConnectionCreateFactory;
import de.lanritro.x4frontend.editor.processdesigner.ProcessDesignerComponentFactory;
import de.lanritro.x4frontend.editor.processdesigner.ProcessDesignerEditor;
import de.lanritro.x4frontend.model.ComponentModel;
import de.lanritro.x4frontend.model.component.ComponentDefinition;
import de.lanritro.x4frontend.model.component.bpm.gateway.AndForkComponent;
import de.lanritro.x4frontend.model.component.control.ForkComponent;
import de.lanritro.x4frontend.model.component.control.condition.ConditionComponent;
import de.lanritro.x4frontend.model.connection.ConnectionModel;
import de.lanritro.x4frontend.part.component.ComponentEditPart;
import de.lanritro.x4frontend.util.Utils;

import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.eclipse.draw2d.geometry.Point;
import org.eclipse.gef.EditPart;
import org.eclipse.gef.EditPolicy;
import org.eclipse.gef.RequestConstants;
import org.eclipse.gef.commands.CommandStack;
import org.eclipse.gef.requests.CreateConnectionRequest;
import org.eclipse.gef.requests.CreateRequest;
import org.eclipse.jface.action.Action;
import org.eclipse.jface.viewers.StructuredSelection;

public class AddComponentAction extends Action
{
  /**
   * Extended-data key set to true on every create request this action sends.
   */
  public static final String IS_LOCATION_ABSOLUT = "isLocationAbsolut";
  
  private Point location;
  
  /**
   * Component to connect from; when null, no connection is made.
   */
  private ComponentEditPart sourcePart;
  
  private final ProcessDesignerComponentFactory factory;
  
  public AddComponentAction(ComponentDefinition componentDefinition, ComponentEditPart sourcePart, Point location)
  {
    this.location = location;
    this.sourcePart = sourcePart;
    
    // The definition's component is wrapped in a factory that the create request hands to the
    // layout policy.
    factory = new ProcessDesignerComponentFactory(componentDefinition.getComponent());
    setText(componentDefinition.getComponentName());
    setImageDescriptor(componentDefinition.getComponentTinyIcon().getImageDescriptor());
  }
  
  @Override
  public void run()
  {
    CreateRequest req = new CreateRequest();
    req.setExtendedData(Collections.singletonMap(IS_LOCATION_ABSOLUT, true));
    req.setLocation(location);
    req.setFactory(factory);
    // The layout edit policy of the diagram's root part turns the request into the creation
    // command, which is cast to ComponentCreateCommand.
    ComponentCreateCommand componentCreateCommand = (ComponentCreateCommand) getEditor().getModel().getEditPart().getEditPolicy(EditPolicy.LAYOUT_ROLE).getCommand(req);
    
    CommandStack stack = getEditor().getSite().getPart().getAdapter(CommandStack.class);
    
    // A null command means the policy refused the creation, and the action stops without
    // connecting or selecting anything.
    if (componentCreateCommand != null)
    {
      stack.execute(componentCreateCommand);
    }
    else
    {
      return;
    }
    
    // Only the first created component is used for connecting and selection.
    ComponentModel model = componentCreateCommand.getComponents()[0];
    EditPart editPart = model.getEditPart();

    // run connect command if sourcePart is not null and source may get another outgoing connection
    if (sourcePart != null && sourceHasNoConnections())
    {
      CreateConnectionRequest createConnectionRequest = new CreateConnectionRequest();
      
      createConnectionRequest.setFactory(new ConnectionCreateFactory());
      createConnectionRequest.setType(RequestConstants.REQ_CONNECTION_START);
      Map<String, Object> extendedData = new HashMap<String, Object>();
      // The new component travels as the connection target under the key connection.target, and
      // the command is requested from the new component's edit part.
      extendedData.put("connection.target", model);
      createConnectionRequest.setExtendedData(extendedData);
      createConnectionRequest.setTargetEditPart(sourcePart);
      ConnectionCreateCommand connectionCreateCommand = (ConnectionCreateCommand) editPart.getCommand(createConnectionRequest);

      // Without a connection command the component stays created and is still selected.
      if (connectionCreateCommand != null)
      {
        stack.execute(connectionCreateCommand);
      }
    }
    
    getEditor().getGraphicalViewer().setSelection(new StructuredSelection(editPart));
  }
  
  /**
   * Returns true for an empty outgoing list or for the listed types. A condition with two outgoing
   * connections returns true, while a plain component with one returns false.
   */
  private boolean sourceHasNoConnections()
  {
    List<ConnectionModel> connections = sourcePart.getCastedModel().getSourceConnections();
    if (connections.isEmpty())
    {
      return true;
    }
    // these components allow multiple outgoing connections
    if (Utils.instanceOf(sourcePart.getCastedModel(), ForkComponent.class, AndForkComponent.class, ConditionComponent.class))
    {
      return true;
    }
    return false;
  }
  
  private ProcessDesignerEditor getEditor()
  {
    return (ProcessDesignerEditor) FrontEnd.getDefault().getActiveWorkbenchWindow().getActivePage().getActiveEditor();
  }
}
