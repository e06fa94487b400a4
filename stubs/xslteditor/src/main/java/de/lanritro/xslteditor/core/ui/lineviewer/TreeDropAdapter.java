// Stand-in for the mapping editor library's tree drop target (de.lanritro.xslteditor): what a drop on a
// source or target tree does.
package de.lanritro.xslteditor.core.ui.lineviewer;

import de.lanritro.xslteditor.core.actions.AssignSchema;
import de.lanritro.xslteditor.core.model.xml.Document;
import de.lanritro.xslteditor.core.model.xml.Node;
import de.lanritro.xslteditor.core.model.xslt.Doc;
import de.lanritro.xslteditor.core.operations.Executor;
import de.lanritro.xslteditor.core.operations.ModelOperation;

import java.io.File;

import org.eclipse.jface.util.LocalSelectionTransfer;
import org.eclipse.jface.viewers.ISelection;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.jface.viewers.ViewerDropAdapter;
import org.eclipse.swt.dnd.DropTargetEvent;
import org.eclipse.swt.dnd.FileTransfer;
import org.eclipse.swt.dnd.TransferData;
import org.eclipse.swt.widgets.Display;

public abstract class TreeDropAdapter extends ViewerDropAdapter {
	public enum Operation {
		/** Nothing to do. */
		NONE,
		/** Nodes dragged within the target tree, or something the tree does not know. */
		TREE_DRAG,
		/** A node of the other tree: a mapping between the two. */
		MAP_VALUEOF,
		/** A schema file: assigned to the tree. */
		SCHEMA_ASSOCIATION
	}

	private Operation operation = Operation.NONE;

	protected TreeDropAdapter(SearchableTreeViewer viewer) {
		super(viewer);
	}

	protected abstract Operation operationOf(DropTargetEvent event);

	@Override
	public void dragEnter(DropTargetEvent event) {
		operation = operationOf(event);
		super.dragEnter(event);
	}

	@Override
	public void dragOver(DropTargetEvent event) {
		operation = operationOf(event);
		super.dragOver(event);
	}

	@Override
	public void drop(DropTargetEvent event) {
		operation = operationOf(event);
		super.drop(event);
	}

	protected static boolean isFileDrag(DropTargetEvent event) {
		return FileTransfer.getInstance().isSupportedType(event.currentDataType);
	}

	/** The first dragged object of a local selection, or null. */
	protected static Object draggedObject() {
		ISelection selection = LocalSelectionTransfer.getTransfer().getSelection();
		return selection instanceof IStructuredSelection ? ((IStructuredSelection) selection).getFirstElement() : null;
	}

	protected static boolean isNodeOf(Object o, boolean target) {
		return o instanceof Node && ((Node) o).getDocument().isTarget() == target;
	}

	protected static boolean isMappable(Object o) {
		return isNodeOf(o, true) && (((Node) o).getKind() == Node.Kind.ELEMENT || ((Node) o).getKind() == Node.Kind.ATTRIBUTE);
	}

	protected Document getDocument() {
		return (Document) getViewer().getInput();
	}

	@Override
	public boolean validateDrop(Object target, int op, TransferData transferType) {
		Object dragged = draggedObject();
		if (getDocument() == null) {
			return false;
		}
		switch (operation) {
		case SCHEMA_ASSOCIATION:
			return true;
		case MAP_VALUEOF:
			return getDocument().isTarget() ? isMappable(target) && isNodeOf(dragged, false) : isNodeOf(target, false) && isMappable(dragged);
		case TREE_DRAG:
			return isNodeOf(dragged, true) && isNodeOf(target, true) && !isBelow((Node) target, (Node) dragged)
					&& ((Node) target).getKind() == Node.Kind.ELEMENT;
		default:
			return false;
		}
	}

	private static boolean isBelow(Node n, Node ancestor) {
		for (; n != null; n = n.getParent()) {
			if (n == ancestor) {
				return true;
			}
		}
		return false;
	}

	@Override
	public boolean performDrop(Object data) {
		switch (operation) {
		case SCHEMA_ASSOCIATION:
			return performSchemaAssociation(data);
		case MAP_VALUEOF:
			return performMapping(data);
		case TREE_DRAG:
			return performTreeDrag(data);
		default:
			return false;
		}
	}

	/** Assigns a dropped schema file (the paths of a file drop) to this tree. */
	public boolean performSchemaAssociation(Object data) {
		if (data instanceof String[] && AssignSchema.isSupportedSchemaDefinition((String[]) data)) {
			Display.getCurrent().asyncExec(new AssignSchema(getDocument(), new File(((String[]) data)[0]).toURI().toString()));
			return true;
		}
		return false;
	}

	private boolean performMapping(Object data) {
		Object dragged = data instanceof IStructuredSelection ? ((IStructuredSelection) data).getFirstElement() : null;
		Object target = getCurrentTarget();
		if (!(dragged instanceof Node) || !(target instanceof Node)) {
			return false;
		}
		Node source = getDocument().isTarget() ? (Node) dragged : (Node) target;
		Node mapped = getDocument().isTarget() ? (Node) target : (Node) dragged;
		Doc doc = mapped.getDocument().getOwner();
		Executor.executeWithHistory(new ModelOperation("Map", doc, () -> doc.map(source, mapped)));
		return true;
	}

	/** Moves the dragged target nodes before, after or into the node they are dropped on. */
	private boolean performTreeDrag(Object data) {
		if (!(data instanceof IStructuredSelection) || !(getCurrentTarget() instanceof Node)) {
			return false;
		}
		Node target = (Node) getCurrentTarget();
		int location = getCurrentLocation();
		Doc doc = target.getDocument().getOwner();
		Executor.executeWithHistory(new ModelOperation("Move", doc, () -> {
			for (Object o : ((IStructuredSelection) data).toList()) {
				Node n = (Node) o;
				if (isBelow(target, n)) {
					continue;
				}
				n.remove();
				if ((location == LOCATION_BEFORE || location == LOCATION_AFTER) && target.getParent() != null) {
					target.getParent().add(target.indexInParent() + (location == LOCATION_AFTER ? 1 : 0), n);
				} else {
					target.add(n);
				}
				n.realize();
			}
			target.getDocument().changed();
		}));
		return true;
	}
}
