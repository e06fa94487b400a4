/*
 * Holds the server Settings fetched through SettingsService so repeated reads avoid another
 * request.
 */
package de.lanritro.x4frontend.server.service.settings;

import de.lanritro.x4.server.shared.settings.rest.beans.Settings;
import de.lanritro.x4frontend.server.exception.ServiceException;

/**
 * global caching for server settings
 *
 */
public class SettingsCache {
	public static final SettingsCache INSTANCE = new SettingsCache();
	
	private Settings settings;
	private SettingsService service = SettingsService.INSTANCE;

	private SettingsCache() {
	}

	/**
	 * The first call, or the first after invalidate, fetches the settings; after that the same
	 * object is returned. If the fetch fails, the field stays null and the next call tries again.
	 */
	public Settings getOrLoadSettings() throws ServiceException {
		if (settings == null){
			settings = service.getSettings();
		}
		return settings;
	}
	
	/**
	 * Clearing the field makes the next getOrLoadSettings fetch again.
	 */
	public void invalidate(){
		settings = null;
	}

}
