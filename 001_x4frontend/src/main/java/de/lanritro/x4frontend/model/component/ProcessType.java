/*
 * Process kinds that @ProcessComponentType uses to assign component classes.
 */
package de.lanritro.x4frontend.model.component;

public enum ProcessType { //@see @ProcessComponentType
	WRF,BPM,LANDSCAPE
}
