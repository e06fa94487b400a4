package de.lanritro.x4frontend.wizard.create;

import com.google.common.base.Strings;

import de.lanritro.x4.server.shared.project.beans.ProjectType;
import de.lanritro.x4.server.shared.template.model.ProjectTemplateIndex;
import de.lanritro.x4frontend.FrontEnd;
import de.lanritro.x4frontend.Messages;
import de.lanritro.x4frontend.definition.AdapterRepository;
import de.lanritro.x4frontend.projectdescription.ProjectDefinition;
import de.lanritro.x4frontend.server.exception.ServiceException;
import de.lanritro.x4frontend.server.service.project.ProjectRepository;
import de.lanritro.x4frontend.server.service.template.ProjectTemplateService;
import de.lanritro.x4frontend.ui.FileNameValidator;
import de.lanritro.x4frontend.ui.Icons;
import de.lanritro.x4frontend.view.repositorynavigator.RepositoryNavigator;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.TreeMap;

import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Status;
import org.eclipse.core.runtime.jobs.Job;
import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.jface.wizard.WizardPage;
import org.eclipse.osgi.util.NLS;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.events.SelectionListener;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Listener;
import org.eclipse.swt.widgets.Text;
import org.eclipse.swt.widgets.Tree;
import org.eclipse.swt.widgets.TreeItem;
import org.eclipse.ui.IWorkbench;

/**
 * Project creation wizard.<br>
 *
 */
public class ProjectCreationWizard extends CreateWizard {

	/**
	 * Duplicate names are detected ignoring case.
	 */
	final String[] existingProjects; // These will be used to check for duplicate names
	private ProjectDefinition projectDefinition;

	ProjectCreationWizardPage wizardProjectPage;
	ProjectTemplateIndex newAddedTemplate;
	RepositoryNavigator view;

	// Page for choosing the project template and the project name
	private class ProjectCreationWizardPage extends WizardPage implements SelectionListener {

		/**
		 * The map starts empty, so if loading templates fails, the tree shows only the empty
		 * entry.
		 */
		private Map<String, List<ProjectTemplateIndex>> templatesByCategoriesOrderedMap = new HashMap<>();
		private Text templatesDescriptions;
		private String selectedTemplateName;
		private String selectedTemplateId;
		private Tree treeViewer;

		protected ProjectCreationWizardPage(String pageName) {
			super(pageName);
            // This reads `projectDefinition`, so the outer constructor must assign that field
            // before creating this page.
            setTitle(NLS.bind(Messages.ProjectCreationWizard_title, projectDefinition.getLabel()));
			setDescription(Messages.ProjectCreationWizard_description);
		}

		@Override
		public void widgetSelected(SelectionEvent selectionEvent) {
			// get the template name
			String selectedItem = selectionEvent.item.toString();
			// SWT's `Widget.toString()` has the form "TreeItem {text}". The item text is taken
			// from between the first '{' and the first '}'.
			updateSelectedTemplate(selectedItem);

			// set the page complete
			setPageComplete((Strings.isNullOrEmpty(this.getErrorMessage())) && !templatesDescriptions.getText().isEmpty());
		}

		@Override
		public void widgetDefaultSelected(SelectionEvent event) {
			// Nothing to do. This is standard behavior when using the SelectionListener
		}

		@Override
		public void createControl(Composite parent) {
			// Create the composite to hold the widgets
			Composite composite = new Composite(parent, SWT.NONE);
			composite.setLayout(new GridLayout(2, false));
			GridData gridData = new GridData(SWT.FILL, SWT.FILL, true, true);
			gridData.widthHint = 200;

			setProjectTemplateTreeByCategory(composite, gridData);

			gridData = new GridData(SWT.FILL, SWT.FILL, true, true);
			gridData.widthHint = 200;
			setProjectTemplateDescriptionText(composite, gridData);

			gridData = new GridData(SWT.FILL, SWT.FILL, true, false);
			createNewNameProjectLabel(composite, gridData);

			gridData = new GridData(SWT.FILL, SWT.FILL, true, false);
			gridData.horizontalSpan = 2;
			createNewNameProjectText(composite, gridData);

			setControl(composite);
			// Set the help
			FrontEnd.getDefault().getHelpSystem().setHelp(parent, "de.lanritro.x4frontend.help.designer.help_CreateWizard");

			// This must run after the description text widget exists, because it writes into it.
			selectNewAddedTemplate();
			}

		/**
		 * Set the Template category tree
		 * @param composite
		 * @param gridData
		 */
		private void setProjectTemplateTreeByCategory(Composite composite, GridData gridData) {
			treeViewer = new Tree(composite, SWT.SINGLE | SWT.BORDER);
			loadProjectTemplatesOrderAndGroupByCategory();
			generateTreeCategories();
			treeViewer.setLayoutData(gridData);
			treeViewer.addSelectionListener(this);
			// Until a tree selection occurs, the empty entry is treated as chosen, so Finish
			// creates a project without a template.
			selectedTemplateName = Messages.ProjectCreationWizard_empty;
		}

		/**
		 * Load templates by group by categories
		 */
		private void loadProjectTemplatesOrderAndGroupByCategory() {
			
			try {
				Map<String, List<ProjectTemplateIndex>> templatesByCategoriesMap = new HashMap<>();
				List<ProjectTemplateIndex> templateList = ProjectTemplateService.INSTANCE.getProjectTemplates();
				if(templateList != null){
					for(ProjectTemplateIndex template : templateList) {
						// Only templates whose project type name matches the project definition's
						// type are listed.
						if(projectDefinition.getProjectType().name().equals(template.getProjectType())) {
							List<ProjectTemplateIndex> templatesByTitle = templatesByCategoriesMap.computeIfAbsent(template.getCategory(), projectTemplatesIndex -> new ArrayList<>());
							templatesByTitle.add(template);
							// The list is re-sorted after every insertion, so each category ends
							// up ordered by title.
							templatesByTitle.sort(Comparator.comparing(ProjectTemplateIndex::getTitle));
							templatesByCategoriesMap.put(template.getCategory(), templatesByTitle);
						}
					}
				}
				// A `TreeMap` orders the categories by their natural key order for the tree.
				templatesByCategoriesOrderedMap = new TreeMap<>(templatesByCategoriesMap);
			} catch (ServiceException e) {
				FrontEnd.getDefault().logException(e);
			}

		}

		/**
		 * Build the tree
		 */
		private void generateTreeCategories() {
			// The empty entry is always the first root item, ahead of all categories.
			TreeItem categoryItemEmpty = new TreeItem(treeViewer, SWT.NONE);
			categoryItemEmpty.setText(Messages.ProjectCreationWizard_empty);
			for (Map.Entry<String, List<ProjectTemplateIndex>> entry : templatesByCategoriesOrderedMap.entrySet()) {
				TreeItem categoryItem = new TreeItem(treeViewer, SWT.NONE);
				categoryItem.setText(entry.getKey());
				categoryItem.setImage(Icons.FOLDER_ICON.getImage());
				expandNewTemplateCategory(categoryItem);

				entry.getValue().forEach(e -> buildTemplatesByCategory(categoryItem, e));
					}
			treeViewer.setSelection(categoryItemEmpty);
				}
				
		/**
		 * Expand the category of the new template when the wizard is called  
		 * @param categoryItem
		 */
		private void expandNewTemplateCategory(TreeItem categoryItem) {
			// The category is matched by its display text against the new template's category.
			if (newAddedTemplate != null && categoryItem.getText().equals(newAddedTemplate.getCategory())) {
				categoryItem.setExpanded(true);
			}
		}

		/**
		 * Build Category items
		 * @param categoryItem
		 * @param e
		 */
		private void buildTemplatesByCategory(TreeItem categoryItem, ProjectTemplateIndex e) {
			TreeItem fileNameItem = new TreeItem(categoryItem, SWT.NONE);
			fileNameItem.setText(e.getTitle());
			fileNameItem.setImage(Icons.DOCUMENT_ICON_DOC_TINY.getImage());
			checkNewAddedTemplate(categoryItem, fileNameItem);
			}

		/**
		 * Set default selected the new added Template when the wizard is called 
		 * @param categoryItem
		 * @param fileNameItem
		 */
		private void checkNewAddedTemplate(TreeItem categoryItem, TreeItem fileNameItem) {
			// Matching is by title only, so any template with the same title in this category is
			// selected.
			if (newAddedTemplate != null && fileNameItem.getText().equals(newAddedTemplate.getTitle())) {
				treeViewer.setSelection(fileNameItem);
			}
		}

		/**
		 * set the template description with the selected template in the tree
		 * @param composite
		 * @param gridData
		 */
		private void setProjectTemplateDescriptionText(Composite composite, GridData gridData) {
			templatesDescriptions = new Text(composite, SWT.READ_ONLY | SWT.BORDER | SWT.WRAP);
			templatesDescriptions.setLayoutData(gridData);
            templatesDescriptions.setText(NLS.bind(Messages.ProjectCreationWizard_empty_description, projectDefinition.getLabel()));
		}

		/**
		 * Create the new name project label 
		 * @param composite
		 * @param gridData
		 */
		private void createNewNameProjectLabel(Composite composite, GridData gridData) {
			Label newNameLabel = new Label(composite, SWT.NONE);
			newNameLabel.setText(Messages.ProjectCreationWizard_newNameLabel_text + ":");
			newNameLabel.setLayoutData(gridData);
		}

		/**
		 * Get the template id and description for the selected template and store them
		 */
		private void updateSelectedTemplate(String selectedItem) {
			// For "TreeItem {Demo}", this yields "Demo".
			selectedTemplateName = selectedItem.substring(selectedItem.indexOf('{') + 1, selectedItem.indexOf('}'));
			templatesDescriptions.setText("");
			selectedTemplateId = null;
			// Only the "template does not exist" error is cleared here; name validation errors
			// stay in place.
			if (Messages.ProjectCreationWizard_error_message_template_not_exist.equals(this.getErrorMessage())) {

				// Reset error message from ProjectTemplateId not Exist message
				this.setErrorMessage(null);
			}
			// A category item matches no template title, so it leaves the description empty and
			// the id null.
			if (!Messages.ProjectCreationWizard_empty.equals(selectedTemplateName)) {
				TreeItem[] selection = treeViewer.getSelection();
				TreeItem parentItem = selection.length > 0 ? selection[0].getParentItem() : null;
				for (Map.Entry<String, List<ProjectTemplateIndex>> entry : templatesByCategoriesOrderedMap.entrySet()) {
					if (parentItem != null && !parentItem.getText().equals(entry.getKey())) {
						continue;
					}
					entry.getValue().forEach(e -> {
						// Inside a category, the last entry with a matching title wins. A template
						// is only looked up in the category it is listed under.
						if (e.getTitle().equals(selectedTemplateName)) {
							templatesDescriptions.setText(e.getDescription());
							selectedTemplateId = e.getId();
							}
	});
					if (selectedTemplateId != null){
						break;
			}
		}
			} else {
                // Choosing the empty entry restores the default description, so the page can
                // become complete again.
                templatesDescriptions.setText(NLS.bind(Messages.ProjectCreationWizard_empty_description, projectDefinition.getLabel()));
	}
		}

		/**
		 * Set the default name from the wizard and validate the name writing 
		 * @param composite
		 * @param gridData
		 */
		private void createNewNameProjectText(Composite composite, GridData gridData) {
			// Set up new name widget for the project
			final Text newNameText = new Text(composite, SWT.SINGLE | SWT.BORDER);
            newNameText.setText(getBaseFileName());
			newNameText.setLayoutData(gridData);
			newNameText.addListener(SWT.Modify, new Listener() {
				@Override
				public void handleEvent(Event e) {
					final String newName = newNameText.getText();
					// Validate name
					String errorMessage = null; // This will be the message returned
					// First check the contents of the name
					FileNameValidator filenameValidator = new FileNameValidator();
					// The validator returns null for a valid name, and only then are duplicates
					// checked.
					if (filenameValidator.isValid(newName) == null) {
						// Next, check that the name is valid, are there any
						// duplicates?
						for (String name : existingProjects) {
							if (name.equalsIgnoreCase(newName)) {
								errorMessage = Messages.ProjectCreationWizard_error_message_duplicatename;
								break;
							}
						}
					} else {
						errorMessage = Messages.ProjectCreationWizard_error_message_validname;
					}

                    // Display the error message, or clear it if there was no error
					ProjectCreationWizardPage.this.setErrorMessage(errorMessage);

					// Now let's set the new name in the wizard
					setBaseFileName(newName);


					// set the page complete
					ProjectCreationWizardPage.this.setPageComplete(Strings.isNullOrEmpty(ProjectCreationWizardPage.this.getErrorMessage()) && !templatesDescriptions.getText().isEmpty());
				}
			});
			// The default name is selected so that typing replaces it.
			newNameText.setFocus();
			newNameText.selectAll();
						}

		/**
		 * Set the new Add Template and display in the dialog 
		 */
		private void selectNewAddedTemplate() {
			if ( newAddedTemplate != null) {
				selectedTemplateName = newAddedTemplate.getTitle();
				templatesDescriptions.setText(newAddedTemplate.getDescription());
				selectedTemplateId = newAddedTemplate.getId();
			}
		}

		public String getSelectedTemplateName() {
			return selectedTemplateName;
		}

		public String getSelectedTemplateId() {
			return selectedTemplateId;
		}

	};
	
	public ProjectCreationWizard(RepositoryNavigator view, String[] existingProjects, String projectName, ProjectDefinition projectType, ProjectTemplateIndex newAddedTemplate) {
		super(false);
		this.projectDefinition = projectType;
		setPageName("project_CreationPage1"); // Technical ID //$NON-NLS-1$

		setExtension(""); // The new project has no extension //$NON-NLS-1$
		setTemplate(""); //$NON-NLS-1$
		setBaseFileName(projectName); // Set default name to Project
        setMessage(Messages.PROJECT);

		// Set the appropriate image
        setImage(Icons.PROJECT_CREATION_WIZARD_GIANT.getImageDescriptor());
		// Make the list of existing project names available also here
		this.existingProjects = existingProjects;
		// The page is created after `projectDefinition` is assigned, because the page constructor
		// reads its label.
		this.wizardProjectPage = new ProjectCreationWizardPage(this.getPageName());
		this.newAddedTemplate = newAddedTemplate;
		this.view = view;
	}

	@Override
	public void addPages() {
		addPage(wizardProjectPage);
	}

	@Override
	public void init(IWorkbench workbench, IStructuredSelection selection, Optional<String> filename) {
		this.setWorkbench(workbench);
		// Set the wizard title
        this.setWindowTitle("Project " + Messages.ProjectCreationWizard_windowTitle); //$NON-NLS-1$
		this.setNeedsProgressMonitor(true);
        this.setDefaultPageImageDescriptor(this.getImage());
	}

	/**
	 * Creates the project in a background job.
	 */
	@Override
	public boolean performFinish() {
		// The wizard returns true at once; the project is created later in the job, so creation
		// errors cannot keep the dialog open.
		Job job = new Job(Messages.Create_Project_Job) {
			/**
			 * Reload adapter repository. After a project is created
			 *
			 */
			private void reloadAdapterDefinitions() {
				if (projectDefinition.getProjectType() == ProjectType.ADAPTER) {
					AdapterRepository.INSTANCE.reload();
				}
			}

			@Override
			protected IStatus run(IProgressMonitor monitor) {
				try {
					if (Messages.ProjectCreationWizard_empty.equals(wizardProjectPage.getSelectedTemplateName())) {
						ProjectRepository.INSTANCE.createProject(getBaseFileName(), projectDefinition.getProjectType());
					} else {
						ProjectRepository.INSTANCE.createProjectFromTemplate(getBaseFileName(), wizardProjectPage.getSelectedTemplateId());
									}
				} catch (ServiceException ex) {
					FrontEnd.getDefault().logException(ex);
					// The job still ends with OK status after this error.
					Display.getDefault().asyncExec(() -> MessageDialog.openError(Display.getDefault().getActiveShell(), Messages.ERROR, ex.getMessage()));
								}
				// The adapter repository is reloaded even when creation failed.
				reloadAdapterDefinitions();
				return Status.OK_STATUS;
			}
		};

		job.schedule();

		// Activate the repository navigator view
        FrontEnd.getDefault().getActiveWorkbenchWindow().getActivePage().bringToTop(view);

		return true;
	}
}
