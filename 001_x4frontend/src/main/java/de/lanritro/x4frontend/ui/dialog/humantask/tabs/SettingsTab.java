/*
 * Builds the settings tab of the human task editor, whose checkboxes are bound to boolean
 * properties of one HumanTask through the shared DataBindingContext. The constructor captures the
 * task and context and looks up the repository file of the active process designer editor.
 * createRestrictionsTabControl then stacks three sections in a one-column grid: advanced flags,
 * document permissions and a dynamic process configuration composite. That composite is stored
 * only there, so deleteDynamicConfigProcess works only after the control has been created. In the
 * documents section the first checkbox also drives whether the other two are enabled.
 */
package de.lanritro.x4frontend.ui.dialog.humantask.tabs;

import de.lanritro.x4.server.shared.casemanagement.humantask.HumanTask;
import de.lanritro.x4frontend.FrontEnd;
import de.lanritro.x4frontend.Messages;
import de.lanritro.x4frontend.action.repositorynavigator.openx4file.RepositoryStoreEditorInput;
import de.lanritro.x4frontend.editor.processdesigner.ProcessDesignerEditor;
import de.lanritro.x4frontend.server.fs.RepositoryFile;
import de.lanritro.x4frontend.ui.widget.DynamicProcessConfiguartionComposite;

import org.eclipse.core.databinding.DataBindingContext;
import org.eclipse.core.databinding.beans.typed.PojoProperties;
import org.eclipse.core.databinding.observable.value.IObservableValue;
import org.eclipse.jface.databinding.swt.typed.WidgetProperties;
import org.eclipse.jface.layout.GridDataFactory;
import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.CTabFolder;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Group;

/**
 * Content of the settings tab from the human task editor 
 */
public class SettingsTab
{
	/**
	 * The model edited by every binding this tab creates; setters are reached by property name
	 * through PojoProperties.
	 */
	private HumanTask humanTask;
	/**
	 * Owned by the caller; every binding made here is added to it, so the caller controls when
	 * they are updated and disposed.
	 */
	private DataBindingContext dataBindingContext;
	/**
	 * Repository file of the process open in the active editor, handed to the dynamic
	 * configuration composite.
	 */
	private RepositoryFile bpmProcess;
	/**
	 * Null until createRestrictionsTabControl has run.
	 */
	private DynamicProcessConfiguartionComposite dynamicProcessConfiguartionComposite;
	
	public SettingsTab(HumanTask humanTask, DataBindingContext dataBindingContext)
	{
		this.humanTask = humanTask;
		this.dataBindingContext = dataBindingContext;
		// Requires the active editor to be a ProcessDesignerEditor whose input is a
		// RepositoryStoreEditorInput; any other editor makes one of these casts throw
		// ClassCastException.
		ProcessDesignerEditor editor = (ProcessDesignerEditor) FrontEnd.getDefault().getActiveWorkbenchWindow().getActivePage().getActiveEditor();
		bpmProcess = ((RepositoryStoreEditorInput)editor.getEditorInput()).getFileStore().getFile();
	}
	
	/**
	 * Creates the control for the tab. 
	 * @return the tab content
	 */
	public Control createRestrictionsTabControl(CTabFolder tabFolder)
	{
		Composite wrapperComposite = new Composite(tabFolder, SWT.NONE);
		wrapperComposite.setLayout(new GridLayout());
		GridDataFactory.fillDefaults().grab(true, true).applyTo(wrapperComposite);
		// Call order sets the vertical order of the sections, because each adds itself as the next
		// row of the one-column grid.
		createAdvancedConfiguration(wrapperComposite);
		createDocumentsConfiguration(wrapperComposite);
		dynamicProcessConfiguartionComposite = createDynamicConfiguration(wrapperComposite);
		return wrapperComposite;
	}
	
	/**
	 * @see DynamicProcessConfiguartionComposite#deleteConfigProcess(String)
	 */
	public void deleteDynamicConfigProcess(String processUrl)
	{
		dynamicProcessConfiguartionComposite.deleteConfigProcess(processUrl);
	}

	private void createAdvancedConfiguration(Composite wrapperComposite)
	{
		Group group = new Group(wrapperComposite, SWT.NONE);
		group.setText(Messages.HumanTaskEditor_LabelAdvanced);
		group.setLayout(new GridLayout(2, false));
		GridDataFactory.fillDefaults().grab(true, false).applyTo(group);
		// The string names a HumanTask property that is resolved at runtime, so a misspelled or
		// renamed property only fails when the binding is made.
		createCheckboxButton(group, Messages.HumanTaskEditor_EnableDeclinationCheckbox, "decliningAllowed"); //$NON-NLS-1$
		createCheckboxButton(group, Messages.HumanTaskEditor_EnableForwardingCheckbox, "forwardingAllowed"); //$NON-NLS-1$
		createCheckboxButton(group, Messages.HumanTaskEditor_EnableAccessViaApiCheckbox, "external"); //$NON-NLS-1$
	}
	
	private void createDocumentsConfiguration(Composite wrapperComposite)
	{
		Group documentsGroup = new Group(wrapperComposite, SWT.NONE);
		documentsGroup.setText(Messages.HumanTaskEditor_DocumentsGroup);
		documentsGroup.setLayout(new GridLayout(2, false));
		GridDataFactory.fillDefaults().grab(true, false).applyTo(documentsGroup);
		Button showDocuments = createCheckboxButton(documentsGroup, Messages.HumanTaskEditor_ShowDocuments, "showDocuments"); //$NON-NLS-1$
		Button addOrEditDocumentsAllowed = createCheckboxButton(documentsGroup, Messages.HumanTaskEditor_AddOrEditDocumentsAllowed, "addOrEditDocumentsAllowed"); //$NON-NLS-1$
		Button deleteDocumentsAllowed = createCheckboxButton(documentsGroup, Messages.HumanTaskEditor_DeleteDocumentsAllowed, "deleteDocumentsAllowed"); //$NON-NLS-1$
		// Runs after the three model bindings. If showDocuments is unchecked, the other two boxes
		// are disabled but keep their model values.
		bindCheckboxValue(showDocuments, addOrEditDocumentsAllowed, deleteDocumentsAllowed);
	}

	private Button createCheckboxButton(Group group, String text, String property)
	{
		Button checkbox = new Button(group, SWT.CHECK);
		// A span of two columns puts each checkbox on its own row of the group's two-column grid.
		GridDataFactory.defaultsFor(checkbox).span(2, 1).applyTo(checkbox);
		checkbox.setText(text);
		// With this argument order the widget is the target and the task is the model, so the box
		// starts with the task's current value.
		bindCheckboxValue(checkbox, HumanTask.class, property, humanTask);
		return checkbox;
	}
	
	private DynamicProcessConfiguartionComposite createDynamicConfiguration(Composite wrapperComposite)
	{
		// "configProcessUrl" is the HumanTask property the composite binds, using the same context
		// as the checkboxes.
		return new DynamicProcessConfiguartionComposite(wrapperComposite, bpmProcess, dataBindingContext, HumanTask.class, "configProcessUrl", humanTask); //$NON-NLS-1$
	}

	private void bindCheckboxValue(Button checkBox, Class<?> beanClass, String property, Object objectToObserve)
	{
		// The raw Class cast lets the wildcard class fit PojoProperties.value's typed signature.
		IObservableValue modelValue = PojoProperties.value((Class) beanClass, property).observe(objectToObserve);
		IObservableValue widgetValue = WidgetProperties.widgetSelection().observe(checkBox);
		dataBindingContext.bindValue(widgetValue, modelValue);
	}
	
	/**
	 * checkBox, the first parameter, is the controlling box; checkbox, which differs only in case,
	 * is each dependent box.
	 */
	private void bindCheckboxValue(Button checkBox, Button... checkBoxesToEnable)
	{
		for (Button checkbox : checkBoxesToEnable)
		{
			IObservableValue selection = WidgetProperties.widgetSelection().observe(checkBox);
			IObservableValue enablement = WidgetProperties.enabled().observe(checkbox);
			// Enablement is the target and the controlling selection is the model, so each
			// dependent box is enabled exactly when the controlling box is checked.
			dataBindingContext.bindValue(enablement, selection);
		}
	}
}
