/*
 * Builds the action parameter validation step from a workflow XML document. It reads each Action
 * element into an Action model with its id, name, module, label and parameters, and expands each
 * Transition element into From/To pairs. It then asks the parameter validators registered for the
 * action's module to check each action against those pairs. Every non-null event a validator
 * returns is added to one Step. The transition list is complete before any action is checked,
 * because validators scan all of it to decide whether an action is connected.
 */
package de.lanritro.x4frontend.processvalidator.validator.defaultValidation;

import de.lanritro.x4frontend.processvalidator.model.output.EventElement;
import de.lanritro.x4frontend.processvalidator.model.output.Step;
import de.lanritro.x4frontend.processvalidator.model.output.StepType;
import de.lanritro.x4frontend.processvalidator.model.process.Action;
import de.lanritro.x4frontend.processvalidator.model.process.Transition;
import de.lanritro.x4frontend.processvalidator.utils.Utils;
import de.lanritro.x4frontend.processvalidator.validator.ValidationStep;

import java.util.List;
import java.util.Objects;
import java.util.stream.Collectors;
import java.util.stream.Stream;

import org.dom4j.Element;

public class ActionValidationStep implements ValidationStep {

    private static final String ACTION_XPATH = "/Workflow/Actions/Action";

    private static final String TRANSITION_XPATH = "/Workflow/Transitions/Transition";

    @Override
    public Step validate(Element rootElement) {
        List<Element> actionElements = getNodes(rootElement, ACTION_XPATH);
        List<Element> transitionElements = getNodes(rootElement, TRANSITION_XPATH);

        List<Action> actions = actionElements.stream().map(this::createAction).collect(Collectors.toList());
        // flatMap is needed because one Transition element can yield several From/To pairs; the
        // list is collected first so that every validator sees all pairs.
        List<Transition> transitions = transitionElements.stream().flatMap(this::createTransition).collect(Collectors.toList());

        // The stream is lazy, so the validators run only when forEach below consumes it.
        Stream<EventElement> eventElements = actions.stream().flatMap(action -> validateAction(action, transitions));
        Step newStep = new Step();
        newStep.setName("Action Parameter Validation");
        newStep.setType(StepType.DEFAULT);
        eventElements.forEach(newStep::addEvent);
        return newStep;
    }

    private List<Element> getNodes(Element rootElement, String xpath) {
        return (List) rootElement.selectNodes(xpath).stream().flatMap(Utils.castedOrEmptyStream(Element.class)).collect(Collectors.toList());
    }

    private Action createAction(Element actionElement) {
        Action action = new Action();

        action.setID(actionElement.attributeValue("id"));
        action.setName(actionElement.elementText("Name"));
        action.setModule(actionElement.elementText("Module"));
        action.setLabel(actionElement.elementText("Label"));

        // The Parameters element is optional; when it is absent, nothing is put into the action's
        // parameters.
        Element parametersElement = actionElement.element("Parameters");
        if (parametersElement != null) {
            List<Element> parameterList = parametersElement.elements();
            for (Element parameter : parameterList) {
                // Each child is keyed by the text of its lowercase name element and holds the text
                // of its value element.
                action.getParameters().put(parameter.elementText("name"), parameter.elementText("value"));
            }
        }

        // elementText returns null only when no Label element exists, so an empty Label is kept as
        // it is and gets no fallback here.
        if (action.getLabel() == null) {
            action.setLabel(getActionLabelNameFromParametersElement(actionElement));
        }
        return action;
    }

    // A transition may list several From and several To actions; every From leads to every To.
    private Stream<Transition> createTransition(Element transitionElement) {
        // For example, 2 From and 3 To elements give 6 pairs; if either list is empty, the
        // transition yields none.
        return transitionElement.elements("From").stream().flatMap(from -> transitionElement.elements("To").stream()
                .map(to -> new Transition(from.attributeValue("action"), to.attributeValue("action"))));
    }

    private String getActionLabelNameFromParametersElement(Element actionElement) {
        // Only the parameter whose id attribute is '1' is used for the label fallback.
        Element el = (Element) actionElement.selectSingleNode("Parameters/Parameter[@id='1']");

        if (el != null && el.elementText("value") != null) {
            String actionLabelValue = el.elementText("value");
            // Keeps the text after the last '/', so "dir/sub/report.xsl" gives "report.xsl"; with
            // no '/', lastIndexOf is -1 and the whole value is kept.
            return actionLabelValue.substring(actionLabelValue.lastIndexOf('/') + 1);
        }

        // Returns an empty string rather than null when the parameter or its value is missing.
        return "";
    }

    private Stream<EventElement> validateAction(Action action, List<Transition> transitions) {
        // A module with no registered validators gets an empty list and produces no events;
        // validators return null for a parameter that passes, and those nulls are filtered out.
        return ModulParameter.getParamValidatorByModul(action.getModule())
                .stream()
                .map(validator -> validator.validate(action, transitions))
                .filter(Objects::nonNull);
    }
}
