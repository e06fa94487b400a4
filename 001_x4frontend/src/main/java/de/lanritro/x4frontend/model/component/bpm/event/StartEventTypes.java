/*
 * Defines the fixed set of BPM start event kinds the editor offers. Each constant bundles three
 * things: an internal name string, a palette label taken from Messages, and four icons.
 * getEventType turns a stored name back into its constant.
 */
package de.lanritro.x4frontend.model.component.bpm.event;

import de.lanritro.x4frontend.Messages;
import de.lanritro.x4frontend.ui.Icons;

public enum StartEventTypes {
    /**
     * Every constant lists its four icons in the same order: large, normal, small, tiny. Callers
     * of getIcons can therefore pick a size by array index.
     */
    NONE_START("bpmevent_general_start", Messages.ProcessDesignerPaletteFactory_bpm_start, new Icons[] { Icons.START_GENERAL_ICON_BPM_LARGE, Icons.START_GENERAL_ICON_BPM_NORMAL, Icons.START_GENERAL_ICON_BPM_SMALL, Icons.START_GENERAL_ICON_BPM_TINY }), //$NON-NLS-1$
    MESSAGE_START("bpmevent_message_start", Messages.ProcessDesignerPaletteFactory_msgstart, new Icons[] { Icons.START_MESSAGE_ICON_BPM_LARGE, Icons.START_MESSAGE_ICON_BPM_NORMAL, Icons.START_MESSAGE_ICON_BPM_SMALL, Icons.START_MESSAGE_ICON_BPM_TINY }), //$NON-NLS-1$
    ERROR_START("bpmevent_error_start", Messages.ProcessDesignerPaletteFactory_errorstart, new Icons[] { Icons.START_ERROR_ICON_BPM_LARGE, Icons.START_ERROR_ICON_BPM_NORMAL, Icons.START_ERROR_ICON_BPM_SMALL, Icons.START_ERROR_ICON_BPM_TINY }), //$NON-NLS-1$
    MULTIPLE_START("bpmevent_multiple_start", Messages.ProcessDesignerPaletteFactory_multiplestart, new Icons[] { Icons.START_MULTIPLE_ICON_BPM_LARGE, Icons.START_MULTIPLE_ICON_BPM_NORMAL, Icons.START_MULTIPLE_ICON_BPM_SMALL, Icons.START_MULTIPLE_ICON_BPM_TINY }), //$NON-NLS-1$
    CONDITIONAL_START("bpmevent_rule_start", Messages.ProcessDesignerPaletteFactory_conditionalstart, new Icons[] { Icons.START_RULE_ICON_BPM_LARGE, Icons.START_RULE_ICON_BPM_NORMAL, Icons.START_RULE_ICON_BPM_SMALL, Icons.START_RULE_ICON_BPM_TINY }), //$NON-NLS-1$
    SIGNAL_START("bpmevent_signal_start", Messages.ProcessDesignerPaletteFactory_signalstart, new Icons[] { Icons.START_SIGNAL_ICON_BPM_LARGE, Icons.START_SIGNAL_ICON_BPM_NORMAL, Icons.START_SIGNAL_ICON_BPM_SMALL, Icons.START_SIGNAL_ICON_BPM_TINY }), //$NON-NLS-1$
    TIMER_START("bpmevent_timer_start", Messages.ProcessDesignerPaletteFactory_timerstart, new Icons[] { Icons.START_TIMER_ICON_BPM_LARGE, Icons.START_TIMER_ICON_BPM_NORMAL, Icons.START_TIMER_ICON_BPM_SMALL, Icons.START_TIMER_ICON_BPM_TINY }), //$NON-NLS-1$
    ESCALATION_START("bpmevent_escalation_start", Messages.ProcessDesignerPaletteFactory_escalationstart, new Icons[] { Icons.START_ESCALATION_ICON_BPM_LARGE, Icons.START_ESCALATION_ICON_BPM_NORMAL, Icons.START_ESCALATION_ICON_BPM_SMALL, Icons.START_ESCALATION_ICON_BPM_TINY }), //$NON-NLS-1$
    COMPENSATION_START("bpmevent_compensation_start", Messages.ProcessDesignerPaletteFactory_compensationstart, new Icons[] { Icons.START_COMPENSATION_ICON_BPM_LARGE, Icons.START_COMPENSATION_ICON_BPM_NORMAL, Icons.START_COMPENSATION_ICON_BPM_SMALL, Icons.START_COMPENSATION_ICON_BPM_TINY }), //$NON-NLS-1$
    PARALLELMULTIPLE_START("bpmevent_parallelmultiple_start", Messages.ProcessDesignerPaletteFactory_parallelmultiplestart, new Icons[] { Icons.START_PARALLELMULTIPLE_ICON_BPM_LARGE, Icons.START_PARALLELMULTIPLE_ICON_BPM_NORMAL, Icons.START_PARALLELMULTIPLE_ICON_BPM_SMALL, Icons.START_PARALLELMULTIPLE_ICON_BPM_TINY }); //$NON-NLS-1$

    /**
     * This is the key that getEventType matches against. The lookup is exact and case-sensitive,
     * so changing a value breaks lookups of names saved under the old value.
     */
    private final String name;
    private final String feName; // used for palette
    /**
     * Holds the four icons in the fixed order large, normal, small, tiny, as set up by each
     * constant.
     */
    private final Icons[] icons;

    private StartEventTypes(final String name, final String feName, final Icons[] icons) {
        this.icons = icons;
        this.name = name;
        this.feName = feName;
    }

    public String getName() {
        return name;
    }

    public String getFeName() {
        return feName;
    }

    /**
     * Returns the stored array itself rather than a copy, so every caller shares one array per
     * constant.
     */
    public Icons[] getIcons() {
        return icons;
    }

    /**
     * Scans all constants in declaration order and returns the first whose name equals the
     * argument. It returns null for an unknown name, a differently cased name or a null argument,
     * so callers must handle null.
     */
    public static StartEventTypes getEventType(final String name) {
        for (final StartEventTypes t : values()) {
            if (t.getName().equals(name)) {
                return t;
            }
        }
        return null;
    }
}
