/*
 * Reports condition problems on transitions whose drawn line ends at a condition shape. A
 * transition counts when its SVGid names an SVG group whose polyline join-to value matches
 * CONDITION_SVG_PATTERN. For each To target of such a transition, a missing Condition element
 * yields a condition event. Each Placeholder inside a present Condition is looked up among the
 * custom placeholder groups, and an unknown one yields a placeholder event. validate stores the
 * root element in a field that the helpers read, so it must run before them.
 */
package de.lanritro.x4frontend.processvalidator.validator.defaultValidation;

import de.lanritro.x4frontend.editor.customplaceholders.CustomPlaceholderRepository;
import de.lanritro.x4frontend.processvalidator.model.output.EventElement;
import de.lanritro.x4frontend.processvalidator.model.output.EventElementFactory;
import de.lanritro.x4frontend.processvalidator.model.output.Step;
import de.lanritro.x4frontend.processvalidator.model.output.StepType;
import de.lanritro.x4frontend.processvalidator.utils.Utils;
import de.lanritro.x4frontend.processvalidator.validator.ValidationStep;

import java.util.List;
import java.util.Optional;
import java.util.regex.Pattern;
import java.util.stream.Stream;

import org.dom4j.Element;

public class ConditionValidationStep implements ValidationStep {

	/**
	 * Overwritten at the start of each validate call; the helpers resolve SVG groups and actions
	 * against it.
	 */
	private Element rootElement;

	// Matches the SVG ids Element025, Element027 and Element028
	private static Pattern CONDITION_SVG_PATTERN = Pattern.compile("^Element02[578].*");

	@Override
	public Step validate(Element rootElement) {
		this.rootElement = rootElement;
		Stream<Element> transitionsStream = rootElement.selectNodes("//Transitions/Transition").stream()
				.flatMap(Utils.castedOrEmptyStream(Element.class));

		Stream<EventElement> eventElements = transitionsStream.filter(this::isConditionTransition)
				.flatMap(this::validateTransition);

		Step newStep = new Step();
		newStep.setName("Condition Validation");
		newStep.setType(StepType.DEFAULT);
		eventElements.forEach(newStep::addEvent);
		return newStep;
	}

	private boolean isConditionTransition(Element element) {
		// Get polyline for svg
		Optional<String> toSvgIDOpt = Optional.ofNullable(element.attributeValue("SVGid")).filter(Utils.not(String::isEmpty))
				.map(id -> rootElement.selectSingleNode("//g[@id='" + id + "']/polyline")).map(Utils.castedOrNull(Element.class))
				.map(pl -> pl.attributeValue("join-to"));

		return toSvgIDOpt.filter(s -> CONDITION_SVG_PATTERN.matcher(s).matches()).isPresent();
	}

	private Stream<EventElement> validateTransition(Element transition) {
		Stream.Builder<EventElement> builder = Stream.builder();

		List<Element> toElementList = transition.elements("To");

		for (Element to : toElementList) {
			// A target with no Condition is reported, but only if an Action with that id exists.
			if (to.element("Condition") == null) {
				String actionId = to.attributeValue("action");

				Optional.ofNullable(rootElement.selectSingleNode("//Actions/Action[@id='" + actionId + "']"))
						.map(Utils.castedOrNull(Element.class))
						.map(a -> EventElementFactory.createConditionEvent(actionId, a.elementText("Name"), a.elementText("Label"))).ifPresent(builder::add);
			} else {
				// The ".//" path finds placeholders at any depth under the Condition element.
				List<Element> placeholderElements = (List) to.element("Condition").selectNodes(".//Placeholder");
				for (Element placeholderElement : placeholderElements) {
					validatePlaceholderExists(to, placeholderElement, builder);
				}
			}
		}

		return builder.build();
	}

	private void validatePlaceholderExists(Element toElement, Element placeholderElement, Stream.Builder<EventElement> builder) {
		String placeholder = placeholderElement.attributeValue("id");
		// Compares the id with each placeholder's fully qualified name by exact equality, scanning
		// all groups again for every placeholder.
		boolean placeholderExists = CustomPlaceholderRepository.INSTANCE.get().getGroups().stream()
				.flatMap(g -> g.getPlaceholders().stream())
				.anyMatch(e -> e.getFullQualifiedName().equals(placeholder));

		if (!placeholderExists) {
			String actionId = toElement.attributeValue("action");

			// As with a missing condition, no event is produced when the target action id has no
			// matching Action element.
			Optional.ofNullable(rootElement.selectSingleNode("//Actions/Action[@id='" + actionId + "']"))
					.map(Utils.castedOrNull(Element.class))
					.map(a -> EventElementFactory.createConditionPlaceholderEvent(actionId, a.elementText("Name"), a.elementText("Label"), placeholder))
					.ifPresent(builder::add);
		}
	}
}
