/*
 * Extends the line viewer so the source side is a stack that shows either a drop-prompt canvas or
 * the source tree, depending on whether the stylesheet has a source document.
 * createSourceTreeControl builds both children. It wires the tree's selection, expand and collapse
 * events to the inherited sourceMap and lineMap, so the connection lines between source and target
 * items are recomputed. It also attaches one drag listener and one drop adapter to both the tree
 * and the canvas. changeLayout reads stackLayout and canvas, so it depends on
 * createSourceTreeControl having run first; the other overrides plug in front-end drop adapters,
 * schema menus, help contexts and schema prompts.
 */
package de.lanritro.x4frontend.editor.xslt;

import de.lanritro.common.lang.CommonMessages;
import de.lanritro.x4frontend.Messages;
import de.lanritro.x4frontend.license.License;
import de.lanritro.x4frontend.ui.DialogFactory;
import de.lanritro.x4frontend.ui.Icons;
import de.lanritro.xslteditor.core.actions.contextmenu.AssignSchemaMenu;
import de.lanritro.xslteditor.core.actions.contextmenu.Constants;
import de.lanritro.xslteditor.core.model.xml.Node;
import de.lanritro.xslteditor.core.ui.dialog.FindDialog;
import de.lanritro.xslteditor.core.ui.lineviewer.LineViewer;
import de.lanritro.xslteditor.core.ui.lineviewer.SearchableTreeViewer;
import de.lanritro.xslteditor.core.ui.lineviewer.SourceTreeLabelProvider;
import de.lanritro.xslteditor.core.ui.lineviewer.TargetTreeDropAdapter;
import de.lanritro.xslteditor.core.ui.lineviewer.TreeDragAdapter;
import de.lanritro.xslteditor.core.ui.lineviewer.XSLTContentProvider;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Objects;

import org.eclipse.draw2d.ColorConstants;
import org.eclipse.jface.util.LocalSelectionTransfer;
import org.eclipse.jface.viewers.ColumnViewerToolTipSupport;
import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.StackLayout;
import org.eclipse.swt.dnd.DND;
import org.eclipse.swt.dnd.DragSource;
import org.eclipse.swt.dnd.DropTarget;
import org.eclipse.swt.dnd.DropTargetEvent;
import org.eclipse.swt.dnd.FileTransfer;
import org.eclipse.swt.dnd.Transfer;
import org.eclipse.swt.dnd.TransferData;
import org.eclipse.swt.events.PaintEvent;
import org.eclipse.swt.events.PaintListener;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.events.TreeEvent;
import org.eclipse.swt.events.TreeListener;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.graphics.ImageData;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.widgets.Canvas;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Tree;
import org.eclipse.swt.widgets.TreeItem;
import org.eclipse.ui.PlatformUI;
import org.eclipse.ui.help.IWorkbenchHelpSystem;

public class FELineViewer extends LineViewer 
{
	/**
	 * Layout of the stack composite; changeLayout sets its topControl to either the canvas or the
	 * source tree.
	 */
	private StackLayout stackLayout;
	private Canvas canvas;
	/**
	 * Image the canvas paints; the drop adapter swaps it between the inactive and active prompt
	 * while a drag hovers, and each swap is followed by a redraw.
	 */
	private Image imageToUse;
	
	public FELineViewer(Composite pnlSashForm_lineViewer)
	{
		super(pnlSashForm_lineViewer);
		this.sourceViewer = super.sourceViewer;
	}
		
	/**
	 * Builds the stack composite with the canvas and the tree as its children, then turns the tree
	 * into the searchable source viewer with content, label, context menu, tooltip, drag and drop
	 * support.
	 */
	public void createSourceTreeControl(Composite pnlSashForm_lineViewer)
	{
		final Composite stackParent = new Composite(pnlSashForm_lineViewer, SWT.NONE);
		stackLayout = new StackLayout();
		stackParent.setLayout(stackLayout);
		// Both prompt images come from shared icon constants, so the paint listener disposes only
		// its own scaled copies and never these.
		final Image inactiveImage = Icons.DROP_INPUT_HERE.getImage();
		final Image activeImage = Icons.DROP_INPUT_HERE_ACTIVE.getImage();
		imageToUse = inactiveImage;
		canvas = new Canvas(stackParent, SWT.NONE);
		canvas.setBackground(ColorConstants.white);
		canvas.setToolTipText(Messages.FELineViewer_dropInputHere);
		canvas.addPaintListener(new PaintListener()
		{
			@Override
			public void paintControl(PaintEvent e)
			{
				Image image = imageToUse;
				final int canvasWidth = canvas.getSize().x;
				final int originalImageWidth = image.getImageData().width;
				boolean disposeImage = false;
				// When the canvas is narrower than the image, the image is scaled to the canvas
				// width with its aspect ratio kept; for example a 400x200 image in a 300 px wide
				// canvas is drawn as 300x150.
				if(originalImageWidth > canvasWidth)
				{
					int originalImageHeight = imageToUse.getImageData().height;
					ImageData newImageData = imageToUse.getImageData().scaledTo(canvasWidth, ((int)((double)originalImageHeight * ((double)canvasWidth / originalImageWidth ))));
					// The scaled copy is a new graphics resource, so it is flagged for disposal
					// right after drawing, while the original icon image stays alive.
					image = new Image(null, newImageData);
					disposeImage = true;
				}
				// Centres the image in the area of the paint event by subtracting half the image
				// size from half the area size.
				e.gc.drawImage(image, (e.width / 2) - (image.getImageData().width / 2), (e.height / 2) - (image.getImageData().height / 2));
				if(disposeImage)
				{
					image.dispose();
				}
			}
		});

		// Second child of the stack; with multi-selection and full-row selection it backs the
		// source viewer created below.
		final Tree tree = new Tree(stackParent, SWT.MULTI | SWT.V_SCROLL | SWT.H_SCROLL | SWT.FULL_SELECTION);
		tree.addTraverseListener (this);
		
		tree.addSelectionListener(new SelectionAdapter()
		{
		    @Override
            public void widgetSelected(SelectionEvent e)
		    {
		        // If the selected item has lines, the first connection whose source is this item's
		        // node is selected and the handler returns early; only when no such connection is
		        // found is the find dialog switched to searching the source side.
		        TreeItem item = (TreeItem) e.item;
		        if (sourceMap.containsKey(item))
		        {
		            Node source = (Node) item.getData();
                    List<Line> list = sourceMap.get(item);
		            
		            List<Connection> l;
                    for (Line line : list)
                    {
                        l = lineMap.get(line);
                        for (Connection c : l) {
                            if (c.source.equals(source))
                            {
                                setSelectedConnection(c, targetViewer, source, false);
                                return;
                            }
                        }
                    }
		        }
				FindDialog.getInstance().setSearchInTarget(false);
		    }
		});
		
        tree.addTreeListener(new TreeListener()
        {
            // Walks the tree level by level and appends every descendant of the given items to
            // allItems, one level per recursive call, so it collects all descendants and not only
            // leaves.
            private void collectLeaves(List<TreeItem> iterationItems, List<TreeItem> allItems)
            {
                List<TreeItem> leafIterationList = new ArrayList<>();
                for (TreeItem treeItem : iterationItems)
                {
                    leafIterationList.addAll(Arrays.asList(treeItem.getItems()));
                    allItems.addAll(Arrays.asList(treeItem.getItems()));
                }
                if(!leafIterationList.isEmpty())
                {
                    collectLeaves(leafIterationList, allItems);
                }
            }

            @Override
            public void treeCollapsed(TreeEvent event)
            {
                // Deferred with asyncExec so that it runs after the collapse event has been
                // handled rather than inside it.
                Display.getCurrent().asyncExec(() -> {
                    List<Connection> connectionsToUpdate = new LinkedList<>();
                    TreeItem item = (TreeItem) event.item;

                    List<TreeItem> leafItemList = new ArrayList<>();
                    leafItemList.add(item);
                    List<TreeItem> initialIterationList = new ArrayList<>(leafItemList);
                    
                    collectLeaves(initialIterationList, leafItemList);
                                                     
                    // Connections whose source tree item has been disposed are refreshed as well,
                    // because their key no longer refers to a live tree row.
                    sourceMap.entrySet()
                            .stream()
                            .filter(entry -> entry.getKey().isDisposed())
                            .map(Map.Entry::getValue)
                            .filter(Objects::nonNull)
                            .flatMap(List::stream)
                            .forEach(line -> connectionsToUpdate.addAll(lineMap.get(line)));
                    
                    // Adds the connections of the collapsed item and of all its descendants
                    // collected above.
                    for (TreeItem treeItem : leafItemList)
                    {
                        final List<Line> lines = sourceMap.get(treeItem);
                        if(lines != null)
                        {
                            for (Line line : lines)
                            {
                                connectionsToUpdate.addAll(lineMap.get(line));
                            }
                        }
                    }
                    // Redraw is suspended while each connection is removed, re-anchored with
                    // findLine and added back, and then a single repaint is scheduled.
                    setRedraw(false);
                    for (Connection c : connectionsToUpdate)
                    {
                        removeCollapsingLine(c);
                        c.findLine();
                        addLine(c);
                    }
                    setRedraw(true);
                    scheduleRepaint();
                });
            }

            @Override
            public void treeExpanded(TreeEvent event)
            {
                // Unlike collapse, only the connections of the expanded item itself are refreshed;
                // linesUnder holds just that one item.
                Display.getCurrent().asyncExec(() -> {
                    if(sourceMap != null && event != null)
                    {
                        List<Connection> connectionsToUpdate = new LinkedList<>();
                        List<TreeItem> linesUnder = new LinkedList<>();
                        linesUnder.add((TreeItem) event.item);
                        for (TreeItem ti : linesUnder)
                        {
                            List<Line> lines = sourceMap.get(ti);
                            if (lines != null)
                            {
                                for (Line line : lines)
                                {
                                    connectionsToUpdate.addAll(lineMap.get(line));
                                }
                            }
                        }
                        setRedraw(false);
                        // All affected lines are removed before any of them is re-anchored and
                        // re-added, whereas collapse handles each connection in turn.
                        for (Connection c : connectionsToUpdate)
                        {
                            removeExpandingLine(c);
                        }
                        for (Connection c : connectionsToUpdate)
                        {
                            c.findLine();
                            addLine(c);
                        }
                        setRedraw(true);
                        scheduleRepaint();
                    }

                });
            }
        });

		// Replaces the sourceViewer field with a searchable viewer over this tree; changeLayout
		// later shows this viewer's tree.
		sourceViewer = new SearchableTreeViewer(tree);
		sourceViewer.getControl().setLayoutData(createViewerLayout());
		
		final XSLTContentProvider sourceProvider = new XSLTContentProvider();
		// Registers this viewer for model-change notifications from the content provider.
		sourceProvider.notification.addModelChangeListener(this);
		sourceViewer.setContentProvider(sourceProvider);
		sourceViewer.setLabelProvider(new SourceTreeLabelProvider()
		{
			@Override
			public Point getToolTipShift(Object object)
			{
				return SHIFT_TOOLTIP_POINT;
			}
		});
		
		sourceViewer.setInput(sourceDoc);
		
        // The same context menu is attached to the canvas, so its actions are also available while
        // no source is shown.
        final FEContextMenuSourceSchema contextMenu = new FEContextMenuSourceSchema();
        contextMenu.create(sourceViewer.getControl(), sourceViewer);
        contextMenu.create(canvas, sourceViewer);
		
        ColumnViewerToolTipSupport.enableFor(sourceViewer);
		
		// DND Support
		final int dragOperations = DND.DROP_MOVE | DND.DROP_COPY | DND.DROP_LINK;
		final Transfer[] dragTransferTypes = new Transfer[] { LocalSelectionTransfer.getTransfer() };
		final TreeDragAdapter dragListener = new TreeDragAdapter(sourceViewer);
		sourceViewer.addDragSupport(dragOperations, dragTransferTypes, dragListener);
		
		// The canvas is a drag source as well and shares the tree's drag listener and transfer
		// types.
		final DragSource dragSourceC = new DragSource(canvas, dragOperations);
		dragSourceC.setTransfer(dragTransferTypes);
		dragSourceC.addDragListener(dragListener);
		
		final int dropOperations = dragOperations | DND.DROP_DEFAULT;
		// Drops accept both local selections and files, and add DROP_DEFAULT to the drag
		// operations.
		final Transfer[] dropTransferTypes = new Transfer[] { LocalSelectionTransfer.getTransfer(), FileTransfer.getInstance()};
		// The overrides drive the canvas prompt: validateDrop shows the active image only when the
		// drop would be accepted, and dragLeave and drop restore the inactive one; each calls
		// redraw so the paint listener picks up the new imageToUse.
		final FESourceTreeDropAdapter dropListener = new FESourceTreeDropAdapter(sourceViewer)
		{
			@Override
			public boolean validateDrop(Object target, int operation, TransferData transferType)
			{
				final boolean result = super.validateDrop(target, operation, transferType);
				imageToUse = result ? activeImage : inactiveImage;
				canvas.redraw();
				return result;
			}
			@Override
			public void dragLeave(DropTargetEvent event)
			{
				super.dragLeave(event);
				imageToUse = inactiveImage;
				canvas.redraw();
			}
			@Override
			public void drop(DropTargetEvent event)
			{
				super.drop(event);
				imageToUse = inactiveImage;
				canvas.redraw();
			}
		};
		sourceViewer.addDropSupport(dropOperations, dropTransferTypes, dropListener);

		// The canvas uses the same drop adapter as the tree, so a drop on the empty prompt goes
		// through the same validation and handling.
		final DropTarget dropTargetC = new DropTarget(canvas, dropOperations);
		dropTargetC.setTransfer(dropTransferTypes);
		dropTargetC.addDropListener(dropListener);
		IWorkbenchHelpSystem ser=PlatformUI.getWorkbench().getHelpSystem();
		ser.setHelp(stackParent, "de.lanritro.x4frontend.help.designer.help_FEXSLTEditor");		
	}
	
	@Override
	public void changeLayout()
	{
		// Shows the canvas when the stylesheet has no source document and the source tree
		// otherwise, then lets the base class lay out.
		if(xsltDoc.getSource() == null)
		{
			this.stackLayout.topControl = this.canvas;
		}
		else
		{
			this.stackLayout.topControl = this.sourceViewer.getTree();
		}
		super.changeLayout();
	}

	@Override
	public TargetTreeDropAdapter createTargetTreeDropAdapter()
	{
		return new FETargetTreeDropAdapter(targetViewer);
	}
	
	@Override
	public void createTargetTreeControl(Composite pnlSashForm_lineViewer)
	{
		super.createTargetTreeControl(pnlSashForm_lineViewer);
		// Attaches the same help context to the target viewer as createSourceTreeControl does for
		// the source stack.
		IWorkbenchHelpSystem ser=PlatformUI.getWorkbench().getHelpSystem();
		ser.setHelp(targetViewer.getControl(), "de.lanritro.x4frontend.help.designer.help_FEXSLTEditor");		
	}
	
	@Override
	public AssignSchemaMenu createAssignSchemaMenu(SearchableTreeViewer viewer)
	{
		return new FEAssignSchemaMenu(viewer, Constants.ASSIGN_SCHEMA, true, true);
	}
	
	@Override
	public void fixSchemas(final IOException sourceEx, final IOException targetEx, final SearchableTreeViewer sourceTreeViewer, final SearchableTreeViewer targetTreeViewer)
	{
		// The prompts run deferred on the UI thread and are skipped entirely when the license
		// check fails; the source schema is asked about before the target schema, each in its own
		// question dialog, and answer index 0 runs the assign-schema menu on that viewer.
		Display.getCurrent().asyncExec(new Runnable()
		{
			private void askUser(SearchableTreeViewer viewer, IOException e, String title)
			{
				final int assignSchema = DialogFactory.openQuestion(Display.getDefault().getActiveShell(), title, e.getMessage() + "\n\n" + CommonMessages.Assign_New_Schema);
       	 		if (assignSchema == 0)
       	 		{
       	 			new FEAssignSchemaMenu(viewer, Constants.ASSIGN_SCHEMA, true, true).run();
       	 		}
			}
			
			@Override
			public void run()
			{
				if( ! License.getInstance().isLicenseOk())
				{
					return;
				}
 			 	if (sourceEx != null)
    			{
					askUser(sourceTreeViewer, sourceEx, CommonMessages.Missing_Source_Schema);
    			}
				if (targetEx != null)
				{
					askUser(targetTreeViewer, targetEx, CommonMessages.Missing_Stylesheet_Schema);
			   	 }
			}
		});
	}
}
