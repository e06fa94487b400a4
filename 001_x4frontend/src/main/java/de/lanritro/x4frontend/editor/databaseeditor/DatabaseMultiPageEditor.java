/*
 * Wraps the statement editor as the single page of a multi-page editor, adapting the input and
 * forwarding saves to it.
 */
package de.lanritro.x4frontend.editor.databaseeditor;

import de.lanritro.x4frontend.FrontEnd;
import de.lanritro.x4frontend.action.repositorynavigator.openx4file.RepositoryStoreEditorInput;
import de.lanritro.x4frontend.editor.input.RepositoryFileInput;

import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.ui.IEditorInput;
import org.eclipse.ui.IEditorSite;
import org.eclipse.ui.PartInitException;
import org.eclipse.ui.part.MultiPageEditorPart;

/**
 * The editor registered for statement files. It holds the {@link DatabaseEditor} as its page and
 * hands it the repository file input it reads, since the navigator opens files with a
 * {@link RepositoryStoreEditorInput}. The DatabaseEditorActionBarContributor hooks undo and redo to
 * the page's executor.
 */
public class DatabaseMultiPageEditor extends MultiPageEditorPart {
	private DatabaseEditor databaseStatementEditor;

	@Override
	public void init(IEditorSite site, IEditorInput input) throws PartInitException {
		super.init(site, input);
		// The tab shows the input's name from the start, before the page exists.
		setPartName(input.getName());
	}

	@Override
	protected void createPages() {
		IEditorInput input = getEditorInput();
		if (input instanceof RepositoryStoreEditorInput) {
			// Other input types reach the page unchanged.
			input = new RepositoryFileInput(((RepositoryStoreEditorInput) input).getFileStore().getFile());
		}
		databaseStatementEditor = new DatabaseEditor();
		try {
			// addPage returns the new page's index, which is used to label that tab; if the page
			// fails to initialize, the error is only logged and no page is added.
			setPageText(addPage(databaseStatementEditor, input), DatabaseEditor.NAME);
		} catch (PartInitException e) {
			FrontEnd.getDefault().logException(e);
		}
	}

	public DatabaseEditor getDatabaseStatementEditor() {
		// Null until createPages has run.
		return databaseStatementEditor;
	}

	@Override
	public void doSave(IProgressMonitor monitor) {
		databaseStatementEditor.doSave(monitor);
	}

	@Override
	public void doSaveAs() {
		// Delegated, though isSaveAsAllowed answers false, so the workbench doesn't offer Save As.
		databaseStatementEditor.doSaveAs();
	}

	@Override
	public boolean isSaveAsAllowed() {
		return false;
	}
}
