/*
 * Collects the file to import and the new project or file name for FileImportWizard. The Browse
 * button opens a FileDialog, stores the chosen File and fills the name field with a guessed name.
 * Each change to the name field copies the text into newProjectFileNameStr and recomputes page
 * completion. Without a target the name must not match an existing project; with a target, the
 * resulting "name.ext" must not already exist under it. The wizard reads the two getters when it
 * finishes.
 */
package de.lanritro.x4frontend.wizard;

import de.lanritro.x4.server.shared.project.beans.Project;
import de.lanritro.x4.server.shared.project.beans.RepositoryPath;
import de.lanritro.x4frontend.Messages;
import de.lanritro.x4frontend.server.fs.RepositoryFile;
import de.lanritro.x4frontend.server.service.project.ProjectRepository;
import de.lanritro.x4frontend.ui.FileNameValidator;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.util.List;
import java.util.stream.Collectors;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

import org.apache.commons.io.FilenameUtils;
import org.eclipse.jface.wizard.WizardPage;
import org.eclipse.osgi.util.NLS;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.ModifyEvent;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.FileDialog;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Text;
import org.eclipse.ui.plugin.AbstractUIPlugin;

/**
 * The "Import" page of the wizard for importing files in
 * an empty RepositoryFile or importing a project
 * 
 * 
 *
 */
public class FileImportWizardPage extends WizardPage {
  
  /**
   * Disabled, so it is filled only by the Browse dialog; its non-empty text is one of the
   * completion conditions.
   */
  private Text inputFileText;
  private Text newProjectFileName;
  /**
   * Mirror of the name field, written only by the modify listener; it stays null until the field
   * first changes.
   */
  private String newProjectFileNameStr; // new name as String 
  private File selectedFile;  
  /**
   * Null selects project-import checks; otherwise names are checked against this folder.
   */
  private RepositoryFile selectedPathToImport;
  
  /**
   * Constructor for FileImportWizardPage.
   */
  public FileImportWizardPage(RepositoryFile selectedPathToImport) {
    super("ImportWizardPage"); //$NON-NLS-1$
    this.selectedPathToImport = selectedPathToImport;
    setTitle(Messages.FileImportWizardPage_title);
    setImageDescriptor(AbstractUIPlugin.imageDescriptorFromPlugin("org.eclipse.ui", "$nl$/icons/full/wizban/import_wiz.png"));  //$NON-NLS-1$ //$NON-NLS-2$
    setDescription(Messages.FileImportWizardPage_description);
  }

  /**
   * @see IDialogPage#createControl(Composite)
   */
  @Override
  public void createControl(Composite parent) {
    Composite composite = new Composite(parent, SWT.NONE);
    composite.setLayout(new GridLayout(2, false));
    composite.setLayoutData(new GridData(GridData.FILL_BOTH));
    GridData gridData = new GridData(GridData.FILL_HORIZONTAL);
    gridData.horizontalSpan = 2;
    gridData.heightHint = 14;
    Label inputFileLabel = new Label(composite, SWT.NONE);
    inputFileLabel.setLayoutData(gridData);
    inputFileLabel.setText(Messages.ImportX4FileAction_input);

    inputFileText = new Text(composite, SWT.BORDER | SWT.SINGLE);
    gridData = new GridData(GridData.FILL_HORIZONTAL);
    inputFileText.setLayoutData(gridData);
    inputFileText.setEnabled(false);
    Button inputFileButton = new Button(composite, SWT.PUSH); // not the SWT.CHECK style
    inputFileButton.setText(Messages.ImportX4FileAction_browse);
    gridData = new GridData(GridData.HORIZONTAL_ALIGN_FILL);
    inputFileButton.setLayoutData(gridData);
    inputFileButton.addSelectionListener(new SelectionAdapter() {
      @Override
      public void widgetSelected(SelectionEvent e) {
        FileDialog dialog = new FileDialog(getControl().getShell());
        String result = dialog.open();
        if (result != null) {
          // A leading slash is stripped only for display; the File is built from the unstripped
          // result.
          inputFileText.setText(result.startsWith("/") ? result.substring(1) : result );  //$NON-NLS-1$
          File file = new File(result);
          String projectName = determineProjectName(file);
          // selectedFile must be set before setText, because setText fires the modify listener,
          // and checkPageComplete reads selectedFile to find the extension.
          selectedFile = file;
          newProjectFileName.setText(projectName);
        }
      }
    });
    
    gridData = new GridData(GridData.FILL_HORIZONTAL);
    gridData.horizontalSpan = 2;
    gridData.heightHint = 14;
    Label newProjectFileNameLabel = new Label(composite, SWT.NONE);
    newProjectFileNameLabel.setLayoutData(gridData);
    newProjectFileNameLabel.setText(Messages.ImportX4FileAction_new_name);
    
    newProjectFileName = new Text(composite, SWT.BORDER | SWT.SINGLE);
    gridData = new GridData(GridData.FILL_HORIZONTAL);
    newProjectFileName.setLayoutData(gridData); 
    
    newProjectFileName.addModifyListener((ModifyEvent e) -> {
      newProjectFileNameStr = newProjectFileName.getText();
      setPageComplete(checkPageComplete());
    });  
    
    // The page stays incomplete until the name field is modified and passes the checks.
    setPageComplete(false);

    inputFileText.setFocus();

    setControl(composite);
  }

  /**
   * For a zip, returns the name of the first entry ending in ".project" up to its first dot:
   * "MyProj.project" gives "MyProj", and "a/b.project" keeps its folder as "a/b". If no such entry
   * exists, or reading fails, it falls back to the file name.
   */
  private String determineProjectName(File file) {

    if (file.getName().endsWith(".zip")) {  //$NON-NLS-1$
      // we could have a project zip file, so we try to find the project file
      try (ZipInputStream zip = new ZipInputStream(new FileInputStream(file))) {
        ZipEntry entry = zip.getNextEntry();
        while (entry != null) {
          if (entry.getName().endsWith(".project")) { //$NON-NLS-1$
            return entry.getName().substring(0, entry.getName().indexOf('.'));
          }
          entry = zip.getNextEntry();
        }
      } catch (IOException e) {
        // there went something wrong, but we can ignore the exception,
        // because we try to guess a sensible project name anyway
      }
    }
    // Keeps the file name up to its first dot: "data.tar.gz" gives "data". A name without a dot is
    // used whole.
    int dotIndex = file.getName().indexOf('.');
    if (dotIndex == -1) {
      dotIndex = file.getName().length();
    }
    
    return file.getName().substring(0, dotIndex);
  }
  
  /**
   * Checks run in order and the first failure sets its message and returns false. The error is
   * cleared first so a fixed name removes an old message.
   */
  private boolean checkPageComplete() {
	setErrorMessage(null);
	
    FileNameValidator filenameValidator = new FileNameValidator();    
    // Any non-null result from the validator counts as an invalid name.
    if (filenameValidator.isValid(newProjectFileNameStr) != null) {
      setErrorMessage(Messages.ImportX4FileAction_error_message_validname);
      return false;
    }
    
	if (selectedPathToImport == null) {
      List<String> projectNames = ProjectRepository.INSTANCE.getProjects().stream().map(Project::getName)
          .collect(Collectors.toList());
      // Exact, case-sensitive match against the names of all projects.
      if (projectNames.contains(newProjectFileNameStr)) {
        setErrorMessage(Messages.ImportX4FileAction_error_message_duplicatename);
        return false;
      }
    }else if (selectedFile != null) {
      // Builds the target-folder path for "name.ext" in the target's project, matching the path
      // the wizard later creates.
      RepositoryPath newFilePath = new RepositoryPath(selectedPathToImport.getProject().getRepository(),
          selectedPathToImport.getProject().getName(), false,
          selectedPathToImport.getPath().resolve(newProjectFileNameStr + "." + FilenameUtils.getExtension(selectedFile.getName()), false)
              .getProjectSegments());
      boolean pathExists = ProjectRepository.INSTANCE.pathExists(selectedPathToImport.getProject(), newFilePath);
      if (pathExists) {
    	setErrorMessage(NLS.bind(Messages.FileAlreadyExists_Error, newProjectFileNameStr + "." + FilenameUtils.getExtension(selectedFile.getName())));
        return false;
      }
    }
    
    // Both fields must be non-empty. A name typed before any file is chosen still leaves the page
    // incomplete.
    return !inputFileText.getText().isEmpty() && !newProjectFileName.getText().isEmpty();
  }

public File getSelectedFile() {
	return selectedFile;
}
 
public String getNewProjectFileNameStr() {
	return newProjectFileNameStr;
}


}
