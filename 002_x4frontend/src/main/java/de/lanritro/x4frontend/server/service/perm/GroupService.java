/*
 * Lists the server's groups via group/list and returns them sorted by name.
 */
package de.lanritro.x4frontend.server.service.perm;

import de.lanritro.x4.auth.api.Group;
import de.lanritro.x4.server.shared.perm.rest.GroupsResponse;
import de.lanritro.x4frontend.server.exception.ServiceException;
import de.lanritro.x4frontend.server.service.RestServiceWithLogin;

import java.util.List;

public class GroupService extends RestServiceWithLogin {

  public static final GroupService INSTANCE = new GroupService();


  public List<Group> getGroups() throws ServiceException {
    final List<Group> groups = executeGetRequest("group/list", GroupsResponse.class).getGroups();
    // Sorts in place with case-sensitive String order, so a group named Zeta precedes one named
    // alpha.
    groups.sort((usr1, usr2) -> usr1.getName().compareTo(usr2.getName()));
    return groups;
  }
}
