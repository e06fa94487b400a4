/*
 * Lets the user pick one user or one group from two supplied lists through a filterable
 * single-selection list. Two radio buttons swap the viewer's input between the user list and the
 * group list. One viewer filter hides entries whose display name and name both lack the typed
 * text, and it runs again on every change of the filter text. The chosen entry is read from the
 * viewer only when mayCloseDialog runs, and getSelection then hands it to the caller.
 */
package de.lanritro.x4frontend.ui.dialog.humantask;

import de.lanritro.x4.server.shared.perm.Group;
import de.lanritro.x4.server.shared.perm.PermissionOwner;
import de.lanritro.x4.server.shared.perm.User;
import de.lanritro.x4frontend.Messages;
import de.lanritro.x4frontend.ui.Icons;
import de.lanritro.x4frontend.ui.dialog.cases.MayCloseDialog;
import de.lanritro.x4frontend.ui.dialog.humantask.provider.PermissionOwnerLabelProvider;
import de.lanritro.x4frontend.ui.widget.TextWithImage;

import java.util.List;
import java.util.Optional;

import org.eclipse.jface.layout.GridDataFactory;
import org.eclipse.jface.viewers.ArrayContentProvider;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.jface.viewers.ListViewer;
import org.eclipse.jface.viewers.Viewer;
import org.eclipse.jface.viewers.ViewerFilter;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.layout.FillLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Label;

public class AssinedPermissionOwnerDialog implements MayCloseDialog.DialogContent
{
  private TextWithImage filterText;
  private ListViewer permissionOwners;
  private List<User> availableUsers;
  private List<Group> availableGroups;
  /**
   * Null until mayCloseDialog has run; after that it is empty when nothing was selected.
   */
  private Optional<PermissionOwner> selection;
  
  public AssinedPermissionOwnerDialog(List<User> availableUsers, List<Group> availableGroups)
  {
    this.availableUsers = availableUsers;
    this.availableGroups = availableGroups;
  }
  
  @Override
  public String getTitle()
  {
    return Messages.PermissionOwnerSelectEditor_Title;
  }
  
  @Override
  public void createUi(Composite container, MayCloseDialog dialog)
  {
    // Filter
    Label label = new Label(container, SWT.NONE);
    label.setText(Messages.PermissionOwnerSelectEditor_FilterLabel);
    
    GridDataFactory.defaultsFor(label).applyTo(label);
    
    filterText = new TextWithImage(container);
    filterText.setIcon(Icons.FILTER_TINY.getImage());
    
    // Listview radio buttons
    Composite radioButtons = new Composite(container, SWT.NONE);
    radioButtons.setLayout(new FillLayout());
    
    Button usersRadio = new Button(radioButtons, SWT.RADIO);
    usersRadio.setText(Messages.UserSelectEditor_UsersLabel);
    // The users radio starts selected to match the viewer, which is first filled with
    // availableUsers below.
    usersRadio.setSelection(true);
    usersRadio.addSelectionListener(new SelectionAdapter()
    {
      @Override
      public void widgetSelected(SelectionEvent e)
      {
        // Swapping the input keeps the viewer filter, so the current filter text applies to the
        // newly shown list at once.
        permissionOwners.setInput(availableUsers);
      }
    });

    Button groupsRadio = new Button(radioButtons, SWT.RADIO);
    groupsRadio.setText(Messages.PermissionOwnerSelectEditor_GroupsLabel);
    groupsRadio.addSelectionListener(new SelectionAdapter()
    {
      @Override
      public void widgetSelected(SelectionEvent e)
      {
        permissionOwners.setInput(availableGroups);
      }
    });
    
    // Liste mit Usern/Gruppen
    permissionOwners = new ListViewer(container, SWT.BORDER | SWT.SINGLE);
    permissionOwners.setContentProvider(ArrayContentProvider.getInstance());
    permissionOwners.setLabelProvider(new PermissionOwnerLabelProvider());
    permissionOwners.setInput(availableUsers);
    
    permissionOwners.addFilter(new ViewerFilter()
    {
      @Override
      public boolean select(Viewer viewer, Object parentElement, Object element)
      {
        // Read again on every evaluation; an empty text keeps every entry because any string
        // contains the empty string.
        String filter = filterText.getText().toLowerCase();
        String displayName;
        String name;
        
        if (element instanceof User)
        {
          User user = (User)element;
          displayName = user.getDisplayName();
          name = user.getLoginName();
        }
        else
        {
          Group group = (Group)element;
          displayName = group.getDisplayName();
          name = group.getName();
        }
        
        // Case-insensitive match on either name: typing "ADM" keeps an entry whose name is "admin"
        // even if its display name is "Root".
        if (!displayName.toLowerCase().contains(filter) && !name.toLowerCase().contains(filter)) return false;
        
        return true;
      }
    });
    
    filterText.addModifyListener(e ->
    {
      // refresh runs the filter again over the current input.
      permissionOwners.refresh();
    });
    
    GridDataFactory.defaultsFor(permissionOwners.getControl()).grab(true, true).applyTo(permissionOwners.getControl());
  }
  
  public Optional<PermissionOwner> getSelection()
  {
    return this.selection;
  }

  @Override
  public Optional<String> mayCloseDialog()
  {
    // Takes the first element of the single selection; when nothing is selected, getFirstElement
    // yields null and the result is Optional.empty.
    this.selection = Optional.ofNullable(((IStructuredSelection)permissionOwners.getSelection()).getFirstElement()).map(PermissionOwner.class::cast);
    return Optional.empty();
  }
  
  @Override
  public Point getInitialSize()
  {
    return new Point(350, 300);
  }
}
