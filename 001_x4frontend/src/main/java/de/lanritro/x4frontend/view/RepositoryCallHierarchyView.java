/*
 * Shows a call hierarchy of repository files as a tree and opens the file behind a double-clicked
 * node. setInput takes a map from each file to its linked files, drops self-links and expands
 * every key. A double-clicked node is turned into a RepositoryFile, either directly or by querying
 * its project path string, and handed to openFile. openFile shows the repository navigator, waits
 * for an open job, then schedules a UI job that selects matching components in the active process
 * designer editor. The context menu is rebuilt from the current selection each time it opens.
 */
package de.lanritro.x4frontend.view;

import de.lanritro.x4frontend.FrontEnd;
import de.lanritro.x4frontend.Messages;
import de.lanritro.x4frontend.action.SelectInRepositoryNavigatorAction;
import de.lanritro.x4frontend.action.ViewCallHierarchyAction;
import de.lanritro.x4frontend.editor.processdesigner.ProcessDesignerEditor;
import de.lanritro.x4frontend.job.OpenX4FileJob;
import de.lanritro.x4frontend.part.component.ComponentEditPart;
import de.lanritro.x4frontend.server.fs.RepositoryFile;
import de.lanritro.x4frontend.server.service.project.ProjectPathQueryResult;
import de.lanritro.x4frontend.server.service.project.ProjectRepository;
import de.lanritro.x4frontend.ui.provider.ReferenceContentProvider;
import de.lanritro.x4frontend.ui.provider.ReferenceLabelProvider;
import de.lanritro.x4frontend.view.repositorynavigator.RepositoryNavigator;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Status;
import org.eclipse.gef.EditPart;
import org.eclipse.jface.action.IAction;
import org.eclipse.jface.action.IMenuListener;
import org.eclipse.jface.action.IMenuManager;
import org.eclipse.jface.action.MenuManager;
import org.eclipse.jface.viewers.DoubleClickEvent;
import org.eclipse.jface.viewers.IDoubleClickListener;
import org.eclipse.jface.viewers.ISelection;
import org.eclipse.jface.viewers.StructuredSelection;
import org.eclipse.jface.viewers.TreeSelection;
import org.eclipse.jface.viewers.TreeViewer;
import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Menu;
import org.eclipse.ui.IEditorPart;
import org.eclipse.ui.IWorkbenchPage;
import org.eclipse.ui.IWorkbenchWindow;
import org.eclipse.ui.part.ViewPart;
import org.eclipse.ui.progress.UIJob;

public class RepositoryCallHierarchyView extends ViewPart
{
	public static final String ID = "de.lanritro.x4frontend.views.repositoryCallHierarchyView";
	public static final String NAME = Messages.RepositoryCallHierarchyView_name;
	/**
	 * Package-private and shared with the anonymous double-click listener and the UI job in
	 * openFile, which both read its selection or input.
	 */
	TreeViewer viewer;
	/**
	 * Only created and laid out here; other code reaches it through getWarningLabel.
	 */
	private Label warningLabel;

	/**
	 * add the action to the menu if it is enabled
	 *
	 * @param mm
	 *            the menu manager
	 * @param action
	 *            the action to add
	 */
	private void addActionToMenu(IMenuManager mm, IAction action)
	{
		// Disabled actions are left out of the menu entirely rather than shown greyed.
		if (action.isEnabled())
		{
			mm.add(action);
		}
	}

	private Menu createContextMenu()
	{
		MenuManager menuMgr = new MenuManager("#PopupMenu");
		// Together with the listener below, the menu is emptied and refilled on every show, so the
		// actions always reflect the selection at the moment it opens.
		menuMgr.setRemoveAllWhenShown(true);
		menuMgr.addMenuListener(new IMenuListener()
		{
			@Override
			public void menuAboutToShow(IMenuManager m)
			{
				fillContextMenu(m);
			}
		});
		Menu menu = menuMgr.createContextMenu(viewer.getControl());
		viewer.getControl().setMenu(menu);
		// Registering with the viewer as selection provider lets other contributions add entries
		// to this menu.
		getSite().registerContextMenu(menuMgr, viewer);

		return menu;
	}

	@Override
	public void createPartControl(Composite parent)
	{
		Composite composite = new Composite(parent, SWT.NONE);
		composite.setLayout(new GridLayout());
		// SWT.SINGLE allows at most one selected node, so getFirstElement in the double-click
		// handler covers the whole selection.
		viewer = new TreeViewer(composite, SWT.SINGLE | SWT.BORDER);

		GridData gridData = new GridData(SWT.FILL, SWT.FILL, true, true);
		gridData.horizontalSpan = 2;
		viewer.setContentProvider(new ReferenceContentProvider());
		viewer.setLabelProvider(new ReferenceLabelProvider());
		// The tree starts empty until setInput supplies a map.
		viewer.setInput(null);
		viewer.addDoubleClickListener(new IDoubleClickListener()
		{

			@Override
			public void doubleClick(DoubleClickEvent event)
			{
				// get selection
				TreeSelection treeSelection = (TreeSelection) viewer.getSelection();
				Object firstElement = treeSelection.getFirstElement();
				RepositoryFile selectedFile = null;
				// Nodes are either RepositoryFile objects or path strings; if the path query
				// yields nothing, selectedFile stays null and the double-click does nothing.
				if (firstElement instanceof RepositoryFile)
				{
					selectedFile = (RepositoryFile) firstElement;
				} else if (firstElement instanceof String)
				{
					String filePath = (String) firstElement;
					selectedFile = ProjectRepository.INSTANCE.queryProjectPath(filePath)
							.map(ProjectPathQueryResult::toRepositoryFile)
							.orElse(null);
				}
				if (selectedFile != null)
				{
					openFile(selectedFile);
				}

			}
		});
		viewer.getControl().setLayoutData(gridData);

		// Placed below the tree; it fills the width but does not take extra vertical space.
		warningLabel = new Label(composite, SWT.NONE);
		gridData = new GridData(SWT.FILL, SWT.FILL, true, false);
		warningLabel.setLayoutData(gridData);

		// create context menu
		createContextMenu();

		// context help
		FrontEnd.getDefault().getHelpSystem()
				.setHelp(viewer.getControl(), "de.lanritro.x4frontend.help.designer.help_RepositoryCallHierarchyView");

	}

	protected void fillContextMenu(IMenuManager mm)
	{
		SelectInRepositoryNavigatorAction showInRepositoryNavigator = new SelectInRepositoryNavigatorAction(this);
		// The action is created fresh on every menu show, so it is given the viewer selection
		// directly.
		showInRepositoryNavigator.setSelection(viewer.getSelection());

		addActionToMenu(mm, showInRepositoryNavigator);

		// view the call hierarchy
		addActionToMenu(mm, new ViewCallHierarchyAction(this));
	}

	public ISelection getViewerSelection()
	{
		return viewer.getSelection();
	}

	public Label getWarningLabel()
	{
		return warningLabel;
	}

	/**
	 * sets the content of the references view
	 *
	 * @param calledByAndCalls
	 */
	public void setInput(Map<RepositoryFile, List<RepositoryFile>> calledByAndCalls)
	{
		// remove unwanted recursions like x -> x
		removeUnwantedRecursions(calledByAndCalls);
		// The caller's map is shown after its lists have been changed in place.
		viewer.setInput(calledByAndCalls);
		// Expanding every key opens the first level under each root.
		viewer.setExpandedElements(calledByAndCalls.keySet().toArray());
	}

	/**
	 * remove unwanted recursions like x -> x
	 *
	 * @param calledByAndCalls
	 */
	private void removeUnwantedRecursions(Map<RepositoryFile, List<RepositoryFile>> calledByAndCalls)
	{
		for (RepositoryFile repositoryFile : calledByAndCalls.keySet())
		{
			// remove
			calledByAndCalls.get(repositoryFile).removeIf(repositoryFile::equals);
		}
	}

	/**
	 * open the file and select the component if it is contained in the process
	 *
	 * @param rf
	 *            the processfile
	 */
	void openFile(RepositoryFile rf)
	{
		// show the repository navigator
		FrontEnd.getDefault().showView("de.lanritro.x4frontend.views.navigator", RepositoryNavigator.NAME);

		OpenX4FileJob openJob = new OpenX4FileJob(rf, this.getSite().getPage());
		openJob.schedule();

		try
		{
			// Blocks until the open job ends, so the selection step below only starts after the
			// file is open; if interrupted, no component is selected.
			openJob.join();
		} catch (InterruptedException e)
		{
			return;
		}

		// open and view the component in the graph if address is available
		UIJob wait = new UIJob("Wait for active editor...")
		{
			@Override
			public IStatus runInUIThread(IProgressMonitor monitor)

			{
				Object input = viewer.getInput();
				String componentPath = null;

				if (input instanceof Map)
				{
					// The first key of the viewer input is taken as the component path; when the
					// input is not a Map or that key is not a String, nothing is selected.
					Object key = ((Map) input).keySet().iterator().next();
					if (key instanceof String)
					{
						componentPath = (String) key;
					}
					else
					{
						return Status.OK_STATUS;
					}
				} else
				{
					return Status.OK_STATUS;
				}

				// doesn't scroll if component is the root element of the process
				String filePath = rf.getFullPath().toString();
				// The comparison ignores case and a single leading slash, so "/p/a" and "p/a"
				// match; that file is the process itself, so there is no component to reveal.
				if (filePath.equalsIgnoreCase(componentPath) ||
						filePath.equalsIgnoreCase("/" + componentPath))
				{
					return Status.OK_STATUS;
				}

				IWorkbenchWindow window = FrontEnd.getDefault().getActiveWorkbenchWindow();
				if (window == null)
				{
					return Status.OK_STATUS;
				}
				IWorkbenchPage page = window.getActivePage();
				if (page == null)
				{
					return Status.OK_STATUS;
				}

				IEditorPart editor = page.getActiveEditor();
				// Only a process designer editor is searched.
				if (editor != null && editor instanceof ProcessDesignerEditor)
				{

					EditPart ep = ((ProcessDesignerEditor) editor).getGraphicalViewer().getContents();
					// Only direct children of the root edit part are examined.
					List<ComponentEditPart> componentInEditor = getComponent(ep, componentPath);
					// select the component if it is found in the process:
					if (componentInEditor.size() > 0)
					{
						// Every match is selected, but only the first is scrolled into view.
						ep.getViewer().setSelection(new StructuredSelection(componentInEditor));
						ep.getViewer().reveal(componentInEditor.get(0));
					}
				}

				return Status.OK_STATUS;
			}

			private List<ComponentEditPart> getComponent(EditPart process, String path)
			{
				List<ComponentEditPart> components = new ArrayList<>();

				for (Object o : process.getChildren())
				{
					if (o instanceof ComponentEditPart)
					{
						String document = (String) ((ComponentEditPart) o).getCastedModel().getPropertyValue("component.document");
						// Uses the same case-insensitive, slash-tolerant match as the root check,
						// against each component's "component.document" property.
						if (document.equalsIgnoreCase(path) ||
								document.equalsIgnoreCase("/" + path))
						{
							components.add((ComponentEditPart) o);
						}
					}
				}
				return components;
			}

		};
		// The 100 ms delay gives the newly opened editor time to become the active editor before
		// it is looked up.
		wait.schedule(100);
	}

	@Override
	public void setFocus()
	{
		viewer.getControl().setFocus();
	}
}
