/*
 * Lets the user check which process files to validate and optionally name a custom configuration
 * file, keeping selectedProcesses equal to the checked rows. createControl builds the config row
 * in a four-column grid, then the table through createFileViewer, whose rows depend on the
 * wizard's mode, then the select-all and clear-all buttons. Every change to the checkbox, the
 * config text, the browse dialog or a row check ends in checkPageComplete, which decides whether
 * the page may finish.
 */
package de.lanritro.x4frontend.wizard.x4wizard.validation;

import de.lanritro.x4.server.shared.project.beans.Project;
import de.lanritro.x4frontend.FrontEnd;
import de.lanritro.x4frontend.Messages;
import de.lanritro.x4frontend.model.FileTypes;
import de.lanritro.x4frontend.server.fs.RepositoryFile;
import de.lanritro.x4frontend.server.service.project.ProjectPathQueryResult;
import de.lanritro.x4frontend.server.service.project.ProjectRepository;
import de.lanritro.x4frontend.ui.FileNameValidator;
import de.lanritro.x4frontend.ui.dialog.filedialogs.FileSelectionDialog;
import de.lanritro.x4frontend.ui.filter.FileFilter;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Optional;
import java.util.Set;
import java.util.regex.Pattern;

import org.eclipse.jface.dialogs.Dialog;
import org.eclipse.jface.wizard.WizardPage;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.ModifyEvent;
import org.eclipse.swt.events.ModifyListener;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.events.SelectionListener;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Table;
import org.eclipse.swt.widgets.TableItem;
import org.eclipse.swt.widgets.Text;

public class FileSelectionWizardPage extends WizardPage  implements SelectionListener {

	private Table filesTable;
	private Text configFileText;
	private Button useCustomConfigCheckbox;
	private Label configFileLabel;
	private Button browseConfigFileButton;
	/**
	 * Kept in step with the checked rows by updateSelection. In single-file mode it is filled
	 * before any user action, so the page can start complete.
	 */
	private List<RepositoryFile> selectedProcesses = new ArrayList<>();

	/**
	 * A text that this pattern fully matches is rejected as invalid, e.g. //p//a.xml, while
	 * p/a.xml does not match and goes on to the repository lookup.
	 */
	private static final Pattern PATH_PATTERN = Pattern.compile("(//[0-9a-zA-Z\\._\\-\\(\\)\\[\\]]+)+"); //$NON-NLS-1$
	
    protected FileSelectionWizardPage() {
		super(Messages.FileSelectionWizardPage_PageName);
		this.setTitle("Validation");
		this.setMessage("Select processes for Validation");
	}

	/**
	 * The page is complete only when at least one process is checked and, if the custom config box
	 * is ticked, the config text passes checkConfigFile. For example, with the box unticked and
	 * two rows checked, the page is complete and the error is cleared.
	 */
	private void checkPageComplete() {
    	boolean isComplete = true;
    	
    	if(useCustomConfigCheckbox.getSelection()) isComplete &= checkConfigFile();
    	isComplete &= getSelectedProcesses() != null && !getSelectedProcesses().isEmpty();
    	
    	if (isComplete) {
    		setErrorMessage(null);
    	}

    	this.setPageComplete(isComplete);
    }
    
    /**
     * Runs three checks in order: empty text, a full pattern match, then whether the project
     * repository resolves the path. The first check that fails sets its error message and returns
     * false.
     */
    private boolean checkConfigFile() {
    	if (configFileText.getText().isEmpty()) {
    		setErrorMessage(Messages.FileSelectionWizardPage_Error_ConfigEmpty);
    		return false;
    	} else if (PATH_PATTERN.matcher(configFileText.getText()).matches()) {
    		setErrorMessage(Messages.FileSelectionWizardPage_Error_ConfigInvalid);
    		return false;
    	} else {
    		Optional<ProjectPathQueryResult> projectPathQueryResult = ProjectRepository.INSTANCE.queryProjectPath(configFileText.getText());
    		if (!projectPathQueryResult.isPresent()) {
    			setErrorMessage(Messages.FileSelectionWizardPage_Error_FileNotExist);
        		return false;
    		}
    	}
    	
    	setErrorMessage(null);
    	return true;
    }

    /**
     * @wbp.parser.entryPoint
     */
    @Override
    public void createControl(Composite parent) {
        Composite container = new Composite(parent, SWT.NULL);
        GridLayout gridLayout = new GridLayout(4, false);
        container.setLayout(gridLayout);
        GridData layoutData = new GridData(GridData.FILL_BOTH);
        container.setLayoutData(layoutData);        
    	
    	useCustomConfigCheckbox = new Button(container, SWT.CHECK);
    	useCustomConfigCheckbox.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, false, true));
    	// Toggling the box re-evaluates completion and enables or disables the label, text field
    	// and browse button together. All three start disabled because a check button starts
    	// unticked.
    	useCustomConfigCheckbox.addSelectionListener(new SelectionAdapter() {
    		@Override
    		public void widgetSelected(SelectionEvent e) {
    			super.widgetSelected(e);
    			checkPageComplete();
    			
            	configFileLabel.setEnabled(useCustomConfigCheckbox.getSelection());
            	configFileText.setEnabled(useCustomConfigCheckbox.getSelection());
            	browseConfigFileButton.setEnabled(useCustomConfigCheckbox.getSelection());
    		}
		});
    	
        configFileLabel = new Label(container, SWT.NONE);
        configFileLabel.setText("Use custom config file:");
    	configFileLabel.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, false, true));
    	configFileLabel.setEnabled(useCustomConfigCheckbox.getSelection());
        
    	configFileText = new Text(container, SWT.BORDER | SWT.SINGLE);
    	configFileText.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, true));
    	// Each edit re-runs the checks, so every keystroke with the box ticked queries the
    	// repository.
    	configFileText.addModifyListener(new ModifyListener() {
			@Override
			public void modifyText(ModifyEvent me) {
				checkPageComplete();
			}
		});
    	configFileText.setEnabled(useCustomConfigCheckbox.getSelection());
    	
    	browseConfigFileButton = new Button(container, SWT.PUSH);
    	browseConfigFileButton.setText(Messages.BROWSE);
    	setButtonLayoutData(browseConfigFileButton);
    	browseConfigFileButton.addSelectionListener(new SelectionAdapter() {
    		@Override
    		public void widgetSelected(SelectionEvent e) {
    			// Writing the chosen path into the text field fires the modify listener. The
    			// explicit checkPageComplete afterwards also covers a cancelled dialog.
    			FileSelectionDialog dialog = new FileSelectionDialog(getWizard().getContainer().getShell(), true);
    			dialog.setMessageTitle(Messages.FileSelectionWizardPage_DefaultMessage);
    			dialog.setFilter(FileFilter.XML);
    			dialog.setNameValidator(new FileNameValidator());
    			dialog.open();
    			if (dialog.getReturnCode() == Dialog.OK) {
    				configFileText.setText(dialog.getResult().toString());
    			}
    			checkPageComplete();
    		}
		});
    	browseConfigFileButton.setEnabled(useCustomConfigCheckbox.getSelection());
    	
		createFileViewer(container);
        
		GridData ggData;
		
        Button selectAll = new Button(container, SWT.PUSH);
        ggData = new GridData(SWT.BEGINNING, SWT.CENTER, false, false);
        selectAll.setLayoutData(ggData);
        selectAll.setText("Select all");
		selectAll.addSelectionListener(new SelectionAdapter() {
			@Override
			public void widgetSelected(SelectionEvent e) {
				Arrays.asList(filesTable.getItems()).forEach(i -> {
					i.setChecked(true);
					updateSelection(i);
				});
			}
		});
		
        Button clearSelection = new Button(container, SWT.PUSH);
        ggData = new GridData(SWT.BEGINNING, SWT.CENTER, false, false);
        clearSelection.setLayoutData(ggData);
        clearSelection.setText("Clear all");
		clearSelection.addSelectionListener(new SelectionAdapter() {
			@Override
			public void widgetSelected(SelectionEvent e) {
				Arrays.asList(filesTable.getItems()).forEach(i -> {
					i.setChecked(false);
					updateSelection(i);
				});
			}
		});
		 
		// Runs after the table is filled, so the single-file preselection counts. The config
		// widgets it reads exist by this point.
		checkPageComplete();
		
		setControl(container);
		FrontEnd.getDefault().getHelpSystem().setHelp(parent, "de.lanritro.x4frontend.help.designer.help_ValidationWizard"); //$NON-NLS-1$
	}
    
	private void createFileViewer(Composite container) {
		
		ValidationWizard wizard = (ValidationWizard) this.getWizard();
		filesTable = new Table(container, SWT.V_SCROLL | SWT.H_SCROLL | SWT.CHECK | SWT.MULTI | SWT.BORDER);
		filesTable.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, true));
		filesTable.setLinesVisible(true);
		filesTable.setHeaderVisible(true);

		// This layout data replaces the one set above, spanning all four columns with a 480 by 270
		// size hint.
		GridData tgridData = new GridData(SWT.FILL, SWT.FILL, true, true);
		tgridData.horizontalSpan = 4;
		tgridData.widthHint = 480;
		tgridData.heightHint = 270;
		filesTable.setLayoutData(tgridData);
		// Project mode lists unchecked process rows of the owning projects; single-file mode lists
		// the selected files already checked.
		if(!wizard.isSingleFileMode()) fillFilesTableUsingProjects(wizard.getSelectedFiles());
		else addSingleFiles(wizard.getSelectedFiles());
		
		filesTable.addSelectionListener(this);
		
	}

	private void fillFilesTableUsingProjects(List<RepositoryFile> selectedFiles) {
		
		// A HashSet keeps each project once when several selected files share it. Its iteration
		// order is unspecified, so the order of project groups in the table can differ between
		// runs.
		Set<Project> projectsSet = new HashSet<>();
		selectedFiles.stream().forEach((file) -> {
			if(!projectsSet.contains(file.getProject())){
				projectsSet.add(file.getProject());
			}
		});
		
		projectsSet.stream().forEach((project) -> {
			
			// Rows cover every file of each project, not only the selected ones, keeping process
			// types other than BPMPROCESS. The row text is the project followed by each segment
			// after a slash.
			project
				.getAll()
				.stream()
				.filter((path) -> path.getFileType().isProcess())
				.filter((path) -> !path.getFileType().equals(FileTypes.BPMPROCESS.toProjectFileType()))
				.forEach((path) -> {
	
					StringBuilder stringBuilder = new StringBuilder();
					stringBuilder.append(path.getProject());
					path.getProjectSegments().forEach((str) -> {
						stringBuilder.append(new StringBuilder("/").append(str).toString());
					});
					
					TableItem tableItem = new TableItem(filesTable, SWT.NULL);
					tableItem.setText(0, stringBuilder.toString());
					tableItem.setData(new RepositoryFile(project, path));
			});		
		});
		
	}

	private void addSingleFiles(List<RepositoryFile> selectedFiles) {
		
		selectedFiles.forEach((file) -> {
			TableItem tableItem = new TableItem(filesTable, SWT.NULL);
			tableItem.setText(0, file.getFullPath().toString());
			tableItem.setData(file);
			tableItem.setChecked(true);
		});
		
		// Added to the selection list directly, since setChecked fires no selection event that
		// would reach updateSelection.
		this.selectedProcesses.addAll(selectedFiles);
	}
	
	/**
	 * Reads the text field whatever the checkbox state, and returns null for empty text or a path
	 * the repository does not resolve.
	 */
	public RepositoryFile getConfigFilePath() {
		if (!configFileText.getText().isEmpty()) {
			Optional<ProjectPathQueryResult> projectPathQueryResult = ProjectRepository.INSTANCE.queryProjectPath(configFileText.getText());
			if (projectPathQueryResult.isPresent()) {
				return new RepositoryFile(projectPathQueryResult.get().getProject(), projectPathQueryResult.get().getPath());
			}
		}
		return null;
	}
	
	public List<RepositoryFile> getSelectedProcesses() {
    	return selectedProcesses;
    }

	@Override
	public void widgetDefaultSelected(SelectionEvent e) {
		//Ignore
	}

	@Override
	public void widgetSelected(SelectionEvent e) {
		if (e.widget == filesTable && e.detail == SWT.CHECK && e.item instanceof TableItem) {
			updateSelection((TableItem) e.item);
		}
	}

	/**
	 * Removing an unchecked row that was never selected changes nothing, and a checked row is
	 * added only once; completion is then re-evaluated.
	 */
	private void updateSelection(TableItem tableItem) {
		if (!tableItem.getChecked()) {
			selectedProcesses.remove(tableItem.getData());
		} else if(!selectedProcesses.contains(tableItem.getData())) {
			selectedProcesses.add((RepositoryFile) tableItem.getData());
		}
		checkPageComplete();
	}
	
}
