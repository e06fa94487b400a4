/*
 * Checks one named parameter of an action. A missing value is reported only when the parameter is
 * required. A present value is checked only for actions that appear in at least one transition:
 * first for emptiness, then for a referenced project file, then against the value predicate.
 * validate returns the first failure as an event, or null when the parameter passes.
 */
package de.lanritro.x4frontend.processvalidator.validator.defaultValidation;

import de.lanritro.x4frontend.processvalidator.model.output.EventElement;
import de.lanritro.x4frontend.processvalidator.model.output.EventElementFactory;
import de.lanritro.x4frontend.processvalidator.model.process.Action;
import de.lanritro.x4frontend.processvalidator.model.process.Transition;
import de.lanritro.x4frontend.server.service.project.ProjectPathQueryResult;
import de.lanritro.x4frontend.server.service.project.ProjectRepository;

import java.util.List;
import java.util.Optional;
import java.util.function.BooleanSupplier;
import java.util.function.Predicate;

class ParameterValidator {

	private String parameterName;
	private Predicate<String> predicate;
	private BooleanSupplier required;

	ParameterValidator(String parameterName, Predicate<String> predicate, BooleanSupplier required) {
		this.parameterName = parameterName;
		this.predicate = predicate;
		this.required = required;
	}

	public EventElement validate(Action action, List<Transition> connections) {
		String parameterValue = action.getParameters().get(this.parameterName);
		// A missing optional parameter, or a present value on an action in no transition, falls
		// through to null.
		if (parameterValue == null) {
			if (this.required.getAsBoolean()) {
				return EventElementFactory.createMissingParameterEvent(action, this.parameterName);
			}
		} else if (actionIsInWorkflow(action, connections)) {
			if (parameterValue.isEmpty()) {
				return EventElementFactory.createEmptyParameterEvent(action, this.parameterName);
			} else {
				return validateWithFilledParameterValue(action, parameterValue);
			}
		}
		return null;
	}

	private EventElement validateWithFilledParameterValue(Action action, String parameterValue) {
		// The file check runs before the predicate, so a missing file is reported as such even
		// when the value would also fail the predicate.
		if (isElementAndNotExistInRepository(parameterValue)) {
			return EventElementFactory.createMissingFileEvent(action);
		}
		if (!this.predicate.test(parameterValue)) {
			return EventElementFactory.createInvalidParameterEvent(action, this.parameterName);
		}
		return null;
	}

	private boolean isElementAndNotExistInRepository(String parameterValue) {
		// Skip log4j adapters
		Optional<ProjectPathQueryResult> projectQueryResult = ProjectRepository.INSTANCE.queryProjectPath(parameterValue);
		// Only file_name, adapter, workflow, XSL and report values are checked. A value counts as
		// missing when the repository has no entry for it, or the entry is not included or is
		// deleted; values starting with "emptyxml:" are exempt.
		if (!isLog4jOrBamLogAdapter(parameterValue)
				&& this.parameterName.matches("file_name|adapter|workflow|XSL|report")
				&& (!projectQueryResult.isPresent() || !projectQueryResult.get().toRepositoryFile().isIncluded()
						|| projectQueryResult.get().toRepositoryFile().isDeleted())) {
			return true;
		}
		return false;
	}

	private boolean isLog4jOrBamLogAdapter(String parameterValue) {
		return parameterValue.startsWith("emptyxml:");
	}

	private boolean actionIsInWorkflow(Action action, List<Transition> connections) {
		// The action counts as connected when its id equals either end of any transition pair.
		return connections.stream().anyMatch(
				connection -> connection.getFromAction().equals(action.getID()) || connection.getToAction().equals(action.getID()));
	}
}
