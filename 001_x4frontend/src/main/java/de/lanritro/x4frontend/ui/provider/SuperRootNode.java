/*
 * Models the local file system as a lazily built tree: the top node lists every file system root,
 * each root lists its folders and files, and folders expand again on demand. Children are made
 * only when TreeNode.getChildren is first called on a node, so the disk is listed as branches are
 * opened. The nested node classes are inner classes, so they are created through a SuperRootNode
 * instance.
 */
package de.lanritro.x4frontend.ui.provider;

import de.lanritro.x4frontend.ui.Icons;

import java.io.File;
import java.util.List;

import javax.swing.filechooser.FileSystemView;

import org.eclipse.swt.graphics.Image;
import org.eclipse.ui.ISharedImages;
import org.eclipse.ui.PlatformUI;

public class SuperRootNode extends TreeNode
{
	public class FileNode extends TreeNode
	{
		private final File file;
		
		public FileNode(ITreeNode parent, File file)
		{
			super(parent, file);
			this.file = file;
		}

		@Override
		protected void createChildren(List<Object> childNodes)
		{
		}

		public String getExtension()
		{
			final String name = file.getName();
			// Text after the last dot, or the whole name when there is none, because lastIndexOf
			// gives -1; "a.tar.gz" yields "gz".
			return name.substring(name.lastIndexOf('.') + 1, name.length());
		}

		@Override
		public Image getImage()
		{
			// Suffixes are tested on the full name and are case-sensitive, so "X.XML" gets the
			// generic file icon.
			if (file.getName().endsWith(".wrf"))
			{
				return Icons.NESTED_PROCESS_ICON_TINY.getImage();
			}
			if (file.getName().endsWith(".tra"))
			{
				return Icons.TRANSFER_ICON_TINY.getImage();
			}
			if (file.getName().endsWith(".fa"))
			{
				return Icons.FUNC_ADPTR_ICON_TINY.getImage();
			}
			if (file.getName().endsWith(".cs"))
			{
				return Icons.DATABASE_ICON_TINY.getImage();
			}
			if (file.getName().endsWith(".rep"))
			{
				return Icons.REPORT_ICON_TINY.getImage();
			}
			if (file.getName().endsWith(".txt"))
			{
				return Icons.DOCUMENT_ICON_TINY.getImage();
			}
			if (file.getName().endsWith(".xml"))
			{
				return Icons.XML_ICON_TINY.getImage();
			}
			if (file.getName().endsWith(".xsl"))
			{
				return Icons.MAPPING_ICON_TINY.getImage();
			}
			return PlatformUI.getWorkbench().getSharedImages().getImage(ISharedImages.IMG_OBJ_FILE);
		}

		@Override
		public boolean hasChildren()
		{
			return false;
		}
	}

	public class FolderNode extends TreeNode
	{
		/**
		 * Has no parent, which is how root folders are built.
		 */
		public FolderNode(File folder)
		{
			this(null, folder);
		}

		public FolderNode(ITreeNode parent, File folder)
		{
			super(parent, folder);
		}

		@Override
		protected void createChildren(List<Object> childNodes)
		{
			final File[] childFiles = getFile().listFiles();
			// listFiles returns null for unreadable folders or on I/O errors, which leaves the
			// node with no children.
			if (childFiles != null)
			{
				for (int i = 0; i < childFiles.length; i++) {
					final File childFile = childFiles[i];
					if (childFile.isDirectory())
					{
						childNodes.add(new FolderNode(this, childFile));
					}
					else
					{
						childNodes.add(new FileNode(this, childFile));
					}
				}
			}
		}

		@Override
		public Image getImage()
		{
			return PlatformUI.getWorkbench().getSharedImages().getImage(ISharedImages.IMG_OBJ_FOLDER);
		}

	}

	public class RootNode extends FolderNode
	{
	    public RootNode(File folder)
		{
			super(folder);
		}
        @Override
		public Image getImage()
		{
			if (FileSystemView.getFileSystemView().isFloppyDrive(getFile()))
			{
				return Icons.FLOPPY.getImage();
			}
			// A root that can't be written is shown as a CD-ROM drive.
			if (!getFile().canWrite())
			{
				return Icons.CD_ROM.getImage();
			}
			return Icons.HDD.getImage();
		}

		@Override
        public String getName()
		{
			// Roots have no name part of their own, so the whole path, such as "/", serves as the
			// label.
			return getFile().getPath();
		}
	}

	public SuperRootNode()
	{
		// No parent and no file: only its children carry data.
		super(null, null);
	}

	@Override
	protected void createChildren(List<Object> childNodes)
	{
		final File[] roots = File.listRoots();
		for (final File file : roots)
		{
			childNodes.add(new RootNode(file));
		}
	}
}
