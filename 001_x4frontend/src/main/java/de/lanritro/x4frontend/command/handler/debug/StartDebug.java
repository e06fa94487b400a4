/*
 * Starts a debug session for the process open in the active editor. executeAction switches to the
 * debug perspective and shows the debug sessions and output views. It then resets any running
 * session and waits for the marker-clearing job. Workspace file inputs are refused with an error,
 * while file-store inputs go through saveEditor and then debugFromFileStore. debugFromFileStore
 * reads the saved XML, decides validity from its validation element or by asking the user, and on
 * a go-ahead calls startDebug. The process field carries the editor's model from
 * debugFromFileStore to writeErrorMessage, so it must be set before validation errors are written.
 */
package de.lanritro.x4frontend.command.handler.debug;

import de.lanritro.x4frontend.FrontEnd;
import de.lanritro.x4frontend.Messages;
import de.lanritro.x4frontend.editor.processdesigner.ProcessDesignerEditor;
import de.lanritro.x4frontend.model.component.FlowComponentModel;
import de.lanritro.x4frontend.model.process.WorkflowProcessModel;
import de.lanritro.x4frontend.ui.DialogFactory;
import de.lanritro.x4frontend.ui.Icons;
import de.lanritro.x4frontend.ui.dialog.ScopedResourcesSelectionDialogEx;
import de.lanritro.x4frontend.util.Utils;
import de.lanritro.x4frontend.view.DebugView;

import java.io.IOException;
import java.io.InputStream;
import java.net.URI;
import java.util.ArrayList;
import java.util.List;
import java.util.Optional;

import org.dom4j.Document;
import org.dom4j.DocumentException;
import org.dom4j.Element;
import org.eclipse.core.runtime.OperationCanceledException;
import org.eclipse.core.runtime.jobs.Job;
import org.eclipse.jface.preference.IPreferenceStore;
import org.eclipse.jface.window.Window;
import org.eclipse.osgi.util.NLS;
import org.eclipse.ui.IEditorInput;
import org.eclipse.ui.IEditorPart;
import org.eclipse.ui.IEditorReference;
import org.eclipse.ui.IPerspectiveRegistry;
import org.eclipse.ui.IWorkbenchPage;
import org.eclipse.ui.PlatformUI;
import org.eclipse.ui.ide.FileStoreEditorInput;
import org.eclipse.ui.model.AdaptableList;
import org.eclipse.ui.model.WorkbenchContentProvider;
import org.eclipse.ui.model.WorkbenchPartLabelProvider;
import org.eclipse.ui.part.FileEditorInput;

/**
 * StartDebug-Handler
 *
 */
public class StartDebug extends AbstractDebugHandler
{
  public static final String ID = "de.lanritro.x4frontend.command.StartDebug";
  /**
   * Read by saveEditor for the "AutomaticSaveOnDebug" flag, and handed to the selection dialog
   * together with that key.
   */
  private IPreferenceStore store = FrontEnd.getDefault().getPreferenceStore();

  /**
   * Model of the process in the editor being debugged; it is set at the start of
   * debugFromFileStore and read by writeErrorMessage when mapping action ids to components.
   */
  private WorkflowProcessModel process;

  /**
   * liefert den Prozess
   *
   * @return Der Prozess
   */
  private WorkflowProcessModel getProcess()
  {
    return process;
  }


  @Override
  protected void executeAction()
  {
    // The perspective is switched first, so the views shown next open in the debug layout even
    // when the method returns early for lack of an editor.
    IPerspectiveRegistry perspectiveRegistry = FrontEnd.getDefault().getWorkbench().getPerspectiveRegistry();
    FrontEnd.getDefault().getActiveWorkbenchWindow().getActivePage()
        .setPerspective(perspectiveRegistry.findPerspectiveWithId("de.lanritro.designer.debugperspective"));

    FrontEnd.getDefault().showView("de.lanritro.x4frontend.views.debugsessions", "Debug");
    FrontEnd.getDefault().showView("de.lanritro.x4frontend.views.output", "Output");

    // The editor is captured before the running-session reset and is used for every later step.
    IEditorPart targetEditor = FrontEnd.getDefault().getActiveWorkbenchWindow().getActivePage().getActiveEditor();

    if (debugController.getDebugState().isRunning())
    {
      debugController.resetDebugStatus();
      try
      { // wait until the job for clearing the step markers has finished
        // Blocks until every job in the "clearDebugStepMarking" family is done, so old step
        // markings are gone before a new session marks steps; a cancel or interrupt is only logged
        // and the start goes on.
        Job.getJobManager().join("clearDebugStepMarking", null);
      }
      catch (OperationCanceledException | InterruptedException e)
      {
        FrontEnd.getDefault().logException(e);
      }
    }

    // With no active editor there is nothing to debug, but the perspective and views stay
    // switched.
    if (targetEditor == null)
    {
      return;
    }

    IEditorInput editorInput = targetEditor.getEditorInput();

    // Only file-store inputs can lead to a session; workspace file inputs get an error dialog and
    // any other input type does nothing.
    if (editorInput instanceof FileEditorInput)
    {
      DialogFactory.openError(targetEditor.getSite().getShell(), Messages.ERROR,
          Messages.StartDebug_debug_error_message);
    }
    else if (editorInput instanceof FileStoreEditorInput)
    {
      // A false result means the user cancelled the save dialog, so debugging stops before the
      // file is read.
      boolean continueDebug = saveEditor();
      if (!continueDebug)
        return;

      debugFromFileStore(targetEditor, editorInput);
    }
  }

  /**
   * Debuggt eine Datei aus dem dateisystem
   */
  private void debugFromFileStore(IEditorPart targetEditor, IEditorInput editorInput)
  {
    FileStoreEditorInput x4FileStoreEditorInput = (FileStoreEditorInput) editorInput;
    // The URI both locates the saved XML to check and, through its scheme-specific part, names the
    // workflow passed to startDebug.
    URI inputURI = x4FileStoreEditorInput.getURI();
    // valid and doIt stay false if reading fails, so an IOException or DocumentException ends
    // without starting a session.
    boolean valid = false;
    boolean doIt = false;

    // current editor process
    setProcess((WorkflowProcessModel) ((ProcessDesignerEditor) targetEditor).getGraphicalViewer()
        .getContents().getModel());

    // Reads the file as saved on disk, which is why saveEditor runs first; the model stored in
    // process just before this requires the editor to be a ProcessDesignerEditor, or the cast
    // fails.
    try (InputStream is = inputURI.toURL().openStream())
    {
      Document processDocument = Utils.readXML(is);

      // With a validation element, valid="true" counts as valid and any other or missing value
      // counts as invalid. Without the element, the user is asked whether to go on, and a yes
      // counts as valid.
      Element validationElement = processDocument.getRootElement().element("validation");
      if (validationElement != null)
      {
        valid = Boolean.parseBoolean(validationElement.attributeValue("valid"));
      }
      else
      {
        valid = DialogFactory.openConfirm(targetEditor.getSite().getShell(),
            Messages.StartDebug_confirm_title,
            Messages.StartDebug_validity_could_not_be_checked + "\n"
                + Messages.StartDebug_debugerror_confirm_question);
      }

      // For an invalid file, the editor is brought forward and the listed errors are written to
      // the debug view. The user then decides through doIt whether to debug anyway.
      if (!valid)
      {
        IWorkbenchPage page = PlatformUI.getWorkbench()
            .getActiveWorkbenchWindow()
            .getActivePage();

        page.activate(targetEditor);

        // writeErrorMessage reads the validation element again, so it runs only when one exists.
        if (validationElement != null)
          writeErrorMessage(processDocument);
        doIt = DialogFactory.openConfirm(targetEditor.getSite().getShell(),
            Messages.StartDebug_confirm_title,
            Messages.StartDebug_debugerror_confirm_message + "\n"
                + Messages.StartDebug_debugerror_confirm_question);
      }
    }
    catch (DocumentException | IOException e)
    {
      FrontEnd.getDefault().logException(e);
    }

    // Example: valid=false with doIt=true starts debugging and shows the debug view holding the
    // errors, while valid=true shows the output view instead.
    if (valid || (!valid && doIt))
    {
      if (valid)
      {
        FrontEnd.getDefault().showView("de.lanritro.x4frontend.views.output", "Output");
      }
      else
      {
        FrontEnd.getDefault().showView("de.lanritro.x4frontend.views.debug", DebugView.NAME);
      }

      // The scheme-specific part appears only as the workflow name in startDebug's failure
      // message.
      startDebug(inputURI.getSchemeSpecificPart(), getProcess());

      IWorkbenchPage page = PlatformUI.getWorkbench()
          .getActiveWorkbenchWindow()
          .getActivePage();

      // Reactivates the editor after the views were shown so it ends up as the active part.
      page.activate(targetEditor);
    }
  }

  /**
   * Returns whether debugging may go on. With "AutomaticSaveOnDebug" set, every dirty editor found
   * is saved without asking. Otherwise a dialog lists the dirty editors, all preselected; OK saves
   * the chosen ones and returns true, and any other return code gives false. With no dirty editors
   * the result is true.
   */
  private boolean saveEditor()
  {
    // save all opened process designer previous to debugging
    boolean automaticSaveDirtyEditors = store.getBoolean("AutomaticSaveOnDebug");
    IEditorReference[] editorReferences = 
        FrontEnd.getDefault().getActiveWorkbenchWindow().getActivePage().getEditorReferences();
    List<IEditorPart> dirtyEditors = new ArrayList<>();

    for (IEditorReference reference : editorReferences)
    {
      // The false argument keeps editors that are not yet restored from being created; such
      // references yield null and are skipped.
      IEditorPart editor = reference.getEditor(false);
      if (editor != null && editor.isDirty())
      {
        dirtyEditors.add(editor);
      }
    }

    if (automaticSaveDirtyEditors)
    {
      for (Object element : dirtyEditors)
      {
        IEditorPart editor = (IEditorPart) element;
        editor.doSave(null);
      }

      return true;
    }

    if (!dirtyEditors.isEmpty())
    {
      // The dialog receives the store and the same preference key that the automatic-save check
      // reads.
      ScopedResourcesSelectionDialogEx listSelectionDialog = 
          new ScopedResourcesSelectionDialogEx(FrontEnd.getDefault().getActiveWorkbenchShell(),
          new AdaptableList(dirtyEditors), new WorkbenchContentProvider(),
          new WorkbenchPartLabelProvider(), store, 
          "AutomaticSaveOnDebug",
          null);

      // Sets the default image for windows opened afterwards, including this dialog.
      Window.setDefaultImage(Icons.SP_ICON.getImage());
      listSelectionDialog.setInitialElementSelections(dirtyEditors);
      int open = listSelectionDialog.open();
      // Only entries still selected on OK are saved; deselected dirty editors stay unsaved, yet
      // debugging still proceeds.
      if (open == org.eclipse.jface.window.Window.OK)
      {
        Object[] result = listSelectionDialog.getResult();

        for (Object o : result)
        {
          IEditorPart editorPart = (IEditorPart) o;
          editorPart.doSave(null);
        }

        return true;
      }

      return false;
    }

    return true;
  }

  private void setProcess(WorkflowProcessModel process)
  {
    this.process = process;
  }

  /**
   * Startet das debugging eines Prozesses
   *
   * @param workflow der Name des Workflows
   * @param process   das Design-Modell des Prozesses
   */
  private synchronized void startDebug(String workflow, WorkflowProcessModel process)
  {
    // Clearing the debug view first also removes any validation errors written by
    // writeErrorMessage. Any exception from start is written in red with the time and workflow
    // name, after which the session is terminated and the debug view shown.
    try
    {
      DebugView.clear();
      debugController.start(process);
    }
    catch (Exception e)
    {
      DebugView.write("<br/>"
          + debugger.getCurrentTime()
          + "<b> " + Messages.Debugger_debugging + " \"" + workflow + "\" " + Messages.Debugger_endedwith + ":"
          + "</b>" + "<br/>" + e.getMessage(), "red");
      debugController.terminate();
      FrontEnd.getDefault().showView("de.lanritro.x4frontend.views.debug", DebugView.NAME);
    }

    // Focus returns to the workbench shell whether or not the start succeeded.
    FrontEnd.getDefault().getActiveWorkbenchShell().forceFocus();
  }

  /**
   * Schreibt die Fehlernachricht in die Debug View
   *
   * @param processDocument Das Dokument
   * @return #String Die Fehlernachricht
   */
  private String writeErrorMessage(Document processDocument)
  {
    Element validationElement = processDocument.getRootElement().element("validation");
    // Collects one line per error whose actionID resolves to a component in process; errors
    // without a match are skipped, so the result can be empty.
    String result = "";

    // Clears the view so only the errors of this check are shown.
    DebugView.clear();

    for (Object errorElement : validationElement.elements("error"))
    {
      Element el = (Element) errorElement;
      String actionId = el.attributeValue("actionID");
      String parameterName = el.attributeValue("parameterName");
      // A missing parameterValue attribute becomes an empty string, so the message placeholder is
      // still filled.
      String parameterValue = el.attributeValue("parameterValue") == null
          ? ""
          : el.attributeValue("parameterValue");

      // actionID must be a decimal integer; a missing or non-numeric value throws
      // NumberFormatException.
      Optional<FlowComponentModel> lookupComponentModel = process.getFlowComponent(Integer.parseInt(actionId));

      if (lookupComponentModel.isPresent())
      {
        FlowComponentModel componentModel = lookupComponentModel.get();

        // Fills the message placeholders in order: component type name, component label, display
        // name of the parameter and the parameter value.
        String lineResult = NLS.bind(Messages.StartDebug_incorrect,
            new String[] {componentModel.getType().getName(),
                (String) componentModel.getPropertyValue("component.label"),
                componentModel.getComponentParamName(parameterName),
                parameterValue});
        // Each line goes into the returned text with a newline and into the debug view with an
        // HTML line break.
        result += lineResult + "\n";
        DebugView.write(lineResult + "<br/>", "black");
      }
    }

    return result;
  }
}
