/*
 * Modal JFace dialog that shows the given repository names in a read-only drop-down labelled
 * Workspace. It records the picked name, which LoginService reads through getSelectedRepository
 * after open returns OK.
 */
package de.lanritro.x4frontend.server.service.perm;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.jface.dialogs.Dialog;
import org.eclipse.jface.layout.GridDataFactory;
import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Combo;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Shell;

public class RepositoryChooserDialog extends Dialog {

  /**
   * Replaced by the constructor's list, which is read when the dialog area is built.
   */
  private List<String> repositories = new ArrayList<>();
  private String selectedRepository;
  /**
  * Create the dialog.
  *
  * @param parentShell
  * @param repositories the repositories to choose from
  */
  protected RepositoryChooserDialog(final Shell parentShell, final List<String> repositories) {
    super(parentShell);
    this.repositories = repositories;
  }

  @Override
  protected void configureShell(final Shell shell) {
    super.configureShell(shell);
    shell.setText("Select workspace");
  }

  /**
  * Return the initial size of the dialog.
  */
  @Override
  protected Point getInitialSize() {
    // A fixed size of 350 by 160 pixels, regardless of the content's preferred size.
    return new Point(350, 160);
  }

  @Override
  protected Control createDialogArea(final Composite parent) {
    final Composite container = (Composite) super.createDialogArea(parent);

    // Two columns, so the label and the combo share one row.
    final GridLayout gridLayout = new GridLayout(2, false);
    gridLayout.marginTop = 10;
    gridLayout.marginLeft = 5;
    gridLayout.marginRight = 5;
    container.setLayout(gridLayout);
    GridDataFactory.fillDefaults().grab(true, true).applyTo(container);

    final Label lbl = new Label(container, SWT.NONE);
    lbl.setText("Workspace:");
    GridDataFactory.swtDefaults().applyTo(lbl);

    final Combo combo = new Combo(container, SWT.DROP_DOWN | SWT.READ_ONLY);
    // The items keep the list order, so index 0 is the first name given.
    combo.setItems(repositories.stream().toArray(String[]::new));
    GridDataFactory.fillDefaults().grab(true, false).applyTo(combo);
    // Each change of the combo copies the chosen item into selectedRepository, so the field holds
    // the last choice after the dialog closes.
    combo.addModifyListener(e -> selectedRepository = combo.getItem(combo.getSelectionIndex()));
    // Preselects the first entry so the combo does not start blank.
    combo.select(0);

    return container;
  }

  public String getSelectedRepository() {
    return selectedRepository;
  }

}
