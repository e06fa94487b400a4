/*
 * Supplies the three kinds of element a condition can refer to (variables, placeholders and flow
 * components), each read from a workflow process model. Each constant holds a provider function
 * that builds a raw list from a process model. getInput returns that list, while getSourceStream
 * rebuilds the same data and wraps each element in the matching Source subclass. Variables are
 * gathered recursively through nested process models and DMN rule outputs. Placeholders are built
 * fresh on every call from the custom repository and from the system and case groups. Each
 * constant also supplies a cached viewer filter that hides elements of its own Source subclass.
 */
package de.lanritro.x4frontend.ui.dialog.conditioneditor;

import de.lanritro.x4.server.shared.rule.TDecision;
import de.lanritro.x4.server.shared.rule.TDecisionTable;
import de.lanritro.x4.server.shared.rule.TDefinitions;
import de.lanritro.x4.server.shared.rule.TExpression;
import de.lanritro.x4frontend.editor.customplaceholders.CustomPlaceholderRepository;
import de.lanritro.x4frontend.model.component.FlowComponentModel;
import de.lanritro.x4frontend.model.component.control.ControlComponent;
import de.lanritro.x4frontend.model.component.control.condition.ComponentSource;
import de.lanritro.x4frontend.model.component.control.condition.PlaceholderSource;
import de.lanritro.x4frontend.model.component.control.condition.Source;
import de.lanritro.x4frontend.model.component.control.condition.VariableSource;
import de.lanritro.x4frontend.model.component.wrf.NestedProcessComponent;
import de.lanritro.x4frontend.model.component.wrf.StartComponent;
import de.lanritro.x4frontend.model.component.wrf.StopComponent;
import de.lanritro.x4frontend.model.component.wrf.VariableComponent;
import de.lanritro.x4frontend.model.process.BpmProcessModel;
import de.lanritro.x4frontend.model.process.WorkflowProcessModel;
import de.lanritro.x4frontend.server.service.placeholder.beans.Group;
import de.lanritro.x4frontend.server.service.placeholder.beans.Key;
import de.lanritro.x4frontend.server.service.placeholder.beans.KeyType;
import de.lanritro.x4frontend.server.service.placeholder.beans.Placeholder;
import de.lanritro.x4frontend.ui.dialog.dmn.DefaultDmnObjectFactory;
import de.lanritro.x4frontend.util.X4Placeholders;

import java.util.Collection;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Optional;
import java.util.Set;
import java.util.function.Function;
import java.util.function.Predicate;
import java.util.stream.Collectors;
import java.util.stream.Stream;

import javax.xml.bind.JAXBElement;

import org.eclipse.jface.viewers.Viewer;
import org.eclipse.jface.viewers.ViewerFilter;

/**
 * All Types of Object, which could be in a Condition
 */
public enum ItemTypes {
    /**
     * Each constant pairs a display name, which getTypeFromValue also matches on, a provider of
     * raw elements, and the Source subclass used to wrap those elements.
     */
    VARIABLE("Variables", ItemTypes::getVariables, VariableSource.class),
    PLACEHOLDER("Placeholders", ItemTypes::getPlaceholders, PlaceholderSource.class),
    COMPONENT("Components", ItemTypes::getComponents, ComponentSource.class);

    private String name;
    private Function<WorkflowProcessModel, ?> elementProviderFunction;
    private Class<? extends Source> sourceClass;
    /**
     * Built on the first getViewFilter call and then reused; being an enum field, it is shared by
     * every caller of that constant.
     */
    private ViewerFilter filter;

	ItemTypes(String name, Function<WorkflowProcessModel, ?> elementProviderFunction, Class<? extends Source> sourceClass) {
        this.name = name;
        this.elementProviderFunction = elementProviderFunction;
        this.sourceClass = sourceClass;
    }

    @Override
    public String toString() {
        return name;
    }

    /**
     * Returns the untyped list from the provider: strings for VARIABLE, Placeholder trees for
     * PLACEHOLDER and flow components for COMPONENT.
     */
    public Object getInput(WorkflowProcessModel process) {
        return elementProviderFunction.apply(process);
    }

    /**
     * Returns the Source-Elements
     *
     * @param process
     *            Process whose current process model is to be processed
     * @return Stream with Variables, Placeholders or Components
     */
    public Stream<Source> getSourceStream(WorkflowProcessModel process) {
        switch (this) {
            case VARIABLE: return getVariables(process)
                    .stream()
                    .map(VariableSource::new);
            // Flattens each placeholder tree into its leaves: Placeholder to its groups, then each
            // group to its keys, with one PlaceholderSource per key.
            case PLACEHOLDER: return getPlaceholders(process)
                    .stream()
                    .map(Placeholder::getGroups)
                    .flatMap(Collection::stream)
                    .map(Group::getPlaceholders)
                    .flatMap(Collection::stream)
                    .map(PlaceholderSource::new);
            case COMPONENT: return getComponents(process)
                    .stream()
                    .map(ComponentSource::new);
            default: return Stream.empty();
        }
    }

    /**
     * Returns the ViewFilter for Source-Elements
     *
     * @return Viewerfilter
     */
    public ViewerFilter getViewFilter() {
        if (this.filter == null) {
            // select returns true only for elements that are not instances of sourceClass, so a
            // viewer using this filter hides this type's own Source elements.
            this.filter = new ViewerFilter() {
                @Override
                public boolean select(Viewer viewer, Object parentElement, Object element) {
                    return !sourceClass.isInstance(element);
                }
            };
        }
        return this.filter;
    }

    /**
     * Returns ItemType by Name of ItemType
     *
     * @param typeName
     *            - String
     * @return Optional
     */
    public static Optional<ItemTypes> getTypeFromValue(String typeName) {
        // Exact, case-sensitive match on the display name, so "Variables" gives VARIABLE while
        // "variables" or an unknown name gives an empty Optional.
        return Stream.of(ItemTypes.values())
                .filter(t -> t.name.equals(typeName)).findFirst();
    }

    /**
     * Returns all Variables <br/>
     * These includes: Variables, Variables from nested process models, Variables from a rules model
     *
     * @param process
     *            Process whose current process model is to be processed
     * @return String-List of all Variables
     */
    private static List<String> getVariables(WorkflowProcessModel process) {
        if (process == null) {
            return Collections.emptyList();
        }

        // The root is seeded as visited so that a nested model pointing back to it is not walked
        // again. For example, root R nests A and A nests R: A is added and walked, but adding R
        // fails, so R is skipped.
        Set<WorkflowProcessModel> visitedWorkflowProcessModels = new HashSet<>(Collections.singleton(process));

        // The same name can come from several models or rule outputs, so duplicates are removed
        // and the rest sorted in natural String order.
        return collectAllVariables(process, visitedWorkflowProcessModels)
                .distinct()
                .sorted()
                .collect(Collectors.toList());
    }

    private static Stream<String> collectAllVariables(WorkflowProcessModel process,
            Set<WorkflowProcessModel> visitedWorkflowProcessModels) {
        // A BPM model contributes only its DMN rule outputs and the variables of its nested
        // models, not its own VariableComponent children. Any other model contributes only
        // VariableComponent names.
        if (process instanceof BpmProcessModel) {
            // Expects every DRG element to be a TDecision whose expression is a TDecisionTable;
            // any other element makes a cast throw. From each table it keeps outputs whose type
            // attribute is "Variable" and takes their expression attribute as the variable name.
            Stream<String> ruleVariables = ((BpmProcessModel) process)
                    .getDmnDefinitions()
                    .stream()
                    .map(TDefinitions::getDrgElement)
                    .flatMap(Collection::stream)
                    .map(JAXBElement::getValue)
                    .map(TDecision.class::cast)
                    .map(e -> (TExpression) e.getExpression()
                            .getValue())
                    .map(TDecisionTable.class::cast)
                    .flatMap(e -> e.getOutput()
                            .stream())
                    .filter(e -> "Variable".equals(e.getOtherAttributes()
                            .get(DefaultDmnObjectFactory.TYPE_ATTRIBUTE)))
                    .map(e -> (String) e.getOtherAttributes()
                            .get(DefaultDmnObjectFactory.EXPRESSION_ATTRIBUTE));
            Stream<String> processVariables = process.getChildren()
                    .stream()
                    .filter(NestedProcessComponent.class::isInstance)
                    .map(NestedProcessComponent.class::cast)
                    .map(NestedProcessComponent::getWorkflowProcessModel)
                    .filter(Optional::isPresent)
                    .map(Optional::get)
                    .filter(visitedWorkflowProcessModels::add)
                    .flatMap(childWorkflowProcessModels -> collectAllVariables(childWorkflowProcessModels,
                            visitedWorkflowProcessModels));
            return Stream.concat(processVariables, ruleVariables);
        }

        return process.getChildren()
                .stream()
                .filter(VariableComponent.class::isInstance)
                .map(VariableComponent.class::cast)
                .map(VariableComponent::getName);
    }

    /**
     * Returns all Placeholders with the current process model
     *
     * @param process
     *            Process whose current process model is to be processed
     * @return List of Placeholders
     */
    private static List<Placeholder> getPlaceholders(WorkflowProcessModel process) {
        // Renames the clone returned by the repository to "Custom" rather than the repository's
        // own object.
        Placeholder customPlacholder = CustomPlaceholderRepository.INSTANCE.get().clone();
        customPlacholder.setName("Custom");
        Placeholder contextPlaceholder = new Placeholder();
        contextPlaceholder.setName("Context");
        addSystemPlaceholders(contextPlaceholder);

        // The case group is added only when the model is a BPM model with at least one case state;
        // for a null process the instanceof check is false.
        if (process instanceof BpmProcessModel && !((BpmProcessModel) process).getCaseStates().isEmpty()) {
            addCasePlaceholders(contextPlaceholder);
        }

        return Stream.of(customPlacholder, contextPlaceholder).collect(Collectors.toList());
    }

    /**
     * Adds a Group of Placeholders
     *
     * @param contextPlaceholder
     */
    private static void addSystemPlaceholders(Placeholder contextPlaceholder) {
        Group systemGroup = X4Placeholders.getSystemPlaceholders();
        systemGroup.setParent(contextPlaceholder);
        contextPlaceholder.addGroup(systemGroup);
        // The regex removes a percent sign that sits next to a word character, so "%USER%" becomes
        // "USER". This changes the names on the keys of the group returned by X4Placeholders.
        systemGroup.getPlaceholders()
                .forEach(key -> key.setName(key.getName()
                        .replaceAll("%\\b|\\b%", "")));
    }

    /**
     * Adds a Group containing the Casemanagement-Placeholder
     *
     * @param contextPlaceholder
     */
    private static void addCasePlaceholders(Placeholder contextPlaceholder) {
        Group caseGroup = new Group();
        caseGroup.setName("Case Management");
        caseGroup.setParent(contextPlaceholder);
        contextPlaceholder.addGroup(caseGroup);
        Key caseState = new Key();
        // Both label providers show this system key by name alone, without the type suffix they
        // add to other keys.
        caseState.setName("CASE_STATE");
        caseState.setSystemPlaceholder(true);
        caseState.setType(KeyType.STRING.getType());
        caseState.setParent(caseGroup);
        caseGroup.addPlaceholder(caseState);
    }

    /**
     * Get all components except of StartComponent, StopComponent and ControlComponent <br/>
     * @param process
     *            Process whose current process model is to be processed
     * @return List of FlowComponentModel
     */
    private static List<FlowComponentModel> getComponents(WorkflowProcessModel process) {
        // Unlike getVariables, this does not check for null and needs a non-null process.
        return process.getFlowComponents()
                .stream()
                .filter(filterNonConditionEvaluableComponents())
                .collect(Collectors.toList());
    }

    private static Predicate<FlowComponentModel> filterNonConditionEvaluableComponents() {
        // Drops control, start and stop components; every other flow component can be used in a
        // condition.
        return c -> !(c instanceof ControlComponent) && !(c instanceof StartComponent) && !(c instanceof StopComponent);
    }
}
