/*
 * Describes a node in a file-backed tree: its file, name, icon, parent and children.
 */
package de.lanritro.x4frontend.ui.provider;

import java.io.File;
import java.util.List;

import org.eclipse.swt.graphics.Image;

public interface ITreeNode
{
	List<Object> getChildren();
	File getFile();
	Image getImage();
	String getName();
	ITreeNode getParent();
	boolean hasChildren();
}
