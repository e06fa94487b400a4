/*
 * Lists the BPM end event kinds. Each pairs the code stored in the model with a localized display
 * name from Messages and four icons ordered large, normal, small, tiny. Declaration order matters:
 * EndEventComponent builds its combo items, labels and images from values() in this order and uses
 * the position as the property value. getEventType maps a stored code back to its constant.
 */
package de.lanritro.x4frontend.model.component.bpm.event;

import de.lanritro.x4frontend.Messages;
import de.lanritro.x4frontend.ui.Icons;

public enum EndEventTypes {
    /**
     * First constant, so it sits at combo index 0; getComponent in EndEventComponent also uses it
     * for new end events.
     */
    NONE_END("bpmevent_general_end",
            Messages.ProcessDesignerPaletteFactory_end,
            new Icons[] { Icons.END_GENERAL_ICON_LARGE, Icons.END_GENERAL_ICON_NORMAL,
                    Icons.END_GENERAL_ICON_SMALL, Icons.END_GENERAL_ICON_TINY }),
    TERMINATE_END("bpmevent_terminate_end",
            Messages.ProcessDesignerPaletteFactory_terminateend,
            new Icons[] { Icons.END_TERMINATE_ICON_LARGE, Icons.END_TERMINATE_ICON_NORMAL,
                    Icons.END_TERMINATE_ICON_SMALL, Icons.END_TERMINATE_ICON_TINY }),
    MESSAGE_END("bpmevent_message_end",
            Messages.ProcessDesignerPaletteFactory_msgend,
            new Icons[] { Icons.END_MESSAGE_ICON_LARGE, Icons.END_MESSAGE_ICON_NORMAL,
                    Icons.END_MESSAGE_ICON_SMALL, Icons.END_MESSAGE_ICON_TINY }),
    CANCEL_END("bpmevent_cancel_end",
            Messages.ProcessDesignerPaletteFactory_cancelend,
            new Icons[] { Icons.END_CANCEL_ICON_LARGE, Icons.END_CANCEL_ICON_NORMAL,
                    Icons.END_CANCEL_ICON_SMALL, Icons.END_CANCEL_ICON_TINY }),
    COMPENSATION_END("bpmevent_compensation_end",
            Messages.ProcessDesignerPaletteFactory_compensationend,
            new Icons[] { Icons.END_COMPENSATION_ICON_LARGE, Icons.END_COMPENSATION_ICON_NORMAL,
                    Icons.END_COMPENSATION_ICON_SMALL, Icons.END_COMPENSATION_ICON_TINY }),
    ERROR_END("bpmevent_error_end",
            Messages.ProcessDesignerPaletteFactory_errorend,
            new Icons[] { Icons.END_ERROR_ICON_LARGE, Icons.END_ERROR_ICON_NORMAL,
                    Icons.END_ERROR_ICON_SMALL, Icons.END_ERROR_ICON_TINY }),
    /**
     * This kind uses the BPM-specific escalation icon set.
     */
    ESCALATION_END("bpmevent_escalation_end",
            Messages.ProcessDesignerPaletteFactory_escalationend,
            new Icons[] { Icons.END_ESCALATION_ICON_BPM_LARGE, Icons.END_ESCALATION_ICON_BPM_NORMAL,
                    Icons.END_ESCALATION_ICON_BPM_SMALL, Icons.END_ESCALATION_ICON_BPM_TINY }),
    MULTIPLE_END("bpmevent_multiple_end",
            Messages.ProcessDesignerPaletteFactory_multipleend,
            new Icons[] { Icons.END_MULTIPLE_ICON_LARGE, Icons.END_MULTIPLE_ICON_NORMAL,
                    Icons.END_MULTIPLE_ICON_SMALL, Icons.END_MULTIPLE_ICON_TINY }),
    SIGNAL_END("bpmevent_signal_end",
            Messages.ProcessDesignerPaletteFactory_signalend,
            new Icons[] { Icons.END_SIGNAL_ICON_LARGE, Icons.END_SIGNAL_ICON_NORMAL,
                    Icons.END_SIGNAL_ICON_SMALL, Icons.END_SIGNAL_ICON_TINY });


    private final String name;
    private final String feName;
    /**
     * getIcons returns this array itself, so callers share it.
     */
    private final Icons[] icons;

    /**
     * set name and feName
     * 
     * @param name        bpm code
     * @param feName    human readable name
     */
    private EndEventTypes(String name, String feName, Icons[] icons) {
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
     * @return the icons
     */
    public Icons[] getIcons() {
        return icons;
    }

    /**
     * return EndEventTypes by name
     * 
     * @param name bpm code
     * @return null if name is unknown
     */
    public static EndEventTypes getEventType(String name) {
        // Linear, case-sensitive scan. "bpmevent_error_end" gives ERROR_END, while
        // "BPMEVENT_ERROR_END", an empty string or null gives null.
        for (EndEventTypes t : EndEventTypes.values()) {
            if (t.getName().equals(name)) {
                return t;
            }
        }
        return null;
    }
}
