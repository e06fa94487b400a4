/*
 * Specialises TimerBasedEventModel only in two ways. Its default icons are the non-blocking timer
 * set, with the normal icon filling both of the first two slots, and its type is
 * NONE_TIMER_BASED_EVENT.
 */
package de.lanritro.x4frontend.model.component.bpm.event;

import de.lanritro.x4frontend.model.Type;
import de.lanritro.x4frontend.model.component.ProcessComponentType;
import de.lanritro.x4frontend.model.component.ProcessType;
import de.lanritro.x4frontend.ui.Icons;

@ProcessComponentType(processTypes = ProcessType.BPM)
public class NoneTimerBasedEventModel extends TimerBasedEventModel {
    public NoneTimerBasedEventModel() {
    }

    @Override
    protected void initIcons() {
        Icons[] icons = {Icons.INTERMEDIATE_NONBLOCKING_TIMER_ICON_NORMAL,
                         Icons.INTERMEDIATE_NONBLOCKING_TIMER_ICON_NORMAL,
                         Icons.INTERMEDIATE_NONBLOCKING_TIMER_ICON_SMALL,
                         Icons.INTERMEDIATE_NONBLOCKING_TIMER_ICON_TINY};
        setDefaultIcons(icons);
    }

    @Override
    public Type getType() {
        return Type.NONE_TIMER_BASED_EVENT;
    }
}
