/*
 * Asks the debug controller to run the active debug session up to the component selected in a
 * process designer editor. The target is identified by the process's repository path and the
 * component's action id. Enablement is recomputed from the selection.
 */
package de.lanritro.x4frontend.action;

import de.lanritro.x4.server.shared.project.beans.RepositoryPath;
import de.lanritro.x4frontend.FrontEnd;
import de.lanritro.x4frontend.Messages;
import de.lanritro.x4frontend.action.repositorynavigator.openx4file.RepositoryStoreEditorInput;
import de.lanritro.x4frontend.command.handler.debug.DebugController;
import de.lanritro.x4frontend.debug.Debugger;
import de.lanritro.x4frontend.editor.processdesigner.ProcessDesignerEditor;
import de.lanritro.x4frontend.model.component.FlowComponentModel;
import de.lanritro.x4frontend.model.component.control.ControlComponent;
import de.lanritro.x4frontend.part.component.ComponentEditPart;
import de.lanritro.x4frontend.server.fs.RepositoryFile;
import de.lanritro.x4frontend.ui.Icons;

import java.util.List;

import org.eclipse.gef.ui.actions.SelectionAction;
import org.eclipse.ui.IWorkbenchPart;

/**
 * The action lets the active debug session run to the selected component.
 * This action is only enabled if:
 * 		1. exactly one ComponentEditPart that is not a control component is selected;
 * 		2. we have an active debug session;
 *
 */
public class RunToElementAction extends SelectionAction {

	public static final String NAME = Messages.RunToElement;

	public static final String ID = "de.lanritro.x4frontend.runToElementAction"; //$NON-NLS-1$

	public RunToElementAction(IWorkbenchPart part) {
		super(part);
	}

	@Override
	protected boolean calculateEnabled() {
		// Enabled only for a single selected ComponentEditPart whose model is not a
		// ControlComponent, and only while a debug session is active; a null, empty or multiple
		// selection disables it.
		List<?> selected = getSelectedObjects();

		if (selected != null && selected.size() == 1) {
			Object obj = selected.get(0);
			if ( !( obj instanceof ComponentEditPart)) {
				return false;
			} else {
				FlowComponentModel component = ((ComponentEditPart)obj).getCastedModel();
				if ( (component instanceof ControlComponent) || !DebugController.INSTANCE.existsAnActiveDebugSession()) {
					return false;
				}
				return true;
			}
		}
		return false;
	}

	@Override
	protected void init() {
		setText(NAME);
		setId(ID);
		setEnabled(false);
		setImageDescriptor(Icons.RUN_TO_ELEMENT.getImageDescriptor());
	}

	@Override
	public void run() {
		// Outside a ProcessDesignerEditor, or for an editor input other than
		// RepositoryStoreEditorInput, run does nothing.
		if (getWorkbenchPart() instanceof ProcessDesignerEditor) {
			ProcessDesignerEditor editor = (ProcessDesignerEditor)getWorkbenchPart();
			if (editor.getEditorInput() instanceof RepositoryStoreEditorInput) {
				try {
					DebugController.INSTANCE.runToElement(getProcessPath(editor), getActionId());
				} catch (Debugger.DebuggerException e) {
					// A debugger failure is logged and not rethrown, so the user action ends
					// quietly.
					FrontEnd.getDefault().logException(e);
				}
			}
		}
	}

	private int getActionId() {
		// Assumes the first selected object is a ComponentEditPart, which calculateEnabled checks
		// before the action can be enabled.
		ComponentEditPart ep = (ComponentEditPart)getSelectedObjects().get(0);
		return ep.getCastedModel().getActionId();
	}

	private RepositoryPath getProcessPath(final ProcessDesignerEditor editor) {
		// The cast is covered by the input check in run.
		RepositoryFile repositoryFile = ((RepositoryStoreEditorInput)editor.getEditorInput()).getFileStore().getFile();
		return repositoryFile.getPath();
	}
}
