/*
 * Two-level tree for search results: the members of the input collection are the roots, and each
 * Project lists its files and empty folders as leaves.
 */
package de.lanritro.x4frontend.view.search;

import de.lanritro.x4.server.shared.project.beans.Project;

import java.util.Collection;

import org.eclipse.jface.viewers.ITreeContentProvider;

/**
 * Search hits: the projects of the result list, each with its matching files and empty folders
 * below it.
 */
public class SerachContentProvider implements ITreeContentProvider {

	@Override
	public Object[] getElements(Object inputElement) {
		if (inputElement instanceof Collection) {
			return ((Collection<?>) inputElement).toArray();
		}
		return new Object[0];
	}

	@Override
	public Object[] getChildren(Object parentElement) {
		if (parentElement instanceof Project) {
			return ((Project) parentElement).getAllFilesAndEmptyDirectories().toArray();
		}
		return new Object[0];
	}

	@Override
	public Object getParent(Object element) {
		// No element reports a parent, not even the files listed under a project.
		return null;
	}

	@Override
	public boolean hasChildren(Object element) {
		// Only a Project with at least one file or empty folder gets an expand arrow; anything
		// else is a leaf.
		return element instanceof Project && !((Project) element).getAllFilesAndEmptyDirectories().isEmpty();
	}
}
