/*
 * Opens a dialog to view and replace the schema declaration of a workflow process. It is enabled
 * for one selected process, or for one selected Start or Stop component, whose parent process is
 * then used. A changed declaration is stored in the process's schema property and the active
 * process designer editor is marked dirty. An unchanged or cancelled dialog modifies nothing.
 */
package de.lanritro.x4frontend.action.processdesigner;

import de.lanritro.x4frontend.FrontEnd;
import de.lanritro.x4frontend.editor.processdesigner.ProcessDesignerEditor;
import de.lanritro.x4frontend.model.component.FlowComponentModel;
import de.lanritro.x4frontend.model.component.wrf.StartComponent;
import de.lanritro.x4frontend.model.component.wrf.StopComponent;
import de.lanritro.x4frontend.model.process.SchemaDeclaration;
import de.lanritro.x4frontend.model.process.WorkflowProcessModel;
import de.lanritro.x4frontend.part.ProcessEditPart;
import de.lanritro.x4frontend.part.component.ComponentEditPart;
import de.lanritro.x4frontend.ui.dialog.SchemaDeclarationDialog;

import java.util.List;

import org.eclipse.gef.EditPart;
import org.eclipse.gef.ui.actions.SelectionAction;
import org.eclipse.jface.window.Window;
import org.eclipse.ui.IEditorPart;
import org.eclipse.ui.IWorkbenchPage;
import org.eclipse.ui.IWorkbenchPart;
import org.eclipse.ui.IWorkbenchWindow;

public class DeclareSchemaAction extends SelectionAction {
	public static final String ID = "de.lanritro.x4frontend.declareSchemaAction";

	public DeclareSchemaAction(IWorkbenchPart part) {
		super(part);
		// Enablement is computed when queried rather than on every selection change.
		setLazyEnablementCalculation(true);
	}

	@Override
	protected boolean calculateEnabled() {
		List<?> list = getSelectedObjects();
		if (list.size() != 1)
			return false;

		Object selectedObj = list.get(0);
		boolean isComp = selectedObj instanceof ComponentEditPart;
		boolean isProcess = selectedObj instanceof ProcessEditPart;
		if (isProcess)
			return true;
		if (isComp) {
			FlowComponentModel component = ((ComponentEditPart) selectedObj)
					.getCastedModel();
			if (component instanceof StartComponent
					|| component instanceof StopComponent)
				return true;
		}
		return false;
	}

	@Override
	protected void init() {
		setText("Schema Declaration..."); //$NON-NLS-1$ - Don't translate!!
		setId(ID);
		setEnabled(false);
	}

	@Override
	public void run() {
		// Both branches resolve the WorkflowProcessModel that calculateEnabled allowed; any other
		// edit part returns without opening a dialog.
		EditPart ep = (EditPart) getSelectedObjects().get(0);
		WorkflowProcessModel workflow;
		if (ep instanceof ComponentEditPart) {
			ComponentEditPart cep = (ComponentEditPart) ep;
			workflow = cep.getCastedModel().getParent();
		} else if (ep instanceof ProcessEditPart) {
			ProcessEditPart pep = (ProcessEditPart) ep;
			workflow = pep.getCastedModel();
		} else {
			return;
		}

		SchemaDeclarationDialog dialog = new SchemaDeclarationDialog(
				FrontEnd.getDefault().getActiveWorkbenchShell());
		dialog.setSchemaDeclaration(workflow.getSchemaDeclaration());

		final int returnCode = dialog.open();
		if (returnCode == Window.OK) {
			final SchemaDeclaration schemaDeclaration = dialog
					.getNewSchemaDeclaration();
			SchemaDeclaration oldSchemaDecl = (SchemaDeclaration) workflow
					.getPropertyValue("process.schema");
			// When no declaration is stored, equals(null) is false and the new one is written.
			// Only a real change writes the property and dirties the editor.
			if (!schemaDeclaration.equals(oldSchemaDecl)) {
				workflow.setPropertyValue(
						"process.schema",
						schemaDeclaration);
				// Only the active editor is marked dirty, and only if it is a
				// ProcessDesignerEditor; with no active page nothing is marked.
				IWorkbenchWindow activeWorkbenchWindow = FrontEnd.getDefault()
						.getActiveWorkbenchWindow();
				IWorkbenchPage activePage = activeWorkbenchWindow
						.getActivePage();
				if (activePage != null) {
					IEditorPart editor = activePage.getActiveEditor();
					if (editor != null
							&& editor instanceof ProcessDesignerEditor) {
						ProcessDesignerEditor pde = (ProcessDesignerEditor) editor;
						pde.markDirty();
					}
				}
			}
		}
	}
}
