/*
 * Turns a plain SWT control into a drop target for files dragged within the application, writing
 * the dropped file's full path into the control. createDropTarget must be called once to register
 * this adapter on the control. dragEnter and drop both run the transferred selection through
 * getPath, which admits only the first element. It accepts that element when it is a navigator
 * item whose extension belongs to the configured file types, or when it is a workspace IFile. A
 * Combo gets the path inserted at the top and selected, and a Text has its content replaced.
 */
package de.lanritro.x4frontend.dnd;

import de.lanritro.x4frontend.model.FileTypes;
import de.lanritro.x4frontend.server.fs.RepositoryFile;
import de.lanritro.x4frontend.view.repositorynavigator.model.NavigatorFileTreeItem;

import java.util.Arrays;
import java.util.List;
import java.util.Optional;
import java.util.stream.Collectors;
import java.util.stream.Stream;

import org.eclipse.core.resources.IFile;
import org.eclipse.core.runtime.IPath;
import org.eclipse.jface.util.LocalSelectionTransfer;
import org.eclipse.jface.viewers.ISelection;
import org.eclipse.jface.viewers.TreeSelection;
import org.eclipse.swt.dnd.DND;
import org.eclipse.swt.dnd.DropTarget;
import org.eclipse.swt.dnd.DropTargetAdapter;
import org.eclipse.swt.dnd.DropTargetEvent;
import org.eclipse.swt.dnd.Transfer;
import org.eclipse.swt.widgets.Combo;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Text;

public class DropTargetPerformer extends DropTargetAdapter {

	final Control parent;
	final List<FileTypes> fileTypes;

	public DropTargetPerformer(Control parent, FileTypes... fileTypes) {
		this.parent = parent;
		// Fixed-size list backed by the varargs array; with no types given, no navigator item is
		// ever accepted.
		this.fileTypes = Arrays.asList(fileTypes);
	}

	public void createDropTarget() {
		// All operations are allowed here, and dragEnter then narrows the choice to copy or none.
		int operations = DND.DROP_COPY | DND.DROP_MOVE | DND.DROP_LINK | DND.DROP_DEFAULT;

		DropTarget dropTarget = new DropTarget(parent, operations);
		dropTarget.setTransfer(new Transfer[] { LocalSelectionTransfer.getTransfer() });
		dropTarget.addDropListener(this);
	}

	@Override
	public void dragEnter(DropTargetEvent event) {
		// Reads the selection from the transfer itself, because event.data is not filled in while
		// the drag is still entering.
		ISelection selection = LocalSelectionTransfer.getTransfer().getSelection();
		Optional<IPath> path = getPath(selection);

		if (path.isPresent()) {
			// An acceptable path always forces a copy, whatever modifier keys are held; anything
			// else is refused.
			event.detail = DND.DROP_COPY;
		} else {
			event.detail = DND.DROP_NONE;
		}
	}

	@Override
	public void drop(DropTargetEvent event) {

		Optional<IPath> path = getPath(event.data);

		if (path.isPresent()) {
			String pathString = path.get().toString();
			// Other control types ignore the drop. A Combo keeps its earlier entries, so repeated
			// drops stack up at index 0.
			if (parent instanceof Combo) {
				((Combo) parent).add(pathString, 0);
				((Combo) parent).select(0);
			} else if (parent instanceof Text) {
				((Text) parent).setText(pathString);
			}

		}

	}

	private Optional<IPath> getPath(Object data) {

		if (data instanceof TreeSelection) {
			TreeSelection selection = (TreeSelection) data;
			Object firstElement = selection.getFirstElement();

			if (firstElement instanceof NavigatorFileTreeItem) {
				RepositoryFile file = ((NavigatorFileTreeItem) selection.getFirstElement()).getFile();

				// Flattens the extensions of every configured file type into one list, so one type
				// may contribute several extensions.
				List<String> allowedExtensions = fileTypes.stream().map(FileTypes::getExtension).flatMap(extensions -> Stream.of(extensions))
						.collect(Collectors.toList());

				if (allowedExtensions.contains(file.getExtension()))
					return Optional.of(file.getFullPath());
			} else if (firstElement instanceof IFile) {
				return Optional.of(((IFile) firstElement).getFullPath());
			}

		}
		return Optional.empty();
	}

}
