/*
 * Builds a private sub-process from the selected process items, using a wizard to create the new
 * sub-process file. init gives the action its label, id and icon, and starts it disabled.
 * createSubProcessFile looks up the parent process document in the project repository and picks a
 * wizard based on the editor type. It opens that wizard on the folder holding the parent document
 * and returns the created file, or null if the user cancels. executeCommand then wraps the
 * selected inlet and outlet connections, the valid transitions, the clone map and that file into a
 * PackAsPrivateProcessCommand.
 */
package de.lanritro.x4frontend.action.processdesigner;

import de.lanritro.x4frontend.FrontEnd;
import de.lanritro.x4frontend.Messages;
import de.lanritro.x4frontend.command.PackAsPrivateProcessCommand;
import de.lanritro.x4frontend.editor.processdesigner.ProcessDesignerEditor;
import de.lanritro.x4frontend.model.BaseModel;
import de.lanritro.x4frontend.model.process.WorkflowProcessModel;
import de.lanritro.x4frontend.part.ProcessEditPart;
import de.lanritro.x4frontend.part.connection.ConnectionEditPart;
import de.lanritro.x4frontend.part.connection.TransitionEditPart;
import de.lanritro.x4frontend.server.fs.RepositoryFile;
import de.lanritro.x4frontend.server.service.project.ProjectPathQueryResult;
import de.lanritro.x4frontend.server.service.project.ProjectRepository;
import de.lanritro.x4frontend.ui.Icons;
import de.lanritro.x4frontend.wizard.create.ActivityTypes;
import de.lanritro.x4frontend.wizard.create.PrivateActivityCreationWizard;
import de.lanritro.x4frontend.wizard.create.PrivateWorkflowProcessCreationWizard;
import de.lanritro.x4frontend.wizard.create.ProcessCreationWizard;

import java.util.List;
import java.util.Map;

import org.eclipse.jface.viewers.StructuredSelection;
import org.eclipse.jface.window.Window;
import org.eclipse.jface.wizard.WizardDialog;

/**
 * fucntionality of the context menu entry to build a private
 * sub process from the selected process items 
 * 
 */
public abstract class PackAsPrivateProcessAction extends PackAsNestedProcessAction 
{
	/**
	 * Identifier under which init registers this action; other code can find the action by this
	 * value.
	 */
	public static final String ID = "de.lanritro.x4frontend.action.packAsPrivateSubProcess";

	
	public PackAsPrivateProcessAction(ProcessDesignerEditor processDesignerEditor) {
		super(processDesignerEditor);
	}

	@Override
	protected void init() 
	{
		this.setText(Messages.PackAsPrivateProcessAction_text);
		this.setToolTipText(Messages.PackAsNestedProcessAction_tooltip);
		this.setId(PackAsPrivateProcessAction.ID);
		this.setEnabled(false);
		this.setImageDescriptor(Icons.NESTED_PROCESS_ICON_TINY.getImageDescriptor());
	}

	@Override
	protected RepositoryFile createSubProcessFile(WorkflowProcessModel parentProcess, boolean isBpmProcessEditor) 
	{
		// retrieve parent process document location
		String parentProcessDocument = (String) parentProcess.getPropertyValue("process.document");
		
		// queryProjectPath yields an Optional; if the parent document path is unknown, an
		// IllegalStateException naming the path is thrown before any wizard is created.
		ProjectPathQueryResult parentProcessLocation = ProjectRepository.INSTANCE.queryProjectPath(parentProcessDocument)
	        .orElseThrow(() -> new IllegalStateException("document with path not found: " + parentProcessDocument));
		
		// create subprocess creation wizard
		ProcessCreationWizard packAsSubProcessWizard = getProcessCreationWizard(isBpmProcessEditor, parentProcessLocation);
		// The wizard's initial selection is the folder that contains the parent document, not the
		// document itself. For a parent at dir/sub/main.proc, the selection is dir/sub in the same
		// project.
		packAsSubProcessWizard.init(FrontEnd.getDefault().getActiveWorkbenchWindow().getWorkbench(), new StructuredSelection(getParentProcess(parentProcessLocation)));
		
		// JFace dialogs block on open by default, so the return code below is read only after the
		// user finishes or cancels; null signals that no file was created.
		WizardDialog subProcessWizzardDialog = new WizardDialog(FrontEnd.getDefault().getActiveWorkbenchShell(), packAsSubProcessWizard);
		
		// open the wizard        
		subProcessWizzardDialog.open();
        
        // wizard ended successfully, we return the final created file
        if (subProcessWizzardDialog.getReturnCode() == Window.OK)
        	return packAsSubProcessWizard.getFinalFile();
        
        // wizard was canceled
        return null;
	}

	@Override
	protected void executeCommand(ProcessEditPart processEp, List<ConnectionEditPart> selectedInletConnParts , List<ConnectionEditPart> selectedOutletConnParts, List<TransitionEditPart> validConnectorParts, WorkflowProcessModel subProcess, Map<BaseModel, BaseModel> clonesMap, RepositoryFile subProcessFile) 
	{
		// The sub-process is identified by its process.document property string, passed with the
		// connection lists, clone map and new file to the command, which execute runs.
		execute(new PackAsPrivateProcessCommand(processEp,
				(String) subProcess.getPropertyValue("process.document"),
				selectedInletConnParts, 
				selectedOutletConnParts, 
				validConnectorParts, 
				clonesMap,
				subProcessFile));
	}

	/**
	 * Builds a repository file for the parent directory of the queried path, keeping the same
	 * project; it serves only as the wizard's starting selection.
	 */
	private RepositoryFile getParentProcess(ProjectPathQueryResult parentProcessLocation) 
	{
		return new RepositoryFile(parentProcessLocation.getProject(), parentProcessLocation.getPath().getParent());
	}

	
	/**
	 * produce the correct process creation wizard depending on which type of process editor was given
	 * 
	 * @param isBpmProcessEditor
	 * @param parentProcessLocation
	 * 
	 * @return the valid process creation wizard
	 */
	private ProcessCreationWizard getProcessCreationWizard(boolean isBpmProcessEditor, ProjectPathQueryResult parentProcessLocation) 
	{
		// process model is part of a BPM
		if (isBpmProcessEditor)
			return new PrivateActivityCreationWizard(ActivityTypes.SUBBPM, parentProcessLocation.toRepositoryFile());
		
		// Non-BPM editors get a workflow-process wizard; in both branches the wizard receives the
		// parent document's own repository file, while its init selection is the containing
		// folder.
		return new PrivateWorkflowProcessCreationWizard(parentProcessLocation.toRepositoryFile());
	}	
}
