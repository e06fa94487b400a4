/*
 * Renames placeholder groups and single placeholders on the server by POST, using the inherited
 * logged-in REST calls. Old names pick the target in the URL path and new names travel in the
 * request body. One shared instance exists.
 */
package de.lanritro.x4frontend.server.service.placeholder;

import de.lanritro.x4.server.shared.placeholder.rest.beans.RenamePlaceholderGroupRequest;
import de.lanritro.x4.server.shared.placeholder.rest.beans.RenamePlaceholderRequest;
import de.lanritro.x4frontend.server.exception.ServiceException;
import de.lanritro.x4frontend.server.service.RestServiceWithLogin;

/**
 * REST service class for placeholder requests.
 * 
 */
public class PlaceholderService extends RestServiceWithLogin {

	/** Instance of {@link PlaceholderService} singleton. */
	public static final PlaceholderService INSTANCE = new PlaceholderService();

	private static final String PLACEHOLDER_RENAME_PATH = "placeholder/rename/";

	private PlaceholderService() {
		// nop
	}

	public void renamePlaceholderGroup(String oldGroupName, String newGroupName) throws ServiceException {

		RenamePlaceholderGroupRequest request = new RenamePlaceholderGroupRequest();
		request.setGroup(newGroupName);

		executePostRequest(PLACEHOLDER_RENAME_PATH + oldGroupName, request);
	}

	public void renamePlaceholder(final String oldGroupName, final String oldPlaceholderName,
			final String newGroupName, final String newPlaceholderName) throws ServiceException {
		final RenamePlaceholderRequest request = new RenamePlaceholderRequest();
		// Both new names are set, so one call may also move the placeholder into another group.
		request.setGroup(newGroupName);
		request.setKey(newPlaceholderName);
		// Example: renaming Mail/host to Smtp/server posts to "placeholder/rename/Mail/host" with
		// group Smtp and key server.
		executePostRequest(PLACEHOLDER_RENAME_PATH + oldGroupName + "/" + oldPlaceholderName, request);
	}
}
