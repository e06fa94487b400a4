package de.lanritro.x4frontend.ui.dialog.cases;

import de.lanritro.x4frontend.Messages;

import java.util.Optional;

import org.eclipse.jface.dialogs.Dialog;
import org.eclipse.jface.dialogs.IDialogConstants;
import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Shell;

public class MayCloseDialog extends Dialog{

  public interface DialogContent {

    public String getTitle();

    public void createUi(Composite container, MayCloseDialog caseDialog);

    /**
     * Hook to check whether closing the dialog would affect data edited by {@link #createUi(Composite, MayCloseDialog)},
     * e.g. when deleted case data is still in use.
     * @return a warning message the user has to confirm before the dialog is closed,
     *         or an empty Optional if the dialog can be closed without asking.
     */
    public Optional<String> mayCloseDialog();

    default public Point getInitialSize() {
     return new Point(800, 500);
    }
  }

  private DialogContent ui;
  /**
   * Remembered because setOkButtonEnabled may be called from createUi, which runs before the OK
   * button exists.
   */
  private boolean okEnabled = true;

  public MayCloseDialog(DialogContent ui) {
    // Display.getCurrent() is null outside the UI thread, so this constructor must be called on
    // the UI thread.
    this(Display.getCurrent().getActiveShell(), ui);
  }

  public MayCloseDialog(Shell parentShell,DialogContent ui) {
    super(parentShell);
    this.ui = ui;
  }

  /**
   * Configures the dialog's shell.
   * Subclasses may extend.
   *
   * @param newShell the shell
   */
  @Override
  protected void configureShell(Shell newShell) {
    super.configureShell(newShell);
    newShell.setText(ui.getTitle());
    // The initial size is also the minimum size, so the dialog can grow but not shrink below it.
    newShell.setMinimumSize(ui.getInitialSize().x, ui.getInitialSize().y);
  }

  @Override
  protected Point getInitialSize() {
    return ui.getInitialSize();
  }

  @Override
  protected boolean isResizable(){
    return true;
  }

  @Override
  protected Button createButton(Composite parent, int id, String label, boolean defaultButton) {
    Button ret = super.createButton(parent, id, label, defaultButton);
    if(id == Dialog.OK) {
      // Applies any state set before the button was created.
      ret.setEnabled(okEnabled);
      ret.forceFocus();
    }
    return ret;
  }

  @Override
  protected Control createDialogArea(Composite parent) {
    Composite container = (Composite) super.createDialogArea(parent);
    ui.createUi(container, this);
    return container;
  }

  @Override
  protected void okPressed() {
    Optional<String> mayCloseDialig = ui.mayCloseDialog();
    if(mayCloseDialig.isPresent()) {
      Dialog dialog = createWarnDialog(mayCloseDialig.get());
      // Yes is button index 0, which equals Dialog.OK; No closes the whole dialog as cancelled
      // rather than returning to editing.
      if(dialog.open() == Dialog.OK) {
        super.okPressed();
      } else {
        super.cancelPressed();
      }
    } else {
      super.okPressed();
    }
  }
  private Dialog createWarnDialog(String message) {
    return new MessageDialog(getParentShell(), Messages.CaseData_Warning_Title, null, message,
        MessageDialog.WARNING, new String[] { IDialogConstants.YES_LABEL, IDialogConstants.NO_LABEL }, 0);
  }

  public void setOkButtonEnabled(boolean enabled) {
    okEnabled = enabled;
    // The button is null until the button bar is created; then only the stored flag is updated.
    Optional.ofNullable(getButton(OK)).ifPresent(ok-> ok.setEnabled(enabled));
  }
}
