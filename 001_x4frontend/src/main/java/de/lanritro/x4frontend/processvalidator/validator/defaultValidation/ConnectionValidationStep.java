/*
 * Checks that the workflow graph connects its start to its stops. Action id 0 is treated as the
 * start, and actions whose Module is Stop are treated as stops. validate parses each Transition
 * into sets of From and To ids in transitionList, collects stopIds, and runs two breadth-first
 * searches. The forward search from 0 reports reached actions with no outgoing transition, and the
 * backward search from the stops reports reached actions with no incoming one. Each reported id
 * becomes an event, with dedicated events when the start has no outgoing transition or a stop has
 * no incoming one.
 */
package de.lanritro.x4frontend.processvalidator.validator.defaultValidation;

import de.lanritro.x4frontend.processvalidator.model.output.EventElement;
import de.lanritro.x4frontend.processvalidator.model.output.EventElementFactory;
import de.lanritro.x4frontend.processvalidator.model.output.Step;
import de.lanritro.x4frontend.processvalidator.model.output.StepType;
import de.lanritro.x4frontend.processvalidator.utils.Utils;
import de.lanritro.x4frontend.processvalidator.validator.ValidationStep;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.function.Function;
import java.util.stream.Collectors;
import java.util.stream.Stream;

import org.dom4j.Element;

public class ConnectionValidationStep implements ValidationStep {

    /**
     * Filled by validate and read by both searches; it holds the nested Transition type, not the
     * process model one.
     */
    private List<Transition> transitionList;
    private List<Integer> stopIds;

    /**
     * Ids are kept in sets, so repeated From or To references to one action collapse into one.
     */
    class Transition {
        Set<Integer> toSet = new HashSet<Integer>();
        Set<Integer> fromSet = new HashSet<Integer>();

        public boolean addToFromSet(Integer id) {
            return fromSet.add(id);
        }

        public boolean addToToSet(Integer e) {
            return toSet.add(e);
        }

        public Set<Integer> getFromSet() {
            return fromSet;
        }

        public Set<Integer> getToSet() {
            return toSet;
        }
    }

    @Override
    public Step validate(Element rootElement) {
        transitionList = (List) rootElement.selectNodes("//Transitions/Transition").stream()
                .flatMap(Utils.castedOrEmptyStream(Element.class)).map(createTransition())
                .collect(Collectors.toCollection(ArrayList::new));
        // Must be set before the searches run, and createNoStartEvents reads it again when the
        // stream is consumed.
        stopIds = getStopIds(rootElement);
        // Both searches finish here, but the mapping to events is lazy and runs in the forEach
        // calls below.
        Stream<EventElement> noStopEventElements = searchOpenConnectionsFromStart().map(createNoStopEvents(rootElement));
        Stream<EventElement> noStartEventElements = searchOpenConnectionsFromEnd().map(createNoStartEvents(rootElement));

        Step newStep = new Step();
        newStep.setName("Connection Validation");
        newStep.setType(StepType.DEFAULT);
        noStopEventElements.forEach(newStep::addEvent);
        noStartEventElements.forEach(newStep::addEvent);
        return newStep;
    }

    private Function<Integer, EventElement> createNoStopEvents(Element rootElement) {
        return actionId -> {
            // Id 0 is the start, so reporting it means the start has no outgoing transition.
            if (actionId == 0) {
                return EventElementFactory.createNoConnectionFromStartEvent();
            } else {
                Element action = (Element) rootElement.selectSingleNode("//Actions/Action[@id='" + actionId + "']");
                // An id that appears in transitions but has no Action element is reported with an
                // empty name and label.
                if (action == null) {
                    return EventElementFactory.createNoStopConnectionEvent(Integer.toString(actionId), "", "");
                }
                String name = action.elementText("Name");
                String label = action.elementText("Label");
                // Unlike ActionValidationStep, an empty label also falls back to the parameter
                // value here.
                if (label == null || "".equals(label)) {
                    label = getActionLabelNameFromParametersElement(action);
                }
                return EventElementFactory.createNoStopConnectionEvent(Integer.toString(actionId), name, label);
            }
        };
    }

    private Function<Integer, EventElement> createNoStartEvents(Element rootElement) {
        return actionId -> {
            // A stop id reported by the backward search means that stop has no incoming
            // transition.
            if (stopIds.contains(actionId)) {
                return EventElementFactory.createNoConnectionFromStopEvent();
            } else {
                Element action = (Element) rootElement.selectSingleNode("//Actions/Action[@id='" + actionId + "']");
                if (action == null) {
                    return EventElementFactory.createNoStartConnectionEvent(Integer.toString(actionId), "", "");
                }
                String name = action.elementText("Name");
                String label = action.elementText("Label");
                if (label == null || "".equals(label)) {
                    label = getActionLabelNameFromParametersElement(action);
                }
                return EventElementFactory.createNoStartConnectionEvent(Integer.toString(actionId), name, label);
            }
        };
    }

    private String getActionLabelNameFromParametersElement(Element action) {
        Element parameterElement = (Element) action.selectSingleNode("Parameters/Parameter[@id='1']");
        if (parameterElement != null && parameterElement.elementText("value") != null) {
            String label = parameterElement.elementText("value");
            // For example, "a/b/flow.wrf" becomes "flow.wrf"; a value without '/' is kept whole.
            label = label.substring(label.lastIndexOf('/') + 1);
            return label;
        }
        return "";
    }

    private Function<Element, Transition> createTransition() {
        return e -> {
            Transition newTransition = new Transition();
            Stream<Element> toStream = e.elements("To").stream().flatMap(Utils.castedOrEmptyStream(Element.class));
            // Integer.valueOf throws NumberFormatException for a missing or non-numeric action
            // attribute, which aborts the whole step.
            toStream.map(to -> to.attributeValue("action")).map(Integer::valueOf).forEach(newTransition::addToToSet);
            Stream<Element> fromStream = e.elements("From").stream().flatMap(Utils.castedOrEmptyStream(Element.class));
            fromStream.map(from -> from.attributeValue("action")).map(Integer::valueOf).forEach(newTransition::addToFromSet);
            return newTransition;
        };
    }

    private List<Integer> getStopIds(Element rootElement) {
        // Selects actions whose Module child text is exactly "Stop".
        List<Element> actionList = (List) rootElement.selectNodes("//Actions/Action[Module='Stop']");
        return actionList.stream().map(this::getId).collect(Collectors.toList());
    }

    private Integer getId(Element action) {
        // Expects an id attribute with numeric text.
        return Integer.valueOf(action.attribute("id").getValue());
    }

    /**
     * Forward search. Given 0→1, 1→2 (2 a stop), 1→3 and no transition out of 3: round 1 expands
     * {0} to {1}; round 2 expands {1} to [2,3] and drops the done stop 2; round 3 finds no targets
     * for 3. The result is {3}. Stops are pre-marked done, so they are never expanded and never
     * need outgoing transitions.
     */
    private Stream<Integer> searchOpenConnectionsFromStart() {
        Set<Integer> current = new HashSet<Integer>();
        Set<Integer> seen = new HashSet<Integer>();
        Set<Integer> done = new HashSet<Integer>();
        Set<Integer> error = new HashSet<Integer>();
        current.add(0);
        stopIds.forEach(done::add);
        while (!current.isEmpty()) {
            // seen is reused as the next frontier and must be emptied each round.
            seen.clear();
            for (Integer c : current) {
                List<Integer> targets = getTargetsFor(c);
                if (targets.isEmpty()) {
                    error.add(c);
                }
                seen.addAll(targets);
            }
            done.addAll(current);
            current.clear();
            // Removing done ids keeps each id from being expanded twice, so cycles end the loop.
            seen.removeAll(done);
            current.addAll(seen);
        }
        return error.stream();
    }

    /**
     * Backward search, the mirror of the forward one. Every stop starts in the frontier, so a stop
     * with no source is reported. The start 0 is pre-marked done, so it is never required to have
     * an incoming transition.
     */
    private Stream<Integer> searchOpenConnectionsFromEnd() {
        Set<Integer> current = new HashSet<Integer>();
        Set<Integer> seen = new HashSet<Integer>();
        Set<Integer> done = new HashSet<Integer>();
        Set<Integer> error = new HashSet<Integer>();
        stopIds.forEach(current::add);
        done.add(0);
        while (!current.isEmpty()) {
            seen.clear();
            for (Integer c : current) {
                List<Integer> sources = getSourcesFor(c);
                if (sources.isEmpty()) {
                    error.add(c);
                }
                seen.addAll(sources);
            }
            done.addAll(current);
            current.clear();
            seen.removeAll(done);
            current.addAll(seen);
        }
        return error.stream();
    }

    /**
     * Scans all transitions on each lookup; the result may repeat ids when several transitions
     * share a source, and the seen set absorbs the repeats.
     */
    private List<Integer> getTargetsFor(Integer source) {
        ArrayList<Integer> targetList = new ArrayList<Integer>();

        for (Transition transition : transitionList) {
            if (transition.getFromSet().contains(source)) {
                targetList.addAll(transition.getToSet());
            }
        }

        return targetList;
    }

    /**
     * Same scan in reverse: collects the From ids of every transition whose To set holds the
     * target.
     */
    private List<Integer> getSourcesFor(Integer target) {
        ArrayList<Integer> sourceList = new ArrayList<Integer>();

        for (Transition transition : transitionList) {
            if (transition.getToSet().contains(target)) {
                sourceList.addAll(transition.getFromSet());
            }
        }

        return sourceList;
    }

}
