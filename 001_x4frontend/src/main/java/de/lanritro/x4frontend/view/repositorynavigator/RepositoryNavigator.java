/*
 * Eclipse view that shows the repository projects as a tree under a filter text box, and offers
 * the tree as the workbench selection provider. createPartControl builds the widgets, attaches the
 * keyboard, mouse, drag-and-drop and selection listeners, creates the action registry and context
 * menu, fills the tree from ProjectRepository when connected, and registers for project and
 * perspective updates. Each project update rebuilds the tree input on the UI thread and keeps the
 * expansion, selection and scroll position. Part events switch a command context on while this
 * view is active, and dispose unregisters the project, perspective and part listeners.
 */
package de.lanritro.x4frontend.view.repositorynavigator;

import com.google.common.collect.Lists;

import de.lanritro.x4.server.shared.project.beans.Project;
import de.lanritro.x4frontend.FrontEnd;
import de.lanritro.x4frontend.Messages;
import de.lanritro.x4frontend.action.ShiftReleaseAction;
import de.lanritro.x4frontend.perspective.PerspectiveListener;
import de.lanritro.x4frontend.perspective.PerspectiveListenerRepository;
import de.lanritro.x4frontend.server.fs.RepositoryFile;
import de.lanritro.x4frontend.server.service.project.ProjectRepository;
import de.lanritro.x4frontend.server.service.project.ProjectRepositoryListener;
import de.lanritro.x4frontend.ui.Icons;
import de.lanritro.x4frontend.ui.filter.BpmProjectFilter;
import de.lanritro.x4frontend.ui.widget.FilterText;
import de.lanritro.x4frontend.util.LargeRepositoryFileHandler;
import de.lanritro.x4frontend.view.repositorynavigator.dnd.RepositoryViewerDragAdapter;
import de.lanritro.x4frontend.view.repositorynavigator.dnd.RepositoryViewerDropAdapter;
import de.lanritro.x4frontend.view.repositorynavigator.model.NavigatorFileTreeItem;
import de.lanritro.x4frontend.view.repositorynavigator.model.NavigatorProjectTreeItem;
import de.lanritro.x4frontend.view.repositorynavigator.model.NavigatorTreeItem;
import de.lanritro.x4frontend.view.repositorynavigator.model.factory.ProjectsNavigatorTreeItemFactory;

import java.awt.datatransfer.Clipboard;
import java.awt.datatransfer.ClipboardOwner;
import java.awt.datatransfer.Transferable;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Optional;

import org.eclipse.jface.action.IAction;
import org.eclipse.jface.action.IToolBarManager;
import org.eclipse.jface.util.LocalSelectionTransfer;
import org.eclipse.jface.viewers.ISelection;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.jface.viewers.ITreeSelection;
import org.eclipse.jface.viewers.StructuredSelection;
import org.eclipse.jface.viewers.TreeNodeContentProvider;
import org.eclipse.jface.viewers.TreePath;
import org.eclipse.jface.viewers.TreeViewer;
import org.eclipse.swt.SWT;
import org.eclipse.swt.dnd.DND;
import org.eclipse.swt.dnd.TextTransfer;
import org.eclipse.swt.dnd.Transfer;
import org.eclipse.swt.events.KeyAdapter;
import org.eclipse.swt.events.KeyEvent;
import org.eclipse.swt.events.MouseAdapter;
import org.eclipse.swt.events.MouseEvent;
import org.eclipse.swt.graphics.Cursor;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Tree;
import org.eclipse.swt.widgets.TreeItem;
import org.eclipse.ui.IPartListener;
import org.eclipse.ui.ISelectionListener;
import org.eclipse.ui.ISelectionService;
import org.eclipse.ui.IViewPart;
import org.eclipse.ui.IWindowListener;
import org.eclipse.ui.IWorkbenchPage;
import org.eclipse.ui.IWorkbenchPart;
import org.eclipse.ui.IWorkbenchWindow;
import org.eclipse.ui.contexts.IContextActivation;
import org.eclipse.ui.contexts.IContextService;
import org.eclipse.ui.part.ViewPart;
import org.eclipse.ui.views.properties.PropertySheet;
import org.eclipse.ui.views.properties.PropertySheetPage;

public class RepositoryNavigator extends ViewPart implements ClipboardOwner, IPartListener, IWindowListener, ISelectionService, ProjectRepositoryListener, PerspectiveListener
{
	/**
	 * Compared against the part id in getSelection(String).
	 */
	public static final String ID = "de.lanritro.x4frontend.views.navigator";
	public static final String NAME = Messages.REPOSITORY_NAVIGATOR;

	/**
	 * Both images are fetched once, when the class is loaded.
	 */
	public static final Image IMG_CONNECT = Icons.REPOSITORY_CONNECT_LARGE.getImage();
	public static final Image IMG_DISCONNECT = Icons.REPOSITORY_DISCONNECT_LARGE.getImage();

	/**
	 * Listens to edits in the filter text and is stopped in dispose.
	 */
	private RepositoryNavigatorFilterScheduler filterScheduler;

	private FilterText text;
	private TreeViewer tree;
	private IContextActivation repositoryNavigatorContext;
	private IContextService context;
	/**
	 * Created in createPartControl, so getActions returns null before the controls exist.
	 */
	private RepositoryNavigatorActions actions;
	private RepositoryNavigatorContextMenuManager contextMenuManager;
	/**
	 * Added to the viewer only while the perspective listener reports a BPM perspective.
	 */
	private BpmProjectFilter bpmProjectFilter;

	/**
	 * Notified with no arguments on every viewer selection change and when a click on empty tree
	 * space clears the selection.
	 */
	private List<RepositoryNavigatorSelectionListener> repositoryNavigatorSelectionListeners = new ArrayList<>();

	@Override
	public void addPostSelectionListener(ISelectionListener listener)
	{}

	@Override
	public void addPostSelectionListener(String partId, ISelectionListener listener)
	{}

	@Override
	public void addSelectionListener(ISelectionListener listener)
	{}

	@Override
	public void addSelectionListener(String partId, ISelectionListener listener)
	{}

	/**
	 * Queries the enablement state of the file actions.
	 */
	private void checkActionsEnablement()
	{
		boolean delete = getActions().getAction("de.lanritro.x4frontend.action.deletex4file").isEnabled();
		boolean rename = getActions().getAction("de.lanritro.x4frontend.action.renamex4file").isEnabled();
		boolean copy = getActions().getAction("de.lanritro.x4frontend.action.copyx4file").isEnabled();
		boolean past = getActions().getAction("de.lanritro.x4frontend.action.pastex4file").isEnabled();
		boolean cut = getActions().getAction("de.lanritro.x4frontend.action.cutx4file").isEnabled();
	}

	/**
	 * @see IWorkbenchPart#createPartControl(Composite)
	 */
	@Override
	public void createPartControl(Composite parent)
	{
		// Three columns: the filter text takes two of them and the tree fills a full row below it.
		GridLayout layout = new GridLayout(3, false);
		layout.horizontalSpacing = 2;
		layout.verticalSpacing = 2;
		parent.setLayout(layout);

		text = new FilterText(parent, SWT.SEARCH | SWT.BORDER);
		text.setInitialText(Messages.RepositoryNavigator_textLabel_text);

		GridData gridData = new GridData(SWT.FILL, SWT.FILL, true, false);
		gridData.horizontalSpan = 2;
		text.setLayoutData(gridData);
		// The enabled state reflects the connection only at creation time.
		text.setEnabled(FrontEnd.getDefault().isConnected());
		text.setToolTipText(Messages.RepositoryNavigator_text_tooltip);

		tree = new TreeViewer(parent, SWT.V_SCROLL | SWT.H_SCROLL | SWT.MULTI | SWT.BORDER | SWT.FULL_SELECTION);

		gridData = new GridData(SWT.FILL, SWT.FILL, true, true);
		gridData.horizontalSpan = 3;
		tree.getControl().setLayoutData(gridData);

		tree.setContentProvider(new TreeNodeContentProvider());
		tree.setLabelProvider(new RepositoryNavigatorLabelProvider());
		// Hash lookup lets setExpandedElements and setSelection find matching elements after the
		// input is replaced in refreshTreeSelection.
		tree.setUseHashlookup(true);

		// Must come before the key, toolbar and part listeners below, which all look actions up
		// through getActions.
		actions = new RepositoryNavigatorActions(this);
		contextMenuManager = new RepositoryNavigatorContextMenuManager(this);

		//drag
		tree.addDragSupport(DND.DROP_MOVE | DND.DROP_COPY, new Transfer[] { LocalSelectionTransfer.getTransfer(), TextTransfer.getInstance() },
				new RepositoryViewerDragAdapter(tree));

		//drop
		RepositoryViewerDropAdapter listener = new RepositoryViewerDropAdapter(tree);
		tree.addDropSupport(DND.DROP_MOVE | DND.DROP_COPY, listener.getTransferTypes(), listener);

		tree.setComparator(new RepositoryNaviagtorTreeComparator());

		tree.getControl().addKeyListener(new KeyAdapter()
		{
			@Override
			public void keyPressed(final KeyEvent e)
			{
				// Shift press and release each run their registered action, so the shift state the
				// actions track follows the physical key.
				if (SWT.SHIFT == e.keyCode)
				{
					getActions().getAction("de.lanritro.x4frontend.shiftPressedAction").run();
				}
				else if (SWT.CR == e.keyCode)
				{
					// Enter opens the selection the same way a double click does.
					openSelection();
				}
				checkActionsEnablement();
			}

			@Override
			public void keyReleased(final KeyEvent e)
			{
				if (SWT.SHIFT == e.keyCode)
				{
					getActions().getAction(ShiftReleaseAction.ID).run();
				}
				checkActionsEnablement();
			}
		});
		tree.addSelectionChangedListener(event -> 
		{
			checkActionsEnablement();
			repositoryNavigatorSelectionListeners.forEach(RepositoryNavigatorSelectionListener::selectionChanged);
		});

		// Makes the tree the site's selection provider, so other views such as the property sheet
		// see its selection.
		getSite().setSelectionProvider(tree);

		tree.getControl().addMouseListener(new MouseAdapter()
		{
			private final TreeItem[] emptyItem = new TreeItem[0];

			@Override
			public void mouseDoubleClick(MouseEvent e)
			{
				openSelection();
			}

			@Override
			public void mouseUp(MouseEvent e)
			{
				// mouseUp fires for every click; only a click that hits no row goes on to clear
				// the selection.
				Tree o = (Tree) e.getSource();
				TreeItem item = o.getItem(new Point(e.x, e.y));
				if (item == null)
				{
					// Setting the selection on the SWT widget sends no selection event, so the
					// navigator listeners are notified by hand on the next line.
					o.setSelection(emptyItem);
					repositoryNavigatorSelectionListeners.forEach(RepositoryNavigatorSelectionListener::selectionChanged);
				}
			}
		});

		// Runs as well as mouseDoubleClick above, so a double click both opens a selected file and
		// toggles the node's expansion.
		tree.addDoubleClickListener(e -> 
		{
			Object selectedNode = ((IStructuredSelection) e.getSelection()).getFirstElement();
			// Files whose type supports a virtual path keep their expansion state on double click.
			if (selectedNode instanceof NavigatorFileTreeItem && ((NavigatorFileTreeItem) selectedNode).getFile().getPath().getFileType().supportsVirtualPath())
			{
				return;
			}
			tree.setExpandedState(selectedNode, !tree.getExpandedState(selectedNode));
		});

		filterScheduler = new RepositoryNavigatorFilterScheduler(tree, text);
		text.addModifyListener(filterScheduler);

		bpmProjectFilter = new BpmProjectFilter();

		// The filter and scheduler are created before the tree is filled, and the toolbar is built
		// last because it reads the jump action from the registry.
		restoreState();
		createToolbarButtons();

		getSite().getWorkbenchWindow().getWorkbench().addWindowListener(this);
		FrontEnd.getDefault().getHelpSystem().setHelp(tree.getControl(), "de.lanritro.x4frontend.help.designer.help_RepositoryNavigator");

		ProjectRepository.INSTANCE.addListener(this);
		PerspectiveListenerRepository.INSTANCE.addPerspectiveListener(this);
	}

	@Override
	public void projectsUpdated(List<Project> newProjects)
	{
		// Display.getCurrent() is null off the UI thread; SWT widgets may only be touched on the
		// UI thread, so the refresh is posted there.
		if (Display.getCurrent() == null)
		{
			Display.getDefault().asyncExec(() -> refreshTreeSelection(newProjects));
		}
		else
		{
			refreshTreeSelection(newProjects);
		}
	}

	@Override
	public void perspectiveChanged(boolean isBpmPerspective)
	{
		// Both branches refresh so the filter change shows at once.
		if (isBpmPerspective)
		{
			tree.addFilter(bpmProjectFilter);
			tree.refresh();
		}
		else
		{
			tree.removeFilter(bpmProjectFilter);
			tree.refresh();
		}
	}

	private void refreshTreeSelection(List<Project> newProjects)
	{
		// Selection, scroll position and expansion are captured before setInput replaces the
		// model, which would otherwise collapse and deselect everything.
		ISelection oldSelection = tree.getSelection();
		int oldScroll = tree.getTree().getVerticalBar().getSelection();
		Object[] elements = tree.getExpandedElements();
		TreePath[] treePaths = tree.getExpandedTreePaths();

		// Redraw stays off while the input is swapped and the old state is reapplied, so the tree
		// is drawn only once in its final state.
		tree.getControl().setRedraw(false);
		tree.getTree().setRedraw(false);
		tree.setInput(ProjectsNavigatorTreeItemFactory.INSTANCE.createTree(newProjects));
		// Elements and tree paths are both restored; either one can match items in the new model.
		tree.setExpandedElements(elements);
		tree.setExpandedTreePaths(treePaths);
		tree.setSelection(oldSelection);
		tree.getTree().getVerticalBar().setSelection(oldScroll);
		tree.getTree().setRedraw(true);
		tree.getControl().setRedraw(true);

		// The property sheet is handed the restored selection so it shows the rebuilt objects
		// rather than those of the old model.
		Optional<IViewPart> propertyView = FrontEnd.getDefault().findView("org.eclipse.ui.views.PropertySheet");
		if (propertyView.isPresent())
		{
			PropertySheet part = (PropertySheet) propertyView.get();
			if (part.getCurrentPage() instanceof PropertySheetPage)
			{
				PropertySheetPage page = (PropertySheetPage) part.getCurrentPage();
				page.selectionChanged(part, tree.getSelection());
			}

		}

	}

	private void createToolbarButtons()
	{
		// Runs once from createPartControl; the part listener added here is removed again in
		// dispose.
		IToolBarManager manager = getViewSite().getActionBars().getToolBarManager();
		IAction jumpToRepNavAction = getActions().getAction("de.lanritro.x4frontend.jumpInRepNavigatorAction");
		manager.add(jumpToRepNavAction);
		getSite().getPage().addPartListener(this);
		// The jump action starts disabled.
		jumpToRepNavAction.setEnabled(false);
	}

	@Override
	public void dispose()
	{
		// Stops the filter scheduler first, then removes each listener this view registered before
		// the part is disposed.
		filterScheduler.stop();
		ProjectRepository.INSTANCE.removeListener(this);
		PerspectiveListenerRepository.INSTANCE.removePerspectiveListener(this);
		getSite().getPage().removePartListener(this);
		super.dispose();
	}

	/**
	 * @return Returns the actions.
	 */
	public RepositoryNavigatorActions getActions()
	{
		return actions;
	}

	/**
	 * @return Returns the context menu manager
	 */
	public RepositoryNavigatorContextMenuManager getContextMenu()
	{
		return contextMenuManager;
	}

	/**
	 * Each selected element is cast to NavigatorTreeItem, so the selection must hold only
	 * navigator items; an empty selection gives an empty list.
	 */
	public List<RepositoryFile> getSelectedFiles()
	{
		ITreeSelection selection = (ITreeSelection) tree.getSelection();

		List<RepositoryFile> items = new ArrayList<>();
		Iterator<?> iter = selection.iterator();

		while(iter.hasNext())
		{
			NavigatorTreeItem item = (NavigatorTreeItem) iter.next();
			items.add(item.getFile());
		}
		return items;
	}

	@Override
	public ITreeSelection getSelection()
	{
		return (ITreeSelection) tree.getSelection();
	}

	@Override
	public ITreeSelection getSelection(String partId)
	{
		// Answers only for this view's own ID; any other part id gives null.
		if (partId.equals(ID))
		{
			return getSelection();
		}
		return null;
	}

	public List<NavigatorProjectTreeItem> getModel()
	{
		// The tree input must be an array of project items, as built by
		// ProjectsNavigatorTreeItemFactory in restoreState and refreshTreeSelection.
		return Lists.newArrayList((NavigatorProjectTreeItem[])tree.getInput());
	}

	public FilterText getText()
	{
		return text;
	}

	public TreeViewer getViewer()
	{
		return tree;
	}

	public void addRepositoryNavigatorSelectionListener(RepositoryNavigatorSelectionListener listener)
	{
		this.repositoryNavigatorSelectionListeners.add(listener);
	}

	public void removeRepositoryNavigatorSelectionListener(RepositoryNavigatorSelectionListener listener)
	{
		this.repositoryNavigatorSelectionListeners.remove(listener);
	}

	@Override
	public void lostOwnership(Clipboard clipboard, Transferable contents)
	{}

	private void openSelection()
	{
		ITreeSelection selection = (ITreeSelection) tree.getSelection();

		// Nothing to open with no selection; with several items only the first is considered.
		if ((selection == null) || selection.isEmpty())
		{
			return;
		}
		NavigatorTreeItem firstElement = (NavigatorTreeItem) selection.getFirstElement();
		// Only file items are opened; project and other nodes are ignored here.
		if (firstElement instanceof NavigatorFileTreeItem)
		{
			IWorkbenchPage page = getSite().getPage();
			RepositoryFile file = firstElement.getFile();
			LargeRepositoryFileHandler handler = new LargeRepositoryFileHandler();
			// The handler gets the page, the file and the file's size to decide how to open it.
			handler.checkByteSizeAndOpenDialog(page, file, handler.getFileSize(file));

		}
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public void partActivated(IWorkbenchPart part)
	{
		IAction jumpToRepNavAction = getActions().getAction("de.lanritro.x4frontend.jumpInRepNavigatorAction");
		jumpToRepNavAction.setEnabled(jumpToRepNavAction.isEnabled());

		// The navigator's key-binding context is active only while this view is the active part;
		// partDeactivated turns it off again.
		if (part == this)
		{
			context = (IContextService) getSite().getService(IContextService.class);
			repositoryNavigatorContext = context.activateContext("de.lanritro.x4frontend.context.repositorynavigator");
		}
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public void partBroughtToTop(IWorkbenchPart part)
	{
		IAction jumpToRepNavAction = getActions().getAction("de.lanritro.x4frontend.jumpInRepNavigatorAction");
		jumpToRepNavAction.setEnabled(jumpToRepNavAction.isEnabled());
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public void partClosed(IWorkbenchPart part)
	{
		IAction jumpToRepNavAction = getActions().getAction("de.lanritro.x4frontend.jumpInRepNavigatorAction");
		jumpToRepNavAction.setEnabled(jumpToRepNavAction.isEnabled());
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public void partDeactivated(IWorkbenchPart part)
	{
		IAction jumpToRepNavAction = getActions().getAction("de.lanritro.x4frontend.jumpInRepNavigatorAction");
		jumpToRepNavAction.setEnabled(jumpToRepNavAction.isEnabled());

		// Deactivation needs a prior activation, which only partActivated for this view creates.
		if ((part == this) && (repositoryNavigatorContext != null))
		{
			context.deactivateContext(repositoryNavigatorContext);
		}
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public void partOpened(IWorkbenchPart part)
	{
		IAction jumpToRepNavAction = getActions().getAction("de.lanritro.x4frontend.jumpInRepNavigatorAction");
		jumpToRepNavAction.setEnabled(jumpToRepNavAction.isEnabled());
	}

	@Override
	public void removePostSelectionListener(ISelectionListener listener)
	{}

	@Override
	public void removePostSelectionListener(String partId, ISelectionListener listener)
	{}

	@Override
	public void removeSelectionListener(ISelectionListener listener)
	{}

	@Override
	public void removeSelectionListener(String partId, ISelectionListener listener)
	{}

	/**
	 * Fills the tree with the repository projects.
	 */
	private void restoreState()
	{
		//only possible if the user is connected
		boolean isConnected = FrontEnd.getDefault().isConnected();
		// Without a connection the tree keeps no input until a later project update fills it.
		if (isConnected)
		{
			tree.setInput(ProjectsNavigatorTreeItemFactory.INSTANCE.createTree(ProjectRepository.INSTANCE.getProjects()));
		}
	}

	/**
	 * @see IWorkbenchPart#setFocus()
	 */
	@Override
	public void setFocus()
	{
		tree.getControl().setFocus();
		// The redraw is posted, so it runs after the focus change has been processed. setFocus is
		// called on the UI thread, so Display.getCurrent() is not null here. At exit, when the
		// closed editors hand the focus on, the tree is disposed before the redraw runs.
		Display.getCurrent().asyncExec(() -> {
			if (!tree.getTree().isDisposed())
				tree.getTree().redraw();
		});
	}

	public void setSelectedFiles(RepositoryFile[] rf)
	{
		// The selection is built from the given RepositoryFile objects as they are.
		tree.setSelection(new StructuredSelection(rf));
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public void windowActivated(IWorkbenchWindow window)
	{}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public void windowClosed(IWorkbenchWindow window)
	{}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public void windowDeactivated(IWorkbenchWindow window)
	{}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public void windowOpened(IWorkbenchWindow window)
	{}

	/**
	 * Shows that we are doing something and the user should wait.
	 *
	 * @param busy show the view as 'busy'?
	 */
	public void showBusy(boolean busy)
	{
		Cursor cursor = null;
		// With busy false the cursor stays null, which resets the shell to its default cursor.
		if (busy)
		{
			cursor = new Cursor(null, SWT.CURSOR_APPSTARTING);
		}
		getSite().getShell().setCursor(cursor);
	}
}
