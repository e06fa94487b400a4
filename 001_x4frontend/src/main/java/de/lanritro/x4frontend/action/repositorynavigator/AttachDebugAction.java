/*
 * Toggles a debugger attachment through the shared DebugController and keeps the current state in
 * the action's own icon and label. run reads the icon to choose between attaching and detaching,
 * and swaps icon and text only when the controller call succeeds. The action registers itself as
 * an attach-state listener after an attach attempt and unregisters after a detach attempt. When
 * the controller reports an automatic detach, onDettach resets the icon and schedules a UI job
 * that shows an error dialog.
 */
package de.lanritro.x4frontend.action.repositorynavigator;

import de.lanritro.x4frontend.FrontEnd;
import de.lanritro.x4frontend.Messages;
import de.lanritro.x4frontend.command.handler.debug.DebugAttachStateListener;
import de.lanritro.x4frontend.command.handler.debug.DebugController;
import de.lanritro.x4frontend.debug.Debugger;
import de.lanritro.x4frontend.ui.DialogFactory;
import de.lanritro.x4frontend.ui.Icons;

import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Status;
import org.eclipse.gef.ui.actions.WorkbenchPartAction;
import org.eclipse.jface.resource.ImageDescriptor;
import org.eclipse.ui.progress.UIJob;

public class AttachDebugAction extends WorkbenchPartAction implements DebugAttachStateListener {

  public static final String ID = "de.lanritro.x4frontend.action.AttachDebugAction";

  private static final String ATTACH_DEBUG = Messages.AttachmentDebug;
  private static final String DETACH_DEBUG = Messages.DetachDebug;

  /**
   * Shared instance created when the class loads; the public constructor still allows other
   * instances, each keeping its own icon state.
   */
  public static final AttachDebugAction INSTANCE = new AttachDebugAction();

  protected static final DebugController debugControllerInstance = DebugController.INSTANCE;
  
  public AttachDebugAction() {
      // No workbench part is bound, and calculateEnabled does not use one.
      super(null);
      setId(ID);
      setAttachmentProperties(Icons.ATTACH_DEBUG_ENABLE.getImageDescriptor(), ATTACH_DEBUG);
      // Starts disabled; since calculateEnabled returns true, an update through the GEF base class
      // enables it.
      setEnabled(false);
  }

  @Override
  protected boolean calculateEnabled() {
      return true;
  }
  
  @Override
  public void run() {
    // The icon is the only record of the attachment state, so it must stay in step with the
    // controller.
    if (isDetached()) {
      attachdebug();
      // Registering here lets automatic-detach notifications reach onDettach while attached.
      debugControllerInstance.addAttachListener(this);
    } else {
      detachDebug();
      // Unregistering after a manual detach keeps later notifications from showing the
      // automatic-detach error.
      debugControllerInstance.removeAttachListener(this);
    }
  }
  
  @Override
  public void onDettach() {
    setAttachmentProperties(Icons.ATTACH_DEBUG_ENABLE.getImageDescriptor(), ATTACH_DEBUG);
    // The dialog is wrapped in a UIJob so it opens on the UI thread whichever thread delivers the
    // notification.
    UIJob showMsg = new UIJob("Show automatic detach message") {
        @Override
        public IStatus runInUIThread(IProgressMonitor monitor) {
          DialogFactory.openError(FrontEnd.getDefault().getActiveWorkbenchShell(), Messages.ERROR_X4_SERVER_CONNECTION, Messages.ERROR_AUTOMATIC_DETACH);
            return Status.OK_STATUS;
        }
    };
    // A system job is hidden from the progress views.
    showMsg.setSystem(true);
    showMsg.schedule();
  }
  
  private void attachdebug() {
    try {
      debugControllerInstance.attach();
      // Reached only if attach did not throw; on a DebuggerException the icon is unchanged, so
      // isDetached stays true.
      setAttachmentProperties(Icons.ATTACH_DEBUG_DISABLED.getImageDescriptor(), DETACH_DEBUG);
    } catch (Debugger.DebuggerException e) {
      DialogFactory.openError(FrontEnd.getDefault().getActiveWorkbenchShell(), Messages.ERROR_ATTACHING_DEBUG, e.getMessage());
    }
  }

  private void detachDebug() {
    try {
      debugControllerInstance.detach();
      setAttachmentProperties(Icons.ATTACH_DEBUG_ENABLE.getImageDescriptor(), ATTACH_DEBUG);
    } catch (Debugger.DebuggerException e) {
      DialogFactory.openError(FrontEnd.getDefault().getActiveWorkbenchShell(), Messages.ERROR_DETACHING_DEBUG, e.getMessage());
    }
  }

  private boolean isDetached() {
    // Compares with equals against a fresh descriptor lookup, so it is true only while the attach
    // icon is set.
    return getImageDescriptor().equals(Icons.ATTACH_DEBUG_ENABLE.getImageDescriptor());
  }

  private void setAttachmentProperties(ImageDescriptor icon, String text) {
    setImageDescriptor(icon);
    // Label and tooltip always carry the same text.
    setText(text);
    setToolTipText(text);
  }
}
