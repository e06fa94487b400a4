package de.lanritro.x4frontend.editor.customplaceholders;

import de.lanritro.x4frontend.editor.customplaceholders.actionbarcontributor.PlaceholderEditorExecutor;
import de.lanritro.x4frontend.editor.customplaceholders.ui.PlaceholderKeyTable;
import de.lanritro.x4frontend.view.repositorynavigator.RepositoryNavigator;

import java.util.Optional;

import org.eclipse.jface.viewers.AbstractTreeViewer;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.jface.viewers.TreeViewer;
import org.eclipse.ui.IViewPart;
import org.eclipse.ui.IWorkbench;
import org.eclipse.ui.IWorkbenchPage;
import org.eclipse.ui.IWorkbenchWindow;
import org.eclipse.ui.PlatformUI;

/**
 * This class contains some utility functions which are often used in the custom placeholders editor.
 * <p>
 * This class is a final class and to be used statically. 
 *
 */
public final class PlaceholderUtils
{

	private PlaceholderUtils()
	{
	}

	/**
	 * This method returns a reference to the currently active custom placeholders editor.
	 * 
	 * @return the editor.
	 */
	public static Optional<CustomPlaceholdersEditor> getEditor()
	{
		// Each step may yield null, which collapses to an empty Optional; it is also empty when
		// another editor is active, so all helpers below work only while a custom placeholders
		// editor is the active editor.
		return Optional.ofNullable(PlatformUI.getWorkbench()) //
				.map(IWorkbench::getActiveWorkbenchWindow)//
				.map(IWorkbenchWindow::getActivePage)//
				.map(IWorkbenchPage::getActiveEditor)//
				.filter(CustomPlaceholdersEditor.class::isInstance)//
				.map(CustomPlaceholdersEditor.class::cast);
	}

	/**
	 * This method returns a reference to the tree viewer which is present in the
	 * custom placeholders editor.
	 * 
	 * @return the tree viewer.
	 */
	public static Optional<TreeViewer> getViewer()
	{
		return getEditor().map(CustomPlaceholdersEditor::getTreeViewer);
	}

	/**
	 * This method returns a reference to the table viewer which is present on the
	 * right side of the custom placeholders editor.
	 * 
	 * @return the table viewer.
	 */
	public static Optional<PlaceholderKeyTable> getTableViewer()
	{
		return getEditor().map(CustomPlaceholdersEditor::getTableViewer);
	}
	
	/**
	 * This method returns a reference to the executor which is present in the
	 * custom placeholders editor.
	 * 
	 * @return the executor.
	 */
	public static Optional<PlaceholderEditorExecutor> getExecutor()
	{
		return getEditor().map(CustomPlaceholdersEditor::getExecutor);
	}

	/**
	 * This is a generic method to retrieve a specific object which represents the
	 * selection of the {@code TreeViewer} contained in the
	 * {@link CustomPlaceholdersEditor}.
	 * 
	 * @param type
	 *            the type of the object a reference is returned for.
	 * @return the object representing the current selection or an empty
	 *         {@code Optional} if no {@code TreeViewer} selection was done for an
	 *         object of this type.
	 */
	public static <T> Optional<T> getSelection(Class<T> type)
	{
		// An empty selection is dropped before the cast; with several items only the first counts,
		// and an element of another type yields an empty Optional instead of a ClassCastException.
		return getViewer()//
				.map(AbstractTreeViewer::getSelection)//
				.filter(s -> !s.isEmpty())//
				.map(IStructuredSelection.class::cast)//
				.map(IStructuredSelection::getFirstElement)//
				.filter(type::isInstance)//
				.map(type::cast);
	}
	
	/**
	 * This is a generic method to retrieve a specific object which represents the
	 * selection of the placeholder table contained in the
	 * {@link CustomPlaceholdersEditor}.
	 * 
	 * @param type
	 *            the type of the object a reference is returned for.
	 * @return the object representing the current selection or an empty
	 *         {@code Optional} if no table selection was done for an object of
	 *         this type.
	 */
	public static <T> Optional<T> getTableSelection(Class<T> type)
	{
		// Same rules as getSelection, applied to the key table.
		return getTableViewer()//
				.map(PlaceholderKeyTable::getSelection)//
				.filter(s -> !s.isEmpty())//
				.map(IStructuredSelection.class::cast)//
				.map(IStructuredSelection::getFirstElement)//
				.filter(type::isInstance)//
				.map(type::cast);
	}

	/**
	 * This method obtains and returns the view {@code RepositoryNavigator} which is
	 * supposed to be present by default.
	 * 
	 * @return the RepositoryNavigator.
	 */
	public static RepositoryNavigator getRepositoryNavigator()
	{
		// Unlike the other helpers this fails fast: findView returns null when the view is not
		// open in the active page, and the exception message tells a missing view apart from one
		// of the wrong class.
		IViewPart view = PlatformUI.getWorkbench().getActiveWorkbenchWindow().getActivePage()
				.findView("de.lanritro.x4frontend.views.navigator");
		if (!(view instanceof RepositoryNavigator))
		{
			throw new IllegalStateException(view == null ? "could not find " + RepositoryNavigator.class.getSimpleName()
					: ("class " + view.getClass().getName() + " is no instanceof "
							+ RepositoryNavigator.class.getSimpleName()));
		}

		return (RepositoryNavigator) view;
	}
}
