package de.lanritro.x4frontend.command;

import de.lanritro.x4frontend.FrontEnd;
import de.lanritro.x4frontend.Messages;
import de.lanritro.x4frontend.model.ComponentModel;
import de.lanritro.x4frontend.model.component.FlowComponentModel;
import de.lanritro.x4frontend.model.component.bpm.activity.Activity;
import de.lanritro.x4frontend.model.component.bpm.event.EndEventComponent;
import de.lanritro.x4frontend.model.component.bpm.event.IntermediateEventComponent;
import de.lanritro.x4frontend.model.component.bpm.event.StartEventComponent;
import de.lanritro.x4frontend.model.component.bpm.gateway.AndJoinComponent;
import de.lanritro.x4frontend.model.component.bpm.gateway.OrJoinComponent;
import de.lanritro.x4frontend.model.component.bpm.gateway.XorJoinComponent;
import de.lanritro.x4frontend.model.component.control.ControlComponent;
import de.lanritro.x4frontend.model.component.control.JoinComponent;
import de.lanritro.x4frontend.model.component.control.condition.ConditionComponent;
import de.lanritro.x4frontend.model.component.wrf.AdapterComponentModel;
import de.lanritro.x4frontend.model.component.wrf.StartComponent;
import de.lanritro.x4frontend.model.connection.ConnectionModel;
import de.lanritro.x4frontend.model.connection.PortConnection;
import de.lanritro.x4frontend.model.process.WorkflowProcessModel;
import de.lanritro.x4frontend.part.component.ComponentEditPart;
import de.lanritro.x4frontend.part.connection.ConnectionEditPart;
import de.lanritro.x4frontend.util.Utils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.eclipse.draw2d.geometry.Point;
import org.eclipse.gef.EditPart;
import org.eclipse.gef.GraphicalViewer;
import org.eclipse.gef.RequestConstants;
import org.eclipse.gef.commands.Command;
import org.eclipse.gef.requests.CreateConnectionRequest;
import org.eclipse.gef.requests.CreateRequest;
import org.eclipse.gef.requests.GroupRequest;
import org.eclipse.gef.requests.ReconnectRequest;
import org.eclipse.jface.viewers.StructuredSelection;

/**
 * A command for {@link de.lanritro.x4frontend.model.ComponentModel}
 * creation. When executed, the command adds a component to the specified
 * WorkflowProcess
 */
public class ComponentCreateCommand extends Command {
    /**
     * Distance in both X and Y direction around the drop location that is
     * searched for an existing component or connection.
     */
    private static final int MAGICAL_GRID_SEARCH_INACCURACY = 13;
    /** Connection Command to create a new one between compnents */
    private ConnectionCreateCommand ccc;
    /** Connection Command for reconnection */
    private Command crc;
    /** List of Command's to delete components after undo */
    private List<Command> deleteCommands;
    /** List of ComponentModels to be added */
    private final ComponentModel[] components;
    /** Remeber Status for Eventsubsitution */
    private boolean isEventSubstituted;
    /** Remeber Status for Componentsubsitution */
    private boolean isComponentSubstituted;
    /** Remeber Status for Relationbrake */
    private boolean isConnectionBroken;
    /** Remeber Status for Relationreconnect */
    private boolean isConnectionReconnect = false;
    /** The previous selected flow component model */
    private final FlowComponentModel previousSelectedComponent;
    /** The previous selected flow component editpart */
    private final ComponentEditPart previousSelectedComponentEP;
    /** previous Component */
    private FlowComponentModel previousComponent;
    /** previous Connection */
    private ConnectionModel previousConnection;
    /** previous Connection editpart */
    private ConnectionEditPart previousConnectionEP;
    /** previous Document name */
    private String previousDocument;
    /** previous Event Name */
    private String previousEvent;
    /** The process in which the components are to be added */
    private final WorkflowProcessModel process;
    /** The corresponding request */
    private final CreateRequest request;
    /** Whether or not the added components in the process should be selected */
    private final boolean select;
    /** Flag to remember in the execute method whether shift was pressed. */
    private boolean shiftWasPressed = false;
    /** The target Ccc */
    private ConnectionCreateCommand targetCcc;
    /** The Graphical Viewer */
    private final GraphicalViewer viewer;
    /** The Event Property */
    private String eventProperty;

    /**
     * Creates a new {@link org.eclipse.gef.commands.Command} to create the
     * specified components and add them to the specified process
     * 
     * @param viewer the {@link GraphicalViewer}
     * @param select
     *            true, if the created objects should be selected after
     *            execution; false otherwise.
     * @param req
     *            The associated creation request
     * @param previousSelectedComponent
     *            The previously selected flow component
     * @param process
     *            The process to which the components should be added
     * @param comp
     *            The component(s) to be added
     */
    public ComponentCreateCommand(final GraphicalViewer viewer, final boolean select, final CreateRequest req,
            final FlowComponentModel previousSelectedComponent, final WorkflowProcessModel process,
            final ComponentModel... comp) {
        this.previousSelectedComponent = previousSelectedComponent;
        this.components = comp;
        this.select = select;
        this.process = process;
        this.viewer = viewer;
        this.request = req;

        // The edit part is looked up once here, so the shift path uses the edit part registered at
        // construction time.
        this.previousSelectedComponentEP = (ComponentEditPart) viewer.getEditPartRegistry().get(previousSelectedComponent);

        setLabel(Messages.ComponentCreateCommand_label);
    }

    @Override
    public boolean canExecute() {
        // See if it can be executed at all.
        final boolean notNull = components != null && process != null && viewer != null;

        if (!notNull) {
            return false;
        }

        // A second start component may only be added in special cases.
        if (isStartAvailableOnProcess()) {
            // Dropping a single flow component onto a start event is allowed.
            if (request != null && request.getLocation() != null) {
                final Object objectAtLocation = viewer.findObjectAt(request.getLocation());
                if (components.length == 1 && components[0] instanceof FlowComponentModel && objectAtLocation instanceof ComponentEditPart) {
                    // For a single flow component dropped onto a component, this check alone
                    // decides the result. Only a start event target allows the drop, and the check
                    // below is not consulted.
                    return ((ComponentEditPart) objectAtLocation).getModel() instanceof StartEventComponent;
                }
            }

            // In every other case with two start components, the result comes from
            // Utils.isUnexecutableBPM for the process.
            return Utils.isUnexecutableBPM(process);
        }

        return true;
    }


    /**
     * Checks, if the process to which the components should be added contains
     * a start component and current components likewise another start component.
     *
     * @return true, if two start components are available.
     */
    private boolean isStartAvailableOnProcess() {
        // This is true only when one of the new components and one existing child are both start
        // components. An empty component array gives false.
        for (final ComponentModel component : components) {
            if (component instanceof StartComponent) {
                for (final Object child : process.getChildren()) {
                    if (child instanceof StartComponent) {
                        return true;
                    }
                }
            }
        }
        return false;
    }

    /**
     * Builds a search region around a start point.
     * @param point the start point.
     * @param delta the distance in both (positive and negative) X and Y direction from start point.
     * @return a set of points starting with point, covering the area with width and height 2*delta.
     */
    private Set<Point> getSearchRegion(final Point point, final int delta) {
        // A LinkedHashSet keeps insertion order and drops duplicates, so the drop point itself is
        // looked at first.
        final Set<Point> searchPoints = new LinkedHashSet<Point>();

        // Add starting point.
        searchPoints.add(point);

        // The loops start at 1, so points on the horizontal or vertical line through the drop
        // point are not included, apart from the drop point itself. With delta 13 the region has 1
        // + 4 * 13 * 13 = 677 points. Points are visited column by column outward in X, so (1, 13)
        // is tried before (2, 1). The first hit wins, not the nearest one.
        for (int dx = 1; dx <= delta; dx++) {
            for (int dy = 1; dy <= delta; dy++) {
                searchPoints.add(point.getTranslated(dx, dy));
                searchPoints.add(point.getTranslated(-dx, dy));
                searchPoints.add(point.getTranslated(-dx, -dy));
                searchPoints.add(point.getTranslated(dx, -dy));
            }
        }

        return searchPoints;
    }

    @Override
    public void execute() {
        // Initialize the flags.
        isConnectionBroken = false;
        isComponentSubstituted = false;
        isEventSubstituted = false;
        isConnectionReconnect = false;

        // The shift state is read anew on every execute. Since redo runs execute again, a redo may
        // take a different branch.
        shiftWasPressed = FrontEnd.getDefault().isShiftPressed();

        // The shift path needs exactly one flow component and a previously selected component. Any
        // other case is handled as a normal drop.
        if (!shiftWasPressed || components.length != 1 || previousSelectedComponent == null || !(components[0] instanceof FlowComponentModel)) {

            // The neighbor search is only done for one flow component with a known drop location.
            // Several components are always just added.
            if (request != null && request.getLocation() != null && components.length == 1 && components[0] instanceof FlowComponentModel) {
                // Search the region around the drop location for a neighbor.
                for (final Point point : getSearchRegion(request.getLocation(), MAGICAL_GRID_SEARCH_INACCURACY)) {
                    // Hits other than a connection or component edit part, such as the diagram
                    // background, don't end the search.
                    final Object objectAtLocation = viewer.findObjectAt(point);

                    // Insert component on the found item
                    if (insertComponent(objectAtLocation)) {
                        // Insert done, the component must not be added again here.

                        // Reset the flag.
                        FrontEnd.getDefault().setShiftPressed(false);

                        // insertComponent reports true for a connection hit or a substituted
                        // component. Returning here also skips the selection step below.
                        return;
                    }

                    // The first hit wins: a component that is not substituted ends the search, and
                    // the new component is added below.
                    if (objectAtLocation instanceof ComponentEditPart) {
                        break;
                    }

                } // for all points in region

            } // If request is ok

            // Add ONLY if neighbor Search didn't trigger InsertComponent

            for (final ComponentModel comp : components) {
                // Check the type of the component model to update descriptors.
                if (comp instanceof AdapterComponentModel) {
                    ((AdapterComponentModel) comp).updateDescriptors();
                }
                // Descriptors are updated before the adapter is added to the process.
                process.addChild(comp);
            }

        } else {
            handleShiftPressed();
        }

        // Runs for both the normal path and the shift path. The insertion path has already
        // returned.
        if (select) {
            // Select all created editparts
            selectAddedObject(components);
        }
    }

    /**
     * Handle shift + click.
     */
    private void handleShiftPressed() {
        // Add the component to the process.
        process.addChild(components[0]);

        // Create a request for creating connection
        final CreateConnectionRequest createConnectionRequest = new CreateConnectionRequest();

        // fill request parameter
        createConnectionRequest.setFactory(new ConnectionCreateFactory());
        createConnectionRequest.setType(RequestConstants.REQ_CONNECTION_START);
        final Map<String, Object> extendedData = new HashMap<String, Object>();
        createConnectionRequest.setExtendedData(extendedData);
        // Target endpoint
        createConnectionRequest.setTargetEditPart(previousSelectedComponentEP);
        // The map was already handed to the request. The request keeps the same map instance, so
        // entries added now are still seen by it. This entry names the new component as the
        // connection's end.
        extendedData.put("connection.target", components[0]);

        // instantiate command
        ccc = (ConnectionCreateCommand) previousSelectedComponentEP.getCommand(createConnectionRequest);
        // If the connection cannot be created, the new component stays in the process without a
        // connection.
        if (ccc.canExecute()) ccc.execute();
    }

    /**
     * Insert a component in the grid (intelligent) way.
     * @param objectAtLocation the object at the location.
     * @return true on full insert completion.
     */
    private boolean insertComponent(final Object objectAtLocation) {
        if (objectAtLocation instanceof ConnectionEditPart) {
            insertOnConnection((ConnectionEditPart) objectAtLocation);
            return true;
        } else if (objectAtLocation instanceof ComponentEditPart) {
            insertOnComponent((ComponentEditPart) objectAtLocation);
            return isComponentSubstituted || isEventSubstituted;
        }

        return false;
    }

    /**
     * Replace previousComponent.
     * 
     * @param componentEP Component edit part.
     */
    private void insertOnComponent(final ComponentEditPart componentEP) {
        final FlowComponentModel newComponent = (FlowComponentModel) components[0];
        // Remembered before the match check. Undo only reads it when a substitution flag is set.
        previousComponent = componentEP.getCastedModel();

        // Only replace if type or class are the same.
        if (!newComponent.getType().equals(previousComponent.getType()) && !newComponent.getClass().equals(previousComponent.getClass()))
            return; // no match => no replace

        // Check for component document
        final String newComponentDoc = (String) newComponent.getPropertyValue("component.document");
        // A non-empty document takes precedence over event substitution. An empty or missing one
        // falls through to the event branches.
        if (newComponentDoc != null && !newComponentDoc.isEmpty()) {
            // Set new document on previous component.
            previousDocument = (String) previousComponent.getPropertyValue("component.document");
            previousComponent.setPropertyValue("component.document", newComponentDoc);

            // Changes the command label so it describes a substitution instead of a creation.
            setLabel(Messages.ComponentCreateCommand_alternative_label);
            isComponentSubstituted = true;

        } else if (newComponent instanceof StartEventComponent) {
            // Steal the event type.
            final String eventType = ((StartEventComponent) newComponent).getOperation();

            // The property key is stored so that undo writes the old event back under the same
            // key.
            eventProperty = "startEventComponent.event";

            // Set the event type.
            previousEvent = ((StartEventComponent) previousComponent).getOperation();
            previousComponent.setPropertyValue(eventProperty, eventType);

            setLabel(Messages.ComponentCreateCommand_changeeventtype);
            isEventSubstituted = true;

        } else if (newComponent instanceof IntermediateEventComponent) {
            // Steal the event type.
            final String eventType = ((IntermediateEventComponent) newComponent).getOperation();

            eventProperty = "eventComponent.event";

            // Set the event type.
            previousEvent = ((IntermediateEventComponent) previousComponent).getOperation();
            previousComponent.setPropertyValue(eventProperty, eventType);

            setLabel(Messages.ComponentCreateCommand_changeeventtype);
            isEventSubstituted = true;
        } else if (newComponent instanceof EndEventComponent) {
            // Steal the event type.
            final String eventType = ((EndEventComponent) newComponent).getOperation();

            eventProperty = "endEventComponent.event";

            // Set the event type.
            previousEvent = ((EndEventComponent) previousComponent).getOperation();
            previousComponent.setPropertyValue(eventProperty, eventType);

            setLabel(Messages.ComponentCreateCommand_changeeventtype);
            isEventSubstituted = true;
        }
    }

    /**
     * Insert new component on connection.
     * 
     * @param connectionEP the connection endpoint.
     */
    private void insertOnConnection(final ConnectionEditPart connectionEP) {
        // The component must be added before the edit part lookup below, because its edit part
        // only appears in the registry once it is a child of the process.
        final FlowComponentModel component = (FlowComponentModel) components[0];

        // Add on common path
        process.addChild(component);

        // Find its ComponentEditPart
        final ComponentEditPart componentEP = (ComponentEditPart) viewer.getEditPartRegistry().get(component);

        // Count the connections the new component already has.
        final int sourceConnection = component.getSourceConnections().size();
        final int targetConnection = component.getTargetConnections().size();

        if (component instanceof Activity) {
            // First, get the grid size from the parent.
            final int gridSize = componentEP.getParent().getCastedModel().getGridSize();

            // Second, move the component up by half the grid size.
            final Point p = (Point) component.getPropertyValue("baseComponent.location");
            // The location point is changed in place, not through setPropertyValue. Integer
            // division applies: a grid size of 15 moves the component up by 7. This happens even
            // when the reconnection below is skipped.
            p.setLocation(p.x, p.y - gridSize / 2);
        }

        // A new component that already has connections is only added and moved. The connection it
        // was dropped on stays as it is, and no connection flag is set, so undo only deletes the
        // component.
        if (sourceConnection != 0 || targetConnection != 0) return;

        previousConnectionEP = connectionEP;

        previousConnection = previousConnectionEP.getCastedModel();

        // Keep the old target now, because executing crc later moves this connection's end to the
        // new component.
        final FlowComponentModel oldTarget = previousConnection.getTarget();
        // Concern for rotation (ray) of controlcomponents!
        if (component instanceof ControlComponent) {
            final String ray = previousConnection.getRay();
            final ControlComponent controlComponent = (ControlComponent) component;
            // The property holds quarter turns from 0 to 3. Multiplying by 90 gives degrees, e.g.
            // 3 gives 270. The values written back are again quarter turns: down 1, left 2, up 3,
            // right 0.
            @SuppressWarnings("boxing") final int rotation = ((Integer) controlComponent.getPropertyValue("controlComponent.rotation")) * 90;
            // rotation is in degree
            // ray is enumeration
            if (ray.equals("connection.rayDown") && rotation != 90)
                controlComponent.setPropertyValue("controlComponent.rotation", 1);
            else if (ray.equals("connection.rayUp") && rotation != 270)
                controlComponent.setPropertyValue("controlComponent.rotation", 3);
            else if (ray.equals("connection.rayLeft") && rotation != 180)
                controlComponent.setPropertyValue("controlComponent.rotation", 2);
            else if (ray.equals("connection.rayRight") && rotation != 0)
                controlComponent.setPropertyValue("controlComponent.rotation", 0);

            // Reset the ray.
            previousConnection.setRay("");
        }

        // Re-create a new command to say where to go!
        final ReconnectRequest reconnectRequest = new ReconnectRequest();
        reconnectRequest.setConnectionEditPart(connectionEP);
        reconnectRequest.setTargetEditPart(componentEP);

        // Reconnect targetCCC from new component to targetEP.
        final CreateConnectionRequest createConnectionRequest = new CreateConnectionRequest();
        createConnectionRequest.setFactory(new ConnectionCreateFactory());
        createConnectionRequest.setType(RequestConstants.REQ_CONNECTION_START);

        final Map<String, Object> extendedData = new HashMap<String, Object>();
        createConnectionRequest.setExtendedData(extendedData);

        // This branch handles a port connection into a join. When its source is a control or
        // condition component, the old connection is redirected to end at the new component, and a
        // new connection runs from the new component to the join. Otherwise the old connection is
        // made to start at the new component, and a new connection runs from the old source to it.
        if (previousConnection instanceof PortConnection && (previousConnection.getTarget() instanceof JoinComponent
                || previousConnection.getTarget() instanceof AndJoinComponent
                || previousConnection.getTarget() instanceof OrJoinComponent || previousConnection.getTarget() instanceof XorJoinComponent)) {
            // Set type to source or target reconnection depending on the previous source.
            // Split
            if ((previousConnection.getSource() instanceof ControlComponent)
                    || (previousConnection.getSource() instanceof ConditionComponent)) {
                reconnectRequest.setType(RequestConstants.REQ_RECONNECT_TARGET);

                // Create PortConnection command.
                crc = componentEP.getCommand(reconnectRequest);

                // Handle priority here.
                final int priority = ((PortConnection) previousConnection).getPriority();
                // The new connection carries the same branch priority as the connection being
                // split.
                extendedData.put("branch.priority", priority); //$NON-NLS-1$

                // The target of the new command is previous target.
                createConnectionRequest.setTargetEditPart(componentEP);
                extendedData.put("connection.target", previousConnection.getTarget());

                // instantiate command
                targetCcc = (ConnectionCreateCommand) componentEP.getCommand(createConnectionRequest);

            } else {
                reconnectRequest.setType(RequestConstants.REQ_RECONNECT_SOURCE);

                // Create PortConnection command.
                crc = componentEP.getCommand(reconnectRequest);

                // Handle priority here.
                final int priority = ((PortConnection) previousConnection).getPriority();
                extendedData.put("branch.priority", priority); //$NON-NLS-1$

                // The new command goes from the previous source to the new component.
                createConnectionRequest.setTargetEditPart(previousConnectionEP.getSource());
                extendedData.put("connection.target", component);

                // instantiate command
                targetCcc = (ConnectionCreateCommand) ((ComponentEditPart) previousConnectionEP.getSource()).getCommand(createConnectionRequest);
            }

        } else if (component instanceof JoinComponent || component instanceof AndJoinComponent
                || component instanceof OrJoinComponent || component instanceof XorJoinComponent) {
            if (previousConnection instanceof PortConnection) {
                reconnectRequest.setType(RequestConstants.REQ_RECONNECT_TARGET);

                // Create PortConnection command.
                crc = componentEP.getCommand(reconnectRequest);

                // The target of the new command is previous target.
                createConnectionRequest.setTargetEditPart(componentEP);
                extendedData.put("connection.target", previousConnection.getTarget());

                // instantiate command
                targetCcc = (ConnectionCreateCommand) componentEP.getCommand(createConnectionRequest);

            } else {
                reconnectRequest.setType(RequestConstants.REQ_RECONNECT_SOURCE);

                // Create PortConnection command.
                crc = componentEP.getCommand(reconnectRequest);

                // The new command goes from the previous source to the new component.
                createConnectionRequest.setTargetEditPart(previousConnectionEP.getSource());
                extendedData.put("connection.target", component);

                // instantiate command
                targetCcc = (ConnectionCreateCommand) ((ComponentEditPart) previousConnectionEP.getSource()).getCommand(createConnectionRequest);
            }

        } else {
            reconnectRequest.setType(RequestConstants.REQ_RECONNECT_TARGET);

            // Create PortConnection command.
            crc = componentEP.getCommand(reconnectRequest);

            // The target of the new command is previous target.
            createConnectionRequest.setTargetEditPart(componentEP);
            extendedData.put("connection.target", oldTarget);

            // instantiate command
            targetCcc = (ConnectionCreateCommand) componentEP.getCommand(createConnectionRequest);
        }

        // The new connection is only tried after the reconnection succeeded. If the reconnection
        // cannot run, neither flag is set and undo only deletes the component.
        if (crc.canExecute()) {
            // Execute reconnection
            crc.execute();

            if (targetCcc.canExecute()) {
                // Execute new connection.
                targetCcc.execute();

                // Set flag to run undo get full revert.
                isConnectionBroken = true;

            } else {
                // Reconnection is successful, but the new connection cannot be created.
                // Set flag to run undo get at least a partial revert.
                isConnectionReconnect = true;
            }
        }
    }

    /**
     * Selects the added Object so that the user has immediate visual feedback.
     */
    private void selectAddedObject(final ComponentModel[] components) {
        // Grab all edit parts of the added objects.
        final List<EditPart> editParts = new ArrayList<EditPart>();

        for (int i = 0; i < components.length; i++) {
            final Object o = viewer.getEditPartRegistry().get(components[i]);
            if (o instanceof EditPart) {
                editParts.add((EditPart) o);
            }
        }

        // Set Selection
        viewer.setSelection(new StructuredSelection(editParts));
    }

    @Override
    public void undo() {
        // Shortcut
        if (isComponentSubstituted) {
            // Revert to previous document
            previousComponent.setPropertyValue("component.document", previousDocument);

            return;
        }

        if (isEventSubstituted) {
            // revert to previous event
            previousComponent.setPropertyValue(eventProperty, previousEvent);

            return;
        }

        // Revert connection breaks
        if (isConnectionReconnect) {
            // Reconnection revert.
            crc.undo();
        }

        // Undo runs in reverse order of execution: the new connection first, then the
        // reconnection.
        if (isConnectionBroken) {
            // Revert both actions, the new connection first
            targetCcc.undo();
            // then revert the reconnection
            crc.undo();
        }

        // Revert everything else

        // Create list of delete commands
        deleteCommands = new ArrayList<Command>();

        // Delete all added components
        for (final ComponentModel comp : components) {
            // Get associated edit part.
            final Object o = viewer.getEditPartRegistry().get(comp);

            // Components without a registered edit part are skipped.
            if (o instanceof EditPart) {
                final EditPart ep = (EditPart) o;
                // prepare delete group request
                final GroupRequest deleteRequest = new GroupRequest(RequestConstants.REQ_DELETE);
                deleteRequest.setEditParts(ep);

                // get delete command
                final Command deleteCommand = ep.getCommand(deleteRequest);
                deleteCommands.add(deleteCommand);

                // execute delete commands
                deleteCommand.execute();
            }
        }
    }

    /**
     * Returns the internal array, so changes made by callers affect this command.
     */
    public ComponentModel[] getComponents() {
        return components;
    }
}
