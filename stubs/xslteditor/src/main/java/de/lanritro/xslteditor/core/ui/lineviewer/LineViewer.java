// Stand-in for the mapping editor library's line viewer (de.lanritro.xslteditor): the source tree, the
// lines of the mappings and the target tree of a stylesheet, side by side.
package de.lanritro.xslteditor.core.ui.lineviewer;

import de.lanritro.common.viewer.IGraphicalViewer;
import de.lanritro.xslteditor.core.actions.contextmenu.AssignSchemaMenu;
import de.lanritro.xslteditor.core.actions.contextmenu.Constants;
import de.lanritro.xslteditor.core.model.ModelChangeListener;
import de.lanritro.xslteditor.core.model.xml.Document;
import de.lanritro.xslteditor.core.model.xml.Node;
import de.lanritro.xslteditor.core.model.xslt.Doc;
import de.lanritro.xslteditor.core.operations.Executor;
import de.lanritro.xslteditor.core.operations.ModelOperation;
import de.lanritro.xslteditor.core.ui.dialog.FindDialog;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;

import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.jface.util.LocalSelectionTransfer;
import org.eclipse.jface.viewers.ColumnViewerToolTipSupport;
import org.eclipse.jface.viewers.ISelection;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.jface.viewers.StructuredSelection;
import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.SashForm;
import org.eclipse.swt.dnd.DND;
import org.eclipse.swt.dnd.FileTransfer;
import org.eclipse.swt.dnd.Transfer;
import org.eclipse.swt.events.KeyAdapter;
import org.eclipse.swt.events.KeyEvent;
import org.eclipse.swt.events.TraverseEvent;
import org.eclipse.swt.events.TraverseListener;
import org.eclipse.swt.graphics.GC;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.graphics.Rectangle;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.widgets.Canvas;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Tree;
import org.eclipse.swt.widgets.TreeItem;

public class LineViewer implements IGraphicalViewer, TraverseListener, ModelChangeListener {

	/** The visible ends of one or more mappings: a line from a source tree row to a target tree row. */
	public static class Line {
		public final TreeItem sourceItem;
		public final TreeItem targetItem;

		public Line(TreeItem sourceItem, TreeItem targetItem) {
			this.sourceItem = sourceItem;
			this.targetItem = targetItem;
		}

		@Override
		public boolean equals(Object o) {
			return o instanceof Line && ((Line) o).sourceItem == sourceItem && ((Line) o).targetItem == targetItem;
		}

		@Override
		public int hashCode() {
			return Objects.hash(System.identityHashCode(sourceItem), System.identityHashCode(targetItem));
		}
	}

	/** One mapping: the target node takes the source node's value. Drawn on the line of its nearest visible rows. */
	public class Connection {
		public final Node source;
		public final Node target;
		Line line;

		public Connection(Node source, Node target) {
			this.source = source;
			this.target = target;
		}

		/** Finds the rows that show the two ends now: the nodes' own rows, or those of their collapsed ancestors. */
		public void findLine() {
			TreeItem s = sourceViewer.findVisible(source);
			TreeItem t = targetViewer.findVisible(target);
			line = s == null || t == null ? null : new Line(s, t);
		}

		public Line getLine() {
			return line;
		}
	}

	public SearchableTreeViewer sourceViewer;
	protected SearchableTreeViewer targetViewer;
	protected Document sourceDoc;
	protected Doc xsltDoc;
	protected final Map<TreeItem, List<Line>> sourceMap = new HashMap<>();
	protected final Map<Line, List<Connection>> lineMap = new HashMap<>();
	private final SashForm sash;
	private Canvas canvas;
	private Connection selectedConnection;
	private SearchableTreeViewer focusedViewer;
	private SearchableTreeViewer lastSelectionViewer;
	private ISelection lastSelection = StructuredSelection.EMPTY;
	private ISelection currentSelection = StructuredSelection.EMPTY;

	public LineViewer(Composite parent) {
		sash = new SashForm(parent, SWT.HORIZONTAL);
		createSourceTreeControl(sash);
		createLineControl(sash);
		createTargetTreeControl(sash);
		sash.setWeights(new int[] { 40, 20, 40 });
		hook(sourceViewer);
		hook(targetViewer);
		focusedViewer = targetViewer;
	}

	public Control getControl() {
		return sash;
	}

	public SearchableTreeViewer getSourceViewer() {
		return sourceViewer;
	}

	public SearchableTreeViewer getTargetViewer() {
		return targetViewer;
	}

	public Doc getXsltDoc() {
		return xsltDoc;
	}

	/** The tree that last had the focus. */
	public SearchableTreeViewer getFocusedViewer() {
		return focusedViewer;
	}

	protected Object createViewerLayout() {
		return new GridData(SWT.FILL, SWT.FILL, true, true);
	}

	public void createSourceTreeControl(Composite parent) {
		Tree tree = new Tree(parent, SWT.MULTI | SWT.V_SCROLL | SWT.H_SCROLL | SWT.FULL_SELECTION);
		tree.addTraverseListener(this);
		sourceViewer = new SearchableTreeViewer(tree);
		sourceViewer.getControl().setLayoutData(createViewerLayout());
		XSLTContentProvider provider = new XSLTContentProvider();
		provider.notification.addModelChangeListener(this);
		sourceViewer.setContentProvider(provider);
		sourceViewer.setLabelProvider(new SourceTreeLabelProvider());
		sourceViewer.setInput(sourceDoc);
		new ContextMenuSourceSchema().create(tree, sourceViewer);
		ColumnViewerToolTipSupport.enableFor(sourceViewer);
		sourceViewer.addDragSupport(DND.DROP_MOVE | DND.DROP_COPY | DND.DROP_LINK, new Transfer[] { LocalSelectionTransfer.getTransfer() },
				new TreeDragAdapter(sourceViewer));
		sourceViewer.addDropSupport(DND.DROP_MOVE | DND.DROP_COPY | DND.DROP_LINK | DND.DROP_DEFAULT,
				new Transfer[] { LocalSelectionTransfer.getTransfer(), FileTransfer.getInstance() }, new SourceTreeDropAdapter(sourceViewer));
		tree.addListener(SWT.Selection, e -> selectConnectionOf(sourceViewer, (TreeItem) e.item));
		tree.addListener(SWT.Expand, e -> relayout());
		tree.addListener(SWT.Collapse, e -> relayout());
	}

	public void createTargetTreeControl(Composite parent) {
		Tree tree = new Tree(parent, SWT.MULTI | SWT.V_SCROLL | SWT.H_SCROLL | SWT.FULL_SELECTION);
		tree.addTraverseListener(this);
		targetViewer = new SearchableTreeViewer(tree);
		targetViewer.getControl().setLayoutData(createViewerLayout());
		XSLTContentProvider provider = new XSLTContentProvider();
		provider.notification.addModelChangeListener(this);
		targetViewer.setContentProvider(provider);
		targetViewer.setLabelProvider(new SourceTreeLabelProvider());
		ColumnViewerToolTipSupport.enableFor(targetViewer);
		targetViewer.addDragSupport(DND.DROP_MOVE | DND.DROP_COPY | DND.DROP_LINK, new Transfer[] { LocalSelectionTransfer.getTransfer() },
				new TreeDragAdapter(targetViewer));
		targetViewer.addDropSupport(DND.DROP_MOVE | DND.DROP_COPY | DND.DROP_LINK | DND.DROP_DEFAULT,
				new Transfer[] { LocalSelectionTransfer.getTransfer(), FileTransfer.getInstance() }, createTargetTreeDropAdapter());
		new ContextMenuTargetSchema().create(tree, targetViewer);
		tree.addListener(SWT.Selection, e -> selectConnectionOf(targetViewer, (TreeItem) e.item));
		tree.addListener(SWT.Expand, e -> relayout());
		tree.addListener(SWT.Collapse, e -> relayout());
	}

	public TargetTreeDropAdapter createTargetTreeDropAdapter() {
		return new TargetTreeDropAdapter(targetViewer);
	}

	public AssignSchemaMenu createAssignSchemaMenu(SearchableTreeViewer viewer) {
		return new AssignSchemaMenu(viewer, Constants.ASSIGN_SCHEMA, true);
	}

	private void createLineControl(Composite parent) {
		canvas = new Canvas(parent, SWT.DOUBLE_BUFFERED);
		canvas.setBackground(parent.getDisplay().getSystemColor(SWT.COLOR_LIST_BACKGROUND));
		canvas.addPaintListener(e -> paintLines(e.gc));
	}

	/** Wires what both trees share, the source tree being possibly a subclass's. */
	private void hook(SearchableTreeViewer viewer) {
		viewer.setLineViewer(this);
		Tree tree = viewer.getTree();
		tree.getVerticalBar().addListener(SWT.Selection, e -> scheduleRepaint());
		tree.addListener(SWT.Resize, e -> scheduleRepaint());
		tree.addListener(SWT.FocusIn, e -> focusedViewer = viewer);
		viewer.addSelectionChangedListener(e -> {
			if (!e.getSelection().isEmpty() && !e.getSelection().equals(currentSelection)) {
				lastSelection = currentSelection;
				lastSelectionViewer = focusedViewer;
				currentSelection = e.getSelection();
			}
		});
		tree.addKeyListener(new KeyAdapter() {
			@Override
			public void keyPressed(KeyEvent e) {
				if ((e.stateMask & SWT.MOD1) != 0 && (e.keyCode == 'f' || e.keyCode == 'F')) {
					FindDialog.getInstance().setSearchInTarget(viewer == targetViewer);
					FindDialog.getInstance().open(LineViewer.this);
				} else if (e.keyCode == SWT.DEL && viewer == targetViewer) {
					deleteSelection();
				}
			}
		});
	}

	/** Del on the target tree: a mapped node loses its mapping, an unmapped real node is removed. */
	private void deleteSelection() {
		Object o = ((IStructuredSelection) targetViewer.getSelection()).getFirstElement();
		if (!(o instanceof Node) || xsltDoc == null || ((Node) o).isVirtual()) {
			return;
		}
		Node node = (Node) o;
		if (node.getSelect() != null) {
			Executor.executeWithHistory(new ModelOperation("Remove mapping", xsltDoc, () -> xsltDoc.unmap(node)));
		} else {
			Executor.executeWithHistory(new ModelOperation("Delete", xsltDoc, () -> {
				node.remove();
				xsltDoc.getTargetDocument().changed();
			}));
		}
	}

	/** Shows a stylesheet. */
	public void setInput(Doc doc) {
		xsltDoc = doc;
		sourceDoc = doc.getSourceDocument();
		selectedConnection = null;
		sourceViewer.setInput(sourceDoc);
		targetViewer.setInput(doc.getTargetDocument());
		refreshConnections();
		changeLayout();
		IOException sourceEx = sourceDoc.getLoadError();
		IOException targetEx = doc.getTargetDocument().getLoadError();
		if (sourceEx != null || targetEx != null) {
			fixSchemas(sourceEx, targetEx, sourceViewer, targetViewer);
		}
	}

	@Override
	public void modelChanged(Object source) {
		if (sash.isDisposed()) {
			return;
		}
		refreshConnections();
		changeLayout();
	}

	public void changeLayout() {
		sash.layout(true, true);
		scheduleRepaint();
	}

	/** A schema could not be read: asks whether to assign another one. */
	public void fixSchemas(IOException sourceEx, IOException targetEx, SearchableTreeViewer sourceTreeViewer, SearchableTreeViewer targetTreeViewer) {
		Display.getCurrent().asyncExec(() -> {
			if (sourceEx != null && MessageDialog.openQuestion(sash.getShell(), "Source schema", sourceEx.getMessage() + "\n\nAssign another schema?")) {
				createAssignSchemaMenu(sourceTreeViewer).run();
			}
			if (targetEx != null && MessageDialog.openQuestion(sash.getShell(), "Target schema", targetEx.getMessage() + "\n\nAssign another schema?")) {
				createAssignSchemaMenu(targetTreeViewer).run();
			}
		});
	}

	/** Builds the connections of the stylesheet's mappings anew. */
	protected void refreshConnections() {
		sourceMap.clear();
		lineMap.clear();
		Connection selected = selectedConnection;
		selectedConnection = null;
		if (xsltDoc != null) {
			for (Node[] mapping : xsltDoc.getMappings()) {
				Connection c = new Connection(mapping[0], mapping[1]);
				c.findLine();
				addLine(c);
				if (selected != null && selected.source == c.source && selected.target == c.target) {
					selectedConnection = c;
				}
			}
		}
		scheduleRepaint();
	}

	/** All connections, whether their line is shown or not. */
	public List<Connection> getConnections() {
		List<Connection> result = new ArrayList<>();
		lineMap.values().forEach(result::addAll);
		return result;
	}

	private void relayout() {
		Display.getCurrent().asyncExec(() -> {
			if (!sash.isDisposed()) {
				refreshConnections();
			}
		});
	}

	public void addLine(Connection c) {
		if (c.line == null) {
			return;
		}
		lineMap.computeIfAbsent(c.line, l -> new ArrayList<>()).add(c);
		List<Line> lines = sourceMap.computeIfAbsent(c.line.sourceItem, i -> new ArrayList<>());
		if (!lines.contains(c.line)) {
			lines.add(c.line);
		}
	}

	public void removeCollapsingLine(Connection c) {
		removeLine(c);
	}

	public void removeExpandingLine(Connection c) {
		removeLine(c);
	}

	private void removeLine(Connection c) {
		if (c.line == null) {
			return;
		}
		List<Connection> connections = lineMap.get(c.line);
		if (connections != null) {
			connections.remove(c);
			if (connections.isEmpty()) {
				lineMap.remove(c.line);
				List<Line> lines = sourceMap.get(c.line.sourceItem);
				if (lines != null) {
					lines.remove(c.line);
					if (lines.isEmpty()) {
						sourceMap.remove(c.line.sourceItem);
					}
				}
			}
		}
		c.line = null;
	}

	/** A click on a mapped row selects its connection and the other end. */
	private void selectConnectionOf(SearchableTreeViewer viewer, TreeItem item) {
		if (item == null || !(item.getData() instanceof Node)) {
			return;
		}
		Node node = (Node) item.getData();
		for (Connection c : getConnections()) {
			if (c.source == node || c.target == node) {
				setSelectedConnection(c, viewer == sourceViewer ? targetViewer : sourceViewer, node, viewer == targetViewer);
				return;
			}
		}
		selectedConnection = null;
		scheduleRepaint();
	}

	/**
	 * Highlights the connection and selects its other end (the end that is not node) in viewer.
	 *
	 * @param searchInTarget whether the find dialog searches the target tree from now on
	 */
	public void setSelectedConnection(Connection c, SearchableTreeViewer viewer, Node node, boolean searchInTarget) {
		selectedConnection = c;
		FindDialog.getInstance().setSearchInTarget(searchInTarget);
		Node other = c.source == node ? c.target : c.source;
		viewer.setSelection(new StructuredSelection(other), true);
		scheduleRepaint();
	}

	public Connection getSelectedConnection() {
		return selectedConnection;
	}

	/** Selects again what was selected before the current selection. */
	public void restoreLastSelection() {
		if (lastSelectionViewer != null && !lastSelection.isEmpty()) {
			lastSelectionViewer.setSelection(lastSelection, true);
			lastSelectionViewer.getControl().setFocus();
		}
	}

	public void setRedraw(boolean redraw) {
		canvas.setRedraw(redraw);
	}

	public void scheduleRepaint() {
		if (canvas != null && !canvas.isDisposed()) {
			canvas.redraw();
		}
	}

	private void paintLines(GC gc) {
		Rectangle area = canvas.getClientArea();
		gc.setAntialias(SWT.ON);
		for (Map.Entry<Line, List<Connection>> e : lineMap.entrySet()) {
			Line line = e.getKey();
			if (line.sourceItem.isDisposed() || line.targetItem.isDisposed()) {
				continue;
			}
			int y1 = rowCenter(line.sourceItem, area);
			int y2 = rowCenter(line.targetItem, area);
			boolean selected = e.getValue().contains(selectedConnection);
			boolean folded = e.getValue().stream().anyMatch(c -> c.source != line.sourceItem.getData() || c.target != line.targetItem.getData());
			gc.setForeground(canvas.getDisplay().getSystemColor(selected ? SWT.COLOR_RED : SWT.COLOR_BLUE));
			gc.setLineWidth(selected ? 2 : 1);
			gc.setLineStyle(folded ? SWT.LINE_DOT : SWT.LINE_SOLID);
			gc.drawLine(0, y1, area.width, y2);
		}
	}

	private int rowCenter(TreeItem item, Rectangle area) {
		Rectangle b = item.getBounds();
		Point p = canvas.getDisplay().map(item.getParent(), canvas, 0, b.y + b.height / 2);
		return Math.max(0, Math.min(area.height, p.y));
	}

	/** Tab moves the focus from one tree to the other. */
	@Override
	public void keyTraversed(TraverseEvent e) {
		if (e.detail == SWT.TRAVERSE_TAB_NEXT || e.detail == SWT.TRAVERSE_TAB_PREVIOUS) {
			SearchableTreeViewer other = e.widget == sourceViewer.getTree() ? targetViewer : sourceViewer;
			other.getControl().setFocus();
			e.doit = false;
		}
	}
}
