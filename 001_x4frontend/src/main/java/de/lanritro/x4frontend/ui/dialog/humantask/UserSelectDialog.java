/*
 * Lets the user pick one user from a supplied list, which shows each user as login name followed
 * by display name in parentheses. A viewer filter hides users whose display name and login name
 * both lack the typed text, ignoring case, and it runs again on every change of the filter text.
 * The selection is read only in mayCloseDialog, and getSelection returns it afterwards.
 */
package de.lanritro.x4frontend.ui.dialog.humantask;

import de.lanritro.x4.server.shared.perm.User;
import de.lanritro.x4frontend.Messages;
import de.lanritro.x4frontend.ui.Icons;
import de.lanritro.x4frontend.ui.dialog.cases.MayCloseDialog;
import de.lanritro.x4frontend.ui.widget.TextWithImage;

import java.util.List;
import java.util.Optional;

import org.eclipse.jface.layout.GridDataFactory;
import org.eclipse.jface.viewers.ArrayContentProvider;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.jface.viewers.LabelProvider;
import org.eclipse.jface.viewers.ListViewer;
import org.eclipse.jface.viewers.Viewer;
import org.eclipse.jface.viewers.ViewerFilter;
import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Label;

public class UserSelectDialog implements MayCloseDialog.DialogContent
{
  private TextWithImage filterText;
  private ListViewer users;
  private List<User> availableUsers;
  /**
   * Null until mayCloseDialog has run; after that it is empty if no user was selected.
   */
  private Optional<User> selection;
  
  public UserSelectDialog(List<User> availableUsers)
  {
    this.availableUsers = availableUsers;
  }
  
  @Override
  public String getTitle()
  {
    return Messages.UserSelectEditor_Title;
  }
  
  @Override
  public void createUi(Composite container, MayCloseDialog dialog)
  {
    // Filter
    Label label = new Label(container, SWT.NONE);
    label.setText(Messages.UserSelectEditor_FilterLabel);
    
    GridDataFactory.defaultsFor(label).applyTo(label);
    
    filterText = new TextWithImage(container);
    filterText.setIcon(Icons.FILTER_TINY.getImage());
    
    // Liste mit Usern
    label = new Label(container, SWT.NONE);
    label.setText(Messages.UserSelectEditor_UsersLabel);
    
    users = new ListViewer(container, SWT.BORDER | SWT.SINGLE);
    users.setContentProvider(ArrayContentProvider.getInstance());
    users.setLabelProvider(new LabelProvider()
    {
      @Override
      public String getText(Object element)
      {
        User user = (User)element;
        // A user with login "admin" and display name "Administrator" appears as "admin
        // (Administrator)".
        return user.getLoginName() + " (" + user.getDisplayName() + ")"; //$NON-NLS-1$ //$NON-NLS-2$
      }
    });
    users.setInput(availableUsers);
    
    users.addFilter(new ViewerFilter()
    {
      @Override
      public boolean select(Viewer viewer, Object parentElement, Object element)
      {
        // Each element is a User because the viewer's only input is availableUsers.
        User user = (User)element;
        // The text is lower-cased here and both names are lower-cased below, so "ADM" still keeps
        // that user; an empty text keeps everyone.
        String filter = filterText.getText().toLowerCase();
        
        if (!user.getDisplayName().toLowerCase().contains(filter) && !user.getLoginName().toLowerCase().contains(filter)) return false;
        
        return true;
      }
    });
    
    filterText.addModifyListener(e ->
    {
      // Refreshing evaluates the filter again against the unchanged input.
      users.refresh();
    });
    
    GridDataFactory.defaultsFor(users.getControl()).grab(true, true).applyTo(users.getControl());
  }
  
  public Optional<User> getSelection()
  {
    return this.selection;
  }

  @Override
  public Optional<String> mayCloseDialog()
  {
    // With no selection, getFirstElement gives null, which becomes Optional.empty.
    this.selection = Optional.ofNullable(((IStructuredSelection)users.getSelection()).getFirstElement()).map(User.class::cast);
    return Optional.empty();
  }
  
  @Override
  public Point getInitialSize()
  {
    return new Point(350, 300);
  }
}
