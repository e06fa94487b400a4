/*
 * Common view of tree nodes, typed by their parent and child kinds, for navigation and naming.
 */
package de.lanritro.x4frontend.editor.databaseeditor.model.database;

import java.util.List;

public interface IDatabaseNode<P, C> {
	public List<? extends C> getChildren();
	public P  getParent();
	public String getName();
	public NodeType getNodeType();
	public String getQualifiedName();
}
