/*
 * Hosts a GEF graphical editor for workflow process diagrams and binds it to a repository file, a
 * flyout palette, key bindings and the shared debug controller. The workbench calls setInput
 * first, which parses the file into a WorkflowProcessModel, scales icons to size 32 and registers
 * the editor as a debug listener. After that, createActions fills the action registry, and
 * configureGraphicalViewer and initializeGraphicalViewer build the viewer, zoom, keys and drop
 * targets around that model. Saving serializes the model back into a pretty-printed XML stream
 * through RepositoryContentPersitance. Debug callbacks swap the tab icon and the per-element debug
 * marks on the model.
 */
package de.lanritro.x4frontend.editor.processdesigner;

import de.lanritro.x4.server.shared.debug.rest.beans.DebugSessionExecutionInformation;
import de.lanritro.x4.server.shared.debug.rest.beans.DebugStateResponse;
import de.lanritro.x4.server.shared.project.beans.Project;
import de.lanritro.x4.server.shared.xml.XmlTools;
import de.lanritro.x4frontend.FrontEnd;
import de.lanritro.x4frontend.Messages;
import de.lanritro.x4frontend.ProductVersion;
import de.lanritro.x4frontend.action.RunToElementAction;
import de.lanritro.x4frontend.action.SelectInRepositoryNavigatorAction;
import de.lanritro.x4frontend.action.ShiftPressedAction;
import de.lanritro.x4frontend.action.ShiftReleaseAction;
import de.lanritro.x4frontend.action.ViewCallHierarchyAction;
import de.lanritro.x4frontend.action.processdesigner.AddLaneAction;
import de.lanritro.x4frontend.action.processdesigner.AlignHorizontalAction;
import de.lanritro.x4frontend.action.processdesigner.AlignVerticalAction;
import de.lanritro.x4frontend.action.processdesigner.BringForwardAction;
import de.lanritro.x4frontend.action.processdesigner.BringToFrontAction;
import de.lanritro.x4frontend.action.processdesigner.BrowseDocumentAction;
import de.lanritro.x4frontend.action.processdesigner.CopyComponentAction;
import de.lanritro.x4frontend.action.processdesigner.CopyProcessDiagramToClipboardAction;
import de.lanritro.x4frontend.action.processdesigner.CutComponentAction;
import de.lanritro.x4frontend.action.processdesigner.DeclareSchemaAction;
import de.lanritro.x4frontend.action.processdesigner.DeleteComponentFromTransitionAction;
import de.lanritro.x4frontend.action.processdesigner.DistributeHorizontalAction;
import de.lanritro.x4frontend.action.processdesigner.DistributeVerticalAction;
import de.lanritro.x4frontend.action.processdesigner.EditComponentAction;
import de.lanritro.x4frontend.action.processdesigner.ElementDeleteAction;
import de.lanritro.x4frontend.action.processdesigner.MoveComponentAction;
import de.lanritro.x4frontend.action.processdesigner.OpenSubProcessComponentAction;
import de.lanritro.x4frontend.action.processdesigner.PropertiesAction;
import de.lanritro.x4frontend.action.processdesigner.RefreshComponentAction;
import de.lanritro.x4frontend.action.processdesigner.RemoveAllBreakpoints;
import de.lanritro.x4frontend.action.processdesigner.RenameComponentAction;
import de.lanritro.x4frontend.action.processdesigner.SelectAllComponentsAction;
import de.lanritro.x4frontend.action.processdesigner.SendBackwardAction;
import de.lanritro.x4frontend.action.processdesigner.SendToBackAction;
import de.lanritro.x4frontend.action.processdesigner.ShowSchemaAction;
import de.lanritro.x4frontend.action.processdesigner.ToggleBreakpointAction;
import de.lanritro.x4frontend.action.repositorynavigator.openx4file.RepositoryStoreEditorInput;
import de.lanritro.x4frontend.command.SetIconSizeCommand;
import de.lanritro.x4frontend.command.handler.debug.DebugController;
import de.lanritro.x4frontend.command.handler.debug.DebugState;
import de.lanritro.x4frontend.command.handler.debug.DebugStateListener;
import de.lanritro.x4frontend.editor.FEEditor;
import de.lanritro.x4frontend.editor.RepositoryContentPersitance;
import de.lanritro.x4frontend.model.Parser;
import de.lanritro.x4frontend.model.ParserException;
import de.lanritro.x4frontend.model.Serializer;
import de.lanritro.x4frontend.model.component.ProcessComponentType;
import de.lanritro.x4frontend.model.component.ProcessType;
import de.lanritro.x4frontend.model.process.WorkflowProcessModel;
import de.lanritro.x4frontend.part.ScalableFreeFormRootEditPartEx;
import de.lanritro.x4frontend.part.factory.ProcessDesignerEditPartFactory;
import de.lanritro.x4frontend.server.exception.ServiceException;
import de.lanritro.x4frontend.server.fs.RepositoryFile;
import de.lanritro.x4frontend.server.io.RepositoryInputStream;
import de.lanritro.x4frontend.server.service.debug.DebugService;
import de.lanritro.x4frontend.tool.ExtendedSelectionTool;
import de.lanritro.x4frontend.ui.DialogFactory;
import de.lanritro.x4frontend.ui.Icons;
import de.lanritro.x4frontend.util.Utils;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.EventObject;
import java.util.NoSuchElementException;

import org.dom4j.Document;
import org.dom4j.DocumentException;
import org.eclipse.core.filesystem.EFS;
import org.eclipse.core.filesystem.IFileStore;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.draw2d.geometry.Dimension;
import org.eclipse.gef.ContextMenuProvider;
import org.eclipse.gef.DefaultEditDomain;
import org.eclipse.gef.GraphicalViewer;
import org.eclipse.gef.KeyHandler;
import org.eclipse.gef.KeyStroke;
import org.eclipse.gef.LayerConstants;
import org.eclipse.gef.SnapToGrid;
import org.eclipse.gef.dnd.TemplateTransfer;
import org.eclipse.gef.dnd.TemplateTransferDropTargetListener;
import org.eclipse.gef.editparts.GridLayer;
import org.eclipse.gef.editparts.ScalableFreeformRootEditPart;
import org.eclipse.gef.editparts.ZoomManager;
import org.eclipse.gef.palette.PaletteRoot;
import org.eclipse.gef.requests.CreationFactory;
import org.eclipse.gef.ui.actions.ActionRegistry;
import org.eclipse.gef.ui.actions.PrintAction;
import org.eclipse.gef.ui.actions.RedoAction;
import org.eclipse.gef.ui.actions.SaveAction;
import org.eclipse.gef.ui.actions.ToggleGridAction;
import org.eclipse.gef.ui.actions.UndoAction;
import org.eclipse.gef.ui.actions.ZoomInAction;
import org.eclipse.gef.ui.actions.ZoomOutAction;
import org.eclipse.gef.ui.palette.FlyoutPaletteComposite;
import org.eclipse.gef.ui.palette.PaletteViewerProvider;
import org.eclipse.gef.ui.parts.GraphicalEditorWithFlyoutPalette;
import org.eclipse.gef.ui.parts.SelectionSynchronizer;
import org.eclipse.gef.ui.properties.UndoablePropertySheetEntry;
import org.eclipse.jface.action.IAction;
import org.eclipse.jface.dialogs.IDialogConstants;
import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.jface.preference.IPreferenceStore;
import org.eclipse.jface.util.TransferDropTargetListener;
import org.eclipse.jface.viewers.DecorationOverlayIcon;
import org.eclipse.jface.viewers.IDecoration;
import org.eclipse.jface.viewers.ISelection;
import org.eclipse.jface.viewers.StructuredSelection;
import org.eclipse.jface.window.Window;
import org.eclipse.swt.SWT;
import org.eclipse.swt.dnd.DropTarget;
import org.eclipse.swt.dnd.DropTargetEvent;
import org.eclipse.swt.dnd.Transfer;
import org.eclipse.swt.events.MenuDetectEvent;
import org.eclipse.swt.events.MenuDetectListener;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.ui.IEditorInput;
import org.eclipse.ui.IEditorPart;
import org.eclipse.ui.IEditorSite;
import org.eclipse.ui.IFileEditorInput;
import org.eclipse.ui.IPartService;
import org.eclipse.ui.ISaveablePart2;
import org.eclipse.ui.PartInitException;
import org.eclipse.ui.actions.ActionFactory;
import org.eclipse.ui.views.contentoutline.IContentOutlinePage;
import org.eclipse.ui.views.properties.IPropertySheetPage;

public abstract class ProcessDesignerEditor 
extends GraphicalEditorWithFlyoutPalette 
implements ISaveablePart2, FEEditor, DebugStateListener
{
	/**
	 * Shared by every editor instance and returned by getDefaultImage; dispose frees only the
	 * derived debugImage, never this one.
	 */
	private final static Image WRF_TINY = Icons.NESTED_PROCESS_ICON_TINY.getImage();
	private static final String DEFAULT_ENCODING = "UTF-8";
	/**
	 * A single palette model shared by all editors of this type, built on first use in
	 * getPaletteRoot.
	 */
	static private PaletteRoot PALETTE_MODEL;

	/**
	 * Dirty flag kept apart from the command stack, for changes that never went through a command,
	 * such as a parser reassignment or the forced dirty state while debugging; isDirty ORs it with
	 * the stack state.
	 */
	boolean changed = false;
	/**
	 * Passed to the flyout preferences in createPartControl, so a subclass has to change it before
	 * the part control is created.
	 */
	protected int paletteWidth;
	/**
	 * Icon size read from the file before setInput normalizes the model to 32; used to derive the
	 * zoom that keeps the diagram at its old apparent size.
	 */
	protected int originalIconSize;
	/**
	 * Menu-detect position already converted from display to viewer-control coordinates; null
	 * until the first context menu request.
	 */
	private Point menuPosition;
	/**
	 * Dirty state captured by isSaveOnCloseNeeded before it forces the editor dirty, so
	 * promptToSaveOnClose can put the clean state back.
	 */
	private boolean wasDirty = false;
	
	protected  WorkflowProcessModel process;
	/**
	 * Set by onStart and cleared by onFinish and every clearing callback; exposed through
	 * isDebugging().
	 */
	private boolean isDebugging;
	/**
	 * Title image with the debug overlay, created lazily and owned by this editor, so dispose must
	 * free it.
	 */
	private Image debugImage;

	private XmlTools xmlTools = new XmlTools();

	protected ProcessDesignerEditor()
	{
		super();
		// The edit domain has to exist before GEF creates the command stack and actions, which all
		// read it from the editor.
		setEditDomain(new DefaultEditDomain(this));
		
		
		paletteWidth = 87;
	}
		
	@Override
	public void close(final boolean save)
	{
		// Closing is posted to the display queue, so the editor is not closed while the caller is
		// still inside it; setInput uses this to close after a load failure during init.
		getSite().getShell().getDisplay().asyncExec(new Runnable() 
		{
			@Override
			public void run()
			{
				getSite().getPage().closeEditor(ProcessDesignerEditor.this,save);
			}
		});
	}

	@Override
	public void commandStackChanged(EventObject event) 
	{
		// Firing PROP_DIRTY before super lets the workbench pick up the new stack-based dirty
		// state; super then refreshes the undo and redo actions.
		firePropertyChange(IEditorPart.PROP_DIRTY);
		super.commandStackChanged(event);
	}

	@Override
	protected void configureGraphicalViewer() 
	{
		super.configureGraphicalViewer();
		GraphicalViewer viewer = getGraphicalViewer();
		// Undoes the DebugController.addListener done in initializeDebugListener, so a disposed
		// viewer no longer gets debug callbacks.
		viewer.getControl().addDisposeListener(e -> DebugController.INSTANCE.removeListener(this));
				
		// setInput runs before this method in the GEF lifecycle, so the model is already loaded
		// here and the root edit part can be built around it.
		WorkflowProcessModel proc = getModel();
		
		ScalableFreeFormRootEditPartEx rootEditPart = new ScalableFreeFormRootEditPartEx(proc);
		viewer.setEditPartFactory(new ProcessDesignerEditPartFactory());
		viewer.setRootEditPart(rootEditPart);

		// Registering the provider with the site lets other plug-ins contribute items to this
		// editor's context menu.
		ContextMenuProvider cmProvider = new ProcessDesignerContextMenuProvider(viewer, getActionRegistry());
		
		// context menu
		viewer.setContextMenu(cmProvider);
		getSite().registerContextMenu(cmProvider, viewer);

		// root edit part
		viewer.setRootEditPart(rootEditPart);

		// keyhandler
		KeyHandler keyHandler = new KeyHandler();
		
		// Adds the zoom actions and their keys to the same key handler that later receives the
		// move and shift bindings, before it is installed on the viewer.
		createZoomManager(keyHandler,rootEditPart);

		IPreferenceStore preferenceStore = FrontEnd.getDefault().getPreferenceStore();
		
		// One preference drives both snapping and grid visibility, so they are always turned on or
		// off together.
		boolean gridEnabled = preferenceStore.getBoolean("Show grid and snap to grid");

		viewer.setProperty(SnapToGrid.PROPERTY_GRID_ENABLED, gridEnabled);
		viewer.setProperty(SnapToGrid.PROPERTY_GRID_VISIBLE, gridEnabled);
		
		registerSelectionAction(new ToggleGridAction(viewer));
		// key handler for moving objects
		
		ActionRegistry ar = getActionRegistry();
		// These lookups only find actions because GraphicalEditor.init calls createActions before
		// the part control and viewer are built; the ids have to match those the
		// MoveComponentAction instances register under.
		IAction down = ar.getAction("de.lanritro.x4frontend.action.moveComponentAction16777218"); //$NON-NLS-1$
		IAction up = ar.getAction("de.lanritro.x4frontend.action.moveComponentAction16777217"); //$NON-NLS-1$
		IAction left = ar.getAction("de.lanritro.x4frontend.action.moveComponentAction16777219"); //$NON-NLS-1$
		IAction right = ar.getAction("de.lanritro.x4frontend.action.moveComponentAction16777220"); //$NON-NLS-1$
		IAction downSnap = ar.getAction("de.lanritro.x4frontend.action.moveComponentAction17039362"); //$NON-NLS-1$
		IAction upSnap = ar.getAction("de.lanritro.x4frontend.action.moveComponentAction17039361"); //$NON-NLS-1$
		IAction leftSnap = ar.getAction("de.lanritro.x4frontend.action.moveComponentAction17039363"); //$NON-NLS-1$
		IAction rightSnap = ar.getAction("de.lanritro.x4frontend.action.moveComponentAction17039364"); //$NON-NLS-1$
		IAction shiftPressed = ar.getAction("de.lanritro.x4frontend.shiftPressedAction"); //$NON-NLS-1$
		IAction shiftReleased = ar.getAction(ShiftReleaseAction.ID); 
		IAction renameAction = ar.getAction(ActionFactory.RENAME.getId());
		IAction refreshAction = ar.getAction(ActionFactory.REFRESH.getId());

		keyHandler.put(KeyStroke.getPressed(SWT.ARROW_DOWN, 0), down);
		keyHandler.put(KeyStroke.getPressed(SWT.ARROW_UP, 0), up);
		keyHandler.put(KeyStroke.getPressed(SWT.ARROW_LEFT, 0), left);
		keyHandler.put(KeyStroke.getPressed(SWT.ARROW_RIGHT, 0), right);
		keyHandler.put(KeyStroke.getPressed(SWT.ARROW_DOWN, SWT.CTRL), downSnap);
		keyHandler.put(KeyStroke.getPressed(SWT.ARROW_UP, SWT.CTRL), upSnap);
		keyHandler.put(KeyStroke.getPressed(SWT.ARROW_LEFT, SWT.CTRL), leftSnap);
		keyHandler.put(KeyStroke.getPressed(SWT.ARROW_RIGHT, SWT.CTRL), rightSnap);
		// Binds the refresh action to a control-modified keystroke given as both a character and a
		// key code.
		keyHandler.put(KeyStroke.getPressed('\u0012', 114, SWT.CTRL), refreshAction);
		// Shift press and release are passed to separate actions, so the pressed state can be
		// tracked while other keys or mouse moves happen.
		keyHandler.put(KeyStroke.getPressed(SWT.SHIFT, 0),shiftPressed);
		keyHandler.put(KeyStroke.getReleased(SWT.SHIFT, SWT.SHIFT),shiftReleased);
		keyHandler.put(KeyStroke.getPressed(SWT.F2, 0),renameAction);
		// Alt together with the delete key runs the action that deletes a component from a
		// transition, rather than the normal delete.
		keyHandler.put(KeyStroke.getPressed(SWT.DEL, 127, SWT.ALT),ar.getAction("de.lanritro.x4frontend.action.deleteComponentFromTransitionAction")); //$NON-NLS-1$
	
		viewer.setKeyHandler(keyHandler);
		
		viewer.getControl().addMenuDetectListener(new MenuDetectListener() {

			@Override
			public void menuDetected(MenuDetectEvent e) {
				// Stored so later actions can use where the user right-clicked through
				// getMenuPosition.
				ProcessDesignerEditor.this.menuPosition = viewer.getControl().toControl(e.x, e.y);				
			}
			
		});
	}

	/**
	 * Fills the GEF action registry; GEF refreshes actions in the stack list on command-stack
	 * changes, those in the property list on property changes, and those in the selection list on
	 * selection changes.
	 */
	protected void createActions() 
	{
		ActionRegistry registry = getActionRegistry();
		IAction action;

		// Undo
		action = new UndoAction(this);
		registry.registerAction(action);
		getStackActions().add(action.getId());

		// Redo
		action = new RedoAction(this);
		registry.registerAction(action);
		getStackActions().add(action.getId());

		// select all objects
		action = new SelectAllComponentsAction(this);
		registry.registerAction(action);

		// save action
		action = new SaveAction(this);
		registry.registerAction(action);
		getPropertyActions().add(action.getId());

		// delete action
		action = new ElementDeleteAction(this);
		registry.registerAction(action);
		getSelectionActions().add(action.getId());

		registry.registerAction(new CopyProcessDiagramToClipboardAction(this));
		
		// run to element action
		registerSelectionAction(new RunToElementAction(this));
		registerSelectionAction(new ToggleBreakpointAction(this));
		registerSelectionAction(new RemoveAllBreakpoints(this));
		
		registerSelectionAction(new CopyComponentAction(this));
		registerSelectionAction(new CutComponentAction(this));
		registerSelectionAction(new SelectAllComponentsAction(this));
		registerSelectionAction(new RenameComponentAction(this));
		registerSelectionAction(new DeclareSchemaAction(this));
		registerSelectionAction(new EditComponentAction(this));
		registerSelectionAction(new BrowseDocumentAction(this));
		registerSelectionAction(new PropertiesAction(this));
		registerSelectionAction(new RefreshComponentAction(this));

		registerSelectionAction(new SendBackwardAction(this));
		registerSelectionAction(new BringForwardAction(this));
		registerSelectionAction(new SendToBackAction(this));
		registerSelectionAction(new BringToFrontAction(this));
		registerSelectionAction(new SelectInRepositoryNavigatorAction(this));
		registerSelectionAction(new ViewCallHierarchyAction(this));
		registerSelectionAction(new PrintAction(this));
		registerSelectionAction(new OpenSubProcessComponentAction(this));
		registerSelectionAction(new ShiftPressedAction());
		registerSelectionAction(new ShiftReleaseAction());
		registerSelectionAction(new AddLaneAction(this));
		
		// Eight move actions: four plain arrows and four combined with CTRL, matched to the plain
		// and CTRL-modified arrow keystrokes bound in configureGraphicalViewer.
		registerSelectionAction(new MoveComponentAction(this, SWT.ARROW_DOWN));
		registerSelectionAction(new MoveComponentAction(this, SWT.ARROW_UP));
		registerSelectionAction(new MoveComponentAction(this, SWT.ARROW_LEFT));
		registerSelectionAction(new MoveComponentAction(this, SWT.ARROW_RIGHT));
		registerSelectionAction(new MoveComponentAction(this, SWT.ARROW_DOWN | SWT.CTRL));
		registerSelectionAction(new MoveComponentAction(this, SWT.ARROW_UP | SWT.CTRL));
		registerSelectionAction(new MoveComponentAction(this, SWT.ARROW_LEFT | SWT.CTRL));
		registerSelectionAction(new MoveComponentAction(this, SWT.ARROW_RIGHT | SWT.CTRL));
		registerSelectionAction(new DeleteComponentFromTransitionAction(this));

		registerSelectionAction(new AlignHorizontalAction(this));
		registerSelectionAction(new AlignVerticalAction(this));
		registerSelectionAction(new DistributeHorizontalAction(this));
		registerSelectionAction(new DistributeVerticalAction(this));
		
		registerSelectionAction(new ShowSchemaAction(this, ShowSchemaAction.Mode.INPUT));
		registerSelectionAction(new ShowSchemaAction(this, ShowSchemaAction.Mode.OUTPUT));
		
		// Subclass hook, called last so that editor-specific actions are registered after all
		// common ones.
		registerEditorSpecificActions();
	}

	protected abstract void registerEditorSpecificActions();

	/**
	 * Serialization callback handed to RepositoryContentPersitance by doSave; it writes the whole
	 * document into the given stream.
	 */
	protected void createOutputStream(OutputStream os) 
	{
		// Refreshing the edit part tree first brings the parts in line with the model before the
		// Serializer builds the DOM from this editor.
		getGraphicalViewer().getRootEditPart().refresh();
		Serializer serializer = new Serializer();
		
		Document document = serializer.createDom(this);
		// The new DOM is also stored on the model, so the model holds the document that was just
		// written.
		getModel().setDom(document);
		xmlTools.prettyPrint(document.asXML(), os);
	}

	protected PaletteViewerProvider createPaletteViewerProvider()
	{
		return new ProcessDesignerPaletteViewerProvider(getEditDomain());
	}


	@Override
	public void createPartControl(Composite parent)
	{
		// The flyout preferences have to be set before super creates the palette composite, which
		// reads them; the palette then starts pinned open at paletteWidth.
		FlyoutPaletteComposite.FlyoutPreferences flyoutPref = getPalettePreferences();
		flyoutPref.setPaletteWidth(getPaletteWidth());
		flyoutPref.setPaletteState(FlyoutPaletteComposite.STATE_PINNED_OPEN);

		super.createPartControl(parent);
	}

	/* 
	 * creates the DND listener to support drag&drop for
	 * process components
	 */
	private TransferDropTargetListener createTransferDropTargetListener()
	{
		// Drop listener for palette templates: each drop creates new model objects through
		// ProcessDesignerComponentFactory.
		return new TemplateTransferDropTargetListener(getGraphicalViewer()) 
		{
			protected CreationFactory getFactory(Object template) 
			{
				return new ProcessDesignerComponentFactory(template);
			}
			
			public boolean isEnabled(DropTargetEvent event) 
			{
				// Only the first TemplateTransfer found decides: a prototype object is built from
				// its template and the process types listed in its class's ProcessComponentType
				// annotation are checked; with no TemplateTransfer the drop is refused.
				for(Transfer transfer : ((DropTarget)event.getSource()).getTransfer())
					if(transfer instanceof TemplateTransfer)
					{
						ProcessDesignerComponentFactory processDesignerComponent = new ProcessDesignerComponentFactory( ((TemplateTransfer)transfer).getTemplate());
						ProcessComponentType componentTypeAnnotaion = processDesignerComponent.getNewObject().getClass().getAnnotation(ProcessComponentType.class);
						
						return isDropAllowedInEditor(componentTypeAnnotaion.processTypes());
					}
						
				return false;
			}
		};
	}

	/**
	 * Base rule: a component may be dropped only if its annotation lists ProcessType.WRF; an empty
	 * array or one without WRF gives false. Subclasses override this for their own process types.
	 */
	protected boolean isDropAllowedInEditor(ProcessType[] processTypes)
	{
		return Arrays.stream(processTypes).anyMatch(ProcessType.WRF::equals);
	}

	private void createZoomManager(KeyHandler keyHandler, ScalableFreeformRootEditPart rootEditPart)
	{
		ZoomManager manager = rootEditPart.getZoomManager();
		IAction zoomIn = new ZoomInAction(manager);
		IAction zoomOut =  new ZoomOutAction(manager);

		getActionRegistry().registerAction(zoomIn);
		getActionRegistry().registerAction(zoomOut);

		// Fixed zoom steps for zoom in and out, from half size to double size.
		double[] zoomLevels = new double[] { 0.5,0.67,0.8, 1.0,1.25,1.5,2 };

		manager.setZoomLevels(zoomLevels);
		double zoomLevel = 0;
		
		// A stored zoom level wins; otherwise the zoom is originalIconSize divided by the current
		// icon size. Example: a file saved with icon size 48 is normalized to 32 in setInput,
		// which also stores 48/32 = 1.5, so the diagram opens at 150% and looks as before. With no
		// model, the manager keeps its own default zoom.
		if(process != null)
		{
			if(process.getZoomLevel() > 0)
				zoomLevel = process.getZoomLevel();
			else
				zoomLevel = ((double)originalIconSize)/((double)process.getIconSize()); 
	
			manager.setZoom(zoomLevel );
		}
		
		// Adds the fit-all, fit-height and fit-width entries next to the numeric levels in zoom
		// selectors.
		ArrayList<String> zoomContributions = new ArrayList<>();
		zoomContributions.add(ZoomManager.FIT_ALL);
		zoomContributions.add(ZoomManager.FIT_HEIGHT);
		zoomContributions.add(ZoomManager.FIT_WIDTH);
		manager.setZoomLevelContributions(zoomContributions);
		
		// Two CTRL keystrokes, the keypad plus and a second character and key-code pair, both run
		// zoom in; no key binding for zoom out is added here.
		keyHandler.put(KeyStroke.getPressed('+', SWT.KEYPAD_ADD, SWT.CTRL), zoomIn);
		keyHandler.put(KeyStroke.getPressed('\u001d', 43, SWT.CTRL), zoomIn);
	}

	@Override
	public void dispose() 
	{		
		// The model is disposed before the GEF teardown in super; the lazily made debug image is
		// freed afterwards.
		if(process != null)
			process.dispose();
		
		super.dispose();

		if (debugImage != null) {
			debugImage.dispose();
			debugImage = null;
		}
	}

	@Override
	public void doSave(IProgressMonitor monitor)
	{
		// A save while this process is in the debug call stack first needs the user to agree to
		// ending the debug session; if they decline, the monitor is marked canceled and nothing is
		// written.
		if (!terminateDebug()) {
			monitor.setCanceled(true);
			return;
		}
		
		IEditorInput editorInput = getEditorInput();
		// RepositoryContentPersitance writes the editor input, calling createOutputStream to
		// produce the content.
		RepositoryContentPersitance.SaveResult result = new RepositoryContentPersitance(editorInput, monitor, this::createOutputStream)
				.saveEditorContent();

		// On CANCEL the editor stays dirty, because neither markSaved nor markSaveLocation is
		// reached.
		if (result == RepositoryContentPersitance.SaveResult.CANCEL)
			return;
		
		// Both dirty sources have to be cleared: the local changed flag and the command stack save
		// point that super.isDirty checks.
		markSaved();
		getCommandStack().markSaveLocation();

		// read the saved file once more
		try (RepositoryInputStream readAgain = new RepositoryInputStream(((RepositoryStoreEditorInput) editorInput).getFileStore().getFile())) {
			readAgain.read();
		} catch (IOException e) {
			// ignore;
		}

		// Runs after the save so that selection-driven actions are evaluated again.
		updateSelection();
	}

	@Override
	public void doSaveAs() 
	{
		// Consistent with isSaveAsAllowed returning false.
		throw new UnsupportedOperationException("Save as is not supported");
	}

	@Override
	public ActionRegistry getActionRegistry() 
	{
		return super.getActionRegistry();
	}

	@SuppressWarnings("rawtypes")
	@Override
	public Object getAdapter(Class adapter)
	{
		// Each property sheet request gets a new page whose root entry is undoable, so property
		// edits run as commands on this editor's stack and show in undo and dirty state.
		if(adapter == IPropertySheetPage.class)
		{
			ProcessDesignerPropertySheetPage page = new ProcessDesignerPropertySheetPage();
			page.setRootEntry(new UndoablePropertySheetEntry(getCommandStack()));
			
			return page;
		} 
		else if(adapter == IContentOutlinePage.class)
			return new ProcessDesignerOutlinePage(this);
		else if(adapter == ZoomManager.class)
			return ((ScalableFreeformRootEditPart) getGraphicalViewer().getRootEditPart()).getZoomManager();
		else
			return super.getAdapter(adapter);
	}

	@Override
	protected DefaultEditDomain getEditDomain() 
	{
		return super.getEditDomain();
	}

	@Override
	public GraphicalViewer getGraphicalViewer() 
	{
		return super.getGraphicalViewer();
	}
	
	public Point getMenuPosition()
	{
		return menuPosition;
	}

	/**
	 * @return model
	 */
	public WorkflowProcessModel getModel()
	{
		return process;
	}

	@Override
	protected PaletteRoot getPaletteRoot() 
	{
		// Built once and shared across editor instances through the static field; later editors
		// reuse the same PaletteRoot.
		if(PALETTE_MODEL == null)
			PALETTE_MODEL = ProcessDesignerPaletteFactory.getInstance().createPalette();

		return PALETTE_MODEL;
	}

	private int getPaletteWidth() 
	{
		return paletteWidth ;
	}

	@Override
	protected SelectionSynchronizer getSelectionSynchronizer()
	{
		return super.getSelectionSynchronizer();
	}

	/**
	 * shows error and logs the exception
	 * 
	 * @param e
	 */
	protected void handleLoadingException(Exception e)
	{
		// Shows a fixed loading error dialog and writes the exception to the product log; the
		// exception text is not part of the dialog message.
		DialogFactory.openExtendedError(FrontEnd.getDefault().getActiveWorkbenchShell(), Messages.ProcessDesignerEditor_LoadingErrorTitle, Messages.ProcessDesignerEditor_LoadingError);
		FrontEnd.getDefault().logException(e);
		
	}

	protected void handleSavingException(Exception e)
	{
		// Same pattern as handleLoadingException, with a message built by joining two saving
		// texts.
		DialogFactory.openExtendedError(FrontEnd.getDefault().getActiveWorkbenchShell(), Messages.ProcessDesignerEditor_SavingErrorTitle, Messages.ProcessDesignerEditor_exception_savefailed + Messages.ProcessDesignerEditor_SavingError);
		FrontEnd.getDefault().logException(e);
	}

	@Override
	public void init(IEditorSite site, IEditorInput input) throws PartInitException 
	{
		super.init(site, input);
		
		IPartService partService = site.getWorkbenchWindow().getPartService();
		// The part listener is attached to the whole workbench window, so it sees part events
		// beyond this editor.
		partService.addPartListener(new ProcessDesignerEditorPartListener(this));
	}

	@Override
	protected void initializeGraphicalViewer() 
	{
		super.initializeGraphicalViewer();
		
		GraphicalViewer viewer = getGraphicalViewer();
		// Replaces the default selection tool before contents are set, so all interaction uses
		// ExtendedSelectionTool.
		viewer.getEditDomain().setActiveTool(new ExtendedSelectionTool());
		// Setting contents makes the edit part factory build the edit part tree from the model
		// loaded in setInput.
		viewer.setContents(getModel());
		viewer.addDropTargetListener(createTransferDropTargetListener());
		// Subclass hook for the second drop listener that takes repository items, installed after
		// the palette template listener.
		initializeRepositoryTransferDropTargetListener();
		
		FrontEnd.getDefault().getHelpSystem().setHelp(viewer.getControl(), "de.lanritro.x4frontend.help.designer.help_ProcessDesignerEditor");
	}

	protected abstract void initializeRepositoryTransferDropTargetListener();

	public abstract String getId();

	public abstract boolean isWrfEditor();
	public abstract boolean isBpmEditor();
	public abstract boolean isPldEditor(); 
	
	@Override
	public boolean isAccessible(IEditorInput input)
	{
		// check if user disconnected
		if (!(input instanceof IFileEditorInput) && !FrontEnd.getDefault().isConnected()) {
			return false;
		}

		return true;
	}
	
	@Override
	public boolean isDirty() 
	{
		// The local changed flag is checked first; if it is false, the command stack's save point
		// decides.
		if(changed) 
			return true;
		
		return super.isDirty();
	}

	public boolean isSaveAsAllowed()
	{
		return false;
	}

	public void markDirty() 
	{
		// Marks changes made outside the command stack, which undo cannot revert; only a
		// successful doSave or markSaved clears it.
		changed = true;
		firePropertyChange(IEditorPart.PROP_DIRTY);
	}

	private void markSaved()
	{
		changed = false;
		firePropertyChange(IEditorPart.PROP_DIRTY);
	}

	
	protected void overrideInput(IEditorInput input)
	{
		super.setInput(input);
	}

	public void refreshGrid() 
	{
		// Applies the model's grid size to both axes of the grid layer; it needs the viewer and
		// root edit part to exist already.
		final GridLayer grid = (GridLayer)((ScalableFreeformRootEditPart)getGraphicalViewer().getRootEditPart()).getLayer(LayerConstants.GRID_LAYER);
		grid.setSpacing( new Dimension( getModel().getGridSize(), getModel().getGridSize() ) );
	}

	protected void registerSelectionAction(IAction action) 
	{
		// A null action is ignored, so a subclass or factory may pass in an action it could not
		// create.
		if (action == null) 
			return;

		ActionRegistry registry = getActionRegistry();
		registry.registerAction(action);
		getSelectionActions().add(action.getId());
	}

	@Override
	protected void setInput(IEditorInput input)
	{
		// super.setInput must come first so that getEditorInput, used later by getProject during
		// debug setup, returns the new input.
		super.setInput(input);

		try
		{
			if (input instanceof RepositoryStoreEditorInput)
			{
				// When disconnected, an empty model is used and the method returns early, so no
				// icon normalization or debug listener happens for it.
				if(!isAccessible(input))
				{
					process = new WorkflowProcessModel();
					return;
				}
				
				RepositoryStoreEditorInput fileEditorInput = ((RepositoryStoreEditorInput) input);
				final IFileStore store = fileEditorInput.getFileStore();
				final RepositoryFile repositoryFile = fileEditorInput.getFileStore().getFile();

				try (final InputStream is = store.openInputStream(EFS.NONE, null))
				{
					setPartName(store.getName());
					// The parser reads the whole XML stream and binds the model to its repository
					// file; checkReassignFlag then marks the editor dirty if parsing changed
					// assignments.
					Parser parser = new Parser(false);
					process = parser.parse(Utils.readXML(is), repositoryFile);
					checkReassignFlag(parser);
					
					// Records the store URI's scheme-specific part as a model property.
					process.setPropertyValue("process.document", store.toURI().getSchemeSpecificPart());
				}
			}

			originalIconSize = process.getIconSize();

			// Every model is normalized to icon size 32. The command is executed directly and not
			// through the command stack, so it cannot be undone and does not make the editor
			// dirty; the stored zoom level makes up the visual difference.
			if(originalIconSize != 32) {
				final SetIconSizeCommand setIcon = new SetIconSizeCommand(process, 32);
				setIcon.execute();
				process.setZoomLevel( ((double)originalIconSize)/((double)process.getIconSize()));
			}
			
			// Runs only after a successful load, because it reads the model and the project of the
			// current input.
			initializeDebugListener();
		}
		catch (ParserException e)
		{
			String versionString = "";
			
			// If the file's version is newer than the designer's, a hint naming that version is
			// added to the parse error message; otherwise the message stays plain.
			if( ProductVersion.getDesignerVersion().compareTo(e.getVersion()) < 0)
					versionString = Messages.ProcessDesignerEditor_ParserException_NewerVersion1 + 
						e.getVersion() +
						Messages.ProcessDesignerEditor_ParserException_NewerVersion2;
			
			DialogFactory.openExtendedError(FrontEnd.getDefault().getActiveWorkbenchShell(),
					Messages.ProcessDesignerEditor_ParserErrorTitle,
					Messages.ProcessDesignerEditor_ParserErrorMessage + versionString);
			FrontEnd.getDefault().logException(e);
			// Every load failure ends in an asynchronous close without saving, so the editor never
			// stays open with a model that failed to load.
			close(false);
		}
		catch (DocumentException | CoreException | IOException e)
		{
			handleLoadingException(e);
			close(false);
		}
	}

	protected void initializeDebugListener() {
		DebugState debugState = DebugController.INSTANCE.getDebugState();
		// Applies the current debug state together with the steps already executed in the session;
		// when applyDebugState reports the process is involved, the tab shows the debug icon
		// straight away.
		if (process.applyDebugState(debugState, getProject().getProjectId(), getExecutedSteps(debugState))) {
			setTitleImage(getDebugImage());
		}

		// Registration is undone by the dispose listener on the viewer control added in
		// configureGraphicalViewer.
		DebugController.INSTANCE.addListener(this);
	}

	private Collection<DebugStateResponse> getExecutedSteps(DebugState debugState) {
		// Starts empty and stays empty when the service fails, which is logged, or when no session
		// element exists, which is ignored, so the caller always gets a collection.
		Collection<DebugStateResponse> executedSteps = Collections.emptyList();
		try {
			DebugSessionExecutionInformation information = DebugService.INSTANCE.getSession(debugState.getSession());
			executedSteps = information.getDebuggedSteps();
		} catch (ServiceException e) {
			FrontEnd.getDefault().logException(e);
		} catch (NoSuchElementException e) {
			//this exception is intentionally empty
		}
		return executedSteps;
	}

	protected void checkReassignFlag(Parser parser)
	{
		// A parser reassignment changed the model while loading, so the editor starts dirty to
		// make the user save the changed content.
		if(parser.isReassigned())
			markDirty();
	}

	@Override
	public void setTitleImage(Image i) {
		super.setTitleImage(i);
	}
	
	private boolean terminateDebug() {
		// Asks only when this process is in the debug call stack; OK at index 0 is the default
		// button. Agreeing ends the whole debug session, not just this editor's part.
		if (isBeingDebugged()) {
			MessageDialog terminateDebugDialog = new MessageDialog(
					getEditorSite().getShell(),
					Messages.ProcessDesignerEditor_SaveFile_DebugAbortTitle,
					Icons.SP_ICON.getImage(),
					Messages.ProcessDesignerEditor_SaveFile_DebugAbortMessage,
					MessageDialog.QUESTION,
					new String[] { IDialogConstants.OK_LABEL, IDialogConstants.CANCEL_LABEL },
					0);
			if (terminateDebugDialog.open() != Window.OK) {
				return false;
			}

			DebugController.INSTANCE.terminate();
		}

		return true;
	}

	public boolean isBeingDebugged() {
		// Checks if the shared debug call stack contains this model's serializer document.
		return DebugController.INSTANCE.getDebugState().debugCallstackContainsProcess(process.getDocumentForSerializer());
	}

	public int promptToSaveOnClose() {
		if (isBeingDebugged())
		{
			// The workbench calls this after isSaveOnCloseNeeded; if the editor was forced dirty
			// only for the debug prompt, the clean state comes back first. DEFAULT after ending
			// the session leaves the usual save handling to the workbench, while CANCEL stops the
			// close.
			if (!wasDirty) {
				markSaved();
			}
			boolean toClose = MessageDialog.openQuestion(
					getSite().getShell(),
					Messages.ProcessDesignerEditorPartListener_terminate_debug,
					Messages.ProcessDesignerEditorPartListener_terminate_debug_desc);
			if (toClose) {
				DebugController.INSTANCE.terminate();
				return ISaveablePart2.DEFAULT;
			} else {
				return ISaveablePart2.CANCEL;
			}
		}

		return ISaveablePart2.DEFAULT;
	}

	public boolean isSaveOnCloseNeeded() {
		if (isBeingDebugged()) {
			// While debugging the editor is forced dirty, so the workbench goes on to call
			// promptToSaveOnClose and the user can be asked about ending the session; the real
			// prior state is kept in wasDirty.
			wasDirty = changed;
			markDirty();
		}

		return isDirty();
	}

	@Override
	public void onDebugStateChanged(DebugState debugState) {
		// Callbacks pass no executed steps, unlike the initial load, and the title icon is then
		// chosen from the new state.
		process.applyDebugState(debugState, getProject().getProjectId(), Collections.emptyList());
		updateTitleImage(debugState);
	}

	@Override
	public void onStart(DebugState debugState) {
		// Old marks are cleared before the new state is applied, so nothing from a previous run
		// stays on the diagram.
		process.clearDebugStates();
		onDebugStateChanged(debugState);
		isDebugging = true;
	}

	@Override
	public void onFinish() {
		isDebugging = false;
	}

	@Override
	public void onTerminate(DebugState state) {
		// Terminate, session change and resume without debugging all reset the marks, the icon and
		// the debugging flag in the same way.
		clearDebugProcessEditor();
	}

	@Override
	public void onSessionChanged(DebugState debugState) {
		clearDebugProcessEditor();
	}

	@Override
	public void onResumeWithoutDebugging(DebugState debugState) {
		clearDebugProcessEditor();
	}

	@Override
	public void onHalt() {
	}

	@Override
	public void onResume() {
	}

	@Override
	public void onBreakpointReached(DebugState state) {
		// Only switches to the debug icon; it never resets it, which is left to the clearing
		// callbacks and updateTitleImage.
		if (state.debugCallstackContainsProcess(process.getDocumentForSerializer())) {
			setTitleImage(getDebugImage());
		}
	}

	/**
	 * Returns the image with the debug overlay at the bottom right of the default image. It is
	 * created on first use and disposed with the editor.
	 */
	private Image getDebugImage() {
		if (debugImage == null) {
			debugImage = new DecorationOverlayIcon(getDefaultImage(),
					Icons.DEBUG_OVERLAY.getImageDescriptor(),
					IDecoration.BOTTOM_RIGHT).createImage();
		}
		return debugImage;
	}

	protected Image getDefaultImage() {
		return WRF_TINY;
	}

	private void updateTitleImage(DebugState debugState) {
		// The debug icon is shown only when a response exists, is not finished and the call stack
		// contains this process; otherwise the default icon comes back.
		if (processIsInDebugMode(debugState)) {
			setTitleImage(getDebugImage());
		} else {
			setTitleImage(getDefaultImage());
		}
	}

	public boolean isDebugging() {
		return isDebugging;
	}

	private void updateSelection() {
		// Briefly selects the first flow component's edit part and then restores the earlier
		// selection, so the selection manager sends change events and selection actions are
		// recomputed while the visible selection ends up unchanged; with no first component, only
		// the restore runs.
		ISelection previousSelection = getGraphicalViewer().getSelection();
		process
				.getFlowComponent(0)
				.ifPresent(c -> getGraphicalViewer()
						.getSelectionManager()
						.setSelection(new StructuredSelection(c.getEditPart())));
		getGraphicalViewer().getSelectionManager().setSelection(previousSelection);
	}

	private Project getProject() {
		IEditorInput editorInput = getEditorInput();
		// Debug setup works only for repository inputs; any other input type leads to an
		// IllegalArgumentException.
		if (editorInput instanceof RepositoryStoreEditorInput) {
			return ((RepositoryStoreEditorInput) editorInput).getFileStore().getFile().getProject();
		}
		throw new IllegalArgumentException("Unsupported editor input: " + editorInput);
	}

	private boolean processIsInDebugMode(DebugState debugState) {
		if (debugState.getDebugStateResponse() != null 
			&& !debugState.getDebugStateResponse().isFinished()
			&& debugState.debugCallstackContainsProcess(process.getDocumentForSerializer())) {
			return true;
		}
		return false;
	}

	private void clearDebugProcessEditor() {
		// Shared reset used by the terminate, session-change and resume-without-debugging
		// callbacks.
		process.clearDebugStates();
		setTitleImage(getDefaultImage());
		isDebugging = false;
	}

}
