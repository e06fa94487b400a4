/*
 * Creates a connection from a source component, fixed at construction, to a target set later
 * through setTarget, choosing the connection class from the types of both ends. canExecute defers
 * to ConnectionRules, adding whether the source's parent is an unexecutable BPM. execute builds
 * the connection, sets anchor points from the rotation of a fork target or join source, selects
 * the target, drops some property descriptors and refreshes the connection's edit part. undo and
 * redo disconnect and reconnect that same object, so execute must run first.
 */
package de.lanritro.x4frontend.command;

import de.lanritro.x4frontend.Messages;
import de.lanritro.x4frontend.model.component.FlowComponentModel;
import de.lanritro.x4frontend.model.component.bpm.gateway.AndForkComponent;
import de.lanritro.x4frontend.model.component.bpm.gateway.AndJoinComponent;
import de.lanritro.x4frontend.model.component.bpm.gateway.OrForkComponent;
import de.lanritro.x4frontend.model.component.bpm.gateway.OrJoinComponent;
import de.lanritro.x4frontend.model.component.bpm.gateway.XorForkComponent;
import de.lanritro.x4frontend.model.component.bpm.gateway.XorJoinComponent;
import de.lanritro.x4frontend.model.component.control.ControlComponent;
import de.lanritro.x4frontend.model.component.control.ForkComponent;
import de.lanritro.x4frontend.model.component.control.JoinComponent;
import de.lanritro.x4frontend.model.component.control.condition.Condition;
import de.lanritro.x4frontend.model.component.control.condition.ConditionComponent;
import de.lanritro.x4frontend.model.connection.Branch;
import de.lanritro.x4frontend.model.connection.BranchSequenceFlow;
import de.lanritro.x4frontend.model.connection.ConnectionModel;
import de.lanritro.x4frontend.model.connection.ConnectionRules;
import de.lanritro.x4frontend.model.connection.PortConnection;
import de.lanritro.x4frontend.part.component.ComponentEditPart;
import de.lanritro.x4frontend.util.Utils;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.gef.EditPart;
import org.eclipse.gef.EditPartViewer;
import org.eclipse.gef.commands.Command;
import org.eclipse.jface.viewers.StructuredSelection;

public class ConnectionCreateCommand extends Command
{
  /**
   * Null until execute runs; undo and redo both act on this instance.
   */
  private ConnectionModel connection;
  final int lineStyle;
  private final ComponentEditPart sourceComponentEP;
  private final FlowComponentModel sourceComponent;
  private FlowComponentModel targetComponent;
  /**
   * Zero means the new connection keeps its own default priority, since execute calls setPriority
   * only for a non-zero value.
   */
  private int priority=0;
  private Condition condition;

  public ConnectionCreateCommand(ComponentEditPart sourceEP, int lineStyle, int priority)
  {
    sourceComponentEP=sourceEP;
    sourceComponent=sourceEP.getCastedModel();
    this.lineStyle=lineStyle;
    this.priority=priority;
    setLabel(Messages.ConnectionCreateCommand_label);
  }

  public boolean canExecute()
  {
    boolean isUnexecutableBPM=Utils.isParentUnexecutableBPM(sourceComponent);
    return ConnectionRules.connectionEnabled(sourceComponent, targetComponent, isUnexecutableBPM);
  }


  public void execute()
  {
    // Both fields are declared as FlowComponentModel, so each instanceof FlowComponentModel test
    // in this chain only checks for non-null. The first match wins: an OrFork or XorFork source
    // gets a BranchSequenceFlow; an AndJoin, OrJoin or XorJoin target, an AndFork or ForkComponent
    // source, or a JoinComponent target gets a PortConnection; a ConditionComponent source gets a
    // Branch; anything else, including a null target, gets a plain ConnectionModel.
    if(((sourceComponent instanceof OrForkComponent) || (sourceComponent instanceof XorForkComponent)) &&
        ((targetComponent instanceof FlowComponentModel) || (targetComponent instanceof AndForkComponent) || (targetComponent instanceof OrJoinComponent) || (targetComponent instanceof XorJoinComponent)))
    {
      connection=new BranchSequenceFlow(sourceComponent,targetComponent);
      if(priority!=0)
        ((BranchSequenceFlow) connection).setPriority(priority);
    }
    else
    {
      if(((sourceComponent instanceof FlowComponentModel) &&
      ((targetComponent instanceof AndJoinComponent) || (targetComponent instanceof OrJoinComponent) || (targetComponent instanceof XorJoinComponent)))
      ||((sourceComponent instanceof AndForkComponent) && ((targetComponent instanceof FlowComponentModel) ||(targetComponent instanceof AndJoinComponent)||(targetComponent instanceof OrJoinComponent)||(targetComponent instanceof XorJoinComponent))))
      {
          connection=new PortConnection(sourceComponent,targetComponent);
          if(priority!=0)
            ((PortConnection) connection).setPriority(priority);
      }
      else
          if(((sourceComponent instanceof FlowComponentModel) && (targetComponent instanceof JoinComponent)) ||
              ((sourceComponent instanceof ForkComponent) && ((targetComponent instanceof FlowComponentModel) || (targetComponent instanceof JoinComponent))))
          {
              connection=new PortConnection(sourceComponent,targetComponent);
              if(priority!=0)
                ((PortConnection) connection).setPriority(priority);
          }
          else
              if((sourceComponent instanceof ConditionComponent) && ((targetComponent instanceof FlowComponentModel) || (targetComponent instanceof ForkComponent)))
              {
                connection=new Branch(sourceComponent,targetComponent);
                if(priority!=0)
                  ((Branch) connection).setPriority(priority);
              }
              else
                connection=new ConnectionModel(sourceComponent,targetComponent);
    }
    if(targetComponent instanceof ForkComponent)
    {
      // The rotation property is treated as quarter turns, so multiplying by 90 and dividing again
      // leaves toPoint equal to it, e.g. 2 gives 180 and then toPoint 2; the property must hold an
      // Integer for the cast to int.
      int rotation=90*(int)((ForkComponent)targetComponent).getPropertyValue("controlComponent.rotation");
      connection.setToPoint(rotation/90);
    }
    if(sourceComponent instanceof JoinComponent)
    {
      // Quarter-turn counts 0, 1, 2, 3 map to fromPoint 2, 3, 0, 1, that is (count+2) mod 4, e.g.
      // 1 gives 90 and then fromPoint 3; any other value leaves fromPoint at 0.
      int rotation=90*(int)((JoinComponent)sourceComponent).getPropertyValue("controlComponent.rotation");
      int fromPoint=0;
      if(rotation==0)
        fromPoint=2;
      else if(rotation==90)
        fromPoint=3;
      else if(rotation==180)
        fromPoint=0;
      else if(rotation==270)
        fromPoint=1;
    connection.setFromPoint(fromPoint);
    }
    // Selection happens only when a viewer exists and its registry already has an edit part for
    // the target.
    if(sourceComponentEP!=null && sourceComponentEP.getViewer()!=null && sourceComponentEP.getViewer().getEditPartRegistry().get(targetComponent)!=null)
    {
      selectObject(sourceComponentEP.getViewer(), targetComponent);
    }
    // Taken after the rotation-based points above, so the old points start equal to the current
    // ones.
    connection.setOldToPoint(connection.getToPoint());
    connection.setOldFromPoint(connection.getFromPoint());
    // The condition descriptor is removed for control or XorJoin targets, and the BAM and log
    // descriptors only for fork-to-join connections.
    if(targetComponent instanceof ControlComponent || targetComponent instanceof XorJoinComponent)
      connection.removePropertyDescriptorForCondition();

    if (targetComponent instanceof JoinComponent && sourceComponent instanceof ForkComponent)
        connection.removePropertyDescriptorBamAndLog();

    connection.getEditPart().refresh();
  }

  /**
   * Edit parts missing from the registry are skipped; with none found the selection becomes empty.
   */
  private void selectObject(EditPartViewer viewer, FlowComponentModel ...components){
    Object o;
    List<EditPart> editParts= new ArrayList<EditPart>();
    for(int i=0;i<components.length;i++)
    {
      o= viewer.getEditPartRegistry().get(components[i]);
      if(o instanceof EditPart)
        editParts.add((EditPart) o);
    }
    viewer.setSelection(new StructuredSelection(editParts));
  }



  public Condition getCondition()
  {
    return condition;
  }


  /**
   * Reconnects the object built by execute instead of building a new one, so its class, priority
   * and anchor points stay as first set.
   */
  public void redo()
  {
    connection.reconnect();
  }


  public void setCondition(Condition condition)
  {
    this.condition=condition;
  }


  /**
   * Must be called before canExecute and execute; until then the target is null.
   */
  public void setTarget(FlowComponentModel target)
  {
    targetComponent=target;
  }


  public void undo()
  {
    connection.disconnect();
  }
}
