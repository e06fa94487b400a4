/*
 * A modal search dialog that edits a caller-supplied SearchOptions in place: every widget listener
 * writes its value straight into searchOptions as it changes, so the object reflects the user's
 * choices while the dialog is open. The constructor captures the repository navigator's current
 * file selection; createDialogArea builds the widgets, registers listeners, then fillSearchOptions
 * copies the existing options back into the controls. The scope radio buttons turn the captured
 * selection into a list of repository paths. An empty list stands for the whole repository, and
 * otherwise the list holds project root paths or file paths.
 */
package de.lanritro.x4frontend.ui.dialog;

import com.google.common.base.Strings;
import com.google.common.collect.Sets;

import de.lanritro.x4.server.shared.project.beans.FileType;
import de.lanritro.x4.server.shared.project.beans.RepositoryPath;
import de.lanritro.x4.server.shared.project.rest.beans.SearchOptions;
import de.lanritro.x4frontend.FrontEnd;
import de.lanritro.x4frontend.Messages;
import de.lanritro.x4frontend.server.fs.RepositoryFile;
import de.lanritro.x4frontend.ui.Icons;
import de.lanritro.x4frontend.view.repositorynavigator.RepositoryNavigator;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Optional;
import java.util.stream.Collectors;

import org.eclipse.jface.dialogs.Dialog;
import org.eclipse.jface.dialogs.IDialogConstants;
import org.eclipse.jface.layout.GridDataFactory;
import org.eclipse.jface.viewers.ArrayContentProvider;
import org.eclipse.jface.viewers.ComboViewer;
import org.eclipse.jface.viewers.LabelProvider;
import org.eclipse.jface.viewers.StructuredSelection;
import org.eclipse.osgi.util.NLS;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Group;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Text;
import org.eclipse.ui.IViewPart;

public class SearchInFilesDialog extends Dialog {

	private Text searchTextBox;
	private Button matchCaseCheckbox;
	private Button matchWholeWordCheckbox;
	private Button useRegularExpressionsCheckbox;

	private ComboViewer fileTypeCombo;

	private Button repositoryRadioButton;
	private Button projectRadioButton;
	private Button resourcesRadioButton;

	private SearchOptions searchOptions;

	/**
	 * Stays empty unless the navigator has a selection; while empty, the project and selected-item
	 * scope buttons are disabled and fillSearchOptions forces repository scope.
	 */
	private List<RepositoryFile> selectedFiles = new ArrayList<>();

	public SearchInFilesDialog(Shell parentShell, SearchOptions searchOptions) {
		super(parentShell);

		this.searchOptions = searchOptions;

		// If the navigator view is not open, the Optional is empty and selectedFiles keeps its
		// empty list.
		Optional<IViewPart> viewpart = FrontEnd.getDefault().findView("de.lanritro.x4frontend.views.navigator"); //$NON-NLS-1$

		if (viewpart.isPresent()) {
			RepositoryNavigator repositoryNavigator = (RepositoryNavigator) viewpart.get();

			if (!repositoryNavigator.getSelectedFiles().isEmpty()) {
				selectedFiles = repositoryNavigator.getSelectedFiles();
			}
		}
	}

	@Override
	protected void configureShell(Shell shell) {
		super.configureShell(shell);

		shell.setText(Messages.SearchInFiles_title);
		shell.setImage(Icons.SEARCH_IN_FILES.getImage());
		// The starting size is also the minimum, so the resizable shell can grow but not shrink
		// below 410 by 370.
		shell.setSize(410, 370);

		shell.setMinimumSize(410, 370);
	}

	@Override
	protected boolean isResizable() {
		return true;
	}

	@Override
	protected Control createDialogArea(Composite parent) {

		Composite composite = new Composite(parent, SWT.NONE);
		GridLayout compositeLayout = new GridLayout(2, false);
		compositeLayout.marginHeight = 15;
		compositeLayout.marginWidth = 10;
		composite.setLayout(compositeLayout);
		GridDataFactory.fillDefaults().grab(true, true).applyTo(composite);

		Label findLabel = new Label(composite, SWT.NONE);
		findLabel.setText(Messages.SearchsDialog_find);

		searchTextBox = new Text(composite, SWT.BORDER);
		GridDataFactory.fillDefaults().grab(true, false).applyTo(searchTextBox);

		Label space = new Label(composite, SWT.NONE);
		GridDataFactory.fillDefaults().grab(true, false).span(2, 1).applyTo(space);

		Group findOptionsGroup = new Group(composite, SWT.SHADOW_ETCHED_IN);
		GridLayout findOptionsGroupLayout = new GridLayout(1, false);
		findOptionsGroupLayout.marginHeight = 10;
		findOptionsGroup.setLayout(findOptionsGroupLayout);
		findOptionsGroup.setText(Messages.SearchsDialog_findOptions);
		GridDataFactory.fillDefaults().grab(true, false).span(2, 1).applyTo(findOptionsGroup);

		matchCaseCheckbox = new Button(findOptionsGroup, SWT.CHECK);
		matchCaseCheckbox.setText(Messages.SearchsDialog_matchCase);
		GridDataFactory.fillDefaults().grab(false, false).applyTo(matchCaseCheckbox);

		matchWholeWordCheckbox = new Button(findOptionsGroup, SWT.CHECK);
		matchWholeWordCheckbox.setText(Messages.SearchsDialog_matchWholeWord);
		GridDataFactory.fillDefaults().grab(false, false).applyTo(matchWholeWordCheckbox);

		useRegularExpressionsCheckbox = new Button(findOptionsGroup, SWT.CHECK);
		useRegularExpressionsCheckbox.setText(Messages.SearchsDialog_useRegularExpressions);
		GridDataFactory.fillDefaults().grab(false, false).applyTo(useRegularExpressionsCheckbox);

		Label fileTypesLabel = new Label(findOptionsGroup, SWT.NONE);
		fileTypesLabel.setText(Messages.SearchsDialog_fileType);
		GridDataFactory.fillDefaults().grab(true, false).applyTo(fileTypesLabel);

		fileTypeCombo = new ComboViewer(findOptionsGroup, SWT.READ_ONLY);
		fileTypeCombo.setContentProvider(ArrayContentProvider.getInstance());
		fileTypeCombo.setLabelProvider(new FileTypeLabelProvider());

		// Only searchable types are offered, ordered alphabetically by enum name.
		List<FileType> searchableFileTypes = Arrays.stream(FileType.values()).filter(FileType::isSearchable)
				.sorted((a, b) -> a.name().compareTo(b.name())).collect(Collectors.toList());

		// The unkown entry goes first and is shown as "*" by FileTypeLabelProvider; it is also the
		// entry preselected when the options hold zero or several file types.
		searchableFileTypes.add(0, FileType.unkown);

		fileTypeCombo.setInput(searchableFileTypes);

		GridDataFactory.fillDefaults().grab(true, false).applyTo(fileTypeCombo.getCombo());

		Group scopeGroup = new Group(composite, SWT.SHADOW_ETCHED_IN);
		GridLayout scopeGroupLayout = new GridLayout(3, false);
		scopeGroupLayout.marginHeight = 10;
		scopeGroup.setLayout(scopeGroupLayout);
		scopeGroup.setText(Messages.SearchsDialog_scope);
		GridDataFactory.fillDefaults().grab(true, false).span(2, 1).applyTo(scopeGroup);

		repositoryRadioButton = new Button(scopeGroup, SWT.RADIO);
		repositoryRadioButton.setText(Messages.SearchsDialog_entireRepository);
		GridDataFactory.fillDefaults().grab(false, false).applyTo(repositoryRadioButton);

		projectRadioButton = new Button(scopeGroup, SWT.RADIO);
		// Counts distinct projects among the selected files, e.g. three files spread over two
		// projects gives 2, which the plural label shows; a single file or files from one project
		// use the singular label.
		long projectsCount = selectedFiles.stream().map(RepositoryFile::getProject).distinct().count();
		if (selectedFiles.size() > 1 && projectsCount > 1) {
			projectRadioButton.setText(NLS.bind(Messages.SearchsDialog_multipleEnclosingProjects, projectsCount));
		} else {
			projectRadioButton.setText(Messages.SearchsDialog_enclosingProject);
		}
		projectRadioButton.setEnabled(!selectedFiles.isEmpty());
		GridDataFactory.fillDefaults().grab(false, false).applyTo(projectRadioButton);

		resourcesRadioButton = new Button(scopeGroup, SWT.RADIO);
		// The label shows the item count only for two or more selected files.
		if (selectedFiles.size() > 1) {
			resourcesRadioButton.setText(NLS.bind(Messages.SearchsDialog_multipleSelectedItems, selectedFiles.size()));
		} else {
			resourcesRadioButton.setText(Messages.SearchsDialog_selectedItem);
		}
		resourcesRadioButton.setEnabled(!selectedFiles.isEmpty());
		GridDataFactory.fillDefaults().grab(false, false).applyTo(resourcesRadioButton);

		// Listeners must exist before fillSearchOptions runs, because setting the search text
		// fires the modify listener, which writes the string back into searchOptions.
		createListeners();
		fillSearchOptions();

		return composite;
	}

	@Override
	protected void createButtonsForButtonBar(Composite parent) {
		createButton(parent, IDialogConstants.OK_ID, Messages.SearchsDialog_searchButton, true);
		createButton(parent, IDialogConstants.CANCEL_ID, IDialogConstants.CLOSE_LABEL, false);
		// Runs after createDialogArea, so it sees the search string that fillSearchOptions already
		// put in the text box.
		getButton(IDialogConstants.OK_ID).setEnabled(isSearchStringNotNullOrEmpty());
	}

	private void createListeners() {

		searchTextBox.addModifyListener(e -> {
			searchOptions.setSearchString(searchTextBox.getText());
			// The button bar is built after the dialog area, so this listener also fires from
			// fillSearchOptions before the OK button exists; the null check covers that first
			// call.
			if (getButton(IDialogConstants.OK_ID) != null) {
				getButton(IDialogConstants.OK_ID).setEnabled(isSearchStringNotNullOrEmpty());
			}
		});

		matchCaseCheckbox.addSelectionListener(new SelectionAdapter() {
			@Override
			public void widgetSelected(SelectionEvent event) {
				searchOptions.setCaseSensitive(matchCaseCheckbox.getSelection());
			}
		});

		matchWholeWordCheckbox.addSelectionListener(new SelectionAdapter() {
			@Override
			public void widgetSelected(SelectionEvent event) {
				searchOptions.setWholeWord(matchWholeWordCheckbox.getSelection());
			}
		});

		useRegularExpressionsCheckbox.addSelectionListener(new SelectionAdapter() {
			@Override
			public void widgetSelected(SelectionEvent event) {
				searchOptions.setRegularExpressions(useRegularExpressionsCheckbox.getSelection());
				// Turning on regular expressions only disables the whole-word checkbox; the
				// whole-word value already stored in searchOptions is left as it is.
				matchWholeWordCheckbox.setEnabled(!useRegularExpressionsCheckbox.getSelection());
			}
		});

		fileTypeCombo.addSelectionChangedListener(e -> {
			// An empty selection leaves the stored file types unchanged; a selected type replaces
			// the set with a one-element set.
			Optional<FileType> selection = Optional.ofNullable(e.getStructuredSelection().getFirstElement())
					.map(FileType.class::cast);
			if (selection.isPresent()) {
				searchOptions.setFileTypes(Sets.newHashSet(selection.get()));
			}
		});

		repositoryRadioButton.addSelectionListener(new SelectionAdapter() {
			@Override
			public void widgetSelected(SelectionEvent event) {
				// SWT radio buttons also send a selection event when they lose their selection, so
				// each listener acts only for the button that became selected.
				if (repositoryRadioButton.getSelection()) {
					setScopeToRepository();
				}
			}
		});

		projectRadioButton.addSelectionListener(new SelectionAdapter() {
			@Override
			public void widgetSelected(SelectionEvent event) {
				if (projectRadioButton.getSelection()) {
					setScopeToProject();
				}
			}
		});

		resourcesRadioButton.addSelectionListener(new SelectionAdapter() {
			@Override
			public void widgetSelected(SelectionEvent event) {
				if (resourcesRadioButton.getSelection()) {
					setScopeToResource();
				}
			}
		});
	}

	private boolean isSearchStringNotNullOrEmpty() {
		return !Strings.isNullOrEmpty(searchTextBox.getText());
	}

	private void fillSearchOptions() {
		searchTextBox.setText(searchOptions.getSearchString());
		matchCaseCheckbox.setSelection(searchOptions.isCaseSensitive());
		matchWholeWordCheckbox.setSelection(searchOptions.isWholeWord());
		matchWholeWordCheckbox.setEnabled(!searchOptions.isRegularExpressions());
		useRegularExpressionsCheckbox.setSelection(searchOptions.isRegularExpressions());

		fileTypeCombo.setSelection(new StructuredSelection(getFileTypeFromSearchOptions()));

		// Programmatic setSelection on a button fires no selection event, so each branch calls the
		// matching setScope method itself. The scope is rebuilt from the current navigator
		// selection and the stored paths are only used to pick the mode.
		if (searchOptions.getScope().isEmpty() || selectedFiles.isEmpty()) {
			repositoryRadioButton.setSelection(true);
			setScopeToRepository();
		} else {
			// If every stored path has no project segments, the scope is read as project roots;
			// any path with project segments selects the item scope.
			if (searchOptions.getScope().stream().allMatch(p -> p.getProjectSegments().isEmpty())) {
				projectRadioButton.setSelection(true);
				setScopeToProject();
			} else {
				resourcesRadioButton.setSelection(true);
				setScopeToResource();
			}
		}
	}

	private FileType getFileTypeFromSearchOptions() {
		// Exactly one stored type maps to that entry; an empty set or one with several types maps
		// to unkown.
		if (searchOptions.getFileTypes().size() == 1) {
			return searchOptions.getFileTypes().iterator().next();
		} else {
			return FileType.unkown;
		}
	}

	private void setScopeToRepository() {
		searchOptions.setScope(Collections.emptyList());
	}

	private void setScopeToProject() {
		// One root path per selected file, with no de-duplication: two files from the same project
		// add that project's root twice.
		List<RepositoryPath> selectedProjectPaths = selectedFiles.stream()
				.map(rf -> rf.getProject().getProjectRootRepositoryPath()).collect(Collectors.toList());

		searchOptions.setScope(selectedProjectPaths);
	}

	private void setScopeToResource() {
		// Uses each selected file's own repository path as a scope entry.
		List<RepositoryPath> selectedResourcePaths = selectedFiles.stream().map(RepositoryFile::getPath)
				.collect(Collectors.toList());

		searchOptions.setScope(selectedResourcePaths);
	}

	private static class FileTypeLabelProvider extends LabelProvider {

		@Override
		public String getText(Object element) {
			// Returns "*" for the unkown entry and the enum constant name for every other type.
			if (FileType.unkown == (FileType) element) {
				return "*";
			}
			return ((FileType) element).name();
		}
	}

}
