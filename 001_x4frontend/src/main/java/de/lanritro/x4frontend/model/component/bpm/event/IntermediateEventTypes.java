/*
 * Enumerates the intermediate event kinds and ties each to a bpm code, a localized display name, a
 * non-interrupting flag and its icon set. getEventType maps a stored code back to a constant by
 * scanning the constants in declaration order. The two static set methods hand out a fresh EnumSet
 * on every call, either every constant or only the flagged ones, so callers may filter or change
 * them without affecting each other. The flag has no getter and is read only inside
 * getNonInterruptingEvents.
 */
package de.lanritro.x4frontend.model.component.bpm.event;

import de.lanritro.x4frontend.Messages;
import de.lanritro.x4frontend.ui.Icons;

import java.util.EnumSet;

/**
 * Intermediate event kinds of BPM processes. Each constant holds the bpm code that
 * IntermediateEventComponent stores as "eventtype", a display name and four icons in the order
 * large, normal, small, tiny (non-interrupting events have no large icon and repeat the normal
 * one). Non-interrupting events are offered only in unexecutable BPM processes.
 */
public enum IntermediateEventTypes {
    /**
     * Constructor arguments run code, display name, non-interrupting flag, icons; every icon array
     * keeps the large, normal, small, tiny order, so one position picks the same size for every
     * event.
     */
    NONE_INTERMEDIATE("bpmevent_general_intermediate", Messages.ProcessDesignerPaletteFactory_noneintermediate, false,
            new Icons[] { Icons.INTERMEDIATE_GENERAL_ICON_LARGE, Icons.INTERMEDIATE_GENERAL_ICON_NORMAL, Icons.INTERMEDIATE_GENERAL_ICON_SMALL, Icons.INTERMEDIATE_GENERAL_ICON_TINY }),
    MESSAGE_CATCH_INTERMEDIATE("bpmevent_message_catch_intermediate", Messages.ProcessDesignerPaletteFactory_msgin, false,
            new Icons[] { Icons.INTERMEDIATE_MESSAGE_CATCH_ICON_LARGE, Icons.INTERMEDIATE_MESSAGE_CATCH_ICON_NORMAL, Icons.INTERMEDIATE_MESSAGE_CATCH_ICON_SMALL, Icons.INTERMEDIATE_MESSAGE_CATCH_ICON_TINY }),
    MESSAGE_THROW_INTERMEDIATE("bpmevent_message_throw_intermediate", Messages.ProcessDesignerPaletteFactory_msgout, false,
            new Icons[] { Icons.INTERMEDIATE_MESSAGE_THROW_ICON_LARGE, Icons.INTERMEDIATE_MESSAGE_THROW_ICON_NORMAL, Icons.INTERMEDIATE_MESSAGE_THROW_ICON_SMALL, Icons.INTERMEDIATE_MESSAGE_THROW_ICON_TINY }),
    SIGNAL_CATCH_INTERMEDIATE("bpmevent_signal_catch_intermediate", Messages.ProcessDesignerPaletteFactory_signalin, false,
            new Icons[] { Icons.INTERMEDIATE_SIGNAL_CATCH_ICON_LARGE, Icons.INTERMEDIATE_SIGNAL_CATCH_ICON_NORMAL, Icons.INTERMEDIATE_SIGNAL_CATCH_ICON_SMALL, Icons.INTERMEDIATE_SIGNAL_CATCH_ICON_TINY }),
    SIGNAL_THROW_INTERMEDIATE("bpmevent_signal_throw_intermediate", Messages.ProcessDesignerPaletteFactory_signalout, false,
            new Icons[] { Icons.INTERMEDIATE_SIGNAL_THROW_ICON_LARGE, Icons.INTERMEDIATE_SIGNAL_THROW_ICON_NORMAL, Icons.INTERMEDIATE_SIGNAL_THROW_ICON_SMALL, Icons.INTERMEDIATE_SIGNAL_THROW_ICON_TINY }),
    /**
     * Escalation events use the BPM variants of their icons, here and in their non-interrupting
     * forms further down.
     */
    ESCALATION_CATCH_INTERMEDIATE("bpmevent_escalation_catch_intermediate", Messages.ProcessDesignerPaletteFactory_escalationin, false,
            new Icons[] { Icons.INTERMEDIATE_ESCALATION_CATCH_ICON_BPM_LARGE, Icons.INTERMEDIATE_ESCALATION_CATCH_ICON_BPM_NORMAL, Icons.INTERMEDIATE_ESCALATION_CATCH_ICON_BPM_SMALL, Icons.INTERMEDIATE_ESCALATION_CATCH_ICON_BPM_TINY }),
    ESCALATION_THROW_INTERMEDIATE("bpmevent_escalation_throw_intermediate", Messages.ProcessDesignerPaletteFactory_escalationout, false,
            new Icons[] { Icons.INTERMEDIATE_ESCALATION_THROW_ICON_BPM_LARGE, Icons.INTERMEDIATE_ESCALATION_THROW_ICON_BPM_NORMAL, Icons.INTERMEDIATE_ESCALATION_THROW_ICON_BPM_SMALL, Icons.INTERMEDIATE_ESCALATION_THROW_ICON_BPM_TINY }),
    /**
     * Compensation has no non-interrupting counterpart below, so neither compensation constant
     * ever appears in getNonInterruptingEvents.
     */
    COMPENSATION_CATCH_INTERMEDIATE("bpmevent_compensation_catch_intermediate", Messages.ProcessDesignerPaletteFactory_compin, false,
            new Icons[] { Icons.INTERMEDIATE_COMPENSATION_CATCH_ICON_LARGE, Icons.INTERMEDIATE_COMPENSATION_CATCH_ICON_NORMAL, Icons.INTERMEDIATE_COMPENSATION_CATCH_ICON_SMALL, Icons.INTERMEDIATE_COMPENSATION_CATCH_ICON_TINY }),
    COMPENSATION_THROW_INTERMEDIATE("bpmevent_compensation_throw_intermediate", Messages.ProcessDesignerPaletteFactory_compout, false,
            new Icons[] { Icons.INTERMEDIATE_COMPENSATION_THROW_ICON_LARGE, Icons.INTERMEDIATE_COMPENSATION_THROW_ICON_NORMAL, Icons.INTERMEDIATE_COMPENSATION_THROW_ICON_SMALL, Icons.INTERMEDIATE_COMPENSATION_THROW_ICON_TINY }),
    /**
     * Multiple catch and throw each have a non-interrupting counterpart further down that draws on
     * the NONBLOCKING icon family.
     */
    MULTIPLE_CATCH_INTERMEDIATE("bpmevent_multiple_catch_intermediate", Messages.ProcessDesignerPaletteFactory_multiplein, false,
            new Icons[] { Icons.INTERMEDIATE_MULTIPLE_CATCH_ICON_LARGE, Icons.INTERMEDIATE_MULTIPLE_CATCH_ICON_NORMAL, Icons.INTERMEDIATE_MULTIPLE_CATCH_ICON_SMALL, Icons.INTERMEDIATE_MULTIPLE_CATCH_ICON_TINY }),
    MULTIPLE_THROW_INTERMEDIATE("bpmevent_multiple_throw_intermediate", Messages.ProcessDesignerPaletteFactory_multipleout, false,
            new Icons[] { Icons.INTERMEDIATE_MULTIPLE_THROW_ICON_LARGE, Icons.INTERMEDIATE_MULTIPLE_THROW_ICON_NORMAL, Icons.INTERMEDIATE_MULTIPLE_THROW_ICON_SMALL, Icons.INTERMEDIATE_MULTIPLE_THROW_ICON_TINY }),
    /**
     * Parallel multiple is one constant with no catch and throw pair, and so is its
     * non-interrupting form at the end.
     */
    PARALLELMULTIPLE_INTERMEDIATE("bpmevent_parallelmultiple_intermediate", Messages.ProcessDesignerPaletteFactory_parallelmultipleint, false,
            new Icons[] { Icons.INTERMEDIATE_PARALLELMULTIPLE_ICON_LARGE, Icons.INTERMEDIATE_PARALLELMULTIPLE_ICON_NORMAL, Icons.INTERMEDIATE_PARALLELMULTIPLE_ICON_SMALL, Icons.INTERMEDIATE_PARALLELMULTIPLE_ICON_TINY }),
    /**
     * The code says rule, not conditional, so stored models carry bpmevent_rule_intermediate for
     * this constant and getEventType finds it only under that code.
     */
    CONDITIONAL_INTERMEDIATE("bpmevent_rule_intermediate", Messages.ProcessDesignerPaletteFactory_conditionalintermediate, false,
            new Icons[] { Icons.INTERMEDIATE_RULE_ICON_LARGE, Icons.INTERMEDIATE_RULE_ICON_NORMAL, Icons.INTERMEDIATE_RULE_ICON_SMALL, Icons.INTERMEDIATE_RULE_ICON_TINY }),
    /**
     * The link pair uses the LINK_IN icon set for catch and LINK_OUT for throw.
     */
    LINK_CATCH_INTERMEDIATE("bpmevent_link_catch_intermediate", Messages.ProcessDesignerPaletteFactory_linkintcatch, false,
            new Icons[] { Icons.INTERMEDIATE_LINK_IN_ICON_LARGE, Icons.INTERMEDIATE_LINK_IN_ICON_NORMAL, Icons.INTERMEDIATE_LINK_IN_ICON_SMALL, Icons.INTERMEDIATE_LINK_IN_ICON_TINY }),
    LINK_THROW_INTERMEDIATE("bpmevent_link_throw_intermediate", Messages.ProcessDesignerPaletteFactory_linkintthrow, false,
            new Icons[] { Icons.INTERMEDIATE_LINK_OUT_ICON_LARGE, Icons.INTERMEDIATE_LINK_OUT_ICON_NORMAL, Icons.INTERMEDIATE_LINK_OUT_ICON_SMALL, Icons.INTERMEDIATE_LINK_OUT_ICON_TINY }),
    /**
     * Error and cancel exist only in interrupting form; no constant below uses their codes.
     */
    ERROR_INTERMEDIATE("bpmevent_error_intermediate", Messages.ProcessDesignerPaletteFactory_errorint, false,
            new Icons[] { Icons.INTERMEDIATE_ERROR_ICON_LARGE, Icons.INTERMEDIATE_ERROR_ICON_NORMAL, Icons.INTERMEDIATE_ERROR_ICON_SMALL, Icons.INTERMEDIATE_ERROR_ICON_TINY }),
    /**
     * Last of the seventeen interrupting constants; every constant up to here passes false for the
     * flag.
     */
    CANCEL_INTERMEDIATE("bpmevent_cancel_intermediate", Messages.ProcessDesignerPaletteFactory_cancelinter, false,
            new Icons[] { Icons.INTERMEDIATE_CANCEL_ICON_LARGE, Icons.INTERMEDIATE_CANCEL_ICON_NORMAL, Icons.INTERMEDIATE_CANCEL_ICON_SMALL, Icons.INTERMEDIATE_CANCEL_ICON_TINY }),
    /**
     * From here on all ten constants pass true, and their first icon repeats the normal one, so
     * asking any of them for the large size yields the normal icon.
     */
    NONINTERRUPTING_MESSAGE_CATCH_INTERMEDIATE("bpmevent_noninterrupting_message_catch_intermediate",
            Messages.ProcessDesignerPaletteFactory_Noninterrupting_Intermediate_Message_Catch, true,
            new Icons[] { Icons.INTERMEDIATE_NONBLOCKING_MESSAGE_CATCH_ICON_NORMAL, Icons.INTERMEDIATE_NONBLOCKING_MESSAGE_CATCH_ICON_NORMAL, Icons.INTERMEDIATE_NONBLOCKING_MESSAGE_CATCH_ICON_SMALL, Icons.INTERMEDIATE_NONBLOCKING_MESSAGE_CATCH_ICON_TINY }),
    NONINTERRUPTING_MESSAGE_THROW_INTERMEDIATE("bpmevent_noninterrupting_message_throw_intermediate",
            Messages.ProcessDesignerPaletteFactory_Noninterrupting_Intermediate_Message_Throw, true,
            new Icons[] { Icons.INTERMEDIATE_NONBLOCKING_MESSAGE_THROW_ICON_NORMAL, Icons.INTERMEDIATE_NONBLOCKING_MESSAGE_THROW_ICON_NORMAL, Icons.INTERMEDIATE_NONBLOCKING_MESSAGE_THROW_ICON_SMALL, Icons.INTERMEDIATE_NONBLOCKING_MESSAGE_THROW_ICON_TINY }),
    NONINTERRUPTING_SIGNAL_CATCH_INTERMEDIATE("bpmevent_noninterrupting_signal_catch_intermediate",
            Messages.ProcessDesignerPaletteFactory_Noninterrupting_Intermediate_Signal_Catch, true,
            new Icons[] { Icons.INTERMEDIATE_NONBLOCKING_SIGNAL_CATCH_ICON_NORMAL, Icons.INTERMEDIATE_NONBLOCKING_SIGNAL_CATCH_ICON_NORMAL, Icons.INTERMEDIATE_NONBLOCKING_SIGNAL_CATCH_ICON_SMALL, Icons.INTERMEDIATE_NONBLOCKING_SIGNAL_CATCH_ICON_TINY }),
    NONINTERRUPTING_SIGNAL_THROW_INTERMEDIATE("bpmevent_noninterrupting_signal_throw_intermediate",
            Messages.ProcessDesignerPaletteFactory_Noninterrupting_Intermediate_Signal_Throw, true,
            new Icons[] { Icons.INTERMEDIATE_NONBLOCKING_SIGNAL_THROW_ICON_NORMAL, Icons.INTERMEDIATE_NONBLOCKING_SIGNAL_THROW_ICON_NORMAL, Icons.INTERMEDIATE_NONBLOCKING_SIGNAL_THROW_ICON_SMALL, Icons.INTERMEDIATE_NONBLOCKING_SIGNAL_THROW_ICON_TINY }),
    NONINTERRUPTING_ESCALATION_CATCH_INTERMEDIATE("bpmevent_noninterrupting_escalation_catch_intermediate",
            Messages.ProcessDesignerPaletteFactory_Noninterrupting_Intermediate_Escalation_Catch, true,
            new Icons[] { Icons.INTERMEDIATE_NONBLOCKING_ESCALATION_CATCH_ICON_BPM_NORMAL, Icons.INTERMEDIATE_NONBLOCKING_ESCALATION_CATCH_ICON_BPM_NORMAL, Icons.INTERMEDIATE_NONBLOCKING_ESCALATION_CATCH_ICON_BPM_SMALL, Icons.INTERMEDIATE_NONBLOCKING_ESCALATION_CATCH_ICON_BPM_TINY }),
    NONINTERRUPTING_ESCALATION_THROW_INTERMEDIATE("bpmevent_noninterrupting_escalation_throw_intermediate",
            Messages.ProcessDesignerPaletteFactory_Noninterrupting_Intermediate_Escalation_Throw, true,
            new Icons[] { Icons.INTERMEDIATE_NONBLOCKING_ESCALATION_THROW_ICON_BPM_NORMAL, Icons.INTERMEDIATE_NONBLOCKING_ESCALATION_THROW_ICON_BPM_NORMAL, Icons.INTERMEDIATE_NONBLOCKING_ESCALATION_THROW_ICON_BPM_SMALL, Icons.INTERMEDIATE_NONBLOCKING_ESCALATION_THROW_ICON_BPM_TINY }),
    NONINTERRUPTING_MULTIPLE_CATCH_INTERMEDIATE("bpmevent_noninterrupting_multiple_catch_intermediate",
            Messages.ProcessDesignerPaletteFactory_Noninterrupting_Intermediate_Multiple_Catch, true,
            new Icons[] { Icons.INTERMEDIATE_NONBLOCKING_MULTIPLE_CATCH_ICON_NORMAL, Icons.INTERMEDIATE_NONBLOCKING_MULTIPLE_CATCH_ICON_NORMAL, Icons.INTERMEDIATE_NONBLOCKING_MULTIPLE_CATCH_ICON_SMALL, Icons.INTERMEDIATE_NONBLOCKING_MULTIPLE_CATCH_ICON_TINY }),
    NONINTERRUPTING_MULTIPLE_THROW_INTERMEDIATE("bpmevent_noninterrupting_multiple_throw_intermediate",
            Messages.ProcessDesignerPaletteFactory_Noninterrupting_Intermediate_Multiple_Throw, true,
            new Icons[] { Icons.INTERMEDIATE_NONBLOCKING_MULTIPLE_THROW_ICON_NORMAL, Icons.INTERMEDIATE_NONBLOCKING_MULTIPLE_THROW_ICON_NORMAL, Icons.INTERMEDIATE_NONBLOCKING_MULTIPLE_THROW_ICON_SMALL, Icons.INTERMEDIATE_NONBLOCKING_MULTIPLE_THROW_ICON_TINY }),
    NONINTERRUPTING_PARALLELMULTIPLE_INTERMEDIATE("bpmevent_noninterrupting_parallelmultiple_intermediate",
            Messages.ProcessDesignerPaletteFactory_Noninterrupting_Intermediate_Parallel_Multiple, true,
            new Icons[] { Icons.INTERMEDIATE_NONBLOCKING_PARALLELMULTIPLE_ICON_NORMAL, Icons.INTERMEDIATE_NONBLOCKING_PARALLELMULTIPLE_ICON_NORMAL, Icons.INTERMEDIATE_NONBLOCKING_PARALLELMULTIPLE_ICON_SMALL, Icons.INTERMEDIATE_NONBLOCKING_PARALLELMULTIPLE_ICON_TINY }),
    /**
     * Again the code uses rule rather than conditional, matching the interrupting constant's code
     * with the noninterrupting prefix added.
     */
    NONINTERRUPTING_CONDITIONAL_INTERMEDIATE("bpmevent_noninterrupting_rule_intermediate",
            Messages.ProcessDesignerPaletteFactory_Noninterrupting_Intermediate_Conditional, true,
            new Icons[] { Icons.INTERMEDIATE_NONBLOCKING_RULE_ICON_NORMAL, Icons.INTERMEDIATE_NONBLOCKING_RULE_ICON_NORMAL, Icons.INTERMEDIATE_NONBLOCKING_RULE_ICON_SMALL, Icons.INTERMEDIATE_NONBLOCKING_RULE_ICON_TINY });

    /**
     * Bpm code, distinct across all constants; getEventType compares against it.
     */
    private final String name;
    /**
     * The Messages string is copied into this field when the enum initializes, so a later change
     * to that Messages field is not seen here.
     */
    private final String feName;
    /**
     * True for the ten noninterrupting constants; private and without a getter.
     */
    private final boolean nonInterrupting;
    /**
     * Four entries per constant.
     */
    private final Icons[] icons;

    /**
     * Stores the arguments as given; the icon array is not copied, so the array literal in each
     * constant's declaration is the only instance.
     */
    private IntermediateEventTypes(String name, String feName, boolean nonInterrupting, Icons[] icons) {
        this.name = name;
        this.feName = feName;
        this.nonInterrupting = nonInterrupting;
        this.icons = icons;
    }

    /**
     * Returns the bpm code, not the Java constant name, so name() and getName() differ for every
     * constant.
     */
    public String getName() {
        return name;
    }

    /**
     * Localized text rather than a stable key, so identify events by getName or by the constant
     * instead.
     */
    public String getFeName() {
        return feName;
    }

    /**
     * Returns the constant's own array.
     */
    public Icons[] getIcons() {
        // Writes into the returned array change this constant's icons for every later caller.
        return icons;
    }

    /**
     * A new set on each call, holding all twenty-seven constants in declaration order.
     */
    public static EnumSet<IntermediateEventTypes> getAllEvents() {
        return EnumSet.allOf(IntermediateEventTypes.class);
    }

    /**
     * Builds the subset from each constant's flag, so declaring a new constant with true is enough
     * to include it here.
     */
    public static EnumSet<IntermediateEventTypes> getNonInterruptingEvents() {
        // Starts empty; EnumSet always iterates in ordinal order, so the result keeps declaration
        // order.
        EnumSet<IntermediateEventTypes> result = EnumSet.noneOf(IntermediateEventTypes.class);
        for (IntermediateEventTypes t : values()) {
            if (t.nonInterrupting) {
                result.add(t);
            }
        }
        return result;
    }

    /**
     * Exact, case-sensitive match on the bpm code.
     *
     * @return null if the name is unknown
     */
    public static IntermediateEventTypes getEventType(String name) {
        // Linear scan; since the codes are distinct, at most one constant can match.
        for (IntermediateEventTypes t : values()) {
            if (t.getName().equals(name)) {
                return t;
            }
        }
        // Also reached for a null name, because String.equals never matches null.
        return null;
    }
}
