/*
 * Replaces a selected group of components in a process with one substitute component that points
 * at a sub-process document, and rewires the connections that cross the group's boundary onto it.
 * execute builds the substitute (an Activity for BPM processes, otherwise a
 * NestedProcessComponent) and asks the process edit part for a create command. It then reconnects
 * the inlet and outlet connections to the new edit part and deletes every component model that is
 * a key of cloneMap and has a registered edit part. Each sub-command runs at once and is recorded
 * in commandStack. redo replays that list in order, and undo walks it backwards. Undo also refills
 * the caller's inlet and outlet lists, which are held by reference, from the restored connections.
 */
package de.lanritro.x4frontend.command;

import de.lanritro.x4frontend.Messages;
import de.lanritro.x4frontend.command.request.ComponentCreateRequest;
import de.lanritro.x4frontend.model.BaseModel;
import de.lanritro.x4frontend.model.ComponentModel;
import de.lanritro.x4frontend.model.component.FlowComponentModel;
import de.lanritro.x4frontend.model.component.bpm.activity.Activity;
import de.lanritro.x4frontend.model.component.bpm.activity.ActivityType;
import de.lanritro.x4frontend.model.component.wrf.NestedProcessComponent;
import de.lanritro.x4frontend.model.process.BpmProcessModel;
import de.lanritro.x4frontend.model.process.WorkflowProcessModel;
import de.lanritro.x4frontend.part.ProcessEditPart;
import de.lanritro.x4frontend.part.component.ComponentEditPart;
import de.lanritro.x4frontend.part.connection.ConnectionEditPart;
import de.lanritro.x4frontend.part.connection.TransitionEditPart;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.eclipse.draw2d.geometry.Dimension;
import org.eclipse.draw2d.geometry.Point;
import org.eclipse.gef.EditPart;
import org.eclipse.gef.RequestConstants;
import org.eclipse.gef.commands.Command;
import org.eclipse.gef.requests.CreateRequest;
import org.eclipse.gef.requests.GroupRequest;
import org.eclipse.gef.requests.ReconnectRequest;

public class PackAsNestedProcessCommand extends Command
{
  private final ProcessEditPart processEP;
  private final WorkflowProcessModel process;
  private final String subProcessDocument;
  /**
   * Connections entering the group from outside. After undo this list holds each connection whose
   * target model is a cloneMap key.
   */
  private final List<ConnectionEditPart> inlet;
  /**
   * Connections leaving the group. After undo this list holds each connection whose source model
   * is a cloneMap key.
   */
  private final List<ConnectionEditPart> outlet;
  private final List<TransitionEditPart> connectors;
  /**
   * Sub-commands in the order they were executed. execute refills it, redo replays it forwards and
   * undo unwinds it backwards.
   */
  private final List<Command> commandStack = new ArrayList<>();
  private final List<ComponentEditPart> inletComponents = new ArrayList<>();
  /**
   * Keys are the models of the packed selection. Only the keys are read here.
   */
  protected final Map<BaseModel, BaseModel> cloneMap;
  /**
   * Model created by the latest execute. undo finds its edit part through the viewer's registry.
   */
  private FlowComponentModel substitutingSubProcessComponent;

  public PackAsNestedProcessCommand(final ProcessEditPart processEP, final String subProcessDocument,
      final List<ConnectionEditPart> inlet, final List<ConnectionEditPart> outlet,
      final List<TransitionEditPart> connectors, final Map<BaseModel, BaseModel> cloneMap)
  {
    this.processEP = processEP;
    this.process = processEP.getCastedModel();
    this.subProcessDocument = subProcessDocument;
    this.inlet = inlet;
    this.outlet = outlet;
    this.connectors = connectors;
    this.cloneMap = cloneMap;
    setLabel(Messages.PackAsNestedProcessCommand_label);
  }

  @Override
  public void execute()
  {
    // Clearing both lists stops a repeated execute, for example after an undo, from keeping
    // sub-commands left over from the earlier run.
    inletComponents.clear();
    commandStack.clear();

    if (process instanceof BpmProcessModel)
    {
      substitutingSubProcessComponent = new Activity(ActivityType.NONE);
    }
    else
    {
      substitutingSubProcessComponent = new NestedProcessComponent();
    }

    // The component gets an interim location before it is created. Each location key receives the
    // whole Point. The real location is set after creation.
    substitutingSubProcessComponent.setPropertyValue("baseComponent.location.x", new Point(30, 30)); //$NON-NLS-1$
    substitutingSubProcessComponent.setPropertyValue("baseComponent.location.y", new Point(30, 30)); //$NON-NLS-1$
    // The substitute is a square whose side equals the process icon size.
    substitutingSubProcessComponent.setPropertyValue("baseComponent.size",
        new Dimension(process.getIconSize(), process.getIconSize()));

    substitutingSubProcessComponent.setPropertyValue("component.document", subProcessDocument);

    // The label is the last '/'-separated segment of the document path: "a/b/Sub" gives "Sub".
    // split drops trailing empty strings, so "a/b/" gives "b". A path with no slash is used whole.
    String docLabel[] = subProcessDocument.split("/"); //$NON-NLS-1$
    substitutingSubProcessComponent.setPropertyValue("component.label", docLabel[docLabel.length - 1]); //$NON-NLS-1$

    // The loops below iterate over snapshots rather than over the caller's lists.
    List<ConnectionEditPart> in_Conn = new ArrayList<>();
    in_Conn.addAll(inlet);
    List<ConnectionEditPart> out_Conn = new ArrayList<>();
    out_Conn.addAll(outlet);
    List<TransitionEditPart> all_connector = new ArrayList<>();
    all_connector.addAll(connectors);

    // The substitute is placed where the first inlet's target sits. inlet must not be empty, or
    // get(0) throws IndexOutOfBoundsException.
    Point location = (Point) in_Conn.get(0).getCastedModel().getTarget()
        .getPropertyValue("baseComponent.location");
    for (ConnectionEditPart conn : in_Conn)
    {
      inletComponents.add((ComponentEditPart) conn.getSource());
    }

    // Create a new SubProcess at location of first inlet
    CreateRequest createReq = new ComponentCreateRequest(location, substitutingSubProcessComponent);
    Command compCreateCommand = processEP.getCommand(createReq);

    commandStack.add(compCreateCommand);
    // The create command runs at once so that the new model has an edit part in the registry when
    // it is looked up below.
    compCreateCommand.execute();

    substitutingSubProcessComponent.setPropertyValue("baseComponent.location.x", location); //$NON-NLS-1$
    substitutingSubProcessComponent.setPropertyValue("baseComponent.location.y", location); //$NON-NLS-1$

    // The lookup is keyed by the model object. The reconnects below need the edit part it returns.
    ComponentEditPart subProcessEP = (ComponentEditPart) processEP.getViewer()
        .getEditPartRegistry().get(substitutingSubProcessComponent);

    // Redirect inlet
    for (ConnectionEditPart conn : in_Conn)
    {
      // This request type has the same value as GEF's RequestConstants.REQ_RECONNECT_TARGET, so
      // each inlet keeps its source and gets the substitute as its new target.
      ReconnectRequest reconnectRequest = new ReconnectRequest("Reconnection target"); //$NON-NLS-1$
      reconnectRequest.setConnectionEditPart(conn);
      reconnectRequest.setTargetEditPart(subProcessEP);
      Command crc = subProcessEP.getCommand(reconnectRequest);
      commandStack.add(crc);
      crc.execute();
    }

    // Redirect outlet
    for (ConnectionEditPart conn : out_Conn)
    {
      // This matches REQ_RECONNECT_SOURCE. In GEF reconnect requests the edit part that becomes
      // the new end is set with setTargetEditPart, even when the end being moved is the source.
      ReconnectRequest reconnectRequest = new ReconnectRequest("Reconnection source"); //$NON-NLS-1$
      reconnectRequest.setConnectionEditPart(conn);
      reconnectRequest.setTargetEditPart(subProcessEP);
      Command crc = subProcessEP.getCommand(reconnectRequest);
      commandStack.add(crc);
      crc.execute();
    }

    // Deleting all involved components from main level
    for (BaseModel c : cloneMap.keySet())
    {
      if (c instanceof ComponentModel)
      {
        Object o = processEP.getViewer().getEditPartRegistry().get(c);
        if (o instanceof EditPart)
        {
          EditPart ep = (EditPart) o;
          GroupRequest deleteRequest = new GroupRequest(RequestConstants.REQ_DELETE);
          deleteRequest.setEditParts(ep);
          Command deleteCommand = ep.getCommand(deleteRequest);

          commandStack.add(deleteCommand);
          deleteCommand.execute();
        }
      }
    }
  }

  @Override
  public void redo()
  {
    // redo builds no new requests. It replays the recorded sub-commands against the same models.
    for (Command c : commandStack)
    {
      c.redo();
    }
  }

  @Override
  public void undo()
  {
    // The edit part and its connections must be read before the undos run, because undoing the
    // create removes the substitute.
    ComponentEditPart subProcessEP = (ComponentEditPart) processEP.getViewer()
        .getEditPartRegistry().get(substitutingSubProcessComponent);

    List<ComponentEditPart> inletSource = new ArrayList<>();
    for (Object o : subProcessEP.getTargetConnections())
    {
      inletSource.add((ComponentEditPart) ((ConnectionEditPart) o).getSource());
    }

    // The outlet target is taken from the substitute's first outgoing connection only, so at least
    // one outlet must exist.
    ComponentEditPart outletTarget = (ComponentEditPart) ((ConnectionEditPart) subProcessEP
        .getSourceConnections().get(0)).getTarget();

    // Undoing in reverse brings the components back first, then the connection ends, and removes
    // the substitute last.
    for (int i = commandStack.size() - 1; i >= 0; i--)
    {
      Command c = commandStack.get(i);
      c.undo();
    }

    // The shared lists are rebuilt from the restored connection edit parts. An inlet is any
    // outgoing connection of a former inlet source that ends at a cloneMap key. An outlet is any
    // incoming connection of the outlet target that starts at a key.
    inlet.clear();
    outlet.clear();
    for (ComponentEditPart c : inletSource)
    {
      for (Object o : c.getSourceConnections())
      {
        EditPart target = ((ConnectionEditPart) o).getTarget();
        if (cloneMap.containsKey(target.getModel()))
        {
          inlet.add((ConnectionEditPart) o);
        }
      }
    }

    for (Object o : outletTarget.getTargetConnections())
    {
      EditPart source = ((ConnectionEditPart) o).getSource();
      if (cloneMap.containsKey(source.getModel()))
      {
        outlet.add((ConnectionEditPart) o);
      }
    }
  }
}
