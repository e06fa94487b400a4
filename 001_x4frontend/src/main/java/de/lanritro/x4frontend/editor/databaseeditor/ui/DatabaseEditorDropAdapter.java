package de.lanritro.x4frontend.editor.databaseeditor.ui;

import de.lanritro.x4frontend.editor.databaseeditor.DatabaseEditor;
import de.lanritro.x4frontend.util.Utils;

import java.util.Optional;

import org.eclipse.jface.util.LocalSelectionTransfer;
import org.eclipse.jface.viewers.ISelection;
import org.eclipse.jface.viewers.StructuredSelection;
import org.eclipse.jface.viewers.TreeSelection;
import org.eclipse.jface.viewers.Viewer;
import org.eclipse.jface.viewers.ViewerDropAdapter;

/**
 * A superclass for the {@link ViewerDropAdapter}s of the
 * {@link DatabaseEditor}. It contains convenience methods for the deriving
 * adapters.
 *
 */
public abstract class DatabaseEditorDropAdapter extends ViewerDropAdapter {
	protected DatabaseEditor editor;
	
	/**
	 * Constructor to create a new {@link DatabaseEditorDropAdapter} of the given
	 * {@link Viewer}.
	 * 
	 * @param viewer the {@link Viewer} the new drop adapter will be based on
	 * @param editor the editor, the given viewer is part of
	 */
	public DatabaseEditorDropAdapter(Viewer viewer, DatabaseEditor editor) {
		super(viewer);
		this.editor = editor;
	}
	
	/**
	 * The dragged selection is taken from the shared LocalSelectionTransfer, not from the drop
	 * data.
	 */
	private LocalSelectionTransfer getTransfer() { return LocalSelectionTransfer.getTransfer();}
	
	/**
	 * Provides the current {@link ISelection} which is dropped.
	 * 
	 * @return
	 * 	the {@link ISelection} which is currently dragged
	 * 
	 */
	protected ISelection getTransferSelection() {
		return getTransfer().getSelection();
	}
	
	/**
	 * Provides the current {@link ISelection}'s first element,
	 * casted to the passed {@link Class}.
	 * 
	 * @param <T> the type of the item to get
	 * @param clazz
	 * 	the {@link Class} of the searched type
	 * @return
	 * 	the {@link ISelection}'s first element as {@link Optional}.
	 * 
	 */
	public <T> Optional<T> getCastedSelection(Class<T> clazz){
		// Only a TreeSelection counts, and only its first element; an empty selection, another
		// selection type or a first element that is not of clazz gives an empty Optional.
		return Utils
				.castedOptionalOfNullable(TreeSelection.class, getTransferSelection())
				.map(StructuredSelection::getFirstElement)
				.map(Utils.castedOrNull(clazz));
	}
	
}
