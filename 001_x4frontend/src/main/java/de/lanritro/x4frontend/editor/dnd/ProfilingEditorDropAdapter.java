/*
 * Drop adapter for editors that accepts only wrf and bpm files, and only from the edited file's
 * own project. Foreign-project drops are refused here, so performDrop always takes the relativized
 * branch. It inserts all of the file's project segments joined by slashes rather than the full
 * URL.
 */
package de.lanritro.x4frontend.editor.dnd;

import de.lanritro.x4.server.shared.project.beans.FileType;
import de.lanritro.x4.server.shared.project.beans.RepositoryPath;
import de.lanritro.x4frontend.editor.input.RepositoryFileInput;
import de.lanritro.x4frontend.server.fs.RepositoryFile;
import de.lanritro.x4frontend.view.repositorynavigator.model.NavigatorFileTreeItem;

import java.util.EnumSet;
import java.util.List;
import java.util.UUID;

import org.eclipse.jface.text.TextViewer;
import org.eclipse.jface.util.LocalSelectionTransfer;
import org.eclipse.jface.viewers.TreeSelection;
import org.eclipse.swt.dnd.TransferData;
import org.eclipse.wst.sse.ui.StructuredTextEditor;

public class ProfilingEditorDropAdapter extends BaseEditorDropAdapter {

	/**
	 * This is the complement of the wrf and bpm set: every other file type is forbidden, which
	 * leaves those two as the only types a drop can carry.
	 */
	private static final EnumSet<FileType> fileTypesNotAllowed = EnumSet.complementOf(EnumSet.of(FileType.wrf, FileType.bpm));

	public ProfilingEditorDropAdapter(final TextViewer viewer, StructuredTextEditor xmlEditor) {
		super(viewer, xmlEditor, fileTypesNotAllowed);

	}

	/**
	 * Keeps every project segment, so segments a, b, c become "a/b/c".
	 */
	public String getRelativizedPath(RepositoryPath repositoryPath) {
		List<String> projectSegments = repositoryPath.getProjectSegments();
		return String.join("/", projectSegments);
	}

	/**
	 * Replaces the inherited check with a stricter one. It applies the same file-type test and
	 * also requires the dragged file's project ID to equal the edited file's project ID.
	 */
	@Override
	public boolean validateDrop(Object target, int operation, TransferData transferType) {
		// check if data/transfer type is ok
		if (!LocalSelectionTransfer.getTransfer().isSupportedType(transferType)) {
			return false;
		}

		// get current edited file
		RepositoryFile editedRepositoryFile = ((RepositoryFileInput)xmlEditor.getEditorInput()).getRepositoryFile();
		UUID targetProjectUUID = editedRepositoryFile.getProject().getProjectId();

		// data seems to be an instance of type TreeSelection
		TreeSelection treeSelection = (TreeSelection) LocalSelectionTransfer.getTransfer().getSelection();
		NavigatorFileTreeItem droppedFileTreeItem = (NavigatorFileTreeItem) treeSelection.getPaths()[0].getLastSegment();
		UUID sourceProjectUUID = droppedFileTreeItem.getFile().getProject().getProjectId();

		// is dropped file from the same project?
		if (targetProjectUUID.equals(sourceProjectUUID)){
			// check if the dropped file's type is not in the list of forbidden file types
			if (!fileTypesNotAllowed.isEmpty() && !fileTypesNotAllowed.contains(droppedFileTreeItem.getFile().getPath().getFileType())){
				return true;
			}
		}

		return false;
	}

}
