/*
 * Feeds a JFace tree from a map of files to the files they reference: the map's keys form the top
 * level and each key's list gives its children. The map passed as input is remembered, so child
 * lookups depend on getElements having been called with it first.
 */
package de.lanritro.x4frontend.ui.provider;

import de.lanritro.x4frontend.server.fs.RepositoryFile;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.eclipse.jface.viewers.ITreeContentProvider;
import org.eclipse.jface.viewers.Viewer;

public class ReferenceContentProvider implements ITreeContentProvider {

	private Map<RepositoryFile, List<RepositoryFile>> refMap = new HashMap<>();

	@Override
	public void dispose() {
	}

	@Override
	public void inputChanged(Viewer viewer, Object oldInput, Object newInput) {
	}

	@Override
	public Object[] getElements(Object inputElement) {
	    if(inputElement instanceof Map) {
	        refMap = (Map<RepositoryFile, List<RepositoryFile>>) inputElement;
            return refMap.keySet().toArray();
        }
	    
		// Only keys of the remembered map have children; a referenced file that is not itself a
		// key shows as a leaf.
		if (inputElement instanceof RepositoryFile && refMap.containsKey(inputElement)) {
			return refMap.get(inputElement).toArray();
		}
		return new Object[0];
	}
	
	@Override
	public Object[] getChildren(Object parentElement) {
		return getElements(parentElement);
	}

	@Override
	public Object getParent(Object element) {
		return null;
	}

	@Override
	public boolean hasChildren(Object element) {
		if(getElements(element).length != 0) {	
			return true;
		}
		return false;
	}

}
