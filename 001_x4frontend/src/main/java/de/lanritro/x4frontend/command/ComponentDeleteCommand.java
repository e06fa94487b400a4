/*
 * Deletes one component from a workflow process diagram as an undoable GEF command, together with
 * the connections and transitions attached to it. When the component is a timer-based event with a
 * dynamic configuration process, execute first asks the user and deletes that process file. It
 * then builds a delete command for each connection, records the figure's stacking index and a
 * clone of every branch's condition, removes the model child and runs the connection commands.
 * undo re-adds the model and restores the figure position, the connections and the saved branch
 * conditions, so it depends on state filled in by execute.
 */
package de.lanritro.x4frontend.command;

import com.google.common.base.Strings;

import de.lanritro.x4frontend.FrontEnd;
import de.lanritro.x4frontend.Messages;
import de.lanritro.x4frontend.model.ComponentModel;
import de.lanritro.x4frontend.model.component.FlowComponentModel;
import de.lanritro.x4frontend.model.component.bpm.event.TimerBasedEventModel;
import de.lanritro.x4frontend.model.component.control.condition.Condition;
import de.lanritro.x4frontend.model.component.control.condition.ConditionComponent;
import de.lanritro.x4frontend.model.connection.Branch;
import de.lanritro.x4frontend.model.connection.ConnectionModel;
import de.lanritro.x4frontend.model.process.BpmProcessModel;
import de.lanritro.x4frontend.model.process.WorkflowProcessModel;
import de.lanritro.x4frontend.part.BaseComponentEditPart;
import de.lanritro.x4frontend.part.ProcessEditPart;
import de.lanritro.x4frontend.part.connection.ConnectionEditPart;
import de.lanritro.x4frontend.part.connection.TransitionEditPart;
import de.lanritro.x4frontend.server.exception.ServiceException;
import de.lanritro.x4frontend.server.fs.RepositoryFile;
import de.lanritro.x4frontend.server.service.debug.BreakpointRepository;
import de.lanritro.x4frontend.server.service.project.ProjectPathQueryResult;
import de.lanritro.x4frontend.server.service.project.ProjectRepository;
import de.lanritro.x4frontend.serverconnection.beans.breakpoints.BreakpointUiState;
import de.lanritro.x4frontend.ui.DialogFactory;
import de.lanritro.x4frontend.util.Editors;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Optional;

import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.OperationCanceledException;
import org.eclipse.draw2d.IFigure;
import org.eclipse.gef.RequestConstants;
import org.eclipse.gef.commands.Command;
import org.eclipse.gef.requests.GroupRequest;
import org.eclipse.jface.dialogs.MessageDialog;

public class ComponentDeleteCommand extends Command
{
	/**
	 * Not final because undo replaces it with the child edit part whose model equals the re-added
	 * component, and later calls refresh on that part.
	 */
	private BaseComponentEditPart baseComponentEP;

	private final ProcessEditPart processEP;
	
	/**
	 * X4-Model for the element that is deleted
	 */
	private final ComponentModel baseComponentModel;

	/**
	 * X4-Model for the parent of the deleted element
	 */
	private final WorkflowProcessModel processModel;

	/**
	 * List of connection or transition commands for deleting those.
	 */
	private final List<Command> connectionsDeleteCommand = new ArrayList<>();

	/**
	 * Flag whether the deletion could be successfully executed. If this is false the UNDO must be cancelled.
	 */
	private boolean wasRemoved = false;

	/**
	 * Position of the component's figure among the process figure's children, captured in execute
	 * before removal and used by undo to put the figure back at the same depth.
	 */
	private int zLayerIndex;
	
	/**
	 * Outgoing connections of every ConditionComponent in the process, not only those touching the
	 * deleted element; non-Branch entries are dropped later, so the list ends up holding branches
	 * only.
	 */
	private final List<ConnectionModel> branches = new ArrayList<>();
	/**
	 * Clone of each branch's condition, taken before refreshCondition runs in execute, so undo can
	 * put back the earlier condition.
	 */
	private final Map<Branch, Condition> branchMap = new HashMap<>();
	
	/**
	 * Both models are read once here and stay fixed for the command's life; only the component
	 * edit part can change later.
	 */
	public ComponentDeleteCommand(ProcessEditPart processEP, BaseComponentEditPart baseComponentEP) {
		this.processEP = processEP;
		this.baseComponentEP = baseComponentEP;
		
		this.processModel = processEP.getCastedModel();
		this.baseComponentModel = baseComponentEP.getCastedModel();

		setLabel(Messages.ComponentDeleteCommand_label);
	}

	@Override
	public void execute() {
		//check if dynamic config process exist
		final String dynamicConfigProccessUrl = getDynamicConfigProccessUrl();
		// Only a TimerBasedEventModel can yield a URL here; for any other component
		// getDynamicConfigProccessUrl returns null and the block is skipped.
		if(!Strings.isNullOrEmpty(dynamicConfigProccessUrl)) {
			final boolean confirm = MessageDialog.openQuestion(FrontEnd.getDefault().getActiveWorkbenchShell(),
					Messages.DeleteElement_Title,
					Messages.DeleteElement_Description
			);
			
			if(!confirm) {
				// Throwing here leaves execute before any model change, so nothing is removed, the
				// file stays and wasRemoved remains false.
				throw new OperationCanceledException("The delete commnad is canceled by the user because the element has an attached dynamic configuration process");
			}
			
			// A failure while deleting the file is reported in a dialog and logged, but the
			// component deletion still goes ahead.
			deleteDynamicConfigProcess(dynamicConfigProccessUrl);
		}

		final List<ConnectionEditPart> connections = new ArrayList<>();
		final List<TransitionEditPart> transitions = new ArrayList<>();
		List<?> sourceTransOrCon = baseComponentEP.getSourceConnections();
		List<?> targetTransOrCon = baseComponentEP.getTargetConnections();

		if (sourceTransOrCon != null && !sourceTransOrCon.isEmpty()) {
			for (int i = 0; i < sourceTransOrCon.size(); i++) {
				// Entries that are neither a ConnectionEditPart nor a TransitionEditPart get no
				// delete command.
				if(sourceTransOrCon.get(i) instanceof ConnectionEditPart) {
					connections.add((ConnectionEditPart) sourceTransOrCon.get(i));
				}else if(sourceTransOrCon.get(i) instanceof TransitionEditPart) {
					transitions.add((TransitionEditPart) sourceTransOrCon.get(i));
				}
				
			}
		}

		if (targetTransOrCon != null && !targetTransOrCon.isEmpty()) {
			for (int i = 0; i < targetTransOrCon.size(); i++) {
				if(targetTransOrCon.get(i) instanceof ConnectionEditPart) {
					connections.add((ConnectionEditPart) targetTransOrCon.get(i));
				}else if(targetTransOrCon.get(i) instanceof TransitionEditPart) {
					transitions.add((TransitionEditPart) targetTransOrCon.get(i));
				}				
			}
		}
		
		// Cleared so a second execute after undo does not keep commands from the previous run.
		connectionsDeleteCommand.clear();
		
		// Each delete command comes from the connection edit part's own response to REQ_DELETE;
		// connection commands are listed before transition commands.
		for (ConnectionEditPart connection : connections) {
			final GroupRequest deleteReq = new GroupRequest(RequestConstants.REQ_DELETE);
			deleteReq.setEditParts(connection);
			final Command deleteCommand = connection.getCommand(deleteReq);
			connectionsDeleteCommand.add(deleteCommand);
		}
				
		for (TransitionEditPart transition : transitions) {
			final GroupRequest deleteReq = new GroupRequest(RequestConstants.REQ_DELETE);
			deleteReq.setEditParts(transition);
			final Command deleteCommand = transition.getCommand(deleteReq);
			connectionsDeleteCommand.add(deleteCommand);
		}
		
		final IFigure childFigure = baseComponentEP.getFigure();
		final IFigure parentFigure = processEP.getFigure();
		// Read before removeChild, while the figure is still a child of the process figure.
		zLayerIndex = parentFigure.getChildren().lastIndexOf(childFigure);

		final List<ComponentModel> children = processModel.getChildren();
		branches.clear();
		branchMap.clear();
		for(final ComponentModel bc : children) {
			if(!(bc instanceof ConditionComponent)) {
				continue;
			}
			branches.addAll(((ConditionComponent) bc).getSourceConnections());
		}
		
		// Snapshot of the figures keyed by their index before removal, used below to rebuild the
		// child list without the deleted figure.
		final Map<Integer, IFigure> childrenInitialFigure = new HashMap<>();

		for (int i = 0; i < parentFigure.getChildren().size(); i++) {
			childrenInitialFigure.put(i, (IFigure) parentFigure.getChildren().get(i));
		}

		// The result decides whether the connection commands run and whether canUndo allows undo.
		wasRemoved = processModel.removeChild(baseComponentModel);

		// restore the original z-order of the remaining figures
		final List<IFigure> childrenAfterDeletion = new ArrayList<>();
		childrenAfterDeletion.addAll(parentFigure.getChildren());
		parentFigure.getChildren().clear();

		// Only figures still present after removal are re-added, so the deleted one drops out of
		// the rebuilt list.
		for (IFigure childFig : childrenInitialFigure.values()) {
			if (childrenAfterDeletion.contains(childFig)) {
				parentFigure.getChildren().add(childFig);
			}
		}

		// If cloning fails, the error is logged and the branch gets no map entry, but
		// refreshCondition still runs.
		for(final Iterator<ConnectionModel> it = branches.iterator(); it.hasNext();) {
			final ConnectionModel conn = it.next();
			if(!(conn instanceof Branch)) {
				it.remove();
				continue;
			}
			final Branch b = (Branch) conn;
			try {
				branchMap.put(b, (Condition) b.getCondition().clone());
			} catch (final CloneNotSupportedException e) {
				FrontEnd.getDefault().logException(e);
			}
			b.refreshCondition(b.getCondition());
		}
		
		// Connection commands run only if the model child was actually removed.
		if (wasRemoved) {
			removeConnections();
		}
		
		// The breakpoint is keyed by the process document and the component's action id; removal
		// is tried whatever wasRemoved says, and service errors are only logged.
		final BreakpointUiState breakpointUiState = new BreakpointUiState(processModel.getDocumentForSerializer(), baseComponentModel.getActionId());
		
		try 
		{
			final Optional<BreakpointUiState> hasBreakpoint = BreakpointRepository.INSTANCE
					.breakpointExists(breakpointUiState);
			
			if (hasBreakpoint.isPresent()) 
			{
				BreakpointRepository.INSTANCE.removeBreakpoint(breakpointUiState);
			}
		} catch (ServiceException e) 
		{
			FrontEnd.getDefault().logException(e);
		}
	}

	@Override
	public boolean canUndo() {
		// Undo is offered only when removeChild returned true in execute.
		return wasRemoved;
	}

	@Override
	public void undo() {
		// execute may have deleted the file this URL points to, so the restored timer event in a
		// BPM process is left without it.
		if(baseComponentModel instanceof TimerBasedEventModel && processModel instanceof BpmProcessModel) {
			((TimerBasedEventModel) baseComponentModel).setConfigProcessUrl(null);
		}
		
		final boolean added = processModel.addChild(baseComponentModel);

		final IFigure parentFigure = processEP.getFigure();
		final List<IFigure> childrenFigure = parentFigure.getChildren();
		
		// The matching edit part is found by model equality; its figure is taken out and
		// reinserted at zLayerIndex, e.g. index 2 among figures A, B, C, D puts it back in third
		// place.
		for(final BaseComponentEditPart child : (List<BaseComponentEditPart>) processEP.getChildren()) {
			if(child.getModel().equals(baseComponentModel)) {
				baseComponentEP = child;
				final IFigure childFigure = child.getFigure();
				childrenFigure.remove(childFigure);
				childrenFigure.add(zLayerIndex, childFigure);
				break;
			}
		}
		
		// Connections come back only for a FlowComponentModel whose addChild succeeded.
		if (added && baseComponentModel instanceof FlowComponentModel) {
			addConnections();
		}
		
		// Each saved condition is set on the branch and also written into its source component's
		// "conditionComponent.condition" map under that branch; the cast holds because the
		// branches were collected from ConditionComponents.
		for(final Iterator<ConnectionModel> it = branches.iterator(); it.hasNext();) {
			final ConnectionModel conn = it.next();
			if(!(conn instanceof Branch)) {
				it.remove();
				continue;
			}
			final Branch b = (Branch) conn;
			final Condition c = branchMap.get(b);
			b.setCondition(c);
			final ConditionComponent source = (ConditionComponent) b.getSource(); 
			((Map<ConnectionModel, Condition>) source.getPropertyValue("conditionComponent.condition")).put(b, c);
		}
		
		// Refreshes the edit part found in the loop above, or the earlier one if none matched.
		baseComponentEP.refresh();
	}

	public WorkflowProcessModel getParent() {
		return processModel;
	}

	public ComponentModel getBaseComponent() {
		return baseComponentModel;
	}

	/**
	 * The connections that are either source or target of the current element are added. 
	 */
	private void addConnections()
	{
		// Undone in list order, so connection commands come before transition commands.
		for (Command command : connectionsDeleteCommand) {
			command.undo();
		}
	}
	
	/**
	 * All connections which are either source or target of the current element are removed. 
	 */
	private void removeConnections() {
		// Executed in reverse list order, so transition commands run before connection commands.
		for (int i = connectionsDeleteCommand.size()-1; i >=0; i--) {
			Command command = connectionsDeleteCommand.get(i);
			command.execute();
		}
	}
	
	/**
	 * Returns null for any component that is not a TimerBasedEventModel.
	 */
	private String getDynamicConfigProccessUrl() {
		if(baseComponentModel instanceof TimerBasedEventModel) {
			return ((TimerBasedEventModel)baseComponentModel).getConfigProcessUrl();
		}
		return null;
	}
	
	/**
	 * Open editors on the file are closed before it is deleted; a RuntimeException from
	 * getDynamicConfigProcess is not caught here and leaves execute.
	 */
	private void deleteDynamicConfigProcess(final String dynamicConfigProccessUrl) {
		try {
			final RepositoryFile configProcess = getDynamicConfigProcess(dynamicConfigProccessUrl);
			
			//close the editors of the file
			new Editors().closeEditors(configProcess);
			//delete file
			ProjectRepository.INSTANCE.deleteFile(configProcess.getPath());
		} catch (ServiceException | CoreException e) {
			DialogFactory.openError(FrontEnd.getDefault().getActiveWorkbenchShell(), Messages.DeleteX4FileAction_error_title, e.getMessage());
			FrontEnd.getDefault().logException(e);
		}
	}
	
	/**
	 * The URL is resolved against the project path of the process document; if that document has
	 * no project, a RuntimeException is thrown.
	 */
	private RepositoryFile getDynamicConfigProcess(final String dynamicConfigProccessUrl) {
		final Optional<ProjectPathQueryResult> projectPathQueryResult = ProjectRepository.INSTANCE.queryProjectPath(processModel.getDocumentForSerializer());
		
		if(projectPathQueryResult.isPresent()) {
			return new RepositoryFile(projectPathQueryResult.get().getProject(), projectPathQueryResult.get().getPath().resolve(dynamicConfigProccessUrl, false));
		}else {
			throw new RuntimeException(processModel.getDocumentForSerializer() + " not found in the project");
		}
	}
}
