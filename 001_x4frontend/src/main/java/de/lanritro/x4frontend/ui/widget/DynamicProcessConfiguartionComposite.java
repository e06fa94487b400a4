/*
 * Builds a group that shows, edits and manages a configuration process file linked to a BPM
 * process. A read-only text field is data-bound to a property of a given object, and three buttons
 * change it: create writes a new .wrf file from a template beside the BPM process and puts its
 * name in the field, delete closes and removes that file and clears the field, and open starts an
 * editor on it. The field's text is a name resolved against the BPM process path, and whether it
 * is empty decides which buttons are enabled. Any change to the text, from a button or from the
 * binding, passes through the same modify listener.
 */
package de.lanritro.x4frontend.ui.widget;

import com.google.common.base.Strings;

import de.lanritro.x4frontend.FrontEnd;
import de.lanritro.x4frontend.Messages;
import de.lanritro.x4frontend.server.exception.ServiceException;
import de.lanritro.x4frontend.server.fs.RepositoryFile;
import de.lanritro.x4frontend.server.service.project.ProjectRepository;
import de.lanritro.x4frontend.ui.DialogFactory;
import de.lanritro.x4frontend.ui.Icons;
import de.lanritro.x4frontend.ui.dialog.ConfigProcessDialog;
import de.lanritro.x4frontend.util.Editors;
import de.lanritro.x4frontend.util.Utils;
import de.lanritro.x4frontend.util.properties.TechnicalProcessProperty;
import de.lanritro.x4frontend.wizard.WizardUtils;
import de.lanritro.x4frontend.wizard.create.CreateFileHelper;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.nio.charset.StandardCharsets;

import lombok.SneakyThrows;

import org.dom4j.Document;
import org.dom4j.DocumentException;
import org.eclipse.core.databinding.DataBindingContext;
import org.eclipse.core.databinding.beans.typed.PojoProperties;
import org.eclipse.core.databinding.observable.value.IObservableValue;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.jface.databinding.swt.typed.WidgetProperties;
import org.eclipse.jface.dialogs.Dialog;
import org.eclipse.jface.layout.GridDataFactory;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Group;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Text;
import org.eclipse.ui.ISharedImages;
import org.eclipse.ui.PlatformUI;

public class DynamicProcessConfiguartionComposite extends Composite
{
  private Text configProcessUrl;
  private DataBindingContext dataBindingContext;
  private RepositoryFile bpmProcess;

  /**
   * aClazz, aProp and aProc name the class, property and object whose value the text field shows
   * and updates.
   */
  public DynamicProcessConfiguartionComposite(final Composite aComposite, final RepositoryFile aBpmProcess, final DataBindingContext aDataBindingContext, final Class<?> aClazz, final String aProp,
      final Object aProc)
  {
    super(aComposite, SWT.NONE);
    bpmProcess = aBpmProcess;
    dataBindingContext = aDataBindingContext;

    GridLayout layout = new GridLayout(1, false);
    layout.marginHeight = 0;
    layout.marginWidth = 0;
    setLayout(layout);
    GridDataFactory.fillDefaults().grab(false, false).applyTo(this);
    Group dynamicConfigGroup = new Group(this, SWT.NONE);
    dynamicConfigGroup.setText(Messages.HumanTaskEditor_DynamicConfigurationGroup);
    dynamicConfigGroup.setLayout(new GridLayout(4, false));
    GridDataFactory.fillDefaults().grab(true, false).applyTo(dynamicConfigGroup);
    Label configProcessUrlLabel = new Label(dynamicConfigGroup, SWT.NONE);
    configProcessUrlLabel.setText(Messages.HumanTaskEditor_DynamicConfigurationProcess);
    GridDataFactory.defaultsFor(configProcessUrlLabel).span(4, 1).applyTo(configProcessUrlLabel);
    configProcessUrl = new Text(dynamicConfigGroup, SWT.BORDER | SWT.SINGLE);
    // Not editable by hand, so the value changes only through the buttons and the binding.
    configProcessUrl.setEditable(false);
    GridDataFactory.fillDefaults().grab(true, false).applyTo(configProcessUrl);
    // Binding happens before the listener is added; the enable state is then set explicitly
    // further down from the bound text.
    bindTextFieldValue(configProcessUrl,aClazz,aProp,aProc);
    // Button to create
    Button createConfigProcessButton = new Button(dynamicConfigGroup, SWT.PUSH);
    createConfigProcessButton.setText(Messages.HumanTaskEditor_DynamicConfigurationCreate);
    createConfigProcessButton.setImage(Icons.NESTED_PROCESS_ICON_TINY.getImage());
    createConfigProcessButton.addSelectionListener(new SelectionAdapter()
    {
      @Override
      public void widgetSelected(final SelectionEvent e)
      {
        createConfigProcess();
      }
    });
    // Button to delete
    Button deleteConfigProcessButton = new Button(dynamicConfigGroup, SWT.PUSH);
    deleteConfigProcessButton.setText(Messages.HumanTaskEditor_DynamicConfigurationDelete);
    deleteConfigProcessButton.setImage(PlatformUI.getWorkbench().getSharedImages().getImage(ISharedImages.IMG_TOOL_DELETE));
    deleteConfigProcessButton.addSelectionListener(new SelectionAdapter()
    {
      @Override
      public void widgetSelected(final SelectionEvent e)
      {
        // The field is cleared even when deletion fails, because deleteConfigProcess reports
        // errors itself and does not rethrow.
        deleteConfigProcess(configProcessUrl.getText());
        // Clearing fires Modify, which pushes the empty value to the model through the binding and
        // switches the buttons back to create-only.
        configProcessUrl.setText(""); //$NON-NLS-1$
      }
    });
    // Button to open
    Button openConfigProcessButton = new Button(dynamicConfigGroup, SWT.PUSH);
    openConfigProcessButton.setText(Messages.HumanTaskEditor_DynamicConfigurationOpen);
    openConfigProcessButton.setImage(Icons.FOLDER_ICON.getImage());
    openConfigProcessButton.addSelectionListener(new SelectionAdapter()
    {
      @Override
      public void widgetSelected(final SelectionEvent e)
      {
        // Opens the file resolved from the current field text; this button is only enabled when
        // that text is non-empty.
        new Editors().openEditor(getConfigProcess(configProcessUrl.getText()));
      }
    });
    // Sets the initial state; the modify listener below keeps it in sync with every later text
    // change.
    enableButtons(createConfigProcessButton, deleteConfigProcessButton, openConfigProcessButton);
    configProcessUrl.addModifyListener(e -> {
      enableButtons(createConfigProcessButton, deleteConfigProcessButton, openConfigProcessButton);
  });
  }

  /*
   * Delete a config process
   */
  public void deleteConfigProcess(String url)
  {
    try
    {
      RepositoryFile configProcess = getConfigProcess(url);
      // Editors on the file are closed before it is removed from the repository.
      new Editors().closeEditors(configProcess);
      ProjectRepository.INSTANCE.deleteFile(configProcess.getPath());
    }
    catch (ServiceException | CoreException e1)
    {
      // Errors are shown to the user in a dialog and also logged; nothing is rethrown to the
      // caller.
      DialogFactory.openError(FrontEnd.getDefault().getActiveWorkbenchShell(), Messages.DeleteX4FileAction_error_title,
          e1.getMessage());
      FrontEnd.getDefault().logException(e1);
    }
  }

  /**
   * The caller passes create, delete and open in that order, so button1 is create, button2 delete
   * and button3 open.
   */
  private void enableButtons(Button button1, Button button2, Button button3)
  {
    if (Strings.isNullOrEmpty(configProcessUrl.getText()))
    {
      // not configured --> create is activated
      button1.setEnabled(true);
      button3.setEnabled(false);
      button2.setEnabled(false);
    }
    else
    {
      // configured --> open and delete are activated
      button1.setEnabled(false);
      button3.setEnabled(true);
      button2.setEnabled(true);
    }
  }

  /*
   * Create a new config process
   */
  @SneakyThrows
  private void createConfigProcess()
  {
    ConfigProcessDialog dialog = new ConfigProcessDialog(Messages.HumanTaskEditor_DynamicConfigurationProcessName, bpmProcess);
    // Nothing is created unless the name dialog is confirmed with OK.
    if (dialog.open() == Dialog.OK)
    {
      try
      {
        // The template stream is closed by try-with-resources once the new file has been written.
        try (InputStream inputStream = CreateFileHelper.getInputStream("data/file_templates/process.wrf");)
        {
          Document doc = Utils.readXML(inputStream);
          // Preferences are applied first, then the process title is set to the name entered in
          // the dialog.
          doc = WizardUtils.adaptDocumentWithAllPreferences(doc);
          doc = WizardUtils.setProperty(doc, dialog.getValue(), TechnicalProcessProperty.PROCESSTITLE);
          // Example: entering "Approve" creates "Approve.wrf" resolved against the BPM process
          // path, content encoded as UTF-8.
          ProjectRepository.INSTANCE.createFile(bpmProcess.getPath().resolve(dialog.getValue() + ".wrf", false), //$NON-NLS-1$
              new ByteArrayInputStream(doc.asXML().getBytes(StandardCharsets.UTF_8)));
          // Only the relative file name is stored, which getConfigProcess resolves the same way;
          // it is set only after createFile returns without an exception.
          configProcessUrl.setText(dialog.getValue() + ".wrf"); //$NON-NLS-1$
        }
      }
      catch (DocumentException | UnsupportedEncodingException | ServiceException e)
      {
        FrontEnd.getDefault().logException(e);
      }
      catch (IOException ex)
      {
        final String message = Messages.ProcessDesignerEditor_exception_savefailed;
        // Falls back to the exception message as the dialog title when the message constant is
        // null.
        DialogFactory.openError(FrontEnd.getDefault().getActiveWorkbenchShell(), message != null ? message : ex.getMessage(), ex.getMessage());
        FrontEnd.getDefault().logException(ex);
      }
    }
  }

  /*
   * Get handle on config process
   */
  private RepositoryFile getConfigProcess(String url)
  {
    // Same project as the BPM process; the name is resolved against the BPM process path, matching
    // how create builds the file.
    return new RepositoryFile(bpmProcess.getProject(), bpmProcess.getPath().resolve(url, false));
  }
  
  private void bindTextFieldValue(final Text aText, final Class<?> aClazz, final String aProp, final Object aObservedProc) {
    // Raw Class cast lets the wildcard class be passed to PojoProperties.value.
    final IObservableValue modelValue = PojoProperties.value((Class) aClazz, aProp).observe(aObservedProc);
    final IObservableValue widgetValue = WidgetProperties.text(SWT.Modify).observe(aText);
    // Target first, model second; with the default strategies the text starts from the model
    // value, and Modify events write back to the model.
    dataBindingContext.bindValue(widgetValue, modelValue);
  }
}
