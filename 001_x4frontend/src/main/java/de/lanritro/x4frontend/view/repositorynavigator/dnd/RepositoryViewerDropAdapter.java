/*
 * Accepts drops into the repository navigator and passes them to a TransferTypeHandler chosen by
 * the transfer type. validateDrop requires a navigator item as target, with a null target treated
 * as the root item, and needs at least one registered handler to accept. performDrop refuses a BPM
 * with case management dropped onto another BPM. If no handler or destination is found, it imports
 * a project template when the first dropped path has the template suffix. Otherwise it asks about
 * large totals, settles name clashes through a dialog, and hands the resolved targets to the
 * handler.
 */
package de.lanritro.x4frontend.view.repositorynavigator.dnd;

import de.lanritro.x4.server.shared.project.beans.FileType;
import de.lanritro.x4.server.shared.project.beans.RepositoryPath;
import de.lanritro.x4frontend.FrontEnd;
import de.lanritro.x4frontend.Messages;
import de.lanritro.x4frontend.action.repositorynavigator.ResolvedTargetPath;
import de.lanritro.x4frontend.model.process.BpmProcessModel;
import de.lanritro.x4frontend.server.service.project.ProjectRepository;
import de.lanritro.x4frontend.ui.DialogFactory;
import de.lanritro.x4frontend.util.FilenameConflictResolver;
import de.lanritro.x4frontend.util.Utils;
import de.lanritro.x4frontend.view.repositorynavigator.dnd.handler.DropFileTransferHandler;
import de.lanritro.x4frontend.view.repositorynavigator.dnd.handler.DropLocalSelectionTransferHandler;
import de.lanritro.x4frontend.view.repositorynavigator.dnd.handler.ProjectTemplateImporter;
import de.lanritro.x4frontend.view.repositorynavigator.dnd.handler.TransferTypeHandler;
import de.lanritro.x4frontend.view.repositorynavigator.model.NavigatorFileTreeItem;
import de.lanritro.x4frontend.view.repositorynavigator.model.NavigatorTreeItem;
import de.lanritro.x4frontend.view.repositorynavigator.model.NavigatorTreeRootItem;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.Set;

import org.dom4j.DocumentException;
import org.eclipse.jface.util.LocalSelectionTransfer;
import org.eclipse.jface.viewers.TreeSelection;
import org.eclipse.jface.viewers.TreeViewer;
import org.eclipse.jface.viewers.ViewerDropAdapter;
import org.eclipse.osgi.util.NLS;
import org.eclipse.swt.dnd.FileTransfer;
import org.eclipse.swt.dnd.Transfer;
import org.eclipse.swt.dnd.TransferData;

/*
 * Adapter for dropping data into the repository navigator.
 */
public class RepositoryViewerDropAdapter extends ViewerDropAdapter {

	/**
	 * A later register call for the same Transfer replaces the earlier handler. HashMap order sets
	 * which handler findHandler returns when several transfers match.
	 */
	private Map<Transfer, TransferTypeHandler<?, ?>> transferTypes = new HashMap<>();
	private final String X4PROJECTTEMPLATE = ".x4projecttemplate";

	public RepositoryViewerDropAdapter(TreeViewer viewer) {
		super(viewer);
		register(FileTransfer.getInstance(), new DropFileTransferHandler());
		register(LocalSelectionTransfer.getTransfer(), new DropLocalSelectionTransferHandler());
	}

	public void register(Transfer type, TransferTypeHandler<?, ?> handler) {
		transferTypes.put(type, handler);
	}

	@Override
	public boolean performDrop(Object data) {
		TransferData transferData = getCurrentEvent().currentDataType;
		NavigatorTreeItem destination = findDestination(getCurrentTarget());
		TransferTypeHandler<?, ?> handler = findHandler(transferData);

		// Runs before the null checks; the check itself tolerates a null destination.
		if (movingBpmWithCaseManagementIntoAnotherBpm(data, destination)) {
			return false;
		}

		if ((handler == null) || (destination == null)) {
			// Only the first path of a file drop is checked, so dropping ["a.x4projecttemplate",
			// "b.txt"] imports just the template.
			if (data instanceof String[]) {
				String path = ((String[]) data)[0];
				if (path.endsWith(X4PROJECTTEMPLATE)) {
					return dragAndDropProjectTemplate(path);
				}
			}
			return false;
		}

		// Warn about too large files
		TransferTypeHandler.TransferSizeWarning warning = handler.shouldWarnAboutFileSize(data);
		if (warning.shouldWarn) {
			long totalSize = warning.totalSize;
			int result = DialogFactory.openQuestion(null, "", NLS.bind(Messages.RepositoryViewerDropAdapter_totalSize,
					humanReadableByteCount(totalSize)));
			// Only answer 0 continues; any other answer cancels the whole drop.
			if (result != 0) {
				return false;
			}
		}

		// Check for duplicates and resolve them.
		List<ResolvedTargetPath> resolvedTargetPaths = new ArrayList<>();
		List<ResolvedTargetPath> potentialFiles = handler.computePotentialFiles(data, destination.getFile());
		// -1 means no answer yet. 1 means replace all, so once chosen no more dialogs open and
		// each later clash is replaced.
		int replaceResult = -1;
		for (ResolvedTargetPath resolvedTargetPath : potentialFiles) {
			if (ProjectRepository.INSTANCE.pathExists(destination.getProject(), resolvedTargetPath.getResolvedTarget())) {
				if (replaceResult != 1) {
					replaceResult = DialogFactory.openQuestionWithOptionForAll(
							FrontEnd.getDefault().getActiveWorkbenchShell(), Messages.RepositoryNavigator_duplicate_filename,
							Messages.RepositoryNavigator_file + " " + resolvedTargetPath.getSource().getName()
									+ Messages.RepositoryNavigator_already_exists
									+ Messages.RepositoryNavigator_would_you_like_to_replace);
				}
				// 0 replaces this file only, so the next clash asks again. An answer other than 0
				// to 3 leaves the file out of the drop.
				if ((replaceResult == 0) || (replaceResult == 1)) {
					resolvedTargetPaths.add(resolvedTargetPath);
				} else if (replaceResult == 2) {
					// create new file
					Optional<String> newName = new FilenameConflictResolver()
							.getNewName(resolvedTargetPath.getResolvedTarget());
					// With no new name, the whole drop is abandoned, including clashes already
					// resolved.
					if (!newName.isPresent()) {
						return false;
					}
					// The renamed target sits directly under the destination folder and keeps the
					// source's directory flag.
					RepositoryPath newFilePath = destination.getFile().getPath().resolve(newName.get(),
							resolvedTargetPath.getSource().getPath().isDirectory());
					resolvedTargetPaths.add(new ResolvedTargetPath(resolvedTargetPath.getSource(), newFilePath));
				} else if (replaceResult == 3) {
					return false;
				}
			} else {
				// Paths with no clash are kept unchanged.
				resolvedTargetPaths.add(resolvedTargetPath);
			}
		}

		boolean dropSucsessful = handler.performDrop(resolvedTargetPaths, destination, getCurrentOperation());
		if (!dropSucsessful) {
			return false;
		}

		return true;
	}

	/**
	 * Checks whether a BPM with case management definitions is being moved into
	 * another BPM, which is not supported.
	 *
	 * @param source
	 *            - moving BPM (with Case Management)
	 * @param destination
	 *            - place we move the BPM to
	 * @return <code>true</code> - if the move has to be rejected, also if the
	 *         source BPM could not be read
	 */
	private boolean movingBpmWithCaseManagementIntoAnotherBpm(Object source, NavigatorTreeItem destination) {
		// Only a local selection arrives as a TreeSelection, and only its first element is
		// checked, so file drops never trigger this rule.
		if (source instanceof TreeSelection) {
			TreeSelection selection = (TreeSelection) source;
			if (selection.getFirstElement() instanceof NavigatorFileTreeItem) {
				NavigatorFileTreeItem sourceElement = (NavigatorFileTreeItem) selection.getFirstElement();

				if ((FileType.bpm == sourceElement.getFile().getPath().getFileType()) && (destination != null)
						&& (FileType.bpm == destination.getFile().getPath().getFileType())) {
					try {
						BpmProcessModel parseProcess = BpmProcessModel
								.parseProcess(Utils.readXML(sourceElement.getFile()), sourceElement.getFile());
						if (parseProcess.hasCaseManagementDefinitions()) {
							DialogFactory.openError(Messages.ERROR, Messages.BpmProcessCantBeMoved);
							return true;
						}
						return false;
					} catch (DocumentException | IOException e) {
						// A source that cannot be read or parsed rejects the drop as well.
						return true;
					}
				}
			}
		}
		return false;
	}

	private boolean dragAndDropProjectTemplate(String path) {
		ProjectTemplateImporter importer = new ProjectTemplateImporter();
		return importer.doImport(path);
	}

	private String humanReadableByteCount(long totalSize) {
		int unit = 1024;
		if (totalSize < unit) {
			return totalSize + " B";
		}
		// The exponent picks the unit letter: 1536 gives exp 1, so 'k' and "1.5 kB". 1048576 gives
		// exp 2, so "1.0 MB". String.format uses the default locale for the decimal separator.
		int exp = (int) (Math.log(totalSize) / Math.log(unit));
		char pre = ("kMGTPE").charAt(exp - 1);
		return String.format("%.1f %sB", totalSize / Math.pow(unit, exp), pre);
	}

	private NavigatorTreeItem findDestination(Object target) {
		// A file whose type supports virtual paths stays the target; any other file is replaced by
		// its parent. A null target stays null and sends performDrop to its fallback.
		if ((target instanceof NavigatorFileTreeItem)
				&& !((NavigatorFileTreeItem) target).getFile().getPath().getFileType().supportsVirtualPath()) {
			// use the parent if the file type does not support virtual paths
			return ((NavigatorTreeItem) target).getParent();
		}
		return (NavigatorTreeItem) target;
	}

	private TransferTypeHandler<?, ?> findHandler(TransferData transferData) {
		// Returns the first transfer that supports the data, or null so that performDrop uses the
		// template fallback.
		for (Transfer transfer : transferTypes.keySet()) {
			if (transfer.isSupportedType(transferData)) {
				return transferTypes.get(transfer);
			}
		}
		return null;
	}

	@Override
	public boolean validateDrop(Object target, int operation, TransferData transferType) {
		// A drop on empty space has a null target and is treated as a drop onto the root.
		Object nullSafeTarget = (target == null) ? new NavigatorTreeRootItem() : target;

		if (!validateTarget(nullSafeTarget)) {
			return false;
		}
		boolean result = false;
		for (TransferTypeHandler<?, ?> handler : transferTypes.values()) {
			// Every handler is asked, since |= does not stop early, and one acceptance is enough.
			result |= handler.validate(findDestination(nullSafeTarget), operation, transferType, getCurrentLocation());
		}
		return result;
	}

	private boolean validateTarget(Object target) {
		return (target instanceof NavigatorTreeItem);
	}

	public Transfer[] getTransferTypes() {
		Set<Transfer> keySet = transferTypes.keySet();
		// The array holds the registered transfers in HashMap order.
		return keySet.toArray(new Transfer[keySet.size()]);
	}
}
