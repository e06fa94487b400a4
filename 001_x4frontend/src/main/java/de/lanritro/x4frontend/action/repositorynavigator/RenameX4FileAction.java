/*
 * Offers a rename command for the repository navigator. The command is enabled only when a single
 * item is selected, that item is in a non-library project, and the project validator accepts its
 * path for renaming. Running it opens a rename wizard in a dialog. The navigator view is held in a
 * field that is set by the constructor or later by setActivePart, and the enablement check reads
 * it, so a view must be present before that check runs. The object contribution's run delegates to
 * the plain run method.
 */
package de.lanritro.x4frontend.action.repositorynavigator;

import de.lanritro.x4.server.shared.exception.project.validation.ProjectValidationException;
import de.lanritro.x4.server.shared.project.validation.ProjectValidator;
import de.lanritro.x4.server.shared.project.validation.ProjectValidatorImpl;
import de.lanritro.x4frontend.FrontEnd;
import de.lanritro.x4frontend.Messages;
import de.lanritro.x4frontend.action.TripleDotWorkbenchPartAction;
import de.lanritro.x4frontend.view.repositorynavigator.RepositoryNavigator;
import de.lanritro.x4frontend.view.repositorynavigator.model.NavigatorTreeItem;
import de.lanritro.x4frontend.wizard.RenameX4FileWizard;

import org.eclipse.jface.action.IAction;
import org.eclipse.jface.viewers.ISelection;
import org.eclipse.jface.wizard.WizardDialog;
import org.eclipse.ui.IObjectActionDelegate;
import org.eclipse.ui.IWorkbenchCommandConstants;
import org.eclipse.ui.IWorkbenchPart;

/**
 * Implementation the the rename action for the x4 repository navigator view.
 *
 */
public class RenameX4FileAction extends TripleDotWorkbenchPartAction implements IObjectActionDelegate
{
  public static final String ID = "de.lanritro.x4frontend.action.renamex4file";

  private RepositoryNavigator view;
  /**
   * One validator per action instance. mayRename signals rejection by throwing
   * ProjectValidationException; a normal return counts as permission.
   */
  private final ProjectValidator projectValidator = new ProjectValidatorImpl();

  public RenameX4FileAction()
  {
    // Builds the action without a view, so setActivePart has to supply one before calculateEnabled
    // runs, because that method dereferences the field.
    this(null);
  }

  /**
   * Creates this action.
   *
   * @param view the X4 repository navigator view.
   */
  public RenameX4FileAction(RepositoryNavigator view)
  {
    super(view);
    this.view = view;

    setId(ID);
    // Binds the action to the workbench's standard rename command id so it answers to that
    // command.
    setActionDefinitionId(IWorkbenchCommandConstants.FILE_RENAME);
    setText(Messages.RepositoryNavigator_renameFileAction_name);
  }

  //========================================================================
  // methods of the super class TripleDotAction
  //========================================================================

  @Override
  protected boolean calculateEnabled()
  {
    // Checks run from cheapest to costliest: the inherited conditions, then the selection size,
    // then the library flag, and last the validator call.
    if(!super.calculateEnabled()) return false;

    // A selection of zero or several items disables the action, so getFirstElement below always
    // sees exactly one element.
    if(view.getSelection().size() != 1) return false;

    // The cast relies on the navigator's selection holding NavigatorTreeItem objects.
    final NavigatorTreeItem selection = (NavigatorTreeItem) view.getSelection().getFirstElement();

    // Items of library projects are never renameable, whatever the validator would say.
    if(selection.getProject().isLibrary()) return false;

    try
    {
      projectValidator.mayRename(selection.getProject(), selection.getFile().getPath());
    }
    catch (ProjectValidationException e)
    {
      // The exception's reason is discarded; here it only turns the action off.
      return false;
    }

    return true;
  }

  //========================================================================
  // implementing methods of the super class TripleDotAction
  //========================================================================

  @Override
  public void run()
  {
    final RenameX4FileWizard renameWizard = new RenameX4FileWizard(view);

    final WizardDialog wizardDialog = new WizardDialog(FrontEnd.getDefault().getActiveWorkbenchShell(), renameWizard);
    wizardDialog.setHelpAvailable(true);
    wizardDialog.open();
  }

  //========================================================================
  // implementation of the interface IObjectActionDelegate
  //========================================================================

  @Override
  public void run(IAction action)
  {
    run ();
  }

  /**
   * Selection changes are not tracked here, because calculateEnabled reads the view's current
   * selection directly.
   */
  @Override
  public void selectionChanged(IAction action, ISelection selection)
  {
  }

  @Override
  public void setActivePart(IAction action, IWorkbenchPart targetPart)
  {
    // Replaces any view given at construction; a target part that is not a RepositoryNavigator
    // fails with a ClassCastException at this cast.
    view = (RepositoryNavigator) targetPart;
  }
}
