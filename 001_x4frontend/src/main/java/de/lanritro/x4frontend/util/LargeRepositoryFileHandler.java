/*
 * Decides how a repository file is opened, based on its byte size. A caller first fetches the size
 * with getFileSize and then passes it to checkByteSizeAndOpenDialog. Files above the preview limit
 * first trigger a three-button dialog that offers Open, Export or Cancel. Opening always goes
 * through an OpenX4FileJob that is built by checkEditor and then scheduled. That job uses the
 * editor passed to the constructor, or the job's default when none was given.
 */
package de.lanritro.x4frontend.util;

import de.lanritro.x4frontend.FrontEnd;
import de.lanritro.x4frontend.Messages;
import de.lanritro.x4frontend.action.repositorynavigator.ExportAction;
import de.lanritro.x4frontend.job.OpenX4FileJob;
import de.lanritro.x4frontend.server.fs.RepositoryFile;
import de.lanritro.x4frontend.server.service.project.ProjectRepository;

import org.eclipse.core.runtime.jobs.Job;
import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.osgi.util.NLS;
import org.eclipse.ui.IEditorDescriptor;
import org.eclipse.ui.IWorkbenchPage;

public class LargeRepositoryFileHandler {

	private static final String[] DIALOG_BUTTONS = { Messages.LargeRepositoryFileHandler_Open,
			Messages.LargeRepositoryFileHandler_Export, Messages.LargeRepositoryFileHandler_Cancel };

	/**
	 * Stays null with the no-argument constructor, which makes checkEditor pick the OpenX4FileJob
	 * constructor without an editor.
	 */
	private IEditorDescriptor editor = null;

	public LargeRepositoryFileHandler() {
	}

	public LargeRepositoryFileHandler(IEditorDescriptor editor) {
		this.editor = editor;
	}

	/**
	 * Any failure is logged and reported as size 0, so that file then counts as small and opens
	 * without the dialog.
	 */
	public int getFileSize(RepositoryFile file) {

		int size = 0;
		try {
			size = ProjectRepository.INSTANCE.getFileSize(file.getPath());
		} catch (Exception e) {
			FrontEnd.getDefault().logException(e);
		}

		return size;
	}

	public void checkByteSizeAndOpenDialog(IWorkbenchPage page, RepositoryFile file, int size) {

		Job openFile = null;

		// The check is strict, so a size exactly at the limit still opens directly.
		if (size > BytesFormat.getMaxContentPreviewByteSize()) {

			int result = openLargeFileDialog(size);
			// The dialog returns the index into DIALOG_BUTTONS: 0 is Open and 1 is Export. Any
			// other result schedules nothing.
			if (result == 0) {
				openFile = checkEditor(page, file);

			} else if (result == 1) {
				// Export runs right away and leaves openFile null, so no open job follows.
				new ExportAction(file).run();
			}

		} else {
			openFile = checkEditor(page, file);
		}
		if (openFile != null) {
			openFile.schedule();
		}

	}

	private int openLargeFileDialog(int size) {
		StringBuilder msg = new StringBuilder();
		msg.append(NLS.bind(Messages.LargeContent, Messages.LargeRepositoryFileHandler_SelectedFile,
				BytesFormat.formatToMegaBytes(size)));
		msg.append("\n\n");
		msg.append(Messages.AffectPerformance);
		msg.append("\n");
		msg.append(Messages.AffectLoadData);
		msg.append("\n\n");
		msg.append(Messages.LargeRepositoryFileHandler_Proceed);

		// Default button index 0 makes Open the preselected choice.
		MessageDialog dialog = new MessageDialog(FrontEnd.getDefault().getActiveWorkbenchShell(),
				Messages.LargeRepositoryFileHandler_OpenFile, null, msg.toString(), MessageDialog.QUESTION, 0,
				DIALOG_BUTTONS);
		return dialog.open();
	}

	private Job checkEditor(IWorkbenchPage page, RepositoryFile file) {

		Job openFile;

		if (editor != null) {
			openFile = new OpenX4FileJob(file, editor, page);
		} else {
			openFile = new OpenX4FileJob(file, page);
		}
		return openFile;

	}

}
