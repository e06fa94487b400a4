/*
 * Builds the editor for a human task: a panel that binds title and description to the task, and a
 * folder of general, business data, action and settings tabs that all edit the same task object.
 * One DataBindingContext is shared with the business data, action and settings tabs and is
 * disposed with the container. The title binding rejects empty text and drives the dialog's OK
 * button, so createUi must store the dialog before it builds the panels.
 * deleteDynamicConfigProcess forwards to the settings tab, which exists only after createUi.
 */
package de.lanritro.x4frontend.ui.dialog.humantask;

import de.lanritro.x4.server.shared.casemanagement.businessdata.CaseCategory;
import de.lanritro.x4.server.shared.casemanagement.casestates.CaseState;
import de.lanritro.x4.server.shared.casemanagement.humantask.HumanTask;
import de.lanritro.x4frontend.Messages;
import de.lanritro.x4frontend.editor.databaseeditor.ui.validator.NoEmptyStringValidator;
import de.lanritro.x4frontend.ui.dialog.cases.MayCloseDialog;
import de.lanritro.x4frontend.ui.dialog.humantask.tabs.ActionTab;
import de.lanritro.x4frontend.ui.dialog.humantask.tabs.BusinessDataTab;
import de.lanritro.x4frontend.ui.dialog.humantask.tabs.GeneralTab;
import de.lanritro.x4frontend.ui.dialog.humantask.tabs.SettingsTab;

import java.util.List;
import java.util.Optional;

import org.eclipse.core.databinding.Binding;
import org.eclipse.core.databinding.DataBindingContext;
import org.eclipse.core.databinding.UpdateValueStrategy;
import org.eclipse.core.databinding.beans.typed.PojoProperties;
import org.eclipse.core.databinding.observable.value.IObservableValue;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.jface.databinding.fieldassist.ControlDecorationSupport;
import org.eclipse.jface.databinding.swt.typed.WidgetProperties;
import org.eclipse.jface.layout.GridDataFactory;
import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.CTabFolder;
import org.eclipse.swt.custom.CTabItem;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Text;

public class HumanTaskDialogEditor implements MayCloseDialog.DialogContent
{
  private HumanTask humanTask;
  private List<CaseCategory> caseData;
  private List<CaseState> caseStates;

  /**
   * Created in the constructor so the tabs can register bindings on it during createUi; it is
   * disposed by the listener added there.
   */
  private DataBindingContext dataBindingContext;
  private MayCloseDialog dialog;
  /**
   * Null until createTabPanel runs.
   */
  private SettingsTab settingsTab;

  public HumanTaskDialogEditor(HumanTask humanTask, List<CaseCategory> caseData, List<CaseState> caseStates)
  {
    this.humanTask = humanTask;
    this.caseData = caseData;
    this.caseStates = caseStates;
    this.dataBindingContext = new DataBindingContext();
  }
  
  @Override
  public String getTitle()
  {
    return Messages.HumanTaskEditor_Title;
  }
  
  @Override
  public Optional<String> mayCloseDialog()
  {
    // Always empty; here input validity shows through the OK button state that the title binding
    // sets.
    return Optional.empty();
  }

  @Override
  public void createUi(Composite container, MayCloseDialog dialog)
  {
    // Must be set before the panels are built, because bindTextFieldValueWithNotEmptyValidation
    // calls dialog.setOkButtonEnabled straight away.
    this.dialog = dialog;
    
    createTitleAndDescriptionPanel(container);
    createTabPanel(container);

    // Disposing the shared context removes every binding made through it, including those the tabs
    // registered.
    container.addDisposeListener(e -> dataBindingContext.dispose());
  }
  
  @Override
  public Point getInitialSize()
  {
    return new Point(600, 700);
  }

  public void deleteDynamicConfigProcess(String processUrl)
  {
    // Needs createUi to have run first; before that settingsTab is null.
    this.settingsTab.deleteDynamicConfigProcess(processUrl);
  }

  /**
   * Erzeugt Panel mit Feldern für Titel und Beschreibung des Human Task Dialogs
   * 
   */
  private void createTitleAndDescriptionPanel(Composite container)
  {
    // gemeinsames Composite für Titel und Beschreibung
    Composite titleAndDescriptionPanel = new Composite(container, SWT.NONE);
    titleAndDescriptionPanel.setLayout(new GridLayout(1, false));
    GridDataFactory.fillDefaults().grab(true, false).applyTo(titleAndDescriptionPanel);

    // erzeuge das Textfield für den Titel des Human Tasks ...
    Label titleLabel = new Label(titleAndDescriptionPanel, SWT.NONE);
    titleLabel.setText(Messages.HumanTaskEditor_LabelTitle);

    Text titleText = new Text(titleAndDescriptionPanel, SWT.BORDER | SWT.SINGLE);
    GridDataFactory.fillDefaults().grab(true, false).applyTo(titleText);
    // "title" names the bean property that PojoProperties reads and writes through the task's
    // getter and setter.
    bindTextFieldValueWithNotEmptyValidation(titleText, HumanTask.class, "title", this.humanTask);

    // .. und erzeuge daraufhin das Textfield für die Beschreibung des Human Tasks
    Label descriptionLabel = new Label(titleAndDescriptionPanel, SWT.NONE);
    descriptionLabel.setText(Messages.HumanTaskEditor_LabelDescription);
    GridDataFactory.swtDefaults().align(SWT.FILL, SWT.BEGINNING).applyTo(descriptionLabel);

    Text descriptionText = new Text(titleAndDescriptionPanel, SWT.BORDER | SWT.MULTI | SWT.WRAP | SWT.V_SCROLL);
    // A height hint of three line heights gives the multi-line field room for about three lines
    // before it scrolls.
    GridDataFactory.fillDefaults().grab(true, false).hint(descriptionText.getSize().x, 3 * descriptionText.getLineHeight()).applyTo(descriptionText);
    bindTextFieldValue(descriptionText, HumanTask.class, "description", this.humanTask);
  }

  /**
   * Erzeugt die Reiter für Allgemein, Fachdaten, Aktionen und Einstellungen, die sich unten im Dialog befinden
   * 
   */
  private void createTabPanel(Composite container)
  {
    CTabFolder tabFolder = new CTabFolder(container, SWT.BORDER | SWT.FLAT);
    tabFolder.setLayout(new GridLayout());
    tabFolder.setSelectionBackground(Display.getCurrent().getSystemColor(SWT.COLOR_TITLE_INACTIVE_BACKGROUND_GRADIENT));
    GridDataFactory.fillDefaults().grab(true, true).applyTo(tabFolder);

    // Tab: Allgemein
    CTabItem generalTabItem = new CTabItem(tabFolder, SWT.NONE);
    generalTabItem.setText(Messages.HumanTaskEditor_TabGeneral);
    // The general tab gets no binding context, unlike the other three tabs.
    generalTabItem.setControl(new GeneralTab(humanTask, caseStates).createGeneralTabControl(tabFolder));

    // Tab: Fachdaten
    CTabItem businessDataTabItem = new CTabItem(tabFolder, SWT.NONE);
    businessDataTabItem.setText(Messages.HumanTaskEditor_TabBusinessData);
    businessDataTabItem.setControl(new BusinessDataTab(humanTask, caseData, dataBindingContext).createBusinessDataTabControl(tabFolder));

    // Tab: Aktionen
    CTabItem actionsTabItem = new CTabItem(tabFolder, SWT.NONE);
    actionsTabItem.setText(Messages.HumanTaskEditor_TabActions);
    actionsTabItem.setControl(new ActionTab(humanTask, caseStates, dataBindingContext).createActionsTabControl(tabFolder));

    CTabItem settingsTabItem = new CTabItem(tabFolder, SWT.NONE);
    settingsTabItem.setText(Messages.HumanTaskEditor_TabSettings);
    settingsTab = new SettingsTab(humanTask, dataBindingContext);
    settingsTabItem.setControl(settingsTab.createRestrictionsTabControl(tabFolder));
    
    // Opens on the general tab whatever order the tabs were created in.
    tabFolder.setSelection(generalTabItem);
  }

  private void bindTextFieldValueWithNotEmptyValidation(Text textfield, Class<?> beanClass, String property, Object objectToObserve)
  {
    // The raw Class cast lets a Class<?> satisfy the generic type parameter of PojoProperties.
    IObservableValue modelValue = PojoProperties.value((Class) beanClass, property).observe(objectToObserve);
    IObservableValue widgetValue = WidgetProperties.text(SWT.Modify).observe(textfield);
    UpdateValueStrategy updateStrategy = new UpdateValueStrategy();
    // Checked after conversion on the widget-to-model path, so an empty title never reaches the
    // task and the decoration shows the error.
    updateStrategy.setAfterConvertValidator(new NoEmptyStringValidator());
    // The null model-to-widget strategy uses the default, so the field starts with the task's
    // current title.
    Binding binding = dataBindingContext.bindValue(widgetValue, modelValue, updateStrategy, null);
    ControlDecorationSupport.create(binding, SWT.TOP | SWT.LEAD);
    
    // Keeps the OK button in step with each change of validation status: clearing the title
    // disables it, and typing one character enables it again.
    binding.getValidationStatus().addChangeListener(e ->
    {
      dialog.setOkButtonEnabled(((IStatus)binding.getValidationStatus().getValue()).isOK());
    });
    
    // Sets the state right after binding, because the listener only reacts to later changes of the
    // status.
    this.dialog.setOkButtonEnabled(((IStatus)binding.getValidationStatus().getValue()).isOK());
  }

  private void bindTextFieldValue(Text textfield, Class<?> beanClass, String property, Object objectToObserve)
  {
    IObservableValue modelValue = PojoProperties.value((Class) beanClass, property).observe(objectToObserve);
    IObservableValue widgetValue = WidgetProperties.text(SWT.Modify).observe(textfield);
    // No validators here, so every edit goes straight into the task's property.
    dataBindingContext.bindValue(widgetValue, modelValue);
  }
}
