/*
 * Lists the server's users via user/list and returns them sorted by username.
 */
package de.lanritro.x4frontend.server.service.perm;

import de.lanritro.x4.auth.api.User;
import de.lanritro.x4.server.shared.perm.rest.UsersResponse;
import de.lanritro.x4frontend.server.exception.ServiceException;
import de.lanritro.x4frontend.server.service.RestServiceWithLogin;

import java.util.List;

public class UserService extends RestServiceWithLogin {

  public static final UserService INSTANCE = new UserService();


  public List<User> getActiveUsers() throws ServiceException {
    final List<User> usersList = executeGetRequest("user/list", UsersResponse.class).getUsers();
    // Sorts in place with case-sensitive String order, so the username Zed precedes the username
    // amy.
    usersList.sort((usr1, usr2) -> usr1.getUsername().compareTo(usr2.getUsername()));
    return usersList;
  }
}
