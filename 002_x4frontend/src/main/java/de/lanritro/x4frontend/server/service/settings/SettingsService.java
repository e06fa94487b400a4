/*
 * Fetches the server settings with a single GET on the "settings" path; SettingsCache calls it
 * through the shared INSTANCE.
 */
package de.lanritro.x4frontend.server.service.settings;

import de.lanritro.x4.server.shared.settings.rest.beans.Settings;
import de.lanritro.x4frontend.server.exception.ServiceException;
import de.lanritro.x4frontend.server.service.RestServiceWithLogin;

public class SettingsService extends RestServiceWithLogin {
	public static final SettingsService INSTANCE = new SettingsService();

	private SettingsService() {
	}

	public Settings getSettings() throws ServiceException {
		return executeGetRequest("settings", Settings.class);
	}

}
