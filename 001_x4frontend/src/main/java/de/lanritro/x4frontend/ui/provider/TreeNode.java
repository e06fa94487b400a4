/*
 * Base tree node holding a file and a parent, which builds its child list once on first request
 * through the subclass hook createChildren and caches it.
 */
package de.lanritro.x4frontend.ui.provider;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.eclipse.swt.graphics.Image;

public abstract class TreeNode implements ITreeNode
{
	protected ITreeNode parent;
	protected List<Object> children;

	private final File file;

	public TreeNode(ITreeNode parent, File file)
	{
		this.parent = parent;
		this.file = file;
	}

	protected abstract void createChildren(List<Object> childNodes);

	@Override
	public List<Object> getChildren()
	{
		// The cached list is returned as is, so later file system changes aren't seen and all
		// callers share one modifiable list.
		if (children != null)
		{
			return children;
		}

		children = new ArrayList<>();
		createChildren(children);
		return children;
	}

	@Override
	public File getFile()
	{
		return file;
	}

	@Override
	public Image getImage()
	{
		return null;
	}

	@Override
	public String getName()
	{
		return file.getName();
	}

	@Override
	public ITreeNode getParent()
	{
		return parent;
	}

	@Override
	public boolean hasChildren()
	{
		return true;
	}
}
