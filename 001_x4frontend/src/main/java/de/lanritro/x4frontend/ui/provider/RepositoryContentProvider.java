/*
 * Tree content provider for repository files that hides entries with the extensions sealed and
 * project, then applies any configured RepositoryContentFilter values in turn. An array given as
 * input is shown as the top level unchanged, while any other input is treated as a parent whose
 * children are listed and then filtered.
 */
package de.lanritro.x4frontend.ui.provider;

import de.lanritro.x4frontend.server.fs.RepositoryFile;

import java.util.stream.Stream;

import org.eclipse.jface.viewers.ITreeContentProvider;
import org.eclipse.jface.viewers.Viewer;

@Deprecated
public class RepositoryContentProvider implements ITreeContentProvider {
	/**
	 * Null when built with no arguments; RepositoryContentFilter.filter then returns the children
	 * unfiltered, as it does for an empty array.
	 */
	private final RepositoryContentFilter[] filters;

	public RepositoryContentProvider() {
	    filters = null;
	}
	
	public RepositoryContentProvider(RepositoryContentFilter...  filters)
	{
	    this.filters = filters;
	}
	
	@Override
	public void dispose() {
	}

	@Override
	public Object[] getChildren(Object element) {
		RepositoryFile[] children = listAllChildren(element);
		
		// Equality is tested from the constant side, so a file with a null extension is kept
		// rather than causing an exception.
		RepositoryFile[] filteredChildren = Stream.of(children).filter(f -> ! "sealed".equals(f.getExtension()) && ! "project".equals(f.getExtension())).toArray(RepositoryFile[]::new);
		
		return RepositoryContentFilter.filter(filteredChildren, filters);
	}
	
	private RepositoryFile[] listAllChildren(Object element)
	{
		// Anything other than a folder file has no children.
		if (!(element instanceof RepositoryFile)) {
			return new RepositoryFile[0];
		}

		RepositoryFile file = (RepositoryFile) element;

		if (!file.getPath().isFolder()) {
			return new RepositoryFile[0];
		}

		file.getFullPath().segmentCount();
		return new RepositoryFile[0];
	}

	private boolean isNativeAdapterModule(RepositoryFile rf) 
	{
		return false;
	}
	
	@Override
	public Object[] getElements(Object element) {
		// An array input skips both the extension check and the filters; only children reached
		// through getChildren go through them.
		if(element instanceof RepositoryFile[])
		{
			return (RepositoryFile[])element;
		}
		
		return getChildren(element);
	}

	@Override
	public Object getParent(Object element) {
		return new Object[0];
	}

	@Override
	public boolean hasChildren(Object element) {
		Object[] children = getChildren(element);

		if (children == null || children.length == 0) {
			return false;
		}

		return true;
	}

	@Override
	public void inputChanged(Viewer viewer, Object oldInput, Object newInput) {
	}

}
