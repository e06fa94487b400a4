/*
 * Builds the tab that chooses which case business data a human task exposes, as a tree of
 * categories, groups and features, plus its key identifier. The constructor merges the case tree
 * into the task's stored tree. Entries whose ref id matches a case UUID are reused and marked
 * checked, missing ones are created, and children are sorted into case order. The merged category
 * list replaces the task's categories and is also the viewer's input, so check, display-name and
 * read-only edits in the tree change the task's objects directly.
 */
package de.lanritro.x4frontend.ui.dialog.humantask.tabs;

import com.google.common.collect.Lists;

import de.lanritro.x4.server.shared.algorithms.Trees;
import de.lanritro.x4.server.shared.casemanagement.CaseData;
import de.lanritro.x4.server.shared.casemanagement.businessdata.CaseBusinessData;
import de.lanritro.x4.server.shared.casemanagement.businessdata.CaseCategory;
import de.lanritro.x4.server.shared.casemanagement.businessdata.CaseFeature;
import de.lanritro.x4.server.shared.casemanagement.humantask.BusinessData;
import de.lanritro.x4.server.shared.casemanagement.humantask.HumanTask;
import de.lanritro.x4.server.shared.casemanagement.humantask.TaskBusinessData;
import de.lanritro.x4.server.shared.casemanagement.humantask.TaskCategory;
import de.lanritro.x4.server.shared.casemanagement.humantask.TaskFeature;
import de.lanritro.x4.server.shared.casemanagement.humantask.TaskGroup;
import de.lanritro.x4frontend.Messages;
import de.lanritro.x4frontend.ui.dialog.humantask.provider.TaskDataCheckStateProvider;
import de.lanritro.x4frontend.ui.dialog.humantask.provider.TaskDataLabelProvider;
import de.lanritro.x4frontend.ui.dialog.humantask.provider.TaskDataTreeContentProvider;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.stream.Collectors;

import org.eclipse.core.databinding.DataBindingContext;
import org.eclipse.core.databinding.beans.typed.PojoProperties;
import org.eclipse.core.databinding.observable.value.IObservableValue;
import org.eclipse.jface.databinding.swt.typed.WidgetProperties;
import org.eclipse.jface.databinding.viewers.typed.ViewerProperties;
import org.eclipse.jface.layout.GridDataFactory;
import org.eclipse.jface.viewers.CheckboxTreeViewer;
import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.CTabFolder;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Combo;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Group;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Text;

public class BusinessDataTab {
	private HumanTask humanTask;
	private List<CaseCategory> caseData;
	private List<TaskCategory> availableTaskData;
	private DataBindingContext dataBindingContext;
	
	public BusinessDataTab(HumanTask humanTask, List<CaseCategory> caseData, DataBindingContext dataBindingContext) {
		this.humanTask = humanTask;
		this.caseData = caseData;
		this.dataBindingContext = dataBindingContext;
		this.availableTaskData = caseData.stream().map(this::mapCaseCategoryToTaskCategory).collect(Collectors.toList());
		// A stored category whose ref id matches no case category is left out of the new list,
		// while unmatched groups and features inside kept categories stay.
		humanTask.getBusinessData().setCategories(availableTaskData);
	}
	
	public Control createBusinessDataTabControl(CTabFolder tabFolder) {
		var wrapperComposite = new Composite(tabFolder, SWT.NONE);
		wrapperComposite.setLayout(new GridLayout());
		GridDataFactory.fillDefaults().grab(true, true).applyTo(wrapperComposite);

		var keyIdentifierComposite = new Composite(wrapperComposite, SWT.NONE);
		keyIdentifierComposite.setLayout(new GridLayout(2, false));
		GridDataFactory.fillDefaults().grab(true, false).applyTo(keyIdentifierComposite);
		
		var keyIdentifierLabel = new Label(keyIdentifierComposite, SWT.NONE);
		keyIdentifierLabel.setText(Messages.HumanTaskEditor_LabelKeyIdentifier);
		var keyIdentifierCombo = new Combo(keyIdentifierComposite, SWT.READ_ONLY);
		// Flattened once and reused for the combo items and for the label provider, which has to
		// resolve the ref ids of categories, groups and features alike.
		var caseDataAsFlatTree = Trees.treeAsFlatList(caseData, CaseBusinessData::getChildren);
		// Only features are offered, by name, from any depth; two features with the same name give
		// two equal items.
		String[] items = caseDataAsFlatTree.stream().filter(CaseFeature.class::isInstance).map(CaseData::getName).toArray(String[]::new);
		keyIdentifierCombo.setItems(items);
		GridDataFactory.fillDefaults().grab(true, false).applyTo(keyIdentifierCombo);
		// For a Combo, widgetSelection observes the selected item's text, so keyIdentifier holds a
		// feature name rather than a UUID.
		bindComboValue(keyIdentifierCombo, BusinessData.class, "keyIdentifier", humanTask.getBusinessData());
		
		createBusinessDataTreePanel(wrapperComposite, caseDataAsFlatTree);
		return wrapperComposite;
	}

	private void createBusinessDataTreePanel(Composite wrapperComposite, List<CaseBusinessData> caseDataAsFlatTree) {
		var businessDataComposite = new Composite(wrapperComposite, SWT.NONE);
		businessDataComposite.setLayout(new GridLayout(2, true));
		GridDataFactory.fillDefaults().grab(true, true).applyTo(businessDataComposite);
		
		var businessDataTreeViewer = new CheckboxTreeViewer(businessDataComposite, SWT.SINGLE | SWT.BORDER | SWT.FULL_SELECTION);
		GridDataFactory.fillDefaults().grab(true, true).applyTo(businessDataTreeViewer.getControl());
		businessDataTreeViewer.setContentProvider(new TaskDataTreeContentProvider());
		businessDataTreeViewer.setLabelProvider(new TaskDataLabelProvider(caseDataAsFlatTree));
		businessDataTreeViewer.setCheckStateProvider(new TaskDataCheckStateProvider());
		businessDataTreeViewer.setInput(availableTaskData);
		businessDataTreeViewer.expandAll();
		// Checking an entry marks it, each ancestor and its whole subtree; unchecking clears the
		// entry and its subtree but leaves the ancestors checked, e.g. checking one feature also
		// checks its group and category.
		businessDataTreeViewer.addCheckStateListener(event -> {
			var businessData = (TaskBusinessData) event.getElement();
			if(event.getChecked()) {
				setParentsChecked(businessData, businessDataTreeViewer);
				taskDataAsFlatTree(businessData).stream().forEach(e -> e.setChecked(true));
			}
			else {
				taskDataAsFlatTree(businessData).stream().forEach(e -> e.setChecked(false));
			}
			// Check marks come from TaskDataCheckStateProvider reading the model flags, so without
			// this refresh the tree would not show the changed ancestors and descendants.
			businessDataTreeViewer.refresh();
		});
		// Master value for the detail bindings; it is null while nothing is selected.
		IObservableValue selectedTaskData = ViewerProperties.singleSelection().observe(businessDataTreeViewer);

		var groupProperties = new Group(businessDataComposite, SWT.NONE);
		groupProperties.setText(Messages.HumanTaskEditor_GroupProperties); 
		groupProperties.setLayout(new GridLayout(1, false));
		GridDataFactory.fillDefaults().grab(true, true).applyTo(groupProperties);

		var displayNameLabel = new Label(groupProperties, SWT.NONE);
		displayNameLabel.setText(Messages.HumanTaskEditor_DisplayNameLabel);
		var displayNameText = new Text(groupProperties, SWT.BORDER);
		displayNameText.setEnabled(false);
		GridDataFactory.fillDefaults().grab(true, false).applyTo(displayNameText);
		
		var readOnlyCheckBox = new Button(groupProperties, SWT.CHECK);
		readOnlyCheckBox.setText(Messages.HumanTaskEditor_ReadOnlyCheckbox);
		// Disabled along with the text field until a row is selected, so the listener below only
		// runs with a selected entry.
		readOnlyCheckBox.setEnabled(false);
		readOnlyCheckBox.addSelectionListener(new SelectionAdapter() {
			public void widgetSelected(SelectionEvent e) {
				var tbd = (TaskBusinessData) selectedTaskData.getValue();
				var source = (Button) e.getSource();
				// The binding sets readOnly only on the selected entry; this listener pushes the
				// same value down to that entry and all its descendants, e.g. marking a group
				// read-only marks each of its features.
				setChildrenReadOnly(tbd, source.getSelection());
			};
		});
		
		businessDataTreeViewer.addSelectionChangedListener(e -> {
			var enabled = !e.getSelection().isEmpty();
			displayNameText.setEnabled(enabled);
			readOnlyCheckBox.setEnabled(enabled);
		});
		bindMasterDetailTextFieldValue(displayNameText, TaskBusinessData.class, "displayName", selectedTaskData);
		bindMasterDetailCheckboxValue(readOnlyCheckBox, TaskBusinessData.class, "readOnly", selectedTaskData);
	}
	
	/**
	 * Sets the flag on the given entry, then follows parent links until it reaches an entry whose
	 * parent is null.
	 */
	private void setParentsChecked(TaskBusinessData data, CheckboxTreeViewer businessDataTreeViewer) {
		data.setChecked(true);
		if(data.getParent() != null) 
			setParentsChecked(data.getParent(), businessDataTreeViewer);
	}

	private void setChildrenReadOnly(TaskBusinessData tbd, boolean readOnly) {
		tbd.setReadOnly(readOnly);
		tbd.getChildren().stream().forEach(e -> setChildrenReadOnly(e, readOnly));
	}
	
	/**
	 * Reuses the task's stored category with the same ref id or creates one without a parent; its
	 * groups are merged in next, and only newly created groups come back for adding, so reused
	 * ones are not added twice.
	 */
	private TaskCategory mapCaseCategoryToTaskCategory(CaseBusinessData caseCategory) {
		var exists = humanTask.getBusinessData().getCategories().stream()
				.filter(e -> e.getRefId().equals(caseCategory.getUuid().toString()))
				.findFirst();
		TaskCategory category;
		if(exists.isPresent()) {
			exists.get().setChecked(true);
			category = exists.get();
		}
		else {
			category = new TaskCategory();
			mapTaskBusinessDataValues(caseCategory, category, null);
		}
		
		caseCategory.getChildren().stream()
			.map(e -> mapCaseGroupToTaskGroup(e, category))
			.forEach(e -> e.ifPresent(category.getChildren()::add));
		
		// Afterwards the children follow case data order. Children whose ref id belongs to none
		// of these case children sort last.
		sortByCaseData(category.getChildren(), caseCategory.getChildren());
		return category;
	}

	private Optional<TaskGroup> mapCaseGroupToTaskGroup(CaseBusinessData caseGroup, TaskCategory parent) {
		// Every child of a category has to be a TaskGroup, or this cast throws ClassCastException.
		var exists = parent.getChildren().stream()
			.map(TaskGroup.class::cast)
			.filter(e -> e.getRefId().equals(caseGroup.getUuid().toString()))
			.findFirst();
		
		TaskGroup group;
		// Empty for a reused group, which already sits in the parent's children; for a new group
		// it holds that group so the caller adds it.
		Optional<TaskGroup> groupToReplaceInParent;
		if (exists.isPresent()) {
			group = exists.get();
			group.setChecked(true);
			groupToReplaceInParent = Optional.empty();
		}
		else {
			group = new TaskGroup();
			mapTaskBusinessDataValues(caseGroup, group, parent);
			groupToReplaceInParent = Optional.of(group);
		}
		
		caseGroup.getChildren().stream()
			.map(e -> mapCaseFeatureToTaskFeature(e, group))
			.forEach(e -> e.ifPresent(group.getChildren()::add));
		
		sortByCaseData(group.getChildren(), caseGroup.getChildren());
		return groupToReplaceInParent;
	}
	
	private Optional<TaskFeature> mapCaseFeatureToTaskFeature(CaseBusinessData caseFeature, TaskGroup parent) {
		// Filters on ref id before casting, so only the matching child has to be a TaskFeature.
		var exists = parent.getChildren().stream()
				.filter(e -> e.getRefId().equals(caseFeature.getUuid().toString()))
				.map(TaskFeature.class::cast)
				.findFirst();
		if (exists.isPresent()) {
			exists.get().setChecked(true);
			return Optional.empty();
		}
		var feature = new TaskFeature();
		mapTaskBusinessDataValues(caseFeature, feature, parent);
		return Optional.of(feature);
	}
	
	/**
	 * Copies the case entry's UUID string as ref id and its name as initial display name; a null
	 * parent, as for categories, leaves the parent field untouched.
	 */
	private void mapTaskBusinessDataValues(CaseBusinessData businessData, TaskBusinessData taskData, TaskBusinessData parent) {
		taskData.setRefId(businessData.getUuid().toString());
		taskData.setDisplayName(businessData.getName());
		if(parent != null)
			taskData.setParent(parent);
	}

	/**
	 * Sorts by each ref id's index in the case list, e.g. case children A, B, C and task children
	 * C, X, A, B, where X matches nothing, get keys 2, MAX_VALUE, 0, 1 and end up as A, B, C, X.
	 */
	private void sortByCaseData(List<TaskBusinessData> taskData, List<CaseBusinessData> businessData) {
		var caseDataOrder = caseBusinessDataOrder(businessData);
		taskData.sort((a, b)-> caseDataOrder.getOrDefault(a.getRefId(), Integer.MAX_VALUE).compareTo(caseDataOrder.getOrDefault(b.getRefId(), Integer.MAX_VALUE)));
	}
	
	/**
	 * Maps each case entry's UUID string to its position; with duplicate UUIDs the later position
	 * wins.
	 */
	private Map<String, Integer> caseBusinessDataOrder(List<CaseBusinessData> data) {
		var caseDataOrder = new HashMap<String, Integer>();
		
		for(int i = 0; i < data.size(); i++)
			caseDataOrder.put(data.get(i).getUuid().toString(), i);
		
		return caseDataOrder;
	}
	
	private List<TaskBusinessData> taskDataAsFlatTree(TaskBusinessData data) {
		return Trees.treeAsFlatList(Lists.newArrayList(data), TaskBusinessData::getChildren);
	}

	private void bindComboValue(Combo combo, Class<?> beanClass, String property, Object objectToObserve) {
		// Observes the task's BusinessData object itself, not a selection, so the combo edits that
		// one object.
		IObservableValue modelValue = PojoProperties.value((Class) beanClass, property).observe(objectToObserve);
		IObservableValue widgetValue = WidgetProperties.widgetSelection().observe(combo);
		dataBindingContext.bindValue(widgetValue, modelValue);
	}

	private void bindMasterDetailTextFieldValue(Text textfield, Class<?> beanClass, String property, IObservableValue observableMaster) {
		// When the selection changes, the text field shows and edits the named property of the
		// newly selected entry.
		var modelValue = PojoProperties.value(beanClass, property).observeDetail(observableMaster);
		IObservableValue widgetValue = WidgetProperties.text(SWT.Modify).observe(textfield);
		dataBindingContext.bindValue(widgetValue, modelValue);
	}
	
	private void bindMasterDetailCheckboxValue(Button checkBox, Class<?> beanClass, String property, IObservableValue observableMaster) {
		var modelValue = PojoProperties.value(beanClass, property).observeDetail(observableMaster);
		// widgetSelection on an SWT.CHECK button observes its checked state, bound here to the
		// selected entry's boolean property.
		IObservableValue widgetValue = WidgetProperties.widgetSelection().observe(checkBox);
		dataBindingContext.bindValue(widgetValue, modelValue);
	}
}
