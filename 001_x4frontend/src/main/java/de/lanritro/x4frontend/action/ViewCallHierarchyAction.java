/*
 * Gathers repository files from one of three sources and shows which files reference them. The
 * sources are the repository navigator, the call hierarchy view itself, and component edit parts
 * in a diagram whose component.document property resolves to a project path. calculateEnabled
 * rebuilds the documents list on every enablement check, and run works on whatever that last check
 * collected. For each document, run asks ProjectRepository for its referencing files, collects
 * them in a map keyed by the document, and hands the map to the shown RepositoryCallHierarchyView.
 */
package de.lanritro.x4frontend.action;

import com.google.common.base.Strings;

import de.lanritro.x4frontend.FrontEnd;
import de.lanritro.x4frontend.Messages;
import de.lanritro.x4frontend.action.repositorynavigator.IncludedRepositoryFileSelectAction;
import de.lanritro.x4frontend.model.ComponentModel;
import de.lanritro.x4frontend.part.component.ComponentEditPart;
import de.lanritro.x4frontend.server.exception.ServiceException;
import de.lanritro.x4frontend.server.fs.RepositoryFile;
import de.lanritro.x4frontend.server.service.project.ProjectPathQueryResult;
import de.lanritro.x4frontend.server.service.project.ProjectRepository;
import de.lanritro.x4frontend.ui.Icons;
import de.lanritro.x4frontend.view.RepositoryCallHierarchyView;
import de.lanritro.x4frontend.view.repositorynavigator.RepositoryNavigator;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Optional;

import org.eclipse.jface.viewers.TreeSelection;
import org.eclipse.ui.IWorkbenchPart;

/**
 * Given a selected file this action opens the {@linkplain RepositoryCallHierarchyView}
 *
 */
public class ViewCallHierarchyAction extends IncludedRepositoryFileSelectAction {
  public static final String ID = "de.lanritro.x4frontend.viewCallHierarchyAction";
  public static final String LABEL = Messages.ViewCallHierarchyAction_label;

  /**
   * Filled by calculateEnabled and read by run; it holds the files whose references will be shown.
   */
  private final List<RepositoryFile> documents = new ArrayList<>();
  private RepositoryNavigator navigator;
  private RepositoryCallHierarchyView callHierarchyView;

  public ViewCallHierarchyAction(final IWorkbenchPart part) {
    super(part);
    setId(ID);
    
    // At most one of navigator and callHierarchyView is set, chosen by the type of the hosting
    // part.
    if (part instanceof RepositoryNavigator) {
      navigator = (RepositoryNavigator) part;
    } else if (part instanceof RepositoryCallHierarchyView) {
      callHierarchyView = (RepositoryCallHierarchyView) part;
    }
  }

  @Override
  protected boolean calculateEnabled() {
    // Cleared first so that files from a previous selection never carry over, even when the check
    // fails partway through.
    documents.clear();
    
    if (super.calculateEnabled()) {
      for (final RepositoryFile rf : navigator.getSelectedFiles()) {
        // Any selected folder disables the action.
        if (rf.getPath().isFolder()) 
          return false;
        else
          documents.add(rf);
      }
    } else if (callHierarchyView != null && callHierarchyView.getViewerSelection() != null && callHierarchyView.getViewerSelection().isEmpty() == false) {
      // In the call hierarchy view only repository files may be selected; any other node disables
      // the action.
      for (final Object selectedObject : ((TreeSelection) callHierarchyView.getViewerSelection()).toList()) {
        if (selectedObject instanceof RepositoryFile) {
          documents.add((RepositoryFile) selectedObject);
        } else {
          return false;
        }
      }
    } else {
      List<?> selectedObjects = getSelectedObjects();

      // Otherwise the selection comes from a graphical editor, and a null or empty selection
      // disables the action.
      if (selectedObjects == null || selectedObjects.isEmpty()) {
        return false;
      }
      
      ComponentModel component = null;
      
      for (final Object selectedObject : selectedObjects) {
        if (selectedObject instanceof ComponentEditPart) {
          if (selectedObject instanceof ComponentEditPart) {
            component = ((ComponentEditPart) selectedObject).getCastedModel();
          }

          if (component != null) {
            final String documentProperty = (String) component.getPropertyValue("component.document");
            // A null or empty property yields an empty Optional without any query, so it disables
            // the action just as an unresolved path does.
            final Optional<ProjectPathQueryResult> projectPathQueryResult = Optional.ofNullable(Strings.emptyToNull(documentProperty)).flatMap(ProjectRepository.INSTANCE::queryProjectPath);
            
            if (projectPathQueryResult.isPresent()) {
              documents.add(projectPathQueryResult.get().toRepositoryFile());
            } else {
              return false;
            }
          }
        } else {
          // Any selected object that is not a component edit part disables the action.
          return false;
        }
      }
    }
    
    return true;
  }

  @Override
  protected void init() {
    setText(LABEL);
    setToolTipText(LABEL);
    setEnabled(false);
    setImageDescriptor(Icons.CALL_HIERARCHY.getImageDescriptor());
  }

  @Override
  public void run() {
    final Map<RepositoryFile, List<RepositoryFile>> hierarchyMap = new HashMap<>();

    for (final RepositoryFile document : documents) {
      try {
        final List<RepositoryFile> files = ProjectRepository.INSTANCE.getReferences(document.getProject(), document.getPath());
        // A document whose reference lookup fails is logged and left out of the map; the loop goes
        // on with the remaining documents.
        hierarchyMap.put(document, files);
      } catch (ServiceException e) {
        FrontEnd.getDefault().logException(e);
      }
    }

    /*
     * Get an instance of the RepositoryCallHierarchyView
     * and set the new reference map to it
     */
    final RepositoryCallHierarchyView repositoryCallHierarchyView = (RepositoryCallHierarchyView) FrontEnd.getDefault().showView("de.lanritro.x4frontend.views.repositoryCallHierarchyView", RepositoryCallHierarchyView.NAME);
    // The view is focused before its input is replaced with the new map.
    repositoryCallHierarchyView.setFocus();
    repositoryCallHierarchyView.setInput(hierarchyMap);
  }
}
