/*
 * Builds the tab where each case state is offered as a checkable action of a human task, with a
 * properties panel for the selected action's display name. The constructor derives one Action per
 * case state and reuses the task's stored Action when the ref id matches. createActionsTabControl
 * shows that list and writes check changes straight into the task's action list. It also binds the
 * text field to whichever action is selected, through the shared DataBindingContext.
 */
package de.lanritro.x4frontend.ui.dialog.humantask.tabs;

import de.lanritro.x4.server.shared.casemanagement.casestates.CaseState;
import de.lanritro.x4.server.shared.casemanagement.humantask.Action;
import de.lanritro.x4.server.shared.casemanagement.humantask.HumanTask;
import de.lanritro.x4frontend.Messages;
import de.lanritro.x4frontend.ui.dialog.humantask.provider.ActionTreeContentProvider;
import de.lanritro.x4frontend.ui.dialog.humantask.provider.ActionTreeLabelProvider;

import java.util.List;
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
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Group;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Text;

public class ActionTab {
	private HumanTask humanTask;
	private List<CaseState> caseStates;
	/**
	 * One entry per case state, in state order; entries for states the task already has are the
	 * task's own Action objects, and the others are fresh and join the task only when checked.
	 */
	private List<Action> availableActions;
	private DataBindingContext dataBindingContext;
	
	public ActionTab(HumanTask humanTask, List<CaseState> caseStates, DataBindingContext dataBindingContext) {
		this.humanTask = humanTask;
		this.caseStates = caseStates;
		this.dataBindingContext = dataBindingContext;
		availableActions = caseStates.stream().map(this::mapStateToAction).collect(Collectors.toList());
	}

	public Control createActionsTabControl(CTabFolder tabFolder) {
		var wrapperComposite = new Composite(tabFolder, SWT.NONE);
		// Two equal-width columns: the action tree on the left, the properties group on the right.
		wrapperComposite.setLayout(new GridLayout(2, true));
		GridDataFactory.fillDefaults().grab(true, true).applyTo(wrapperComposite);
		
		var actionsListViewer = new CheckboxTreeViewer(wrapperComposite, SWT.SINGLE | SWT.BORDER | SWT.FULL_SELECTION);
		GridDataFactory.fillDefaults().grab(true, true).applyTo(actionsListViewer.getControl());
		
		actionsListViewer.setContentProvider(new ActionTreeContentProvider());
		actionsListViewer.setLabelProvider(new ActionTreeLabelProvider(caseStates));
		actionsListViewer.setInput(availableActions);
		// Check marks are matched by element equality against the viewer input, and reusing the
		// task's instances in mapStateToAction makes stored actions match.
		actionsListViewer.setCheckedElements(humanTask.getActions().toArray());
		// Checking adds the Action object itself to the task's list and unchecking removes it;
		// since the display-name binding edits the same object, a name typed before or after
		// checking is kept.
		actionsListViewer.addCheckStateListener(event -> {
			var action = (Action) event.getElement();
			if(event.getChecked())
				humanTask.getActions().add(action);
			else
				humanTask.getActions().remove(action);
		});
		IObservableValue selectedAction = ViewerProperties.singleSelection().observe(actionsListViewer);

		var groupProperties = new Group(wrapperComposite, SWT.NONE);
		groupProperties.setText(Messages.HumanTaskEditor_GroupProperties);
		groupProperties.setLayout(new GridLayout(1, false));
		GridDataFactory.fillDefaults().grab(true, true).applyTo(groupProperties);

		var displayNameLabel = new Label(groupProperties, SWT.NONE);
		displayNameLabel.setText(Messages.HumanTaskEditor_DisplayNameLabel);
		var displayNameText = new Text(groupProperties, SWT.BORDER);
		displayNameText.setEnabled(false);
		// The text field stays disabled while nothing is selected, because then the binding has no
		// action to write to.
		actionsListViewer.addSelectionChangedListener(e -> displayNameText.setEnabled(!e.getSelection().isEmpty()));
		bindMasterDetailTextFieldValue(displayNameText, Action.class, "displayName", selectedAction);
		GridDataFactory.fillDefaults().grab(true, false).applyTo(displayNameText);
		
		return wrapperComposite;
	}

	/**
	 * Matches on the stored ref id equal to the state's UUID string; a new Action gets that string
	 * as its ref id and the state name as its initial display name.
	 */
	private Action mapStateToAction(CaseState state) {
		var exists = humanTask.getActions().stream()
				.filter(e -> e.getRefId().equals(state.getUuid().toString()))
				.findFirst();
		if(exists.isPresent())
			return exists.get();
		
		var action = new Action();
		action.setRefId(state.getUuid().toString());
		action.setDisplayName(state.getName());
		return action;
	}
	
	private void bindMasterDetailTextFieldValue(Text textfield, Class<?> beanClass, String property, IObservableValue observableMaster) {
		// observeDetail follows the master's current value, so the field edits the named property
		// of whichever object is selected at the moment.
		var modelValue = PojoProperties.value(beanClass, property).observeDetail(observableMaster);
		IObservableValue widgetValue = WidgetProperties.text(SWT.Modify).observe(textfield);
		dataBindingContext.bindValue(widgetValue, modelValue);
	}
}
