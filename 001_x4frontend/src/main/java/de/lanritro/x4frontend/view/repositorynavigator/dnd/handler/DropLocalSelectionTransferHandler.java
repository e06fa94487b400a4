/*
 * Handles drags of items within the repository navigator itself. validate checks the target, the
 * selected NavigatorTreeItems and the ProjectValidator rules, then the tree rules in hasProject,
 * isParent and isSameOrChild. computeFiles pairs each selected file with a path under the
 * destination. doDrop copies those pairs through ProjectRepository when the operation lacks the
 * move bit, and otherwise hands them to MoveX4FileAction.
 */
package de.lanritro.x4frontend.view.repositorynavigator.dnd.handler;

import de.lanritro.x4.server.shared.exception.project.validation.AlreadyExistsProjectValidationException;
import de.lanritro.x4.server.shared.exception.project.validation.ProjectValidationException;
import de.lanritro.x4.server.shared.project.beans.RepositoryPath;
import de.lanritro.x4.server.shared.project.validation.ProjectValidator;
import de.lanritro.x4.server.shared.project.validation.ProjectValidatorImpl;
import de.lanritro.x4frontend.FrontEnd;
import de.lanritro.x4frontend.action.repositorynavigator.MoveX4FileAction;
import de.lanritro.x4frontend.action.repositorynavigator.ResolvedTargetPath;
import de.lanritro.x4frontend.server.exception.ServiceException;
import de.lanritro.x4frontend.server.fs.RepositoryFile;
import de.lanritro.x4frontend.server.service.project.ProjectRepository;
import de.lanritro.x4frontend.view.repositorynavigator.model.NavigatorFolderTreeItem;
import de.lanritro.x4frontend.view.repositorynavigator.model.NavigatorProjectTreeItem;
import de.lanritro.x4frontend.view.repositorynavigator.model.NavigatorTreeItem;
import de.lanritro.x4frontend.view.repositorynavigator.model.NavigatorTreeRootItem;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.jface.util.LocalSelectionTransfer;
import org.eclipse.jface.viewers.ITreeSelection;
import org.eclipse.jface.viewers.ViewerDropAdapter;
import org.eclipse.swt.dnd.DND;
import org.eclipse.swt.dnd.TransferData;

/**
 * Class DropLocalSelectionTransferHandler. Handles dropping of {@link LocalSelectionTransfer} transfers.
 *
 */
public class DropLocalSelectionTransferHandler extends TransferTypeHandler<LocalSelectionTransfer, ITreeSelection> {

	public DropLocalSelectionTransferHandler() {
		super(LocalSelectionTransfer.getTransfer(), false);
	}

	@Override
	public boolean validate(Object target, int operation, TransferData transferData, int location) {
		boolean result = super.validate(target, operation, transferData, location);
						
		if (result) {
			// no drop on the root or into a library
			if (target instanceof NavigatorTreeRootItem || ((NavigatorTreeItem) target).getFile().getProject().isLibrary()) {				
				return false;
			}
			
			ITreeSelection selection = (ITreeSelection) transfer.getSelection();
						
			// Every selected object must be a NavigatorTreeItem, since the unchecked list cast
			// below relies on it.
			if (!selection.isEmpty()) {
				for (Object o : selection.toList()) {
					if (!(o instanceof NavigatorTreeItem)) { 
						return false;
					}
				}
			}
							
			List<NavigatorTreeItem> selectedItems = selection.toList();			
			NavigatorTreeItem targetItem = (NavigatorTreeItem) target;
			
			ProjectValidator validator = new ProjectValidatorImpl();
							
			// Each item's target is the target folder's path resolved with the item's name and
			// folder flag; copy and move have their own rules and any other operation is checked
			// as a plain create. The first other validation failure refuses the drop.
			for (NavigatorTreeItem item : selectedItems) {
				try {
					if (operation == DND.DROP_COPY) {
						validator.mayCopy(item.getProject(), item.getFile().getPath(), targetItem.getProject(), targetItem.getFile().getPath().resolve(item.getFile().getName(), item.getFile().getPath().isFolder()));
					}
					else if (operation == DND.DROP_MOVE) {
						validator.mayMove(item.getProject(), item.getFile().getPath(), targetItem.getProject(), targetItem.getFile().getPath().resolve(item.getFile().getName(), item.getFile().getPath().isFolder()));
					}
					else {
						validator.mayCreate(targetItem.getProject(), targetItem.getFile().getPath().resolve(item.getFile().getName(), item.getFile().getPath().isFolder()));
					}					
				} 
				catch (AlreadyExistsProjectValidationException e) {
					// existing targets do not block the drop
				} 
				catch (ProjectValidationException e) {
					return false;
				}
			}
											
			if (location != ViewerDropAdapter.LOCATION_ON && location != ViewerDropAdapter.LOCATION_BEFORE && location != ViewerDropAdapter.LOCATION_AFTER) {
				return false;
			}
						
			// True if at least one selected item lives in a library project; such items may be
			// copied but not moved.
			boolean isInLibrary = false;
			
			for (NavigatorTreeItem item : selectedItems) {
				isInLibrary |= item.getFile().getProject().isLibrary();
			}			
						
			// Unlike the exact comparisons above, these test operation bits. A move is refused
			// when it would land in an item's current parent, in an item or its descendants, or
			// would move a project or anything from a library; DROP_NONE gets the same rules, and
			// a copy is accepted.
			if ((operation & DND.DROP_MOVE) != 0) {				
				if (!isParent((NavigatorTreeItem) target, selectedItems) && !isSameOrChild((NavigatorTreeItem) target, selectedItems) && !hasProject(selectedItems) && !isInLibrary) {
					return true;
				}
				
				return false;
			}
			else if ((operation & DND.DROP_COPY) != 0) {
				return true;
			}
			else if (operation == DND.DROP_NONE) {
				if (!isParent((NavigatorTreeItem) target, selectedItems) && !isSameOrChild((NavigatorTreeItem) target, selectedItems) && !hasProject(selectedItems) && !isInLibrary) {
					return true;
				}
				
				return false;
			}
			
			return false;
		}
		
		return false;
	}
	
	private boolean hasProject(List<NavigatorTreeItem> selectedItems) {
		for (NavigatorTreeItem item : selectedItems) {
			if (item instanceof NavigatorProjectTreeItem) {
				return true;
			}
		}
		
		return false;
	}

	/**
	 * True when the target already is the direct parent of some selected item, so the move would
	 * leave it where it is.
	 */
	private boolean isParent(NavigatorTreeItem target, List<NavigatorTreeItem> selectedItems) {
		for (NavigatorTreeItem file : selectedItems) {
			if (file.getParent().equals(target)) {
				return true;
			}
		}
		
		return false;
	}
	
	/**
	 * Recursive: true if the target is one of the items or, via getChildrenAsList, any descendant.
	 * Example: selecting folder A with child B and dropping on B fails the contains test on [A],
	 * then matches in A's children [B].
	 */
	private boolean isSameOrChild(NavigatorTreeItem target, List<NavigatorTreeItem> selectedItems) {
		if (selectedItems.contains(target) || selectedItems.stream().anyMatch(f -> isSameOrChild(target, f.getChildrenAsList()))) {
			return true;
		}
		
		return false;
	}
	
	@Override
	protected boolean doDrop(List<ResolvedTargetPath> resolvedTargetPaths, NavigatorTreeItem destination, int operation) {
		// Without the move bit each pair is copied in turn; a ServiceException is logged and the
		// next pair still runs, and true is returned even if some copies failed.
		if ((operation & DND.DROP_MOVE) == 0) {
			for (ResolvedTargetPath resolvedTargetPath : resolvedTargetPaths) {
				try {
					ProjectRepository.INSTANCE.copyFile(resolvedTargetPath.getSource().getPath(), resolvedTargetPath.getResolvedTarget());
				} 
				catch (ServiceException e) {
					FrontEnd.getDefault().logException(e);
				}
			}
			
			return true;
		}
		else {
			new MoveX4FileAction(resolvedTargetPaths, destination).run();
			
			return true;
		}		
	}

	/**
	 * Navigator selection items have no local size to sum, so this handler never warns.
	 */
	@Override
	public TransferSizeWarning shouldWarnAboutFileSize(Object data) {
		return new TransferSizeWarning(false, 0);
	}

	@Override
	protected List<ResolvedTargetPath> computeFiles(ITreeSelection convertData, RepositoryFile destination) {
		List<ResolvedTargetPath> result = new ArrayList<>();
				
		List<NavigatorTreeItem> selection = convertData.toList();
		
		for (NavigatorTreeItem selected : selection) {
			// The folder flag comes from the item being a NavigatorFolderTreeItem, whereas
			// validate takes it from the path's isFolder.
			RepositoryPath newFilePath = destination.getPath().resolve(selected.getFile().getName(), selected instanceof NavigatorFolderTreeItem);
			
			result.add(new ResolvedTargetPath(selected.getFile(), newFilePath));
		}
		
		return result;
	}	
}
