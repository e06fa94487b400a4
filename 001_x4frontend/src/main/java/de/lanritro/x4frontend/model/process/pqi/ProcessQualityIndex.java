package de.lanritro.x4frontend.model.process.pqi;

import com.google.common.base.Strings;
import com.google.common.collect.ImmutableSet;

import de.lanritro.x4.server.shared.algorithms.DebounceExecutor;
import de.lanritro.x4frontend.model.component.FlowComponentModel;
import de.lanritro.x4frontend.model.component.control.ForkComponent;
import de.lanritro.x4frontend.model.component.control.JoinComponent;
import de.lanritro.x4frontend.model.component.control.condition.ConditionComponent;
import de.lanritro.x4frontend.model.component.wrf.ConnectionComponent;
import de.lanritro.x4frontend.model.component.wrf.StartComponent;
import de.lanritro.x4frontend.model.component.wrf.StopComponent;
import de.lanritro.x4frontend.model.process.WorkflowProcessModel;
import de.lanritro.x4frontend.util.properties.TechnicalProcessProperty;

import java.beans.PropertyChangeEvent;
import java.time.Duration;
import java.util.Comparator;
import java.util.List;
import java.util.Optional;

import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Path;
import org.eclipse.core.runtime.Status;
import org.eclipse.ui.progress.UIJob;

/**
 * The Process Quality Index (PQI) aims to objectively evaluate BPMN models in terms of understandability.
 */
public class ProcessQualityIndex {

	/**
	 * The associated workflow model.
	 */
	private WorkflowProcessModel workflowModel;

	/**
	 * The current PQI value.
	 */
	private int currentPQI;

	/**
	 * An instance of the {@link ProcessQualityIndexChangedListener} interface that will be executed if the PQI has changed.
	 */
	private ProcessQualityIndexChangedListener changeListener;

	/**
	 * Limits the number of times the PQI is recalculated during short, successive changes.
	 */
	private DebounceExecutor debounceExecutor;

	/**
	 * A Set of components that do not need a label.
	 */
	private static final ImmutableSet<Class<? extends FlowComponentModel>> COMPONENTS_THAT_DO_NOT_NEED_A_LABEL = ImmutableSet.of(ConditionComponent.class, ForkComponent.class,
			JoinComponent.class, ConnectionComponent.class);

	/**
	 * A Set of components that are not taken into account when counting the elements of the diagram.
	 */
	private static final ImmutableSet<Class<? extends FlowComponentModel>> COMPONENTS_WHICH_ARE_NOT_COUNTED = ImmutableSet.of(ConnectionComponent.class);

	/**
	 * Creates the instance and registers the model change listener.
	 * 
	 * @param workflowModel The workflowModel to check.
	 */
	public ProcessQualityIndex(WorkflowProcessModel workflowModel) {
		this.workflowModel = workflowModel;
		workflowModel.addPropertyChangeListener(this::modelChanged);
		recalculate();

		debounceExecutor = new DebounceExecutor(this::recalculate, Duration.ofMillis(200), Duration.ofSeconds(1));
	}

	/**
	 * Returns the current Wf PQI.
	 * 
	 * @return The Wf PQI.
	 */
	public int getProcessQualityIndex() {
		return currentPQI;
	}

	/**
	 * Sets the change listener. It will be executed with the old and the new PQI if the PQI has changed.
	 * 
	 * @param changeListener The listener.
	 */
	public void setChangeListener(ProcessQualityIndexChangedListener changeListener) {
		this.changeListener = changeListener;
	}

	/**
	 * Calculate the PQI value. The PQI consists of different indices:<br>
	 * itemCountIndex = 45%<br>
	 * processMetadataIndex = 20%<br>
	 * stopItemsIndex = 15%<br>
	 * itemsPositioIndex = 20%
	 * 
	 * @return The PQI.
	 */
	private int calculatePQI() {
		// Integer weighted average whose weights add up to 100, so the result stays within 0..100.
		// For example, indices 100, 75, 100 and 50 give (4500 + 1500 + 1500 + 1000) / 100 = 85.
		return (itemsCountIndex() * 45 + processMetadataIndex() * 20 + stopItemsIndex() * 15 + itemsPositioIndex() * 20) / 100;
	}

	/**
	 * Performs a count based quality evaluation.<br>
	 * 30 or more elements: 0 %<br>
	 * 25 to 29 elements: 25%<br>
	 * 20 to 24 elements: 50%<br>
	 * 15 to 19 elements: 75%<br>
	 * 0 to 14 elements: 100%
	 * 
	 * @return The items count index (in %).
	 */
	private int itemsCountIndex() {
		// Matching is on the exact class, so subclasses of ConnectionComponent are still counted.
		long itemsCount = workflowModel.getFlowComponents().stream().filter(this::componentShouldBeCounted).count();
		if (itemsCount < 15) {
			return 100;
		}
		if (itemsCount < 20) {
			return 75;
		}
		if (itemsCount < 25) {
			return 50;
		}
		if (itemsCount < 30) {
			return 25;
		}
		return 0;
	}

	/**
	 * Verifies the metadata of a process model. A process model should have:<br>
	 * - expressive title (25%)<br>
	 * - each element a name (50%)<br>
	 * - no label equal to the element's document file name (25%)
	 * 
	 * @return The process metadata index (in %).
	 */
	private int processMetadataIndex() {
		// Truncating division. For example, a title score of 0 with both label checks at 100 gives
		// (0 + 5000 + 2500) / 100 = 75.
		return (processTitleIndex() * 25 + allElementsHaveLabelIndex() * 50 + allElementsHaveRealLabelIndex() * 25) / 100;
	}

	/**
	 * Counts the stop items.<br>
	 * 0 to 2 stop items: 100%<br>
	 * 3 stop items: 75%<br>
	 * 4 stop items: 50%<br>
	 * 5 stop items: 25%<br>
	 * 6 or more stop items: 0%
	 * 
	 * @return The stop items index.
	 */
	private int stopItemsIndex() {
		long stopItemsCount = workflowModel.getFlowComponents().stream().filter(StopComponent.class::isInstance).count();
		if (stopItemsCount < 3) {
			return 100;
		}
		if (stopItemsCount < 4) {
			return 75;
		}
		if (stopItemsCount < 5) {
			return 50;
		}
		if (stopItemsCount < 6) {
			return 25;
		}
		return 0;
	}

	/**
	 * Checks some placement rules of the elements.<br>
	 * 
	 * - The start item must be the most left (25%)<br>
	 * - The stop item must be the most right (25%)<br>
	 * - No elements may overlap (25%)<br>
	 * - The process should either flow in left to right or top to bottom direction (25%)
	 * 
	 * @return The items position index.
	 */
	private int itemsPositioIndex() {
		return (startElementPositionIndex() * 25 + stopElementPositionIndex() * 25 + overlappingElementsIndex() * 25 + flowDirectionIndex() * 25) / 100;
	}

	/**
	 * Checks if the process title is set in the model.
	 * 
	 * @return 100 if the title is shown and if it is different from the filename, else 0;
	 */
	private int processTitleIndex() {
		// Scores 100 only when the title is shown and differs from the file name.
		boolean processTitleIsSet = isProcessTitleShown() && !workflowModel.getFileName().equals(getProcessTitle());
		return processTitleIsSet ? 100 : 0;
	}

	/**
	 * Indicates if the process title is shown
	 * 
	 * @return True is the title is shown, else false.
	 */
	private boolean isProcessTitleShown() {
		// parseBoolean yields true only for "true" in any letter case. A missing or other value
		// reads as not shown.
		return Boolean.parseBoolean((String) workflowModel.getPropertyValue(TechnicalProcessProperty.SHOWPROCESSTITLE.getId()));
	}

	/**
	 * Returns the process title, if configured.
	 * 
	 * @return the process title.
	 */
	private String getProcessTitle() {
		return (String) workflowModel.getPropertyValue(TechnicalProcessProperty.PROCESSTITLE.getId());
	}

	/**
	 * Performs a "each element has a label" check.
	 * 
	 * @return 100 if all elements have a label, else 0.
	 */
	private int allElementsHaveLabelIndex() {
		// Labels that are only whitespace count as missing. Components in
		// COMPONENTS_THAT_DO_NOT_NEED_A_LABEL are not checked.
		boolean allElementsHaveLabel = workflowModel.getFlowComponents().stream().filter(this::componentShouldHaveLabel)
				.allMatch(fc -> !Strings.isNullOrEmpty(fc.getLabel().trim()));
		return allElementsHaveLabel ? 100 : 0;
	}

	/**
	 * Performs a "no element uses its document file name as label" check.
	 * 
	 * @return 100 if no label equals the element's document file name, else 0.
	 */
	private int allElementsHaveRealLabelIndex() {
		// Components without a document file name are left out, so a model with none of them
		// scores 100.
		boolean allElementsHaveRealLabel = workflowModel.getFlowComponents().stream().filter(this::componentShouldHaveLabel)
				.filter(fc -> !Strings.isNullOrEmpty(getFlowComponentFilename(fc))).allMatch(fc -> !getFlowComponentFilename(fc).equals(fc.getLabel()));
		return allElementsHaveRealLabel ? 100 : 0;
	}

	private String getFlowComponentFilename(FlowComponentModel flowComponent) {
		String documentProp = (String) flowComponent.getPropertyValue("component.document");
		// Only the last path segment is compared with the label, e.g. "folder/step.xml" gives
		// "step.xml".
		return new Path(documentProp).lastSegment();
	}

	/**
	 * Performs a "start element is most left" check.
	 * 
	 * @return 100 if the start element is the most left element, else 0.
	 */
	private int startElementPositionIndex() {
		boolean startElementIsMostLeft = false;
		// Only the first start component in list order is compared. Other start components are
		// excluded from the check.
		Optional<FlowComponentModel> startComponent = workflowModel.getFlowComponents().stream().filter(StartComponent.class::isInstance).findFirst();
		if (startComponent.isPresent()) {
			// The comparison is strict, so a component at the same X as the start fails the check.
			// A model without a start component scores 0.
			startElementIsMostLeft = workflowModel.getFlowComponents().stream().filter(fc -> !StartComponent.class.isInstance(fc))
					.allMatch(fc -> getXPosition(fc) > getXPosition(startComponent.get()));
		}

		return startElementIsMostLeft ? 100 : 0;
	}

	/**
	 * Performs a "stop element is most right" check.
	 * 
	 * @return 100 if the stop element is the most right element, else 0.
	 */
	private int stopElementPositionIndex() {
		boolean stopElementIsMostRight = false;
		// The leftmost stop component is the reference, so every non-stop component must lie left
		// of all stop components.
		Optional<FlowComponentModel> stop = workflowModel.getFlowComponents().stream().filter(StopComponent.class::isInstance).min(Comparator.comparingInt(this::getXPosition));
		if (stop.isPresent()) {
			// Strict comparison: equal X fails. A model without a stop component scores 0.
			stopElementIsMostRight = workflowModel.getFlowComponents().stream().filter(fc -> !StopComponent.class.isInstance(fc)).allMatch(fc -> getXPosition(fc) < getXPosition(stop.get()));
		}

		return stopElementIsMostRight ? 100 : 0;
	}

	/**
	 * Returns the X position of a flowComponent
	 * 
	 * @param flowComponent The flow component model.
	 * @return The component X position.
	 */
	private int getXPosition(FlowComponentModel flowComponent) {
		return flowComponent.getBounds().x;
	}

	/**
	 * Returns the Y position of a flowComponent
	 * 
	 * @param flowComponent The flow component model.
	 * @return The component Y position.
	 */
	private int getYPosition(FlowComponentModel flowComponent) {
		return flowComponent.getBounds().y;
	}

	/**
	 * Performs a "no overlapping element" check.
	 * 
	 * @return 100 if no elements overlap, else 0.
	 */
	private int overlappingElementsIndex() {
		// Each pair is tested in both orders. The first intersection found ends the search with 0.
		List<FlowComponentModel> components = workflowModel.getFlowComponents();
		for (FlowComponentModel comp1 : components) {
			for (FlowComponentModel comp2 : components) {
				if (!comp1.equals(comp2) && comp1.getBounds().intersects(comp2.getBounds())) {
					return 0;
				}
			}
		}

		return 100;
	}

	/**
	 * Check if the process flows mainly in top to bottom or left to right direction.
	 * 
	 * @return 100 if the process flows mainly from left to right or top to bottom, else 0.
	 */
	private int flowDirectionIndex() {
		// An empty model has no extremes and falls through to 100.
		Optional<FlowComponentModel> mostLeftComponent = workflowModel.getFlowComponents().stream().min(Comparator.comparingInt(this::getXPosition));
		Optional<FlowComponentModel> mostTopComponent = workflowModel.getFlowComponents().stream().min(Comparator.comparingInt(this::getYPosition));
		if (mostLeftComponent.isPresent() && mostTopComponent.isPresent()) {

			// Counts components strictly right of the leftmost one and strictly below the topmost
			// one. For example, three components at x 0, 100, 200 and y 0 give 2 against 0, so the
			// result is 100.
			long leftToRightComponentCount = workflowModel.getFlowComponents().stream().filter(fc -> getXPosition(fc) > getXPosition(mostLeftComponent.get())).count();
			long topToBottomComponentCount = workflowModel.getFlowComponents().stream().filter(fc -> getYPosition(fc) > getYPosition(mostTopComponent.get())).count();
			if (leftToRightComponentCount == topToBottomComponentCount) {
				// On a tie, the bounding extent decides instead.
				return processSize(mostLeftComponent.get(), mostTopComponent.get());
			}
			if (leftToRightComponentCount < topToBottomComponentCount) {
				// The process flows mainly in vertical direction
				return 0;
			} else {
				// The process flows mainly in horizontal direction
				return 100;
			}

		}
		return 100;
	}

	/**
	 * Performs a check, if a vertical or horizontal display is more appropriate, depending on the process size.
	 * 
	 * @param mostLeftComponent The most left component.
	 * @param mostTopComponent The most top component.
	 * @return 100 if the process size is appropriate, else 0.
	 */
	private int processSize(FlowComponentModel mostLeftComponent, FlowComponentModel mostTopComponent) {
		Optional<FlowComponentModel> mostRightComponent = workflowModel.getFlowComponents().stream().max(Comparator.comparingInt(this::getXPosition));
		Optional<FlowComponentModel> mostBottomComponent = workflowModel.getFlowComponents().stream().max(Comparator.comparingInt(this::getYPosition));
		if (mostRightComponent.isPresent() && mostBottomComponent.isPresent()) {
			// Width and height are measured between the components' top-left corners, not their
			// full bounds. A square layout scores 100, and only a taller-than-wide one scores 0.
			int width = getXPosition(mostRightComponent.get()) - getXPosition(mostLeftComponent);
			int height = getYPosition(mostBottomComponent.get()) - getYPosition(mostTopComponent);
			if (width < height) {
				return 0;
			}
		}
		return 100;
	}

	/**
	 * Invoked by the model change listener. Starts the debounce executor that will recalculate the PQI.
	 * 
	 * @param event The property change event.
	 * @see ProcessQualityIndex#recalculate()
	 */
	private void modelChanged(PropertyChangeEvent event) {
		// Changes are not recalculated at once. Each one goes through the debouncer, which batches
		// rapid successive edits.
		debounceExecutor.debouncedExecute();
	}

	/**
	 * Recalculate the PQI. If a listener is set and if the new PQI value differs from the old one, the listener will be executed.
	 */
	private void recalculate() {
		int formerPQI = currentPQI;
		// The listener is only notified when the value actually changes. The notification runs as
		// a UIJob so that it happens on the UI thread.
		currentPQI = calculatePQI();
		if (changeListener != null && formerPQI != currentPQI) {
			new UIJob("pqi changed") {
				public IStatus runInUIThread(IProgressMonitor monitor) {
					changeListener.pqiChanged(formerPQI, currentPQI);
					return Status.OK_STATUS;
				};
			}.schedule();
		}
	}

	/**
	 * Indicates if a flowcomponent should have a label
	 * 
	 * @param component The flow component to check.
	 * @return Returns true if the component should have a label, else false.
	 */
	private boolean componentShouldHaveLabel(FlowComponentModel component) {
		// Exact class match: subclasses of the listed components still require a label.
		return !COMPONENTS_THAT_DO_NOT_NEED_A_LABEL.contains(component.getClass());
	}

	/**
	 * Indicates if a flowcomponent should be counted.
	 * 
	 * @param component The flow component to check.
	 * @return Returns true if the component should be counted, else false.
	 */
	private boolean componentShouldBeCounted(FlowComponentModel component) {
		return !COMPONENTS_WHICH_ARE_NOT_COUNTED.contains(component.getClass());
	}

	/**
	 * Interface for getting notified if the ProcessQualityIndex has changed.
	 */
	@FunctionalInterface
	public interface ProcessQualityIndexChangedListener {

		/**
		 * Executed with the old and new PQI value if it has changed.
		 * 
		 * @param oldPQI the old PQI value.
		 * @param newPQI the new PQI value.
		 */
		void pqiChanged(int oldPQI, int newPQI);
	}
}
