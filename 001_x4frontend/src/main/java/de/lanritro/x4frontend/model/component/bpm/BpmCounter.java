/*
 * Registers the inherited counter component, unchanged, as a component for BPM processes.
 */
package de.lanritro.x4frontend.model.component.bpm;

import de.lanritro.x4frontend.model.component.ProcessComponentType;
import de.lanritro.x4frontend.model.component.ProcessType;
import de.lanritro.x4frontend.model.component.wrf.CounterComponent;

@ProcessComponentType(processTypes= {ProcessType.BPM})
public class BpmCounter extends CounterComponent {

}
