/*
 * Models a BPM human-task node on the diagram and keeps its HumanTask definition inside the parent
 * BpmProcessModel's list of human tasks, where an entry belongs to this node by sharing its action
 * id. setParent binds the node to that entry by finding it, creating it or registering a held one,
 * and setActionId keeps the two ids equal afterwards. Edits from outside come in through
 * setHumanTaskDefinition, which copies fields onto the bound entry and prunes unchecked business
 * data, so setParent must have run first. clone gives the copy its own deep-copied definition, and
 * removeHumanTaskDefinition takes the entry back out of the parent's list.
 */
package de.lanritro.x4frontend.model.component.bpm;

import com.rits.cloning.Cloner;

import de.lanritro.x4.server.shared.casemanagement.humantask.BusinessData;
import de.lanritro.x4.server.shared.casemanagement.humantask.HumanTask;
import de.lanritro.x4.server.shared.casemanagement.humantask.TaskBusinessData;
import de.lanritro.x4frontend.model.FileTypes;
import de.lanritro.x4frontend.model.Type;
import de.lanritro.x4frontend.model.component.FlowComponentModel;
import de.lanritro.x4frontend.model.component.ProcessComponentType;
import de.lanritro.x4frontend.model.component.ProcessType;
import de.lanritro.x4frontend.model.process.BpmProcessModel;
import de.lanritro.x4frontend.model.process.WorkflowProcessModel;
import de.lanritro.x4frontend.model.propertydescriptor.PropertyCategory;
import de.lanritro.x4frontend.model.propertydescriptor.TextPropertyDescriptor;
import de.lanritro.x4frontend.ui.Icons;
import de.lanritro.x4frontend.util.PropertySortHelper;

import java.util.List;
import java.util.Optional;
import java.util.stream.Collectors;

import org.eclipse.draw2d.geometry.Dimension;
import org.eclipse.ui.views.properties.IPropertyDescriptor;

@ProcessComponentType(processTypes = ProcessType.BPM)
public class HumanTaskComponentModel extends FlowComponentModel {

	/**
	 * Null until setParent or clone supplies it; once setParent has run, this is the same object
	 * that sits in the parent's human-task list, so changes made here are seen there.
	 */
	private HumanTask humanTaskDefinition;

	public HumanTaskComponentModel() {
		setSize(new Dimension(128, 64));
		maxSourceConnections = 1;
	}

	@Override
	protected void initIcons() {
		setDefaultIcons(new Icons[] { Icons.HUMAN_TASK_LARGE, Icons.HUMAN_TASK_LARGE, Icons.HUMAN_TASK_SMALL, Icons.HUMAN_TASK_TINY });
		setCustomIcons(new Icons[] { Icons.HUMAN_TASK_LARGE, Icons.HUMAN_TASK_LARGE, Icons.HUMAN_TASK_SMALL, Icons.HUMAN_TASK_TINY });
	}

	@Override
	protected void updateIcons(String code) {
		// The code argument is ignored: the node always shows its default icons.
		setIcons(this.getDefaultIcons());
	}

	@Override
	public FileTypes getFileType() {
		return null;
	}

	@Override
	public Type getType() {
		return Type.HUMAN_TASK;
	}

	@Override
	public void setActionId(int aId) {
		super.setActionId(aId);
		// Before setParent the definition may still be null; once it is bound, its id has to
		// follow the node's, or the action-id lookup in getOrCreateHumanTask would no longer find
		// it.
		if (humanTaskDefinition != null) {
			humanTaskDefinition.setActionId(aId);
		}

	}

	@Override
	public void setParent(WorkflowProcessModel parent) {
		super.setParent(parent);
		// The parent must be a BpmProcessModel, or the cast in getBpmProcessModel fails. A held
		// definition not yet in the parent's list is registered there; otherwise this looks up the
		// parent's entry for this action id, or creates and registers one.
		List<HumanTask> humanTasks = getBpmProcessModel().getHumanTasks();
		// The membership test uses identity (==), so a different object with equal content does
		// not count as already registered.
		if (humanTaskDefinition != null && humanTasks.stream().noneMatch(task -> task == humanTaskDefinition)) {
			humanTaskDefinition.setActionId(getActionId());
			humanTasks.add(humanTaskDefinition);
		} else {
			// Also reached when the held definition is already in the list; the lookup then
			// returns the first entry with this action id.
			humanTaskDefinition = getOrCreateHumanTask();
		}
	}

	@Override
	public HumanTaskComponentModel clone() throws CloneNotSupportedException {
		HumanTaskComponentModel clone = (HumanTaskComponentModel) super.clone();
		// A deep copy, so edits on the clone never reach the original's definition. A later
		// setParent registers this copy in the parent's list.
		clone.humanTaskDefinition = Cloner.standard().deepClone(humanTaskDefinition);
		return clone;
	}

	@Override
	protected List<IPropertyDescriptor> initializePropertyDescriptors() {
		List<IPropertyDescriptor> descriptorList = super.initializePropertyDescriptors();

		TextPropertyDescriptor labelPropertyDescriptor = new TextPropertyDescriptor("component.label",
				PropertySortHelper.LABEL.getDisplayName(), true);
		labelPropertyDescriptor.setCategory(PropertyCategory.TECHNICAL.toString());
		descriptorList.add(0, labelPropertyDescriptor);

		TextPropertyDescriptor commentPropertyDescriptor = new TextPropertyDescriptor("component.comment",
				PropertySortHelper.COMMENT.getDisplayName(), true);
		commentPropertyDescriptor.setCategory(PropertyCategory.TECHNICAL.toString());
		commentPropertyDescriptor.setFilterFlags(FILTER_ADVANCED_PROPERTIES);
		descriptorList.add(commentPropertyDescriptor);

		return descriptorList;
	}

	@Override
	public String getComponentParamName(String name) {
		return null;
	}

	@Override
	public String getComponentParamValue(String name) {
		return null;
	}

	@Override
	protected void setComponentParam(String name, String value) {
	}

	@Override
	protected boolean isComponentParamsId(String name) {
		return false;
	}

	@Override
	public String[] getParametersName() {
		return new String[0];
	}

	public HumanTask getHumanTaskDefinition() {
		return humanTaskDefinition;
	}

	/**
	 * Copies field by field onto the bound definition instead of replacing it, so the object in
	 * the parent's list stays the same; throws NullPointerException if setParent has not yet bound
	 * one. The action id is not copied, so the binding stays, and the argument's categories are
	 * pruned in place before being handed over.
	 */
	public void setHumanTaskDefinition(HumanTask newHumanTaskDefinition) {
		this.humanTaskDefinition.setTitle(newHumanTaskDefinition.getTitle());
		this.humanTaskDefinition.setUuid(newHumanTaskDefinition.getUuid());
		this.humanTaskDefinition.setDescription(newHumanTaskDefinition.getDescription());
		this.humanTaskDefinition.setOwner(newHumanTaskDefinition.getOwner());
		this.humanTaskDefinition.setAssignedUserGroup(newHumanTaskDefinition.getAssignedUserGroup());
		this.humanTaskDefinition.setDecliningAllowed(newHumanTaskDefinition.isDecliningAllowed());
		this.humanTaskDefinition.setForwardingAllowed(newHumanTaskDefinition.isForwardingAllowed());
		this.humanTaskDefinition.setDeadline(newHumanTaskDefinition.getDeadline());
		this.humanTaskDefinition.setBusinessData(filterForChecked(newHumanTaskDefinition.getBusinessData()));
		this.humanTaskDefinition.setActions(newHumanTaskDefinition.getActions());
		this.humanTaskDefinition.setExternal(newHumanTaskDefinition.isExternal());
		this.humanTaskDefinition.setConfigProcessUrl(newHumanTaskDefinition.getConfigProcessUrl());
		this.humanTaskDefinition.setShowDocuments(newHumanTaskDefinition.isShowDocuments());
		this.humanTaskDefinition.setAddOrEditDocumentsAllowed(newHumanTaskDefinition.isAddOrEditDocumentsAllowed());
		this.humanTaskDefinition.setDeleteDocumentsAllowed(newHumanTaskDefinition.isDeleteDocumentsAllowed());
	}

	public void removeHumanTaskDefinition() {
		// Only the list entry is removed; the field keeps its reference, so a later setParent can
		// put it back into the list.
		getBpmProcessModel().getHumanTasks().remove(humanTaskDefinition);
	}

	/**
	 * Mutates the given object: its categories are replaced by the checked ones only, and the same
	 * object is returned.
	 */
	private BusinessData filterForChecked(BusinessData businessData) {
		businessData.setCategories(onlyChecked(businessData.getCategories()));
		return businessData;
	}

	private HumanTask getOrCreateHumanTask() {
		List<HumanTask> humanTaks = getBpmProcessModel().getHumanTasks();
		Optional<HumanTask> existingHumanTask = getHumanTask(humanTaks);

		// Works on the parent's live list, so a newly created task is registered there before it
		// is returned.
		if (!existingHumanTask.isPresent()) {
			HumanTask newHumanTask = new HumanTask();
			newHumanTask.setActionId(getActionId());
			humanTaks.add(newHumanTask);
			return newHumanTask;
		}

		return existingHumanTask.get();
	}

	private Optional<HumanTask> getHumanTask(List<HumanTask> humanTaks) {
		return humanTaks.stream().filter(this::isMatchingHumanTask).findFirst();
	}

	private boolean isMatchingHumanTask(HumanTask humanTask) {
		if (humanTask.getActionId() == getActionId()) {
			return true;
		}
		return false;
	}

	public BpmProcessModel getBpmProcessModel() {
		// Throws ClassCastException when the parent is not a BpmProcessModel; with no parent it
		// returns null and the caller fails on its next call.
		return (BpmProcessModel) getParent();
	}

	/**
	 * Returns a new list of the checked elements but rewrites each kept element's children in
	 * place, recursing through all levels; an empty input comes back as the same list. Example: A
	 * checked with children a1 checked and a2 unchecked, plus B unchecked, gives [A] with A's
	 * children reduced to [a1].
	 */
	public <T extends TaskBusinessData> List<T> onlyChecked(List<T> allData) {
		if (allData.isEmpty()) {
			return allData;
		}
		List<T> result = allData.stream().filter(TaskBusinessData::isChecked).collect(Collectors.toList());
		for (T element : result) {
			// Clearing afterwards works because a non-empty input yields a fresh list, and an
			// empty input returns the same list, which is empty anyway.
			List<TaskBusinessData> filteredChildren = onlyChecked(element.getChildren());
			element.getChildren().clear();
			element.getChildren().addAll(filteredChildren);
		}
		return result;
	}
}
