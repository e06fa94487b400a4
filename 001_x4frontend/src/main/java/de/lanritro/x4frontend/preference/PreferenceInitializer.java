package de.lanritro.x4frontend.preference;

import de.lanritro.x4frontend.FrontEnd;

import org.eclipse.core.runtime.preferences.AbstractPreferenceInitializer;
import org.eclipse.jface.preference.IPreferenceStore;

/**
 * initialize the default preferences for all plugin preference pages
 *
 */
public class PreferenceInitializer extends AbstractPreferenceInitializer {
	
	/*
	 * (non-Javadoc)
	 * @see org.eclipse.core.runtime.preferences.AbstractPreferenceInitializer#initializeDefaultPreferences()
	 */
	@Override
	public void initializeDefaultPreferences() {
				
		//get preference store for frontend plugin
		IPreferenceStore store = FrontEnd.getDefault().getPreferenceStore();
		//init mapping perference page prferences
		MappingPreferencePage.initPrefStore(store);
		//init process run debug preference page preferences
		ProcessRunDebugPreferencePage.initPrefStore(store);
		//init process designer preference page preferences
		ProcessDesignerPreferencePage.initPrefStore(store);

	}

}
