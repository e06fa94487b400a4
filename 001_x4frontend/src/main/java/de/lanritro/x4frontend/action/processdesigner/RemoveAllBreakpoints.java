/*
 * Provides an editor action that deletes the breakpoints belonging to the process open in the
 * active process designer editor. getProcessBreakpoints builds that list from the shared
 * BreakpointRepository by matching each breakpoint's process path against the editor model's
 * serializer document. calculateEnabled uses the list to enable the action only when it is
 * non-empty, and run hands the same list back to the repository for removal.
 */
package de.lanritro.x4frontend.action.processdesigner;

import de.lanritro.x4frontend.FrontEnd;
import de.lanritro.x4frontend.Messages;
import de.lanritro.x4frontend.debug.Debugger;
import de.lanritro.x4frontend.editor.processdesigner.ProcessDesignerEditor;
import de.lanritro.x4frontend.model.process.WorkflowProcessModel;
import de.lanritro.x4frontend.server.exception.ServiceException;
import de.lanritro.x4frontend.server.service.debug.BreakpointRepository;
import de.lanritro.x4frontend.serverconnection.beans.breakpoints.BreakpointUiState;
import de.lanritro.x4frontend.ui.Icons;

import java.util.List;
import java.util.stream.Collectors;

import org.eclipse.gef.ui.actions.SelectionAction;
import org.eclipse.ui.IEditorPart;

public class RemoveAllBreakpoints extends SelectionAction
{	
	public static final String ID = "de.lanritro.x4frontend.command.removeAll"; //$NON-NLS-1$
	
	public static final String NAME = Messages.RemoveAllBreakpoints_name;
	
	Debugger debugger = Debugger.getInstance();

	/**
	 * Instanziiert die Action und setzt die lazy-Enablement-calculation, damit wird die ist-Abfrage der Action nur bei einer
	 * Property-Änderung ausgeführt
	 * @param part
	 */
	public RemoveAllBreakpoints(IEditorPart part) 
	{
		super(part);
		 setLazyEnablementCalculation(true);
	}

	@Override
	protected void init() 
	{
		setActionDefinitionId(ID );
		setId(ID);
		setText(NAME);		
		setImageDescriptor(Icons.REMOVE_ALL_ENABLE.getImageDescriptor());
		setDisabledImageDescriptor(Icons.REMOVE_ALL_DISABLE.getImageDescriptor());
	}
	
	
	@Override
	protected boolean calculateEnabled() 
	{
		// The instanceof test must stay first: the || short-circuits, so getProcessBreakpoints,
		// which casts the part to ProcessDesignerEditor, is reached only for that editor type.
		if (!(this.getWorkbenchPart() instanceof ProcessDesignerEditor) || getProcessBreakpoints().isEmpty())
		{
			 return false;
		}
		else
		{
			return true;
		}
	}

	@Override
	public void run()
	{		
		try 
		{
			// The list is rebuilt at run time rather than reused from enablement, so it reflects
			// the repository's current contents; a failing removal is only logged and the action
			// returns normally.
			BreakpointRepository.INSTANCE.removeBreakpoints(getProcessBreakpoints());
		} 
		catch (ServiceException e) 
		{
			FrontEnd.getDefault().logException(e);
		}
	}
	
	/** Liefert alle Breakpoints für die aktuelle Instanz des Prozess.
	 * @return
	 */
	private List<BreakpointUiState> getProcessBreakpoints()
	{
		ProcessDesignerEditor processEditor = (ProcessDesignerEditor) getWorkbenchPart();
		WorkflowProcessModel processModel = processEditor.getModel();
		
		// A breakpoint matches when its process path equals the model's serializer document via
		// equals; if none match, the empty list keeps the action disabled.
		return BreakpointRepository.INSTANCE.getBreakpoints().stream().filter(b -> b.getProcessPath().equals(processModel.getDocumentForSerializer())).collect(Collectors.toList());
	}
}
