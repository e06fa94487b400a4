/*
 * Adds or removes a debugger breakpoint on the single selected flow component, except control
 * components, and stays disabled while the BPM perspective is active. The action registers itself
 * with PerspectiveListenerRepository in init and deregisters in dispose, caching the perspective
 * flag that calculateEnabled reads. run builds a BreakpointUiState from the parent process
 * document and the component's action id and label. It then asks BreakpointRepository whether that
 * breakpoint exists, to choose between removal and addition.
 */
package de.lanritro.x4frontend.action.processdesigner;

import de.lanritro.x4frontend.FrontEnd;
import de.lanritro.x4frontend.Messages;
import de.lanritro.x4frontend.model.component.FlowComponentModel;
import de.lanritro.x4frontend.model.component.control.ControlComponent;
import de.lanritro.x4frontend.part.component.ComponentEditPart;
import de.lanritro.x4frontend.perspective.PerspectiveListener;
import de.lanritro.x4frontend.perspective.PerspectiveListenerRepository;
import de.lanritro.x4frontend.server.exception.ServiceException;
import de.lanritro.x4frontend.server.service.debug.BreakpointRepository;
import de.lanritro.x4frontend.serverconnection.beans.breakpoints.BreakpointUiState;
import de.lanritro.x4frontend.ui.Icons;

import java.util.List;
import java.util.Optional;

import org.eclipse.gef.ui.actions.SelectionAction;
import org.eclipse.ui.IWorkbenchPart;

/**
 * Toggles Breakpoint on selected workflow component.
 *
 */
public class ToggleBreakpointAction extends SelectionAction implements PerspectiveListener {

  public static final String NAME = Messages.ToggleBreakpointAction_name;

  public static final String ID = "breakpoint_On";

  /**
   * Set only through perspectiveChanged, and false until the first notification arrives.
   */
  private boolean isBpmPerspective;

  public ToggleBreakpointAction() {
    this(null);
  }

  public ToggleBreakpointAction(IWorkbenchPart part) {
    super(part);
    // With lazy calculation, GEF computes enablement when it is queried rather than on every
    // selection change.
    setLazyEnablementCalculation(true);
  }

  @Override
  protected boolean calculateEnabled() {
    if (isBpmPerspective) {
      return false;
    }
    final List<?> selected = getSelectedObjects();
    if (selected != null && selected.size() == 1) {
      final Object obj = selected.get(0);
      if (!(obj instanceof ComponentEditPart)) {
        return false;
      }

      FlowComponentModel component = ((ComponentEditPart) obj).getCastedModel();
      return !(component instanceof ControlComponent);
    } else {
      return false;
    }
  }

  @Override
  protected void init() {
    // GEF calls init from the superclass constructor, so text, id, icon and listener registration
    // are set before lazy enablement is switched on.
    setText(NAME);
    setId(ID);
    setImageDescriptor(Icons.BREAKPOINT_MENU.getImageDescriptor());
    setEnabled(false);
    PerspectiveListenerRepository.INSTANCE.addPerspectiveListener(this);
  }

  @Override
  public void dispose() {
    super.dispose();
    // Deregistering stops the repository from notifying this action after it has been disposed.
    PerspectiveListenerRepository.INSTANCE.removePerspectiveListener(this);
  }

  @Override
  public void run() {
    final ComponentEditPart componentEditPart = (ComponentEditPart) getSelectedObjects().get(0);
    // run relies on calculateEnabled having ensured exactly one ComponentEditPart, whose parent
    // supplies the process document that, together with action id and label, identifies the
    // breakpoint.
    BreakpointUiState breakpointUiState = new BreakpointUiState(
        componentEditPart.getParent().getCastedModel().getDocumentForSerializer(),
        componentEditPart.getCastedModel().getActionId(), 
        componentEditPart.getCastedModel().getLabel(), 
        true);
    try {
      Optional<BreakpointUiState> hasBreakpoint = BreakpointRepository.INSTANCE.breakpointExists(breakpointUiState);
      if (hasBreakpoint.isPresent()) {
        BreakpointRepository.INSTANCE.removeBreakpoint(breakpointUiState);
      } else {
        BreakpointRepository.INSTANCE.addBreakpoint(breakpointUiState);
      }
    } catch (ServiceException e) {
      // A ServiceException is only logged; no dialog is shown to the user.
      FrontEnd.getDefault().logException(e);
    }

  }

  @Override
  public void perspectiveChanged(boolean isBpmPerspective) {
    this.isBpmPerspective = isBpmPerspective;
  }
}
