/*
 * Builds the repository navigator's right-click menu and rebuilds it each time it opens, based on
 * the current tree selection. The constructor creates a JFace MenuManager, attaches it to the
 * navigator's tree control, registers it with the workbench site and subscribes to perspective
 * changes. On every show, fillContextMenu reads the selection and appends, in a fixed order, the
 * new-project and new-file submenus, web app entries, open and open-with entries, clipboard,
 * migrate, edit, include/exclude and import/export actions. Each new-file entry is offered only if
 * the ProjectValidator accepts a file of that type beside the selected item. The BPM perspective
 * flag, set through perspectiveChanged, narrows the new-project entries to BPM project types.
 */
package de.lanritro.x4frontend.view.repositorynavigator;

import com.google.common.base.Strings;

import de.lanritro.x4.server.shared.exception.project.validation.ProjectValidationException;
import de.lanritro.x4.server.shared.project.beans.FileType;
import de.lanritro.x4.server.shared.project.beans.ProjectType;
import de.lanritro.x4.server.shared.project.validation.ProjectValidator;
import de.lanritro.x4.server.shared.project.validation.ProjectValidatorImpl;
import de.lanritro.x4.server.shared.template.create.Template;
import de.lanritro.x4frontend.FrontEnd;
import de.lanritro.x4frontend.Messages;
import de.lanritro.x4frontend.action.TripleDotAction;
import de.lanritro.x4frontend.action.repositorynavigator.CopyWebAppUrlToClipboardAction;
import de.lanritro.x4frontend.action.repositorynavigator.CreateAdapterAction;
import de.lanritro.x4frontend.action.repositorynavigator.CreateFromTemplateAction;
import de.lanritro.x4frontend.action.repositorynavigator.CreateFromTemplateWithCustomNameAction;
import de.lanritro.x4frontend.action.repositorynavigator.CreateX4ProjectAction;
import de.lanritro.x4frontend.action.repositorynavigator.ExportAction;
import de.lanritro.x4frontend.action.repositorynavigator.MigrateProjectAction;
import de.lanritro.x4frontend.action.repositorynavigator.OpenWebAppInBrowserAction;
import de.lanritro.x4frontend.action.repositorynavigator.OpenWebAppOnMobileAction;
import de.lanritro.x4frontend.action.repositorynavigator.RefreshProjectAction;
import de.lanritro.x4frontend.action.repositorynavigator.openx4file.EditorHelper;
import de.lanritro.x4frontend.action.repositorynavigator.openx4file.OpenX4FileAction;
import de.lanritro.x4frontend.model.FileTypes;
import de.lanritro.x4frontend.perspective.PerspectiveListener;
import de.lanritro.x4frontend.perspective.PerspectiveListenerRepository;
import de.lanritro.x4frontend.projectdescription.ProjectDefinition;
import de.lanritro.x4frontend.projectdescription.ProjectDefinitionRepository;
import de.lanritro.x4frontend.server.fs.RepositoryFile;
import de.lanritro.x4frontend.template.TemplateHelper;
import de.lanritro.x4frontend.template.TemplateRepository;
import de.lanritro.x4frontend.util.RepositoryIncudes;
import de.lanritro.x4frontend.view.repositorynavigator.model.NavigatorFileTreeItem;
import de.lanritro.x4frontend.view.repositorynavigator.model.NavigatorFolderTreeItem;
import de.lanritro.x4frontend.view.repositorynavigator.model.NavigatorProjectTreeItem;
import de.lanritro.x4frontend.view.repositorynavigator.model.NavigatorTreeItem;

import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.Iterator;
import java.util.List;
import java.util.Optional;
import java.util.UUID;
import java.util.stream.Collectors;

import org.eclipse.jface.action.IAction;
import org.eclipse.jface.action.IMenuManager;
import org.eclipse.jface.action.MenuManager;
import org.eclipse.jface.action.Separator;
import org.eclipse.jface.resource.ImageDescriptor;
import org.eclipse.jface.viewers.ITreeSelection;
import org.eclipse.jface.viewers.TreePath;
import org.eclipse.jface.viewers.TreeViewer;
import org.eclipse.swt.graphics.ImageData;
import org.eclipse.swt.program.Program;
import org.eclipse.swt.widgets.Menu;
import org.eclipse.ui.IEditorDescriptor;
import org.eclipse.ui.IEditorRegistry;
import org.eclipse.ui.IWorkbench;
import org.eclipse.ui.PlatformUI;

/**
 * Adds the context menu of the repository navigator 
 *
 */
public class RepositoryNavigatorContextMenuManager implements PerspectiveListener {
  /**
   * Id under which the popup menu is registered with the workbench site, so contributions declared
   * elsewhere for this id are merged into it.
   */
  public static final String CONTEXT_MENU_ID = "de.lanritro.x4frontend.repositorynavigator.contextmenu";
  private final RepositoryNavigator repositoryNavigator;
  /**
   * One validator instance shared by every createAllowed check.
   */
  private final ProjectValidator projectValidator = new ProjectValidatorImpl();
  /**
   * Stays false until the first perspective callback arrives; read only when the new-project
   * entries are built.
   */
  private boolean isBpmPerspective;

/**
 * repositoryNavigator must be assigned before createMenuManager runs, because that method reads
 * the navigator's viewer and site.
 */
public RepositoryNavigatorContextMenuManager(RepositoryNavigator rn) 
  {
    repositoryNavigator = rn;
    createMenuManager();
    // Passes this to the listener repository from inside the constructor, so perspectiveChanged
    // may be called from then on.
    PerspectiveListenerRepository.INSTANCE.addPerspectiveListener(this);
  }
  
  
  @Override
  public void perspectiveChanged(final boolean isBpmPerspective) {
    this.isBpmPerspective = isBpmPerspective;
  }
  

	/**
	 * The caller passes selection.isEmpty() as shouldShow, so the New project submenu appears only
	 * when the user clicks empty space and the client is connected.
	 */
	public void generateNewProjectSubmenu(IMenuManager mm, boolean shouldShow) {
		// add new project 
		if (shouldShow && FrontEnd.getDefault().isConnected()) {
			IMenuManager newMm = new MenuManager(Messages.RepositoryNavigator_new_text);
			addNewProjectMenuEntries(newMm);
			mm.add(newMm);
		}
	}

  
  public void addNewProjectMenuEntries(IMenuManager menuManager) {
    // Keeps only definitions flagged for the menu and sorts them by ascending menu order; for
    // example, orders 3, 1, 2 produce entries in the order 1, 2, 3.
    List<ProjectDefinition> projects = ProjectDefinitionRepository.INSTANCE.getProjectTypes()
      .stream()
      .filter(ProjectDefinition::showInMenu)
      .sorted(Comparator.comparingInt(ProjectDefinition::getMenuOrder))
      .collect(Collectors.toList());
    
    // In the BPM perspective only BPM project types remain; filtering a sorted list keeps its
    // order.
    if (isBpmPerspective) {
      projects = projects.stream().filter(p -> p.getProjectType() == ProjectType.BPM).collect(Collectors.toList());
    }
    
    for (ProjectDefinition projectDefinition : projects) {
      menuManager.add(new CreateX4ProjectAction(repositoryNavigator, projectDefinition));
    }
  }

	

	/**
	 * Builds the New file submenu for either a single selection or a multi-selection of siblings;
	 * the submenu is always built for the first selected element.
	 */
	public void generateNewFileSubmenuFileList(IMenuManager mm, ITreeSelection selection) {
    // With several paths, the submenu appears only if every parent path equals the first one's and
    // has more than one segment, so two files in the same folder qualify while files in different
    // folders, or nodes directly below the tree root, produce nothing.
    if (selection.getPaths().length > 1) {
      // all elements with the same parent path below the project root
      boolean sameParent = Arrays.asList(selection.getPaths())
                                 .stream()
                                 .map(TreePath::getParentPath)
                                 .allMatch(e -> e.equals(selection.getPaths()[0].getParentPath()) && e.getSegmentCount() > 1);
      
      if (sameParent) {
        NavigatorTreeItem firstSelection = (NavigatorTreeItem) selection.getFirstElement();
        if (firstSelection != null && ! firstSelection.getProject().isLibrary()) {
		  mm.add(fillNewFileSubmenu(firstSelection));
		  addSeparator(mm);
        }
      }
	} else { 
		// An empty selection also reaches this branch; its first element is then null and
		// addNewFileSubmenu adds nothing.
		addNewFileSubmenu(mm, selection);
	}
  }


	/**
	 * construct the context menu for the repositoryNavigator
	 */
	public void generateNewFileSubmenu(IMenuManager mm, ITreeSelection selection) {
		// Order matters: the project submenu comes first, then the empty-selection actions, then
		// the file submenu.
		generateNewProjectSubmenu(mm, selection.isEmpty());
		
		// new file
		if (selection.isEmpty() && FrontEnd.getDefault().isConnected()) {
			// Import, refresh and paste appear here only for an empty, connected view; with a
			// selection, import and paste are added later by fillContextMenu.
			addActionToMenu(mm, getAction("de.lanritro.x4frontend.action.importx4file"));
			addActionToMenu(mm, getAction("de.lanritro.x4frontend.action.refreshx4file"));
			addActionToMenu(mm, getAction("de.lanritro.x4frontend.action.pastex4file"));
		}
		
		generateNewFileSubmenuFileList(mm, selection);
	}


	/**
	 * Items in library projects never get a New submenu.
	 */
	private void addNewFileSubmenu(IMenuManager mm, ITreeSelection selection) {
		NavigatorTreeItem firstSelection = (NavigatorTreeItem) selection.getFirstElement();
		if (firstSelection != null && !firstSelection.getProject().isLibrary()) {
			mm.add(fillNewFileSubmenu(firstSelection));
			addSeparator(mm);
		}
	}
  
	/**
	 * Adds a action to a menu if the action is not null and enabled. 
	 */
	private void addActionToMenu(IMenuManager mm, IAction action)
	{
		// Skips a missing action as well as a disabled one, so the menu shows only entries that
		// can run.
		if(action != null && action.isEnabled())
			mm.add(action);
	}
	

	private void addSeparator(IMenuManager mm){
		mm.add(new Separator());
	}

  /**
   * Because setRemoveAllWhenShown is true, the menu is emptied before every show and
   * fillContextMenu refills it from the current selection; without it, entries would pile up on
   * each open.
   */
  private MenuManager createMenuManager() {
    MenuManager menuManager = new MenuManager("#PopupMenu");
    menuManager.setRemoveAllWhenShown(true);
    menuManager.addMenuListener(this::fillContextMenu);
    
    TreeViewer viewer = repositoryNavigator.getViewer();
    Menu menu = menuManager.createContextMenu(viewer.getControl());
    viewer.getControl().setMenu(menu);
    // Registering with the site lets workbench extensions contribute to this menu under
    // CONTEXT_MENU_ID.
    repositoryNavigator.getSite().registerContextMenu(CONTEXT_MENU_ID, menuManager, viewer);

    return menuManager;
  }


	/**
	 * Appends the entries for the current selection in a fixed order; for an empty selection, only
	 * the part added by generateNewFileSubmenu is shown.
	 */
	private void fillContextMenu(IMenuManager mm) {
		ITreeSelection selection = repositoryNavigator.getSelection();
		
		generateNewFileSubmenu(mm, selection);
		
		if (selection.isEmpty()) 
			return; // empty selection 
		
		NavigatorTreeItem firstSelection = (NavigatorTreeItem) selection.getFirstElement();
		
		
		// The first selected element decides for the whole selection: web app launch and URL
		// entries appear only if it belongs to a WEBAPP project that is not outdated.
		if (firstSelection != null && firstSelection.getProject().getProjectType() == ProjectType.WEBAPP && !firstSelection.getFile().isWithinOutdatedProject()) {
			// execute web application 
			addSeparator(mm);
			mm.add(new OpenWebAppInBrowserAction(repositoryNavigator));
			mm.add(new OpenWebAppOnMobileAction(repositoryNavigator));
			mm.add(new CopyWebAppUrlToClipboardAction(repositoryNavigator));
			addSeparator(mm);
		}
		
		// Export is offered only when the first selected node is an ADAPTER project node itself,
		// not a file inside it.
		if(firstSelection instanceof NavigatorProjectTreeItem && firstSelection.getProject().getProjectType() == ProjectType.ADAPTER){
			addSeparator(mm);
			mm.add(new ExportAction(firstSelection.getProject()));
			addSeparator(mm);
		}
		
		// Runs on every fill, before the action lookups below.
		repositoryNavigator.getActions().initWizardActions();
		addActionToMenu(mm, getAction("de.lanritro.x4frontend.action.openx4file"));
		
		boolean singleSelection = (selection.size() == 1);
		// Open With is offered only for exactly one file node, and only when RepositoryIncudes
		// reports an enabled state for that file.
		if (singleSelection && (firstSelection instanceof NavigatorFileTreeItem)) {
			if (new RepositoryIncudes().allFilesProvideEnabledState(Collections.singletonList(firstSelection.getFile())))
				// hide menu if not all files are enabled. 
				mm.add(fillOpenWithSubmenu(firstSelection.getFile()));
		}
		
		if (singleSelection && !(firstSelection instanceof NavigatorProjectTreeItem)) {
		  	// Save as template applies to a single non-project node unless its extension maps to
		  	// the INCLUDE file type.
		  	if (FileTypes.getTypeByExtension(firstSelection.getFile().getExtension()) != FileTypes.INCLUDE) {
				addSeparator(mm);
				addActionToMenu(mm, getAction("de.lanritro.x4frontend.action.saveAsTemplate"));
			}
		}
		
		addSeparator(mm);
		addActionToMenu(mm, getAction("de.lanritro.x4frontend.action.copyfullpath"));
		addActionToMenu(mm, getAction("de.lanritro.x4frontend.action.copyxstorepath"));
		
		// Refresh project needs exactly one project node that is neither outdated nor a library.
		if (singleSelection && firstSelection instanceof NavigatorProjectTreeItem && !firstSelection.getFile().isWithinOutdatedProject() && !firstSelection.getFile().getProject().isLibrary()) {
			addSeparator(mm);
			mm.add(new RefreshProjectAction(firstSelection.getProject()));
		}
		
		// add migrate action to outdated projects
		if (repositoryNavigator.getSelectedFiles()
				               .stream()
				               .allMatch(f -> f.isWithinOutdatedProject() && f.getPath().getProjectSegments().isEmpty())) {
			// Migrate is offered only if every selected file lies in an outdated project and has
			// no project segments in its path, that is, only project roots are selected.
			mm.add(new MigrateProjectAction(repositoryNavigator));
			addSeparator(mm);
		}
		
		addSeparator(mm);
		addActionToMenu(mm, getAction("de.lanritro.x4frontend.action.cutx4file"));
		// Copy has its own check because it must be hidden for library project nodes.
		addCopyX4FileActionToMenu(mm, selection);
		addActionToMenu(mm, getAction("de.lanritro.x4frontend.action.pastex4file"));
		addActionToMenu(mm, getAction("de.lanritro.x4frontend.action.deletex4file"));
		addActionToMenu(mm, getAction("de.lanritro.x4frontend.action.renamex4file"));
		addSeparator(mm);
		addActionToMenu(mm, getAction("de.lanritro.x4frontend.includeX4FileAction"));
		addActionToMenu(mm, getAction("de.lanritro.x4frontend.excludeX4FileAction"));
		addSeparator(mm);
		addActionToMenu(mm, getAction("de.lanritro.x4frontend.action.cleanProjectAction"));
		addActionToMenu(mm, getAction("de.lanritro.x4frontend.viewCallHierarchyAction"));
		
		addSeparator(mm);
		addActionToMenu(mm, getAction("de.lanritro.x4frontend.action.importx4file"));
		// Export is skipped for multiple selections and for folder nodes.
		if (singleSelection && !(firstSelection instanceof NavigatorFolderTreeItem))
			addActionToMenu(mm, getAction("de.lanritro.x4frontend.action.exportx4file"));
		
	}

	/**
	 * Creates the submenu onto which the specific file wizards actions 
	 * are placed.
	 */
	private IMenuManager fillNewFileSubmenu(NavigatorTreeItem file) {
		// Each candidate type is probed through createAllowed, so the submenu lists only types the
		// validator accepts at the selected location; groups are separated in the order web app,
		// BPM, generic files, BPM templates, ESB, general.
		IMenuManager newSubMenu = new MenuManager(Messages.RepositoryNavigator_new_text);
		
		determineCreateAction(FileTypes.FOLDER, file).ifPresent(newSubMenu::add);
		
		String projectName = file.getProject().getName();
		determineCreateAction(FileTypes.WEBAPP_TRANSLATION, file).ifPresent(newSubMenu::add);
		
		determineCreateAction(FileTypes.WEBAPP_LIST, file).ifPresent(newSubMenu::add);
		determineCreateAction(FileTypes.WEBAPP_DETAIL, file).ifPresent(newSubMenu::add);		
		determineCreateAction(FileTypes.WEBAPP_MASTERDETAIL, file).ifPresent(newSubMenu::add);
		determineCreateAction(FileTypes.WEBAPP_CALENDAR, file).ifPresent(newSubMenu::add);
		determineCreateAction(FileTypes.WEBAPP_GRID, file).ifPresent(newSubMenu::add);
		
		// configuration and downloadable files 
		determineCreateActionWithGivenName(FileTypes.WEBAPP_CONFIGURATION, file, projectName).ifPresent(newSubMenu::add);
		determineCreateActionWithGivenName(FileTypes.WEBAPP_DATA_PROTECTION, file, projectName).ifPresent(newSubMenu::add);
		determineCreateActionWithGivenName(FileTypes.WEBAPP_IMPRINT, file, projectName).ifPresent(newSubMenu::add);
		determineCreateActionWithGivenName(FileTypes.WEBAPP_THEME, file, projectName).ifPresent(newSubMenu::add);
		determineCreateActionWithGivenName(FileTypes.WEBAPP_LOGIN, file, projectName).ifPresent(newSubMenu::add);
		
		// bpm first
		addSeparator(newSubMenu);
		// Legacy BPM projects create the process landscape with a user-chosen name; other projects
		// use the project name.
		if (file.getProject().getProjectType() == ProjectType.LEGACY_BPM) {
			// create default for legacy bpms
			determineCreateAction(FileTypes.PROCESSLANDSCAPE, file).ifPresent(newSubMenu::add);
		}
		else {
			determineCreateActionWithGivenName(FileTypes.PROCESSLANDSCAPE, file, projectName).ifPresent(newSubMenu::add);
		}
		determineCreateAction(FileTypes.BPMPROCESS, file).ifPresent(newSubMenu::add);
		determineCreateAction(FileTypes.PROCESS, file).ifPresent(newSubMenu::add);
	
		// webservice adapter
		if(createAllowed(file, FileTypes.ADAPTER, UUID.randomUUID().toString()))
			newSubMenu.add(new CreateAdapterAction(repositoryNavigator));	
		
		determineCreateAction(FileTypes.ASCII, file).ifPresent(newSubMenu::add);
		determineCreateAction(FileTypes.JSON, file).ifPresent(newSubMenu::add);
		determineCreateAction(FileTypes.TEXT, file).ifPresent(newSubMenu::add);
		determineCreateAction(FileTypes.XML, file).ifPresent(newSubMenu::add);
		determineCreateAction(FileTypes.XHTML, file).ifPresent(newSubMenu::add);
		determineCreateAction(FileTypes.XSD, file).ifPresent(newSubMenu::add);
		determineCreateAction(FileTypes.MAPPING, file).ifPresent(newSubMenu::add);
		determineCreateAction(FileTypes.REPORT, file).ifPresent(newSubMenu::add);
		
		// bpm templates
		addSeparator(newSubMenu);
		// Case state files are always probed and created under the fixed name Case.
		determineCreateActionWithGivenName(FileTypes.CASE_STATE, file, "Case").ifPresent(newSubMenu::add);
		// When the selected item's path has the bpm file type, the domain model is named Case
		// instead of letting the user choose a name.
		if (FileType.bpm == file.getFile().getPath().getFileType()) {
			// use custom name 'Case' in bpm projects for _Case.dmodel files 
			// instead of the project name
			
			determineCreateActionWithGivenName(FileTypes.DOMAIN_MODEL, file, "Case").ifPresent(newSubMenu::add);
		}
		else {
			determineCreateAction(FileTypes.DOMAIN_MODEL, file).ifPresent(newSubMenu::add);
		}
		
		determineCreateAction(FileTypes.HUMAN_TASK, file).ifPresent(newSubMenu::add);
		determineCreateAction(FileTypes.RULES, file).ifPresent(newSubMenu::add);
		
		// esb first
		addSeparator(newSubMenu);
		// Non-legacy projects create include, schedule and profiling files named after the
		// project; legacy BPM and ESB projects get a freely named include, and schedule and
		// profiling only when the selected item is the project root path.
		if (file.getProject().getProjectType() != ProjectType.LEGACY_BPM && file.getProject().getProjectType() != ProjectType.LEGACY_ESB) {
			// use name for new files in esb projects
			determineCreateActionWithGivenName(FileTypes.INCLUDE, file, projectName).ifPresent(newSubMenu::add);
			determineCreateActionWithGivenName(FileTypes.SCHEDULE, file, projectName).ifPresent(newSubMenu::add);
			determineCreateActionWithGivenName(FileTypes.PROFILING, file, projectName).ifPresent(newSubMenu::add);
		}
		else {
			determineCreateAction(FileTypes.INCLUDE, file).ifPresent(newSubMenu::add);
			if(file.getFile().getPath().equals(file.getProject().getProjectRootRepositoryPath())) {
					determineCreateActionWithGivenName(FileTypes.SCHEDULE, file, projectName).ifPresent(newSubMenu::add);
					determineCreateActionWithGivenName(FileTypes.PROFILING, file, projectName).ifPresent(newSubMenu::add);
			}
		}
		
		// general last 
		addSeparator(newSubMenu);
		determineCreateAction(FileTypes.STATEMENT, file).ifPresent(newSubMenu::add);
		
		return newSubMenu;
	}
	

	/**
	 * Validates with a fresh random name, so a clash with an existing file is practically excluded
	 * and the check shows whether the type is allowed at this location at all; the resulting
	 * action carries no preset name.
	 */
	private Optional<CreateFromTemplateAction> determineCreateAction(FileTypes type, NavigatorTreeItem item) {
		if (createAllowed(item, type, UUID.randomUUID().toString()))
			return Optional.of(new CreateFromTemplateAction(repositoryNavigator, type, Optional.empty()));
		
		return Optional.empty();
	}
	
	/**
	 * Validates with the real name, so the validator can also reject a name that is already taken;
	 * if allowed, it returns a template-based action when the type's category has templates, and
	 * otherwise a plain custom-name action.
	 */
	private Optional<TripleDotAction> determineCreateActionWithGivenName(FileTypes type, NavigatorTreeItem item, String customName) {
		if (createAllowed(item, type, customName)) {
			Optional<TripleDotAction> createAction = createFileFromTemplate(type, customName);
			if (createAction.isPresent()) {
				return createAction;
			}
			else {
				return Optional.of(new CreateFromTemplateWithCustomNameAction(repositoryNavigator, customName, type));
			}
		}
			
		return Optional.empty();
	}

  /**
   * Yields an action only if a category is found for the type and that category holds at least one
   * template; otherwise the caller falls back to a custom-name action.
   */
  private Optional<TripleDotAction> createFileFromTemplate(FileTypes type, String customName) {
    Optional<String> category = getCategoryForFileExtension(type);
    if (category.isPresent()) {
      List<Template> templates = TemplateRepository.INSTANCE.getTemplatesOfCategory(category.get());
      if (!templates.isEmpty()) {
        return Optional.of(new CreateFromTemplateAction(repositoryNavigator, type, Optional.of(customName)));
      }
    }

    return Optional.empty();
  }
  

	/**
	 * Returns false for an item whose path file type does not support virtual paths unless the
	 * item is a folder or project node; otherwise it asks the validator about the target path and
	 * maps a ProjectValidationException to false.
	 */
	private boolean createAllowed(NavigatorTreeItem file, FileTypes type, String customName) 
	{
		try 
		{
			if (!file.getFile().getPath().getFileType().supportsVirtualPath()
				   && !(file instanceof NavigatorFolderTreeItem) 
				   && !(file instanceof NavigatorProjectTreeItem)) 
				return false;
			
			// Folders are resolved as the bare name with the flag set to true; other types append
			// a dot and the project file type name, so Case with a type mapping to FileType.bpm
			// resolves to Case.bpm.
			if(type == FileTypes.FOLDER)
				projectValidator.mayCreate(file.getProject(), file.getFile().getPath().resolve(customName, true));
			else
				projectValidator.mayCreate(file.getProject(), file.getFile().getPath().resolve(customName + "." + type.toProjectFileType().name(), false));

			return true;
		}
		catch(ProjectValidationException ignored){
			return false;
		}
	}

  /**
   * Walks the type's extensions in order and returns the first category that is neither null nor
   * empty; if none has one, the result is empty and no template action is built.
   */
  private Optional<String> getCategoryForFileExtension(FileTypes type) 
  {
    for (String extension : type.getExtension()) 
    {
      String category = TemplateHelper.getInstance().getCategoryForExtension(extension);
      if (!Strings.isNullOrEmpty(category)) {
        return Optional.of(category);
      }
    }
    return Optional.empty();
  }

  /**
   * Labels the action with the editor's own label and icon.
   */
  private OpenX4FileAction createOpenX4FileAction(IEditorDescriptor editor) {
    return new OpenX4FileAction(repositoryNavigator, editor.getLabel(), editor.getImageDescriptor(), editor);
  }

  /**
   * fill open with submenu with all available editors for this file type
   */
  private IMenuManager fillOpenWithSubmenu(RepositoryFile file) {
      // The first entry is the editor chosen by EditorHelper, labelled with a default suffix when
      // it matches the workbench's default for the file name, or with the operating system
      // program's name and icon when it is the system external editor.
      IWorkbench wb = PlatformUI.getWorkbench();
      IEditorRegistry editorRegistry = wb.getEditorRegistry();
      String fileName = file.getName();
      IEditorDescriptor defaultEditor = EditorHelper.getDefaultEditor(fileName);
      String editorName = defaultEditor.getLabel();
      ImageDescriptor editorImage = defaultEditor.getImageDescriptor();
      
      IEditorDescriptor eclipseDefaultEditor = editorRegistry.getDefaultEditor(fileName);
      if(defaultEditor.equals(eclipseDefaultEditor)) {
    	  editorName += " (default)";
      }
      
      else if("org.eclipse.ui.systemExternalEditor".equals(defaultEditor.getId())) {
	     final Program externalProgram = Program.findProgram(file.getExtension());
	     editorName = externalProgram.getName() + " (system default)";
	     final ImageData data = externalProgram.getImageData();
	     editorImage = ImageDescriptor.createFromImageData(data);
      }
      
      IEditorDescriptor[] editors = editorRegistry.getEditors(fileName);

      // add default editor as a first entry; add two other entries if not already there
      IMenuManager mm = new MenuManager(Messages.RepositoryNavigator_open_with);
      mm.add(new OpenX4FileAction(repositoryNavigator, editorName, editorImage, defaultEditor));

      // Looks at no more than the first three registry editors and skips the one equal to the
      // default; for example, with five editors where index 1 is the default, indexes 0 and 2 are
      // added.
      for (int i = 0; i <= 2 && i < editors.length; i++) {
        IEditorDescriptor editor = editors[i];
        if (!editor.equals(defaultEditor)) {
          mm.add(createOpenX4FileAction(editor));
        }
      }

      mm.add(new Separator());
      // A chooser action after the separator gives access to every other editor.
      mm.add(getAction("de.lanritro.x4frontend.action.openx4filechoose"));
      return mm;
    }

  private IAction getAction(String id) {
    return repositoryNavigator.getActions().getAction(id);
  }

  	/**
  	 * Hides copy as soon as any selected node is a library project node; the loop stops at the
  	 * first such node.
  	 */
  	private void addCopyX4FileActionToMenu(IMenuManager mm, ITreeSelection selection)
	{
		boolean addCopyToMenu = true;
		
		for(Iterator<?> it = selection.iterator(); it.hasNext() && addCopyToMenu;)
		{
			NavigatorTreeItem selected = (NavigatorTreeItem) it.next();
			if(selected instanceof NavigatorProjectTreeItem && selected.getProject().isLibrary())
				addCopyToMenu = false;
		}
		
		if(addCopyToMenu)
			addActionToMenu(mm, getAction("de.lanritro.x4frontend.action.copyx4file"));
	}
  

}
