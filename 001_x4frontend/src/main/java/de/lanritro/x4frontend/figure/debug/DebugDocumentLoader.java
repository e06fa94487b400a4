/*
 * Turns a debug document reference into an open editor. The content is fetched from the debugger
 * once, cached as a file under the debug temp folder, and that file is handed to the workbench as
 * a file-store editor input. loadAndOpenEditor resolves the file through createOrGetTempFile, then
 * picks the editor from the MIME type through getProperEditorId. I/O and debugger failures end in
 * an error dialog and a log entry instead of propagating.
 */
package de.lanritro.x4frontend.figure.debug;

import de.lanritro.x4.server.shared.debug.DebugDocumentReference;
import de.lanritro.x4.server.shared.debug.Document;
import de.lanritro.x4frontend.FrontEnd;
import de.lanritro.x4frontend.Messages;
import de.lanritro.x4frontend.ServerActivator;
import de.lanritro.x4frontend.debug.Debugger;
import de.lanritro.x4frontend.ui.DialogFactory;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.StandardOpenOption;
import java.util.Arrays;
import java.util.List;

import org.eclipse.core.filesystem.EFS;
import org.eclipse.core.filesystem.IFileStore;
import org.eclipse.ui.IEditorInput;
import org.eclipse.ui.ide.FileStoreEditorInput;

public class DebugDocumentLoader {
  /**
   * Shared instance; the private constructor keeps it the only one.
   */
  public static final DebugDocumentLoader INSTANCE = new DebugDocumentLoader();
  /**
   * MIME types routed to the preview editor, matched case-insensitively, so "TEXT/XML" counts too.
   */
  private static final List<String> textFileMimeTypes = Arrays.asList("application/json", "application/xml", "text/xml", "text/plain", "application/xhtml+xml", "application/octet-stream");

  private DebugDocumentLoader() {
  }

  /**
   * Runs on the caller's thread, so a first open waits for the debugger download, while later
   * opens of the same reference reuse the cached file.
   */
  public void loadAndOpenEditor(DebugDocumentReference documentReference) {
    try {
      File fileToOpen = createOrGetTempFile(documentReference);

      IFileStore fileStore = EFS.getLocalFileSystem().fromLocalFile(fileToOpen);
      IEditorInput fileEditor = new FileStoreEditorInput(fileStore);

      // open the editor
      FrontEnd.getDefault().openEditor(fileEditor, getProperEditorId(documentReference));
    } catch (IOException | Debugger.DebuggerException e) {
      DialogFactory.openError(FrontEnd.getDefault().getActiveWorkbenchShell(), Messages.FileOpen_error_message, Messages.FileOpen_error_message);
      FrontEnd.getDefault().logException(e);
    }
  }

  private String getProperEditorId(DebugDocumentReference documentReference) {
    // A missing MIME type is treated as text, so such a document still goes to the preview editor;
    // any unlisted type, e.g. "image/png", falls through to the process designer browser.
    if (documentReference.getMimeType() == null || textFileMimeTypes.stream().anyMatch(t -> t.equalsIgnoreCase(documentReference.getMimeType()))) {
      return "de.lanritro.x4frontend.previeweditor";
    }

    return "de.lanritro.x4frontend.processdesignerbrowser";
  }

  private File createOrGetTempFile(DebugDocumentReference documentReference) throws IOException, Debugger.DebuggerException {
    // the document is written to a temp file per session, which is reused if it already exists
    Path tempFilePath = ServerActivator.DEBUG_TMP_FOLDER.toPath()
      .resolve(documentReference.getSessionId().toString())
      .resolve(documentReference.getDocumentId().toString() + Document.calculateFileEnding(documentReference.getMimeType()));

    // Existence is the only cache test, so a file already present is never refreshed from the
    // debugger; the session folder is created first because Files.write does not create parent
    // directories.
    if (!Files.exists(tempFilePath)) {
      Files.createDirectories(tempFilePath.getParent());

      Document document = Debugger.getInstance().loadOutputDocument(documentReference);
      Files.write(tempFilePath, document.getContent(), StandardOpenOption.CREATE);
    }

    return tempFilePath.toFile();
  }
}
