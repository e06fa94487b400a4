/*
 * Adapts IDatabaseNode objects to the JFace tree: children, parent and the child check all come
 * from the node itself, and anything that is not a node is a leaf without parent.
 */
package de.lanritro.x4frontend.editor.databaseeditor.provider;

import de.lanritro.x4frontend.editor.databaseeditor.model.database.IDatabaseNode;

import org.eclipse.jface.viewers.ITreeContentProvider;

/**
 * Tree of the loaded database structure. The input is the DataSource, whose schemas are the top
 * level; an array input (the empty array shown while loading) gives its own elements.
 */
public class DatabaseTreeContentProvider implements ITreeContentProvider {

	@Override
	public Object[] getElements(Object inputElement) {
		if (inputElement instanceof Object[]) {
			return (Object[]) inputElement;
		}
		return getChildren(inputElement);
	}

	@Override
	public Object[] getChildren(Object parentElement) {
		// Any other element, including null, has no children.
		if (parentElement instanceof IDatabaseNode) {
			return ((IDatabaseNode<?, ?>) parentElement).getChildren().toArray();
		}
		return new Object[0];
	}

	@Override
	public Object getParent(Object element) {
		if (element instanceof IDatabaseNode) {
			return ((IDatabaseNode<?, ?>) element).getParent();
		}
		// Non-nodes have no parent, so the viewer cannot walk up from them.
		return null;
	}

	@Override
	public boolean hasChildren(Object element) {
		return element instanceof IDatabaseNode && !((IDatabaseNode<?, ?>) element).getChildren().isEmpty();
	}
}
