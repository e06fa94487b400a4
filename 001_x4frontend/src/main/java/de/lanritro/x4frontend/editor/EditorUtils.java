package de.lanritro.x4frontend.editor;

import de.lanritro.x4frontend.FrontEnd;
import de.lanritro.x4frontend.ui.dialog.ScopedResourcesSelectionDialogEx;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.eclipse.core.runtime.IAdaptable;
import org.eclipse.jface.preference.IPreferenceStore;
import org.eclipse.jface.window.Window;
import org.eclipse.ui.IEditorPart;
import org.eclipse.ui.IEditorReference;
import org.eclipse.ui.model.AdaptableList;
import org.eclipse.ui.model.WorkbenchContentProvider;
import org.eclipse.ui.model.WorkbenchPartLabelProvider;

/**
 * utility methods for x4 editors. 
 *
 */
public class EditorUtils
{

	/**
	 * saves all given editors (makes the dirty document state persistent) or shows a dialog 
	 * depending on the configuration. The dialog is not shown when the dialog is disabled. 
	 * @param dirtyEditors list of editor references
	 * @return <code>true</code> if all documents are saved, otherwise <code>false</code> (the user has canceled)
	 */
	public static boolean saveEditors( IEditorPart...  dirtyEditors )
	{
		// The same store and key are handed to the dialog below, so both read and write one
		// setting.
		IPreferenceStore store = FrontEnd.getDefault().getPreferenceStore();
		boolean automaticSaveDirtyEditors = store.getBoolean( "AutomaticSaveOnDebug" );

		if ( automaticSaveDirtyEditors )
		{
			// With automatic saving on, every given editor is saved without asking; an empty array
			// still returns true.
			for ( IEditorPart editor : dirtyEditors )
				editor.doSave( null );
					return true;
		}
		else
		{
			// No dialog for an empty array; that case falls through to return true.
			if ( dirtyEditors.length > 0 )
			{
				// Workbench parts are adaptable, so an IEditorPart array is also an IAdaptable
				// array and this cast holds.
				ScopedResourcesSelectionDialogEx listSelectionDialog = new ScopedResourcesSelectionDialogEx(
						FrontEnd.getDefault().getActiveWorkbenchShell(), new AdaptableList( (IAdaptable[])dirtyEditors ),
						new WorkbenchContentProvider(), new WorkbenchPartLabelProvider(), store, "AutomaticSaveOnDebug",  null);
				
				// All editors start selected; the user unticks those that should stay unsaved.
				listSelectionDialog.setInitialElementSelections( Arrays.asList( dirtyEditors ));
				if ( listSelectionDialog.open() == Window.OK )
				{
					// Only ticked editors are saved; unticked ones stay dirty, yet the result is
					// still true.
					Object[] selected = listSelectionDialog.getResult();
					for ( Object editor : selected )
						(( IEditorPart ) editor ).doSave( null );
					return true;
				}
				else
				{
					// Cancel saves nothing.
					return false;
				}
			}
		}
		return true;
	}

	/**
	 * saves all editors in current page
	 * @see #saveEditors(IEditorPart...)
	 * @return <code>true</code> if all documents are saved, otherwise <code>false</code> (the user has canceled)
	 */
	public static boolean saveOpenedEditors()
	{
		IEditorReference[] editorReferences = FrontEnd.getDefault().getActiveWorkbenchWindow().getActivePage()
				.getEditorReferences();
		List< IEditorPart > dirtyEditors = new ArrayList< IEditorPart >();
		for ( IEditorReference reference : editorReferences )
		{
			// false means no editor is created here just to ask whether it is dirty.
			IEditorPart editor = reference.getEditor( false );
			// editors that have not been restored yet are not instantiated
			if ( editor != null && editor.isDirty() )
				dirtyEditors.add( editor );
		}
		
		return saveEditors( dirtyEditors.toArray( new IEditorPart[ dirtyEditors.size() ] ) );
	}
}
