/*
 * Opens the input or output schema referenced by a selected nested process component. On run, the
 * component's document path is resolved through the project repository, and the process XML is
 * read and parsed. The chosen Mode's accessor then takes a schema URL from the process's schema
 * declaration. URLs starting with xstore or x4db are mapped back to repository files and opened by
 * a scheduled OpenX4FileJob, while any other non-empty URL is downloaded into a temporary local
 * file and opened in an IDE editor. calculateEnabled allows the action only when its selection
 * matches the casts that run makes on the first selected object.
 */
package de.lanritro.x4frontend.action.processdesigner;

import de.lanritro.x4frontend.FrontEnd;
import de.lanritro.x4frontend.Messages;
import de.lanritro.x4frontend.editor.processdesigner.ProcessDesignerEditor;
import de.lanritro.x4frontend.job.OpenX4FileJob;
import de.lanritro.x4frontend.model.Parser;
import de.lanritro.x4frontend.model.ParserException;
import de.lanritro.x4frontend.model.component.wrf.NestedProcessComponent;
import de.lanritro.x4frontend.model.process.SchemaDeclaration;
import de.lanritro.x4frontend.model.process.WorkflowProcessModel;
import de.lanritro.x4frontend.part.component.ComponentEditPart;
import de.lanritro.x4frontend.server.ServerConnection;
import de.lanritro.x4frontend.server.fs.RepositoryFile;
import de.lanritro.x4frontend.server.io.RepositoryInputStream;
import de.lanritro.x4frontend.server.service.project.ProjectPathQueryResult;
import de.lanritro.x4frontend.server.service.project.ProjectRepository;
import de.lanritro.x4frontend.ui.DialogFactory;
import de.lanritro.x4frontend.util.Utils;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.util.List;
import java.util.Optional;
import java.util.function.Function;

import org.dom4j.Document;
import org.dom4j.DocumentException;
import org.eclipse.core.filesystem.EFS;
import org.eclipse.core.filesystem.IFileStore;
import org.eclipse.core.runtime.Assert;
import org.eclipse.core.runtime.jobs.Job;
import org.eclipse.gef.ui.actions.SelectionAction;
import org.eclipse.ui.IEditorInput;
import org.eclipse.ui.ide.IDE;
import org.eclipse.ui.part.FileEditorInput;

/**
 * Action which is called when the user clicks on the nestedProcessComponent. There it will try to open the input schem/output
 * schema belonging to the component as a file.
 *
 */
public class ShowSchemaAction extends SelectionAction {

  public static final String ID = "de.lanritro.x4frontend.action.showSchema";
  private Mode mode;

  /**
   * Each constant pairs the label used in the action's text, tooltip, id and error messages with
   * the accessor that picks the matching entry from a SchemaDeclaration.
   */
  public enum Mode {
    INPUT("Input", SchemaDeclaration::getInputDeclaration),
    OUTPUT("Output", SchemaDeclaration::getOutputDeclaration);

    private String name;
    private Function<SchemaDeclaration, SchemaDeclaration.Entry> entryFrunction;

    private Mode(String name, Function<SchemaDeclaration, SchemaDeclaration.Entry> getEntryFrunction) {
      this.name = name;
      this.entryFrunction = getEntryFrunction;
    }

    public String getName() {
      return name;
    }

    public Function<SchemaDeclaration, SchemaDeclaration.Entry> getEntryFunction() {
      return entryFrunction;
    }

  }

  public ShowSchemaAction(ProcessDesignerEditor part, Mode mode) {
    super(part);

    this.mode = mode;

    setText("Show " + mode.getName() + " schema");
    setToolTipText("Opens " + mode.getName() + " schema in a new Editor if present");
    // Appending the mode label gives each mode its own id, for example ID + "Input", so the input
    // and output actions can be registered side by side.
    setId(ShowSchemaAction.ID + mode.getName());

    // Starts disabled, and calculateEnabled then decides enablement from the selection.
    setEnabled(false);
  }

  @Override
  public void run() {
    ComponentEditPart editPart = (ComponentEditPart) getSelectedObjects().get(0);
    NestedProcessComponent nestedProcessModel = (NestedProcessComponent) editPart.getModel();
    String docString = (String) nestedProcessModel.<String> getPropertyValue("component.document");

    // The document property holds a project path; when the repository has no match, the
    // IllegalStateException leaves run without showing any dialog.
    RepositoryFile rf = ProjectRepository.INSTANCE.queryProjectPath(docString).map(ProjectPathQueryResult::toRepositoryFile).orElseThrow(
        () -> new IllegalStateException("document with path not found: " + docString));

    try (RepositoryInputStream ris = new RepositoryInputStream(rf)) {

      final Document doc = Utils.readXML(ris);

      WorkflowProcessModel process = new Parser(true).parse(doc, rf);

      // This is empty when the process has no schema declaration, the mode's entry is missing, or
      // the entry has no URL. An empty value passes through every branch below and ends at the "No
      // ... schema" dialog.
      Optional<String> urlOpt = Optional.ofNullable(process.getSchemaDeclaration()).map(mode.getEntryFunction()).map(SchemaDeclaration.Entry::getSchemaUrl);
      Optional<RepositoryFile> schemaFile = Optional.empty();

      if (urlOpt.filter(url -> url.startsWith("xstore")).isPresent()) {
        schemaFile = getFileFromXstore(urlOpt);
      } else if (urlOpt.filter(url -> url.startsWith("x4db")).isPresent()) {
        // Takes the first path segment as the owning user id: x4db:/u1//dir/a.xsd becomes
        // /u1//dir/a.xsd, then /u1/dir/a.xsd, then u1/dir/a.xsd, which gives u1.
        String userID = urlOpt.map(url -> url.replaceFirst("x4db:", "")).//
            map(url -> url.replaceAll("/+", "/"))//
            .map(path -> path.replaceFirst("/", ""))//
            .map(path -> path.split("/")[0]).orElse("");
        // Only schemas in the current user's own collection are opened; otherwise an error dialog
        // is shown and run returns before super.run.
        if (!ServerConnection.getUserId().equals(userID)) {
          DialogFactory.openError(FrontEnd.getDefault().getActiveWorkbenchShell(), Messages.ERROR,
              "Could not open file. File must be located within the same user collection.");
          return;
        }

        schemaFile = getFileFromX4db(urlOpt, userID);

      } else if (urlOpt.filter(Utils.notEmpty()).isPresent()) {
        // Any other non-empty URL is read through java.net.URL and copied to a temporary file, so
        // the IDE can open it as a local file store.
        URL url = new URL(urlOpt.get());
        String[] pathParts = url.getPath().split("/");
        // A path of "/" splits into no parts, so this assertion throws before any temp file is
        // created.
        Assert.isTrue(pathParts.length > 0);
        String lastPart = pathParts[pathParts.length - 1];
        // The last path segment supplies the temp file's prefix and suffix: order.xsd gives prefix
        // order and suffix .xsd, .xsd gives prefix xsd with no suffix, and a name without a dot is
        // used whole with no suffix.
        int dotIndex = lastPart.lastIndexOf(".");
        File file;
        if (dotIndex < 0) {
          file = File.createTempFile(lastPart, "");
        } else if (dotIndex == 0) {
          file = File.createTempFile(lastPart.substring(1), "");
        } else {
          file = File.createTempFile(lastPart.substring(0, dotIndex), lastPart.substring(dotIndex));
        }
        try (InputStream stream = url.openStream()) {
          // REPLACE_EXISTING is required because createTempFile has already created the empty
          // target file.
          Files.copy(stream, file.toPath(), StandardCopyOption.REPLACE_EXISTING);
          IFileStore fileStore = EFS.getLocalFileSystem().fromLocalFile(file);
          IDE.openEditorOnFileStore(FrontEnd.getDefault().getActiveWorkbenchWindow().getActivePage(), fileStore);
        } catch (Exception ex) {
          DialogFactory.openError(FrontEnd.getDefault().getActiveWorkbenchShell(), "The File could not be opened",
              "An Exception occured while opening the file: \n" + ex.toString());
          FrontEnd.getDefault().logException(ex);
        } finally {
          // The temp file is only scheduled for removal at JVM exit, so the opened editor can
          // still read it; run returns right after, whether or not opening succeeded.
          file.deleteOnExit();
        }
        return;
      }

      // Repository-backed schemas are opened asynchronously by scheduling an OpenX4FileJob on the
      // editor's page.
      schemaFile.map(file -> new OpenX4FileJob(file, getWorkbenchPart().getSite().getPage())).ifPresent(Job::schedule);

      if (!schemaFile.isPresent()) {
        DialogFactory.openError(FrontEnd.getDefault().getActiveWorkbenchShell(), Messages.ERROR,
            "No " + mode.getName() + " schema for process defined");
      }
    } catch (DocumentException | ParserException | IOException e) {
      // Read, parse and I/O failures are logged and reported to the user through one generic
      // dialog.
      FrontEnd.getDefault().logException(e);
      DialogFactory.openError(FrontEnd.getDefault().getActiveWorkbenchShell(), Messages.ERROR,
          "An error occurred while parsing the process file. See Error Log for more details.");
    }
    super.run();
  }

  /**
   * Drops the x4db: prefix, collapses runs of slashes and removes the first segment, which is the
   * user id checked in run; for example, x4db:/u1//dir/a.xsd queries /dir/a.xsd. The result is
   * empty when the repository has no match.
   */
  private Optional<RepositoryFile> getFileFromX4db(Optional<String> urlOpt, String userID) {
    return urlOpt.map(url -> url.replaceFirst("x4db:", "")).//
        map(url -> url.replaceAll("/+", "/"))//
        .flatMap(path -> ProjectRepository.INSTANCE.queryProjectPath(path.replaceFirst("/[^/]+/", "/")))//
        .map(ProjectPathQueryResult::toRepositoryFile);
  }

  private Optional<RepositoryFile> getFileFromXstore(Optional<String> urlOpt) {
    return urlOpt.map(url -> url.replaceFirst("xstore:", "")).//
        map(url -> url.replaceAll("/+", "/"))//
        .flatMap(ProjectRepository.INSTANCE::queryProjectPath).map(ProjectPathQueryResult::toRepositoryFile);
  }

  /**
   * Enabled only if the editor input is not a {@link FileEditorInput} and exactly one nested process component is selected.
   */
  @Override
  protected boolean calculateEnabled() {

    // The action is constructed only with a ProcessDesignerEditor, so this cast holds.
    ProcessDesignerEditor pde = (ProcessDesignerEditor) getWorkbenchPart();
    IEditorInput editorInput = pde.getEditorInput();
    if (editorInput instanceof FileEditorInput) {
      return false;
    }

    List<?> selectedObjects = getSelectedObjects();

    if (selectedObjects.size() != 1) {
      return false;
    }

    // Any selection other than a ComponentEditPart whose model is a NestedProcessComponent keeps
    // the action disabled, which is what makes the casts in run hold.
    if (selectedObjects.get(0) instanceof ComponentEditPart) {
      ComponentEditPart editPart = (ComponentEditPart) selectedObjects.get(0);
      if (editPart.getModel() instanceof NestedProcessComponent) {
        return true;
      }
    }
    return false;
  }

}
