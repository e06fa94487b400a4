/*
 * Keeps a single shared registry of perspective listeners and tells them when the workbench
 * perspective changes. firePerspectiveChanged first records whether the new perspective is the BPM
 * one, then notifies listeners. When an editor is active, process designer toolbar contributors
 * are filtered by the editor's file type. All other listeners are always notified.
 */
package de.lanritro.x4frontend.perspective;

import de.lanritro.x4.server.shared.project.beans.FileType;
import de.lanritro.x4frontend.FrontEnd;
import de.lanritro.x4frontend.editor.processdesigner.ProcessDesignerActionBarContributor;

import java.util.HashSet;
import java.util.Set;

import org.eclipse.ui.IEditorPart;
import org.eclipse.ui.IPerspectiveDescriptor;

/**
 * Repository for listeners to get informed about perspective changes.
 */
public class PerspectiveListenerRepository {

  /**
   * The one and only singleton.
   */
  public static final PerspectiveListenerRepository INSTANCE = new PerspectiveListenerRepository();

  /**
   * A HashSet, so adding the same listener twice keeps one entry and the notification order is
   * unspecified.
   */
  private Set<PerspectiveListener> perspectiveListeners = new HashSet<>();

  private boolean isBpmPerspective;

  private PerspectiveListenerRepository() {

  }

  /**
   * Returns the live set rather than a copy, so changes made by callers affect who gets notified.
   */
  public Set<PerspectiveListener> getPerspectiveListeners() {
    return perspectiveListeners;
  }

  public void addPerspectiveListener(PerspectiveListener listener) {
    perspectiveListeners.add(listener);
  }

  public void removePerspectiveListener(PerspectiveListener listener) {
    perspectiveListeners.remove(listener);
  }

  public void firePerspectiveChanged(IPerspectiveDescriptor perspective) {
    // Stored before any listener runs, so a listener that calls isBpmPerspective() during its
    // callback sees the new value.
    isBpmPerspective = perspective.getId().equals("de.lanritro.designer.bpmperspective");

    IEditorPart activeEditor = FrontEnd.getDefault().getActiveWorkbenchWindow().getActivePage().getActiveEditor();
    if (activeEditor != null) {
      // The file type comes from the editor input's name, which lets the filter below tell the bpm
      // and wrf editors apart.
      FileType fileType = FileType.extractFileType(activeEditor.getEditorInput().getName());

      perspectiveListeners.stream().filter(p -> isAppropriateListenerForActiveEditor(p, fileType))
          .forEach(p -> p.perspectiveChanged(isBpmPerspective));
    } else {
      // With no active editor there is nothing to filter by, so every listener is notified,
      // including all toolbar contributors.
      perspectiveListeners.stream().forEach(p -> p.perspectiveChanged(isBpmPerspective));
    }
  }

  public boolean isBpmPerspective() {
    return isBpmPerspective;
  }

  /**
   * A listener that is not a ProcessDesignerActionBarContributor is always accepted. For bpm files
   * only subclasses pass. For wrf files only the exact ProcessDesignerActionBarContributor class
   * passes. Any other file type excludes all contributors.
   */
  private boolean isAppropriateListenerForActiveEditor(PerspectiveListener listener, FileType fileType) {

    boolean isProcessToolbarListener = listener instanceof ProcessDesignerActionBarContributor;

    if (isProcessToolbarListener) {
      if (fileType == FileType.bpm) {
        // The listener's class is ProcessDesignerActionBarContributor or a subclass of it, and the
        // check is true only for the exact class. Negated here, it accepts only subclasses.
        return !listener.getClass().isAssignableFrom(ProcessDesignerActionBarContributor.class);
      } else if (fileType == FileType.wrf) {
        return listener.getClass().isAssignableFrom(ProcessDesignerActionBarContributor.class);
      }
      return false;
    }

    return true;
  }

}
