/*
 * Offers a context action that opens the document attached to a single selected process component.
 * calculateEnabled decides whether the action is available for the selection and also puts the
 * component's label into the menu text. run reads the document path from the selected edit part
 * and opens it. The hosting editor's input decides where the path is resolved: a workspace file
 * input means the workspace, anything else means the server repository. If the editor has no file
 * input and the front end is not connected, run does nothing.
 */
package de.lanritro.x4frontend.action.processdesigner;

import de.lanritro.x4frontend.FrontEnd;
import de.lanritro.x4frontend.Messages;
import de.lanritro.x4frontend.model.ComponentModel;
import de.lanritro.x4frontend.model.process.WorkflowProcessModel;
import de.lanritro.x4frontend.part.ProcessEditPart;
import de.lanritro.x4frontend.part.component.ComponentEditPart;
import de.lanritro.x4frontend.server.fs.RepositoryFile;
import de.lanritro.x4frontend.server.service.project.ProjectPathQueryResult;
import de.lanritro.x4frontend.server.service.project.ProjectRepository;
import de.lanritro.x4frontend.util.LargeRepositoryFileHandler;
import de.lanritro.x4frontend.util.Utils;

import java.util.List;
import java.util.Optional;

import org.eclipse.core.resources.IFile;
import org.eclipse.core.resources.IWorkspaceRoot;
import org.eclipse.core.resources.ResourcesPlugin;
import org.eclipse.core.runtime.Path;
import org.eclipse.gef.EditPart;
import org.eclipse.gef.ui.actions.SelectionAction;
import org.eclipse.ui.IEditorDescriptor;
import org.eclipse.ui.IEditorInput;
import org.eclipse.ui.IFileEditorInput;
import org.eclipse.ui.IWorkbenchPage;
import org.eclipse.ui.IWorkbenchPart;
import org.eclipse.ui.part.EditorPart;
import org.eclipse.ui.part.FileEditorInput;

public class EditComponentAction extends SelectionAction
{

   public static final String ID = "de.lanritro.x4frontend.editAction";

   public EditComponentAction(final IWorkbenchPart part)
   {
      super(part);
      // With lazy enablement, GEF recomputes calculateEnabled when the enabled state is queried
      // rather than on every selection change, so the label update below happens at that moment.
      this.setLazyEnablementCalculation(true);
   }

   @Override
   protected boolean calculateEnabled()
   {
      final List<?> selectedObjects = getSelectedObjects();

      // Zero or several selected parts disable the action; run relies on this by reading only
      // element 0.
      if (selectedObjects.size() != 1)
      {
         return false;
      }

      final Object selectedObject = selectedObjects.get(0);

      final boolean isComponent = (selectedObject instanceof ComponentEditPart);

      if (!isComponent)
      {
         return false;
      }

      final ComponentModel component = ((ComponentEditPart) selectedObject).<ComponentModel> getCastedModel();

      final Object document = component.getPropertyValue("component.document");

      // Both a missing property and a value whose string form is empty disable the action, so run
      // is reached only for components that name a document.
      if (document == null || document.toString().isEmpty())
      {
         return false;
      }

      // The text is rebuilt on every evaluation: a component labelled Invoice gives the message
      // text, a space and Invoice. init sets the plain message again.
      setText(Messages.EditComponentAction_text + " " + component.getPropertyValue("component.label"));

      return true;
   }

   @Override
   protected void init()
   {
      setText(Messages.EditComponentAction_text);
      setId(EditComponentAction.ID);
      setEnabled(false);
   }

   @Override
   public void run()
   {
      EditPart ep = (EditPart) getSelectedObjects().get(0);

      String document = null;

      if (ep instanceof ComponentEditPart)
      {
         document = (String) ((ComponentEditPart) ep).getCastedModel().getPropertyValue("component.document");
      }
      else if (ep instanceof ProcessEditPart)
      {
         WorkflowProcessModel p = ((ProcessEditPart) ep).getCastedModel();
         document = (String) p.getPropertyValue("process.document");
      }

      // The workbench part is cast to EditorPart, so this action must be registered on an editor.
      EditorPart editor = (EditorPart) getWorkbenchPart();
      IEditorInput editorInput = editor.getEditorInput();
      // Workspace files are opened locally, otherwise the document is loaded from the server repository
      if(editorInput instanceof IFileEditorInput)
      {

        // The document value is used as a workspace-relative path, and the editor is chosen from
        // its last segment, the file name.
        Path path = new Path(document);
        IWorkspaceRoot root = ResourcesPlugin.getWorkspace().getRoot();
        IFile lf = root.getFile(path);
        IEditorInput componentEditorInput = new FileEditorInput(lf);
        IEditorDescriptor editorDesc = Utils.getEditor(path.lastSegment());
        FrontEnd.getDefault().openEditor(componentEditorInput,editorDesc.getId());
      }
      else
      {
        if(FrontEnd.getDefault().isConnected()){
          Optional<ProjectPathQueryResult> projectPathQueryResult;
          // An empty Optional means the path is unknown to the repository, and nothing is opened.
          projectPathQueryResult = ProjectRepository.INSTANCE.queryProjectPath(document);

          if(projectPathQueryResult.isPresent()){
            RepositoryFile file = projectPathQueryResult.get().toRepositoryFile();
            IWorkbenchPage page = this.getWorkbenchPart().getSite().getPage();
            LargeRepositoryFileHandler handler = new LargeRepositoryFileHandler();
            // Only the file's size is looked up; from it the handler decides how to open the file.
            int size = handler.getFileSize(file);
            handler.checkByteSizeAndOpenDialog(page,file,size);
          }
        }
      }

   }

}
