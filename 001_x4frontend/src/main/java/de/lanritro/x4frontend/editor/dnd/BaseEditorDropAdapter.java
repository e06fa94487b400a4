/*
 * Turns a file dragged from the repository navigator into text inserted at the caret of a
 * structured text editor. validateDrop accepts a local-selection drag when the type of the first
 * selected item's file is outside the forbidden set. performDrop then builds the text to insert.
 * For a file from another project this is the file's full x4db URL. For a file from the same
 * project as the edited file it is the subclass's relativized path. The inserted text is then
 * selected.
 */
package de.lanritro.x4frontend.editor.dnd;

import de.lanritro.x4.server.shared.project.beans.FileType;
import de.lanritro.x4.server.shared.project.beans.RepositoryPath;
import de.lanritro.x4frontend.editor.input.RepositoryFileInput;
import de.lanritro.x4frontend.server.fs.RepositoryFile;
import de.lanritro.x4frontend.view.repositorynavigator.model.NavigatorFileTreeItem;

import java.util.EnumSet;
import java.util.UUID;

import org.eclipse.jface.text.TextViewer;
import org.eclipse.jface.util.LocalSelectionTransfer;
import org.eclipse.jface.viewers.TreeSelection;
import org.eclipse.jface.viewers.ViewerDropAdapter;
import org.eclipse.swt.custom.StyledText;
import org.eclipse.swt.dnd.TransferData;
import org.eclipse.wst.sse.ui.StructuredTextEditor;

public abstract class BaseEditorDropAdapter extends ViewerDropAdapter {

	protected StructuredTextEditor xmlEditor;
	/**
	 * File types whose drop is refused; each subclass supplies its own set through the
	 * constructor.
	 */
	private final EnumSet<FileType> fileTypesNotAllowed;

	protected BaseEditorDropAdapter(TextViewer viewer, StructuredTextEditor xmlEditor, EnumSet<FileType> fileTypesToCheck) {
		super(viewer);
		this.xmlEditor = xmlEditor;
		this.fileTypesNotAllowed = fileTypesToCheck;
	}

	@Override
	public boolean performDrop(Object data) {
		insertDroppedPath(getDroppedPath(data));
		// Once the path has been inserted, the drop is always reported as done.
		return true;
	}

	private void insertDroppedPath(String relativePath) {
		StyledText text = ((StyledText)xmlEditor.getTextViewer().getTextWidget());
		// get cursor position
		int startSel = text.getCaretOffset();

		// add relative path to text
		text.insert(relativePath);

		// highlight inserted text
		text.setSelectionRange(startSel, relativePath.length());
	}

	private String getDroppedPath(Object data) {
		// get current edited file
		RepositoryFile editedRepositoryFile = ((RepositoryFileInput)xmlEditor.getEditorInput()).getRepositoryFile();
		UUID targetProjectUUID = editedRepositoryFile.getProject().getProjectId();

		// data seems to be an instance of type TreeSelection
		NavigatorFileTreeItem droppedFileTreeItem = (NavigatorFileTreeItem) ((TreeSelection)data).getPaths()[0].getLastSegment();
		UUID sourceProjectUUID = droppedFileTreeItem.getFile().getProject().getProjectId();

		// default path to insert
		String pathToInsert = droppedFileTreeItem.getFile().getPath().toX4dbUrl().toString();

		// if dropped file is in same project
		if (sourceProjectUUID.equals(targetProjectUUID)){
			pathToInsert = getRelativizedPath(droppedFileTreeItem.getFile().getPath());
		}

		return pathToInsert;
	}

	// path inserted for a file dropped from the same project
	public abstract String getRelativizedPath(RepositoryPath repositoryPath);

	@Override
	public boolean validateDrop(Object target, int operation, TransferData transferType) {
		// A drag not carried by LocalSelectionTransfer is refused before the selection is cast to
		// a TreeSelection.
		if (!LocalSelectionTransfer.getTransfer().isSupportedType(transferType)) {
			return false;
		}

		TreeSelection treeSelection = (TreeSelection) LocalSelectionTransfer.getTransfer().getSelection();
		NavigatorFileTreeItem droppedFileTreeItem = (NavigatorFileTreeItem) treeSelection.getPaths()[0].getLastSegment();

		// check if the dropped file's type is not in the list of forbidden file types
		if (!fileTypesNotAllowed.isEmpty() && !fileTypesNotAllowed.contains(droppedFileTreeItem.getFile().getPath().getFileType())){
			return true;
		}

		return false;
	}
}
