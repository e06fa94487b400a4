/*
 * Base for drag-and-drop handlers, one per SWT Transfer type, that check incoming data, work out
 * the repository target paths it would produce and carry out the drop. Callers go through the
 * final methods performDrop and computePotentialFiles, which forward to the subclass hooks doDrop
 * and computeFiles. Subclasses also report through shouldWarnAboutFileSize whether the transferred
 * data is large enough to warn about.
 */
package de.lanritro.x4frontend.view.repositorynavigator.dnd.handler;

import de.lanritro.x4frontend.action.repositorynavigator.ResolvedTargetPath;
import de.lanritro.x4frontend.server.fs.RepositoryFile;
import de.lanritro.x4frontend.view.repositorynavigator.model.NavigatorTreeItem;

import java.util.List;

import org.eclipse.swt.dnd.Transfer;
import org.eclipse.swt.dnd.TransferData;

public abstract class TransferTypeHandler<T extends Transfer, D> {

	protected T transfer;

	public TransferTypeHandler(T transferType, boolean sizeMustBeChecked) {
		this.transfer = transferType;
	}

	/**
	 * Accepts a drop whenever the transfer recognises the data type; the target, operation and
	 * location are not consulted here, so subclasses override this to narrow it.
	 */
	public boolean validate(Object target, int operation, TransferData transferData, int location) {
		return transfer.isSupportedType(transferData);
	}

	public final boolean performDrop(List<ResolvedTargetPath> resolvedTargetPaths, NavigatorTreeItem destination, int operation) {
		return doDrop(resolvedTargetPaths, destination, operation);
	}

	protected abstract boolean doDrop(List<ResolvedTargetPath> resolvedTargetPaths, NavigatorTreeItem destination, int operation);

	public abstract TransferSizeWarning shouldWarnAboutFileSize(Object data);

	/**
	 * The cast to D is unchecked, so data of the wrong type fails only where the subclass first
	 * uses it as D.
	 */
	public final List<ResolvedTargetPath> computePotentialFiles(Object data, RepositoryFile destination) {
		return this.computeFiles((D) data, destination);
	}

	/**
	 * Compute list of target files for the given transfer data.
	 * @param data
	 * @param destFile
	 * @return potential target files
	 */
	protected abstract List<ResolvedTargetPath> computeFiles(D data, RepositoryFile destFile);

	public static class TransferSizeWarning {
		public final boolean shouldWarn;
		public final long totalSize;

		/**
		 * The constructor is protected, so only subclasses and code in this package create
		 * warnings; both fields are final once set.
		 */
		protected TransferSizeWarning(boolean shouldWarn, long totalSize) {
			this.shouldWarn = shouldWarn;
			this.totalSize = totalSize;
		}
	}

}
