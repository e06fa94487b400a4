/*
 * Reads debugger preferences from the plug-in preference store, which the singleton INSTANCE
 * captures once in its private constructor. The preferences are the step delay, whether a run
 * steps into the process, and whether it pauses right after start.
 */
package de.lanritro.x4frontend.command.handler.debug;

import de.lanritro.x4frontend.FrontEnd;

import org.eclipse.jface.preference.IPreferenceStore;

public class DebugSettings {
	public static final DebugSettings INSTANCE = new DebugSettings();
	private static final int DEFAULT_DELAY = 250;

	private IPreferenceStore store;

	private DebugSettings() {
		store = FrontEnd.getDefault().getPreferenceStore();
	}

	/**
	 * Uses the Animation value only while AnimationCheck is set. An unset check or a non-numeric
	 * value such as "abc" falls back to 250.
	 */
	public int getDebugStepDelay() {
		if(store.getBoolean("AnimationCheck")) {
			try {
				return Integer.parseInt(store.getString("Animation"));
			} catch (NumberFormatException e) {
				return DEFAULT_DELAY;
			}
		}else
			return DEFAULT_DELAY;
	}

	public boolean shouldStepIntoOnRun() {
		return store.getBoolean("StepIntoMode");
	}

	public boolean shouldPauseAfterStart() {
		return store.getBoolean("BreakOnEntry");
	}
}
