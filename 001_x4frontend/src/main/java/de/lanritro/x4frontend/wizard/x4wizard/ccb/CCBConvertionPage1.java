/*
 * Collects the settings for a copybook conversion: an input file, a numeric preamble, and an
 * optional output document, transformation file and reduce-name text. Each value goes into the
 * owning CCBConvertion wizard through its setters as soon as it changes. createControl builds
 * three widget groups and registers this page as modify, selection and verify listener on them.
 * modifyText, widgetSelected and verifyText then route each event by comparing its widget against
 * the fields. Validity is kept in a five-slot list of error messages; setErrorFlag updates one
 * slot, shows the non-null ones as the page error and marks the page complete only when none
 * remain.
 */
package de.lanritro.x4frontend.wizard.x4wizard.ccb;

import de.lanritro.x4.server.shared.exception.project.validation.AlreadyExistsProjectValidationException;
import de.lanritro.x4.server.shared.exception.project.validation.ProjectValidationException;
import de.lanritro.x4.server.shared.project.beans.Project;
import de.lanritro.x4.server.shared.project.beans.RepositoryPath;
import de.lanritro.x4.server.shared.project.validation.ProjectValidator;
import de.lanritro.x4.server.shared.project.validation.ProjectValidatorImpl;
import de.lanritro.x4frontend.FrontEnd;
import de.lanritro.x4frontend.Messages;
import de.lanritro.x4frontend.dnd.DropTargetPerformer;
import de.lanritro.x4frontend.model.FileTypes;
import de.lanritro.x4frontend.server.fs.RepositoryFile;
import de.lanritro.x4frontend.server.service.project.ProjectPathQueryResult;
import de.lanritro.x4frontend.server.service.project.ProjectRepository;
import de.lanritro.x4frontend.ui.dialog.filedialogs.FileSaveDialog;
import de.lanritro.x4frontend.ui.dialog.filedialogs.FileSelectionDialog;
import de.lanritro.x4frontend.ui.filter.FileFilter;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Optional;
import java.util.UUID;
import java.util.function.Consumer;

import org.dom4j.Element;
import org.eclipse.core.runtime.IPath;
import org.eclipse.jface.dialogs.Dialog;
import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.jface.wizard.WizardPage;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.ModifyEvent;
import org.eclipse.swt.events.ModifyListener;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.events.SelectionListener;
import org.eclipse.swt.events.VerifyEvent;
import org.eclipse.swt.events.VerifyListener;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Combo;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Group;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Text;
import org.eclipse.swt.widgets.Widget;

public class CCBConvertionPage1 extends WizardPage implements ModifyListener, SelectionListener, VerifyListener {
  private Combo inputFileCombo;
  private Combo outputTransformationCombo;
  private Text outputFileText;
  private Text preambleText;
  private Text reduceNameText;
  private Button inputFileBrowse;
  private Button outputFileCheck;
  private Button outputTransformationCheck;
  private Button reduceNameCheck;
  private Button outputFileBrowse;
  private Button outputTransformationBrowse;

  /**
   * Width hint, in average character widths, shared by the text and combo fields so they line up
   * across the three groups.
   */
  private final int widthInChars = 32;

  /**
   * Cast from getWizard in createControl and null before that; it receives every value through its
   * setters and supplies the history lists and the shell for dialogs.
   */
  private CCBConvertion ccbWizard;

  /**
   * One slot per field, indexed by the constants below: null means the field is valid, otherwise
   * the slot holds that field's message. Only the input slot starts filled, so a new page cannot
   * complete before an input file resolves.
   */
  private final List<String> errors = new ArrayList<String>();
  /**
   * Slot indexes into errors; they must stay 0 to 4 in this order because initErrorMessage calls
   * List.add at each index, which throws if an index exceeds the list's current size.
   */
  private final int inputFile = 0;
  private final int preamble = 1;
  private final int outputFile = 2;
  private final int outputTransformation = 3;
  private final int reduceName = 4;

  /**
   * Project the output document must belong to; it is looked up again on every check, so a project
   * that has disappeared leads to the not-found dialog.
   */
  private UUID selectedProjectId;

  private final ProjectValidator projectValidator = new ProjectValidatorImpl();

  public CCBConvertionPage1(UUID projectId) {
    super("newCobolCopyBookConverterPage"); //$NON-NLS-1$
    setTitle(Messages.CobolCopyBookConvertionWizardPage_title);
    // Runs before any control exists, so all five slots are present when the group builders call
    // setErrorFlag.
    initErrorMessage();
    this.selectedProjectId = projectId;
  }

  @Override
  public void createControl(Composite parent) {
    // Throws ClassCastException if this page is added to any other wizard type; every later use of
    // ccbWizard relies on this assignment.
    ccbWizard = (CCBConvertion) getWizard();

    Composite composite = new Composite(parent, SWT.NONE);
    composite.setLayout(new GridLayout(1, false));
    composite.setLayoutData(new GridData(GridData.FILL_BOTH));

    // The call order sets the vertical order on screen: input, then output, then options.
    createInputGroup(composite);
    createOutputGroup(composite);
    createOptionGroup(composite);

    // Must come after the groups are built, since their setErrorFlag calls also set the page
    // completeness.
    setPageComplete(false);
    setControl(composite);
    FrontEnd.getDefault().getHelpSystem().setHelp(parent,
        "de.lanritro.x4frontend.help.designer.help_CobolCopyBookConvertionWizard");
  }

  private void createInputGroup(Composite parent) {
    Group inputGroup = new Group(parent, SWT.NONE);
    GridData gridData = new GridData(SWT.FILL, SWT.FILL, true, false);
    inputGroup.setLayoutData(gridData);
    inputGroup.setLayout(new GridLayout(3, false));
    inputGroup.setText(Messages.CobolCopyBookConvertionWizardPage_inputGroup_text);

    Label inputFileLabel = new Label(inputGroup, SWT.NONE);
    gridData = new GridData(SWT.FILL, SWT.FILL, false, false);
    inputFileLabel.setText(Messages.CobolCopyBookConvertionWizardPage_inputFileLabel_text);
    inputFileLabel.setLayoutData(gridData);

    inputFileCombo = new Combo(inputGroup, SWT.BORDER);
    gridData = new GridData(SWT.FILL, SWT.FILL, true, true);
    gridData.widthHint = convertWidthInCharsToPixels(widthInChars);
    inputFileCombo.setLayoutData(gridData);
    new DropTargetPerformer(inputFileCombo, FileTypes.CCB).createDropTarget();
    // History is optional; without it the combo starts empty. Looping from the last element down
    // puts the newest entry first, e.g. history a, b, c is listed as c, b, a.
    List<?> ccbInputElements = ccbWizard.ccbInputHistory != null ? ccbWizard.ccbInputHistory.elements() : Collections.emptyList();
    for (int i = ccbInputElements.size() - 1; i >= 0; i--) {
      inputFileCombo.add(((Element) ccbInputElements.get(i)).getText());
    }
    // Attached after the items are added; the combo text is still empty, and the input slot is
    // already invalid from initErrorMessage.
    inputFileCombo.addModifyListener(this);


    inputFileBrowse = new Button(inputGroup, SWT.PUSH);
    inputFileBrowse.setText(Messages.BROWSE);
    inputFileBrowse.addSelectionListener(this);

    Label preambleLabel = new Label(inputGroup, SWT.NONE);
    gridData = new GridData(SWT.FILL, SWT.FILL, false, false);
    preambleLabel.setText(Messages.CobolCopyBookConvertionWizardPage_preamable);
    preambleLabel.setLayoutData(gridData);

    preambleText = new Text(inputGroup, SWT.BORDER);
    gridData = new GridData(SWT.FILL, SWT.FILL, true, true);
    gridData.horizontalSpan = 2;
    gridData.widthHint = convertWidthInCharsToPixels(widthInChars);
    preambleText.setLayoutData(gridData);
    // Nine digits at most keeps the value at or below 999,999,999, under Integer.MAX_VALUE, so
    // parseInt in modifyText cannot overflow while verifyText keeps the text to digits.
    preambleText.setTextLimit(9);
    // Set before the listeners are attached, so showing the wizard's current preamble neither
    // writes it back nor runs validation.
    preambleText.setText(String.valueOf(ccbWizard.getPreamble()));
    preambleText.addModifyListener(this);
    preambleText.addVerifyListener(this);
  }

  private void createOptionGroup(Composite parent) {
    Group optionGroup = new Group(parent, SWT.NONE);
    GridData gridData = new GridData(SWT.FILL, SWT.FILL, true, false);
    optionGroup.setLayoutData(gridData);
    optionGroup.setLayout(new GridLayout(3, false));
    optionGroup.setText(Messages.CobolCopyBookConvertionWizardPage_optionGroup);

    // transformation
    outputTransformationCheck = new Button(optionGroup, SWT.CHECK);
    outputTransformationCheck.setText(Messages.CobolCopyBookConvertionWizardPage_outputTransformationCheck_text);
    gridData = new GridData(SWT.LEFT, SWT.FILL, false, false);
    gridData.horizontalSpan = 3;
    outputTransformationCheck.setLayoutData(gridData);
    outputTransformationCheck.addSelectionListener(this);

    outputTransformationCombo = new Combo(optionGroup, SWT.BORDER);
    gridData = new GridData(SWT.FILL, SWT.FILL, true, true);
    gridData.widthHint = convertWidthInCharsToPixels(widthInChars);
    outputTransformationCombo.setLayoutData(gridData);
    // SWT check boxes start unticked, so the combo and its browse button start disabled and the
    // slot below is cleared.
    outputTransformationCombo.setEnabled(outputTransformationCheck.getSelection());
    new DropTargetPerformer(outputTransformationCombo, FileTypes.MAPPING).createDropTarget();
    // Valid when the option is off, or when it is on and the combo holds some text; only emptiness
    // is tested here, while existence is checked on each edit.
    setErrorFlag(outputTransformation, !outputTransformationCheck.getSelection()
        || !outputTransformationCombo.getText().isEmpty());
    // Same reverse fill as the input history: the newest transformation appears first.
    List<?> xslTransformElements = ccbWizard.xslTransformHistory != null ? ccbWizard.xslTransformHistory.elements() : Collections.emptyList();
    for (int i = xslTransformElements.size() - 1; i >= 0; i--) {
      outputTransformationCombo.add(((Element) xslTransformElements.get(i)).getText());
    }
    outputTransformationCombo.addModifyListener(this);

    outputTransformationBrowse = new Button(optionGroup, SWT.PUSH);
    outputTransformationBrowse.setText(Messages.BROWSE);
    outputTransformationBrowse.setEnabled(outputTransformationCheck.getSelection());
    outputTransformationBrowse.addSelectionListener(this);

    // reduceName
    reduceNameCheck = new Button(optionGroup, SWT.CHECK);
    reduceNameCheck.setText(Messages.CobolCopyBookConvertionWizardPage_reduceNameCheck_text);
    gridData = new GridData(SWT.LEFT, SWT.FILL, false, false);
    gridData.horizontalSpan = 3;
    reduceNameCheck.setLayoutData(gridData);
    reduceNameCheck.addSelectionListener(this);

    reduceNameText = new Text(optionGroup, SWT.BORDER);
    gridData = new GridData(SWT.FILL, SWT.FILL, true, true);
    gridData.widthHint = convertWidthInCharsToPixels(widthInChars);
    reduceNameText.setLayoutData(gridData);
    reduceNameText.setEnabled(reduceNameCheck.getSelection());
    // Valid while unticked, or when ticked with non-empty text, as for the transformation option.
    setErrorFlag(reduceName, !reduceNameCheck.getSelection() || !reduceNameText.getText().isEmpty());
    reduceNameText.addModifyListener(this);
  }

  private void createOutputGroup(Composite parent) {
    setPageComplete(false);
    Group outputGroup = new Group(parent, SWT.NONE);
    GridData gridData = new GridData(SWT.FILL, SWT.FILL, true, false);
    outputGroup.setLayoutData(gridData);
    outputGroup.setLayout(new GridLayout(3, false));
    outputGroup.setText(Messages.CobolCopyBookConvertionWizardPage_outputGroup_text);

    outputFileCheck = new Button(outputGroup, SWT.CHECK);
    outputFileCheck.setText(Messages.CobolCopyBookConvertionWizardPage_outputFileCheck_text);
    gridData = new GridData(SWT.LEFT, SWT.FILL, false, false);
    gridData.horizontalSpan = 3;
    outputFileCheck.setLayoutData(gridData);
    outputFileCheck.addSelectionListener(this);

    outputFileText = new Text(outputGroup, SWT.BORDER);
    gridData = new GridData(SWT.FILL, SWT.FILL, true, true);
    gridData.widthHint = convertWidthInCharsToPixels(widthInChars);
    outputFileText.setLayoutData(gridData);
    new DropTargetPerformer(outputFileText, FileTypes.XML, FileTypes.ASCII).createDropTarget();
    // The box is unticked at this point, so this clears the output slot.
    setErrorFlag(outputFile, !outputFileCheck.getSelection() || !outputFileText.getText().isEmpty());
    outputFileText.addModifyListener(this);
    // The field and its browse button are usable only while the box is ticked; widgetSelected
    // keeps both in step with the box.
    outputFileText.setEnabled(outputFileCheck.getSelection());

    outputFileBrowse = new Button(outputGroup, SWT.PUSH);
    outputFileBrowse.setText(Messages.CoboldWizard_Choose);
    outputFileBrowse.setEnabled(outputFileCheck.getSelection());
    outputFileBrowse.addSelectionListener(this);
  }

  private void initErrorMessage() {
    // The list starts empty, so these adds must go in index order; only the input slot starts with
    // a message.
    errors.add(inputFile, Messages.CobolCopyBookConvertionWizardPage_invalid_input);
    errors.add(preamble, null);
    errors.add(outputFile, null);
    errors.add(outputTransformation, null);
    errors.add(reduceName, null);
  }

  @Override
  public void modifyText(ModifyEvent e) {
    Widget widget = e.widget;

    if (widget == inputFileCombo) {
      // Each keystroke or selection resolves the path again; the wizard receives the file, or null
      // when nothing is found.
      validatePathExists(ccbWizard::setInputFile, inputFileCombo.getText(), inputFile);
    } else if (widget == preambleText) {
      String newString = preambleText.getText();
      // An empty field counts as 0, e.g. deleting every digit sets the wizard's preamble to 0
      // instead of making parseInt throw.
      if (newString.isEmpty()) {
        newString = "0"; //$NON-NLS-1$
      }
      ccbWizard.setPreamble(Integer.parseInt(newString));

      // newString is never empty at this point, so this always clears the preamble slot.
      setErrorFlag(preamble, !newString.isEmpty());
    } else if (widget == outputTransformationCombo) {
      validatePathExists(ccbWizard::setOutputTransformer, outputTransformationCombo.getText(), outputTransformation);
    } else if (widget == reduceNameText) {
      String newString = reduceNameText.getText();

      // Passed on exactly as typed; an empty name marks the slot invalid below.
      ccbWizard.setReduceName(newString);

      setErrorFlag(reduceName, !newString.isEmpty());
    } else if (widget == outputFileText) {
      // Output paths are checked against the selected project instead of merely being resolved,
      // since the document may not exist yet.
      validateOutputPath(outputFileText.getText());
    }
  }

  /**
   * Resolves path through the project repository and either hands the file to setFile with the
   * slot cleared, or hands null and marks the slot errorFlag invalid.
   */
  private void validatePathExists(Consumer<RepositoryFile> setFile, String path, int errorFlag) {
    Optional<RepositoryFile> file = ProjectRepository.INSTANCE.queryProjectPath(path)
        .map(ProjectPathQueryResult::toRepositoryFile);

    if (file.isPresent()) {
      setErrorFlag(errorFlag, true);
      setFile.accept(file.get());
    } else {
      // Clearing the file on a miss stops the wizard from keeping the last path that resolved,
      // e.g. after one character is typed past a valid name.
      setFile.accept(null);
      setErrorFlag(errorFlag, false);
    }
  }

  private void validateOutputPath(String path) {
    Optional<Project> currentReference = ProjectRepository.INSTANCE.getProjectById(selectedProjectId);

    // If the project is gone, only the dialog opens; the output slot and the wizard's output
    // document stay as they were.
    if(currentReference.isPresent()) {
      try {
        // Any IllegalArgumentException from building the path is caught below and marks the output
        // invalid.
        RepositoryPath repositoryPath = ProjectRepository.INSTANCE.createRepositoryPath(
            currentReference.get().getRepository(), path, false);

        // Only paths inside the page's own project are accepted; a path naming another project
        // marks the output invalid.
        if(repositoryPath.getProject().equals(currentReference.get().getName())) {
          validateMayCreate(repositoryPath);
        } else {
          setErrorFlag(outputFile, false);
        }
      } catch (IllegalArgumentException e1) {
        setErrorFlag(outputFile, false);
      }
    } else {
      openProjectNotFoundDialog();
    }
  }

  /**
   * Asks the project validator whether repositoryPath may be created; mayCreate reports a refusal
   * by throwing, and only an already-existing target is still accepted.
   */
  private void validateMayCreate(RepositoryPath repositoryPath) {
    Optional<Project> currentReference = ProjectRepository.INSTANCE.getProjectById(selectedProjectId);
    if (currentReference.isPresent()) {
      try {
        projectValidator.mayCreate(currentReference.get(), repositoryPath);
        ccbWizard.setOutputDocument(repositoryPath);
        setErrorFlag(outputFile, true);
      } catch (AlreadyExistsProjectValidationException ex) {
        // allow overwrites
        ccbWizard.setOutputDocument(repositoryPath);
        setErrorFlag(outputFile, true);
      } catch (ProjectValidationException ex) {
        // Any other refusal clears the wizard's output document, so it never keeps a path that
        // failed this check.
        ccbWizard.setOutputDocument(null);
        setErrorFlag(outputFile, false);
      }
    } else {
      // Reached only if the project vanished between this lookup and the one in
      // validateOutputPath.
      openProjectNotFoundDialog();
    }
  }

  /**
   * Sets or clears one slot, then rebuilds the page error from all slots in index order; e.g. an
   * invalid input and reduce name give the input message and the reduce-name message, each ending
   * in a newline.
   */
  private void setErrorFlag(int index, boolean valid) {
    if (valid) {
      errors.set(index, null);
    } else {
      // The index picks the field's own message; an index outside 0 to 4 changes no slot, but the
      // message and completeness are still recomputed.
      if (index == inputFile) {
        errors.set(inputFile, Messages.CobolCopyBookConvertionWizardPage_invalid_input);
      } else if (index == preamble) {
        errors.set(preamble, Messages.CobolCopyBookConvertionWizardPage_invalid__preamble);
      } else if (index == outputFile) {
        errors.set(outputFile, Messages.CobolCopyBookConvertionWizardPage_invalid_output);
      } else if (index == outputTransformation) {
        errors.set(outputTransformation, Messages.CobolCopyBookConvertionWizardPage_invalid_transformation);
      } else if (index == reduceName) {
        errors.set(reduceName, Messages.CobolCopyBookConvertionWizardPage_invalid_reducename);
      }
    }

    String errorMessage = "";
    for (String s : errors) {
      if (s != null) {
        errorMessage += s + "\n"; //$NON-NLS-1$
      }
    }

    // With no messages the error is set to null, which clears the page's error line instead of
    // showing an empty one.
    if (errorMessage.isEmpty()) {
      errorMessage = null;
    }
    setErrorMessage(errorMessage);
    // Completeness is read back from the message just set, so the page completes exactly when
    // every slot is null.
    setPageComplete(getErrorMessage() == null);

  }

  @Override
  public void verifyText(VerifyEvent e) {
    Widget widget = e.widget;
    if (widget == preambleText) {
      String string = e.text;

      // A deletion inserts an empty string, so the loop does not run and the edit goes through.
      char[] chars = new char[string.length()];
      string.getChars(0, chars.length, chars, 0);
      for (int i = 0; i < chars.length; i++) {
        if (!('0' <= chars[i] && chars[i] <= '9')) {
          e.doit = false;
          return;
        }
      }
    }
  }

  @Override
  public void widgetDefaultSelected(SelectionEvent e) {
  }

  @Override
  public void widgetSelected(SelectionEvent e) {
    Widget widget = e.widget;

    RepositoryFile outputTransformationFile;
    if (widget == inputFileBrowse) {
      FileSelectionDialog fileSelectionDialog = new FileSelectionDialog(ccbWizard.getContainer().getShell(), true, false);
      fileSelectionDialog.setFilter(FileFilter.COBOL_COPYBOOK);
      fileSelectionDialog.open();
      if (fileSelectionDialog.getReturnCode() == Dialog.OK) {
        IPath result = fileSelectionDialog.getResult();
        String outputString = "";
        // A dialog that returns OK without a path leaves an empty string, which is still added to
        // the combo.
        if (result != null) {
          outputString = result.toString();
        }
        inputFileCombo.add(outputString);
        // setText fires a modify event, so modifyText also resolves the path; the two steps after
        // it set the file again and flag the slot by whether the dialog gave a path.
        inputFileCombo.setText(outputString);
        ccbWizard.setInputFile(
            ProjectRepository.INSTANCE.queryProjectPath(outputString)
                .map(ProjectPathQueryResult::toRepositoryFile).orElse(null));
        setErrorFlag(inputFile, result != null);
      }
    } else if (widget == outputTransformationCheck) {
      outputTransformationCombo.setEnabled(outputTransformationCheck.getSelection());
      outputTransformationBrowse.setEnabled(outputTransformationCheck.getSelection());

      outputTransformationFile = null;
      // When ticked, the text already in the combo is resolved; unticking passes null, so the
      // wizard drops any transformer.
      if(outputTransformationCheck.getSelection()) {
        outputTransformationFile = ProjectRepository.INSTANCE.queryProjectPath(outputTransformationCombo.getText())
            .map(ProjectPathQueryResult::toRepositoryFile).orElse(null);
      }
      ccbWizard.setOutputTransformer(outputTransformationFile);
      setErrorFlag(outputTransformation, !outputTransformationCheck.getSelection()
          || !outputTransformationCombo.getText().isEmpty());
    } else if (widget == outputTransformationBrowse) {
      FileSelectionDialog fileSelectionDialog = new FileSelectionDialog(ccbWizard.getContainer().getShell(), true, false);
      fileSelectionDialog.setFilter(FileFilter.XSL_TRANSFORMATION);
      fileSelectionDialog.open();
      if (fileSelectionDialog.getReturnCode() == Dialog.OK) {
        IPath result = fileSelectionDialog.getResult();
        String outputString = "";
        if (result != null) {
          outputString = result.toString();
        }

        outputTransformationCombo.add(outputString);
        // setText fires modifyText, which resolves the file and passes it to the wizard; the step
        // after it then flags the slot by whether the dialog gave a path.
        outputTransformationCombo.setText(outputString);
        setErrorFlag(outputTransformation, result != null);
      }
    } else if (widget == reduceNameCheck) {
      reduceNameText.setEnabled(reduceNameCheck.getSelection());

      // Unticking sends an empty reduce name to the wizard, while the typed text stays in the
      // disabled field.
      String reducedNameString = "";
      if (reduceNameCheck.getSelection()) {
        reducedNameString = reduceNameText.getText();
      }
      ccbWizard.setReduceName(reducedNameString);
      setErrorFlag(reduceName, !reduceNameCheck.getSelection() || !reduceNameText.getText().isEmpty());
    } else if (widget == outputFileCheck) {
      outputFileText.setEnabled(outputFileCheck.getSelection());
      outputFileBrowse.setEnabled(outputFileCheck.getSelection());

      // The output document is cleared; a ticked box with text checks the path as modifyText does.
      ccbWizard.setOutputDocument(null);
      setErrorFlag(outputFile, !outputFileCheck.getSelection() || !outputFileText.getText().isEmpty());
      // Text typed earlier stays in the disabled field, and ticking does not fire a modify event,
      // so the path is checked again here.
      if (outputFileCheck.getSelection() && !outputFileText.getText().isEmpty()) {
        validateOutputPath(outputFileText.getText());
      }
    } else if (widget == outputFileBrowse) {
      chooseOutputFile();
    }
  }

  /**
   * Opens a save dialog for the selected project limited to XML and ASCII files, and puts the
   * chosen path into the output field.
   */
  private void chooseOutputFile() {
    Optional<Project> currentReference = ProjectRepository.INSTANCE.getProjectById(selectedProjectId);
    if (currentReference.isPresent()) {
      FileSaveDialog fileSaveDialog = new FileSaveDialog(ccbWizard.getContainer().getShell(), currentReference.get(), FileTypes.XML,
        FileTypes.ASCII);
      fileSaveDialog.open();
      if (fileSaveDialog.getReturnCode() == Dialog.OK) {
        IPath result = fileSaveDialog.getResult();
        String outputString = "";
        if (result != null) {
          outputString = result.toString();
        }
        // setText fires modifyText, which runs validateOutputPath, so the chosen path is checked
        // there rather than here.
        this.outputFileText.setText(outputString);
      }
    } else {
      openProjectNotFoundDialog();
    }
  }

  /**
   * Shared by every path that needs the selected project and cannot find it; it leaves every field
   * and slot unchanged.
   */
  private void openProjectNotFoundDialog() {
    MessageDialog.openError(getShell(), Messages.ERROR, Messages.ProjectNotFound);
  }
}
