/*
 * A GEF command that moves one end of an existing flow connection onto another component. The
 * caller picks the moving end with setNewSource or setNewTarget, and each clears the other, so at
 * most one is set. canExecute checks the move against capacity, duplicate-edge and
 * per-connection-type rules, and when the move is allowed it also adjusts the connection's
 * property descriptors. execute records the current and future anchor points, reconnects through
 * the model and selects the connection in the viewer; undo and redo replay those recorded values.
 * The isTargetReconnect flag is set only in execute, so execute must run before undo or redo for
 * them to touch the right end.
 */
package de.lanritro.x4frontend.command;

import de.lanritro.x4frontend.Messages;
import de.lanritro.x4frontend.model.Type;
import de.lanritro.x4frontend.model.component.FlowComponentModel;
import de.lanritro.x4frontend.model.component.bpm.gateway.AndForkComponent;
import de.lanritro.x4frontend.model.component.bpm.gateway.XorJoinComponent;
import de.lanritro.x4frontend.model.component.control.ControlComponent;
import de.lanritro.x4frontend.model.component.control.ForkComponent;
import de.lanritro.x4frontend.model.component.control.JoinComponent;
import de.lanritro.x4frontend.model.component.wrf.StopComponent;
import de.lanritro.x4frontend.model.connection.ConnectionModel;
import de.lanritro.x4frontend.part.connection.ConnectionEditPart;
import de.lanritro.x4frontend.util.Utils;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.eclipse.gef.EditPart;
import org.eclipse.gef.EditPartViewer;
import org.eclipse.gef.commands.Command;
import org.eclipse.gef.requests.ReconnectRequest;
import org.eclipse.jface.viewers.StructuredSelection;

/**
 * Command to reconnect a connection between two components (flows)
 */
public class ConnectionReconnectCommand extends Command {

    /**
     * The connection's model, taken from the edit part in the request; every reconnect and point
     * change goes to this object.
     */
    private final ConnectionModel connection;
    private final ConnectionEditPart connectionEP;

    /**
     * At most one of these two is non-null at a time, because each setter clears the other.
     */
    private FlowComponentModel newSource;
    private FlowComponentModel newTarget;

    /**
     * Captured once in the constructor, before any reconnect, so undo can always return the
     * connection to these two ends.
     */
    private final FlowComponentModel oldSource;
    private final FlowComponentModel oldTarget;

    // flag to obey connection target reconnect and portPosition
    private boolean isTargetReconnect;
    // new connection point on target
    private int futureToPoint;
    /**
     * The to point as it was before execute; undo puts it back.
     */
    private int currentToPoint;
    // new connection point on source
    private int futureFromPoint;
    /**
     * The from point as it was before execute; undo puts it back.
     */
    private int currentFromPoint;

    /**
     * Kept so that execute and redo can reach the viewer and select the connection.
     */
    private final ReconnectRequest request;

    /**
     * Creates new instance of ConnectionReconnectCommand.
     * 
     * @param request the ReconnectRequest
     */
    public ConnectionReconnectCommand(ReconnectRequest request) {
        // The cast requires the request's connection edit part to be a ConnectionEditPart; any
        // other edit part raises ClassCastException here.
        this.connectionEP = (ConnectionEditPart) request.getConnectionEditPart();
        this.connection = connectionEP.getCastedModel();
        oldSource = connection.getSource();
        oldTarget = connection.getTarget();
        this.request = request;
    }

    /**
     * Any Command is executable only, if new connection is set.
     * @return true, if one new connection is set
     */
    @Override
    public boolean canExecute() {
        // When neither a new source nor a new target is set, the command cannot execute.
        boolean canExec = false;
        if (newSource != null) {
            // The old target is the end that stays fixed while the source moves.
            canExec = checkSourceReconnection(connection, newSource, oldTarget);
        } else if (newTarget != null) {
            canExec = checkTargetReconnection(connection, newTarget, oldSource);
        }

        return canExec;
    }

    private boolean checkSourceReconnection(ConnectionModel theConnection, FlowComponentModel newSourceComponent,
            FlowComponentModel oldTargetComponent) {
        // Rejects a connection whose new source would be the same component as its fixed target.
        if (newSourceComponent.equals(oldTargetComponent)) {
            return false;
        }
        int sourceConnectionsFromNewSourceComp = newSourceComponent.getSourceConnections().size();
        int maxSourceConnectionsFromNewSourceComp = newSourceComponent.getMaxSourceConnections();
        // Capacity check on outgoing connections. It is skipped when the component is already this
        // connection's source. Example: max 1 with one existing connection that is this one
        // passes; max 1 held by another connection fails.
        if (sourceConnectionsFromNewSourceComp >= maxSourceConnectionsFromNewSourceComp)
            if (!newSourceComponent.equals(theConnection.getSource()))
                return false;
        // Rejects a second parallel edge from the new source to the same target; the connection
        // being moved does not count against itself.
        Iterator<?> iter = newSourceComponent.getSourceConnections().iterator();
        while (iter.hasNext()) {
            ConnectionModel conn = (ConnectionModel) iter.next();
            if (conn.getTarget().equals(oldTargetComponent)) {
                if (!conn.equals(theConnection))
                    return false;
            }
        }

        // Several rules below apply only while this is true, that is, while
        // Utils.isParentUnexecutableBPM returns false for the fixed target.
        boolean isExecutable = !Utils.isParentUnexecutableBPM(oldTargetComponent);

        Type type = theConnection.getType();

        // Each rule in the switch can only clear this flag, so one matching rule is enough to
        // reject the move.
        boolean isReconnectEnabled = true;
        switch (type) {
        // For plain connections, a JOIN source is rejected when the old source is not a control
        // type and the target is JOIN, FORK or CONDITION. FORK and CONDITION are rejected as
        // either old or new source.
        case CONNECTION:
            if (Type.isOfType(newSourceComponent.getType(), Type.JOIN) &&
                    !Type.isOfType(oldSource.getType(), Type.JOIN, Type.FORK, Type.CONDITION) &&
                    Type.isOfType(oldTargetComponent.getType(), Type.JOIN, Type.FORK, Type.CONDITION))
                isReconnectEnabled = false;
            if (Type.isOfType(newSourceComponent.getType(), Type.FORK, Type.CONDITION))
                isReconnectEnabled = false;
            if (Type.isOfType(oldSource.getType(), Type.FORK, Type.CONDITION))
                isReconnectEnabled = false;
            // Gateway forks may not gain or lose a plain outgoing connection, and a join gateway
            // may not feed a fork gateway. These rules hold only when isExecutable is true.
            if (Type.isOfType(newSourceComponent.getType(), Type.AND_FORK, Type.ORFORK, Type.XORFORK) && isExecutable)
                isReconnectEnabled = false;
            if (Type.isOfType(oldSource.getType(), Type.AND_FORK, Type.ORFORK, Type.XORFORK) && isExecutable)
                isReconnectEnabled = false;
            if (Type.isOfType(oldTargetComponent.getType(), Type.AND_FORK, Type.ORFORK, Type.XORFORK) &&
                    Type.isOfType(newSourceComponent.getType(), Type.AND_JOIN, Type.ORJOIN, Type.XORJOIN) && isExecutable)
                isReconnectEnabled = false;
            break;
        // Port connections may not start from CONDITION or JOIN, old or new. A FORK may not hand
        // one over to a component when neither end involves a control type.
        case PORT_CONNECTION:
            if (Type.isOfType(newSourceComponent.getType(), Type.CONDITION, Type.JOIN))
                isReconnectEnabled = false;
            if (Type.isOfType(oldSource.getType(), Type.FORK) &&
                    !Type.isOfType(newSourceComponent.getType(), Type.FORK, Type.JOIN, Type.CONDITION) &&
                    !Type.isOfType(oldTargetComponent.getType(), Type.FORK, Type.JOIN, Type.CONDITION))
                isReconnectEnabled = false;
            if (Type.isOfType(oldSource.getType(), Type.CONDITION, Type.JOIN))
                isReconnectEnabled = false;
            if (Type.isOfType(newSourceComponent.getType(), Type.ORFORK, Type.XORFORK, Type.AND_JOIN, Type.ORJOIN, Type.XORJOIN) && isExecutable)
                isReconnectEnabled = false;
            if (Type.isOfType(oldSource.getType(), Type.ORFORK, Type.XORFORK, Type.AND_JOIN, Type.ORJOIN, Type.XORJOIN) && isExecutable)
                isReconnectEnabled = false;
            // AND_FORK may keep its port connection only by passing it to another AND_FORK. This
            // rule is skipped when the target is a join gateway or when isExecutable is false.
            if (!Type.isOfType(oldTargetComponent.getType(), Type.AND_JOIN, Type.ORJOIN, Type.XORJOIN))
                if (Type.isOfType(oldSource.getType(), Type.AND_FORK) &&
                        !Type.isOfType(newSourceComponent.getType(), Type.AND_FORK) && isExecutable)
                    isReconnectEnabled = false;
            break;
        // Branches must start from a CONDITION both before and after the move.
        case BRANCH:
            if (!Type.isOfType(newSourceComponent.getType(), Type.CONDITION))
                isReconnectEnabled = false;
            if (!Type.isOfType(oldSource.getType(), Type.CONDITION))
                isReconnectEnabled = false;
            break;
        // When isExecutable is true, a sequence-flow branch must come from ORFORK or XORFORK and
        // move to one of those. Example: XORFORK to ORFORK passes; XORFORK to AND_FORK fails.
        case BRANCH_SEQUENCE_FLOW:
            if (!Type.isOfType(oldSource.getType(), Type.ORFORK, Type.XORFORK))
                if (isExecutable)
                    isReconnectEnabled = false;
            if (Type.isOfType(oldSource.getType(), Type.ORFORK, Type.XORFORK))
                if (!Type.isOfType(newSourceComponent.getType(), Type.ORFORK, Type.XORFORK))
                    if (isExecutable)
                        isReconnectEnabled = false;
            break;
        // Other connection types get no type rule, so only the earlier checks decide.
        default:
            break;
        }
        if (!isReconnectEnabled)
            return false;
        else {
            // Side effect of a passing check: the BAM and log descriptors are removed for
            // fork-to-join connections. These changes happen inside canExecute, and undo does not
            // revert them.
            if (newSourceComponent instanceof ForkComponent && oldTargetComponent instanceof JoinComponent) {
                theConnection.removePropertyDescriptorBamAndLog();
            }
            // A non-fork source feeding a join gets the BAM and log descriptors back.
            if (!(newSourceComponent instanceof ForkComponent) && oldTargetComponent instanceof JoinComponent) {
                theConnection.restorePropertyDescriptorBamAndLog();
            }
            return isReconnectEnabled;
        }

    }

    /**
     * Mirror of checkSourceReconnection for the target end, with the old source as the fixed end.
     */
    private boolean checkTargetReconnection(ConnectionModel theConnection, FlowComponentModel newTargetComponent,
            FlowComponentModel oldSourceComponent) {

        // Rejects a connection whose new target would be the same component as its fixed source.
        if (newTargetComponent.equals(oldSourceComponent)) {
            return false;
        }
        // Capacity check on incoming connections, skipped when the component is already this
        // connection's target.
        if (newTargetComponent.getTargetConnections().size() >= newTargetComponent.getMaxTargetConnections())
            if (!newTargetComponent.equals(theConnection.getTarget()))
                return false;
        // Neither kind of fork may connect straight to a StopComponent.
        if (oldSourceComponent instanceof ForkComponent || oldSourceComponent instanceof AndForkComponent) {
            if (newTargetComponent instanceof StopComponent) {
                return false;
            }
        }
        // Rejects a second parallel edge from the same source into the new target; the moved
        // connection is exempt.
        Iterator<?> iter = newTargetComponent.getTargetConnections().iterator();
        while (iter.hasNext()) {
            ConnectionModel conn = (ConnectionModel) iter.next();
            if (conn.getSource().equals(oldSourceComponent))
                if (!conn.equals(theConnection))
                    return false;
        }

        // Here the gateway rules are gated by the fixed source rather than the target.
        boolean isExecutable = !Utils.isParentUnexecutableBPM(oldSourceComponent);
        Type type = theConnection.getType();
        boolean isReconnectEnabled = true;

        switch (type) {
        case CONNECTION:
            if (Type.isOfType(newTargetComponent.getType(), Type.JOIN))
                isReconnectEnabled = false;
            // A JOIN may neither gain nor lose a plain incoming connection. The old target is read
            // from the field set in the constructor.
            if (Type.isOfType(oldTarget.getType(), Type.JOIN))
                isReconnectEnabled = false;
            if (!Type.isOfType(oldTarget.getType(), Type.JOIN, Type.FORK, Type.CONDITION) &&
                    Type.isOfType(oldSourceComponent.getType(), Type.JOIN) &&
                    Type.isOfType(newTargetComponent.getType(), Type.CONDITION, Type.FORK))
                isReconnectEnabled = false;
            // When isExecutable is true, join gateways may not gain plain incoming connections, a
            // join gateway may not feed a fork gateway, and AND_JOIN may not lose one.
            if (Type.isOfType(newTargetComponent.getType(), Type.AND_JOIN, Type.ORJOIN, Type.XORJOIN) && isExecutable)
                isReconnectEnabled = false;
            if (Type.isOfType(oldSourceComponent.getType(), Type.AND_JOIN, Type.ORJOIN, Type.XORJOIN) &&
                    Type.isOfType(newTargetComponent.getType(), Type.AND_FORK, Type.ORFORK, Type.XORFORK) && isExecutable)
                isReconnectEnabled = false;
            if (Type.isOfType(oldTarget.getType(), Type.AND_JOIN) && isExecutable)
                isReconnectEnabled = false;
            break;
        // Port connections may not end at CONDITION or FORK, nor leave them. When isExecutable is
        // true, the same applies to the three fork gateways.
        case PORT_CONNECTION:
            if (Type.isOfType(newTargetComponent.getType(), Type.CONDITION, Type.FORK))
                isReconnectEnabled = false;
            if (Type.isOfType(oldTarget.getType(), Type.CONDITION, Type.FORK))
                isReconnectEnabled = false;
            if (Type.isOfType(newTargetComponent.getType(), Type.AND_FORK, Type.ORFORK, Type.XORFORK) && isExecutable)
                isReconnectEnabled = false;
            if (Type.isOfType(oldTarget.getType(), Type.AND_FORK, Type.ORFORK, Type.XORFORK) && isExecutable)
                isReconnectEnabled = false;
            break;
        // A branch may neither end at nor leave a CONDITION or JOIN.
        case BRANCH:
            if (Type.isOfType(newTargetComponent.getType(), Type.CONDITION, Type.JOIN)
                    || Type.isOfType(oldTarget.getType(), Type.CONDITION, Type.JOIN))
                isReconnectEnabled = false;
            break;
        // When isExecutable is true, sequence-flow branches may not end at or leave ORFORK,
        // XORFORK or AND_JOIN.
        case BRANCH_SEQUENCE_FLOW:
            if (Type.isOfType(newTargetComponent.getType(), Type.ORFORK, Type.XORFORK, Type.AND_JOIN) && isExecutable)
                isReconnectEnabled = false;
            if (Type.isOfType(oldTarget.getType(), Type.ORFORK, Type.XORFORK, Type.AND_JOIN) && isExecutable)
                isReconnectEnabled = false;
            break;
        default:
            break;
        }
        if (!isReconnectEnabled)
            return false;
        else {
            // Exactly one of these two blocks runs. The condition descriptor is removed for
            // ControlComponent or XorJoinComponent targets and restored for every other target.
            if (newTargetComponent instanceof ControlComponent || newTargetComponent instanceof XorJoinComponent) {
                theConnection.removePropertyDescriptorForCondition();
            }
            if (!(newTargetComponent instanceof ControlComponent) &&
                    !(newTargetComponent instanceof XorJoinComponent)) {
                theConnection.restorePropertyDescriptorForCondition();
            }
            // Same BAM and log handling as on the source side. It applies only when the fixed
            // source is a ForkComponent.
            if (newTargetComponent instanceof JoinComponent && oldSourceComponent instanceof ForkComponent) {
                theConnection.removePropertyDescriptorBamAndLog();
            }
            if (!(newTargetComponent instanceof JoinComponent) && (oldSourceComponent instanceof ForkComponent)) {
                theConnection.restorePropertyDescriptorBamAndLog();
            }
            return isReconnectEnabled;
        }

    }

    /**
     * 
     * {@inheritDoc}
     */
    @Override
    public void execute() {
        if (newSource != null) {
            // The future point is read from the model, and the current point is saved so undo and
            // the model's old point can refer to it.
            futureFromPoint = connection.getFutureFromPoint();
            currentFromPoint = connection.getFromPoint();
            connection.setFromPoint(futureFromPoint);
            connection.setOldFromPoint(currentFromPoint);
            // Reconnects the new source to the unchanged old target.
            connection.reconnect(newSource, oldTarget);
        } else if (newTarget != null) {
            // Marks this as a target move; undo and redo read this flag to decide which anchor
            // point to touch.
            isTargetReconnect = true;
            futureToPoint = connection.getFutureToPoint();
            currentToPoint = connection.getToPoint();
            // post futureConnection
            connection.setToPoint(futureToPoint);
            connection.setOldToPoint(currentToPoint);
            connection.reconnect(oldSource, newTarget);
            // For a JoinComponent target the to point is overwritten with the join's incoming
            // count after reconnecting. Example: 3 incoming gives point 3. futureToPoint keeps the
            // value read before the overwrite.
            if (newTarget instanceof JoinComponent) {
                int connectionNumber = newTarget.getTargetConnections().size();
                connection.setToPoint(connectionNumber);
            }
        } else {
            // Executing with neither end chosen fails with IllegalStateException.
            throw new IllegalStateException(Messages.ConnectionReconnectCommand_exception_message);
        }
        // Selection is skipped when the request has no target edit part or that part has no
        // viewer.
        if (request.getTarget() != null && request.getTarget().getViewer() != null) {
            this.selectObject(request.getTarget()
                    .getViewer(), connection);
        }
    }

    /**
     * Looks each model up in the viewer's edit part registry. Models without an EditPart are
     * skipped, and the viewer's selection is replaced by the ones found, which may be an empty
     * list.
     */
    private void selectObject(EditPartViewer viewer, ConnectionModel... connections) {
        List<EditPart> editParts = new ArrayList<>();
        for (int i = 0; i < connections.length; i++) {
            Object o = viewer.getEditPartRegistry()
                    .get(connections[i]);
            if (o instanceof EditPart) {
                editParts.add((EditPart) o);
            }
        }
        // select list of EditParts
        viewer.setSelection(new StructuredSelection(editParts));
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void redo() {
        // Replays execute from the stored values. The point is set before the reconnect and the
        // old point after it.
        if (isTargetReconnect)
            connection.setToPoint(futureToPoint);
        else
            connection.setFromPoint(futureFromPoint);
        if (newSource != null) {
            connection.reconnect(newSource, oldTarget);
        } else if (newTarget != null) {
            connection.reconnect(oldSource, newTarget);
            // Repeats the join override from execute, so the point again equals the join's
            // incoming count.
            if (newTarget instanceof JoinComponent) {
                int connectionNumber = newTarget.getTargetConnections().size();
                connection.setToPoint(connectionNumber);
            }
        } else {
            throw new IllegalStateException(Messages.ConnectionReconnectCommand_exception_message);
        }
        if (isTargetReconnect)
            connection.setOldToPoint(currentToPoint);
        else
            connection.setOldFromPoint(currentFromPoint);
        if (connectionEP != null) {
            this.selectObject(request.getTarget()
                    .getViewer(), connection);
        }
    }

    /**
     * Sets the new source for this command.
     * 
     * @param connectionSource new connection source
     */
    public void setNewSource(FlowComponentModel connectionSource) {
        // A null source is rejected at once instead of surfacing later in canExecute.
        if (connectionSource == null) {
            throw new IllegalArgumentException();
        }
        // The label names the command, for example in undo and redo menus.
        setLabel(Messages.ConnectionReconnectCommand_newsource_label);
        newSource = connectionSource;
        // Clearing the target makes canExecute and execute take the source branch.
        newTarget = null;
    }

    /**
     * Sets the new target for this command.
     * 
     * @param connectionTarget new connection target
     */
    public void setNewTarget(FlowComponentModel connectionTarget) {
        if (connectionTarget == null) {
            throw new IllegalArgumentException();
        }
        // Label for a target move, mirroring setNewSource.
        setLabel(Messages.ConnectionReconnectCommand_newtarget_label);
        // Clearing the source makes canExecute and execute take the target branch.
        newSource = null;
        newTarget = connectionTarget;
    }

    /**
     * 
     * {@inheritDoc}
     */
    @Override
    public void undo() {
        // Undo swaps the two recorded points: the current point is restored before the reconnect,
        // and the future point becomes the old point after it.
        if (isTargetReconnect)
            connection.setToPoint(currentToPoint);
        else
            connection.setFromPoint(currentFromPoint);
        // Both ends come from the constructor snapshot, so only the end that was moved actually
        // changes.
        connection.reconnect(oldSource, oldTarget);
        if (isTargetReconnect)
            connection.setOldToPoint(futureToPoint);
        else
            connection.setOldFromPoint(futureFromPoint);
    }

}
