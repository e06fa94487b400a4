/*
 * Labels a permission owner as its name followed by its display name in parentheses, e.g. login
 * "admin" with display name "Administrator" gives "admin (Administrator)".
 */
package de.lanritro.x4frontend.ui.dialog.humantask.provider;

import de.lanritro.x4.server.shared.perm.Group;
import de.lanritro.x4.server.shared.perm.PermissionOwner;
import de.lanritro.x4.server.shared.perm.User;

import org.eclipse.jface.viewers.LabelProvider;

public class PermissionOwnerLabelProvider extends LabelProvider {

	@Override
	public String getText(Object element) {
		var permOwner = (PermissionOwner) element;
		// Any owner that is not a User is cast to Group.
		String name = permOwner instanceof User ? ((User) element).getLoginName() : ((Group) element).getName();
		return name + " (" + permOwner.getDisplayName() + ")"; //$NON-NLS-2$
	}

}
