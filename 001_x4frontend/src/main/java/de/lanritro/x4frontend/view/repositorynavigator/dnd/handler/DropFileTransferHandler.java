/*
 * Handles files dragged in from the operating system onto the repository navigator. computeFiles
 * pairs each dropped local path, wrapped in a LocalPath source, with a target under the drop
 * destination. doDrop then streams each local file into ProjectRepository.createFile inside a
 * cancelable progress dialog. validate decides beforehand whether the target accepts the files,
 * and shouldWarnAboutFileSize totals their sizes against a 1 MiB limit.
 */
package de.lanritro.x4frontend.view.repositorynavigator.dnd.handler;

import com.google.common.base.Preconditions;

import de.lanritro.x4.server.shared.exception.project.validation.AlreadyExistsProjectValidationException;
import de.lanritro.x4.server.shared.exception.project.validation.ProjectValidationException;
import de.lanritro.x4.server.shared.project.validation.ProjectValidator;
import de.lanritro.x4.server.shared.project.validation.ProjectValidatorImpl;
import de.lanritro.x4frontend.FrontEnd;
import de.lanritro.x4frontend.Messages;
import de.lanritro.x4frontend.action.repositorynavigator.ResolvedTargetPath;
import de.lanritro.x4frontend.server.fs.RepositoryFile;
import de.lanritro.x4frontend.server.service.project.ProjectRepository;
import de.lanritro.x4frontend.ui.DialogFactory;
import de.lanritro.x4frontend.view.repositorynavigator.model.NavigatorTreeItem;
import de.lanritro.x4frontend.view.repositorynavigator.model.NavigatorTreeRootItem;

import java.io.File;
import java.io.FileInputStream;
import java.lang.reflect.InvocationTargetException;
import java.util.ArrayList;
import java.util.List;

import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.jface.dialogs.ProgressMonitorDialog;
import org.eclipse.jface.operation.IRunnableWithProgress;
import org.eclipse.swt.dnd.FileTransfer;
import org.eclipse.swt.dnd.TransferData;

public class DropFileTransferHandler extends TransferTypeHandler<FileTransfer, String[]> {
		
		/**
		 * Limit in bytes: 1 * 1024 * 1024 = 1,048,576; only a total strictly above it triggers the
		 * warning.
		 */
		private final long MAX_SIZE = 1 * 1024 * 1024;

		public DropFileTransferHandler() {
			super(FileTransfer.getInstance(), true);
		}

		@Override
		protected boolean doDrop(List<ResolvedTargetPath> resolvedTargetPaths, NavigatorTreeItem destination, int operation) {			
			// The dialog is started with fork=true, so this runs off the UI thread; the monitor
			// counts one unit per resolved path.
			IRunnableWithProgress job= new IRunnableWithProgress() {
				@Override
				public void run(IProgressMonitor monitor) throws InvocationTargetException {
					monitor.beginTask(Messages.DropFileTransferHandler_uploading, resolvedTargetPaths.size());								
				
					for (ResolvedTargetPath resolvedTargetPath : resolvedTargetPaths) {
						try {
							// Cancellation is checked only between files, so the current upload
							// finishes and earlier uploads are not undone; on cancel the loop
							// returns without calling monitor.done.
							if (!monitor.isCanceled()) {
								monitor.subTask(resolvedTargetPath.getSource().getPath().toRepositoryPathString());
								// computeFiles builds a LocalPath for every source, so this check
								// fails only for paths built elsewhere; its exception is wrapped
								// below like any upload error.
								Preconditions.checkState(resolvedTargetPath.getSource().getPath() instanceof LocalPath, "local files need to be of type LocalPath");
								
								try (FileInputStream inputStream = new FileInputStream(((LocalPath) resolvedTargetPath.getSource().getPath()).getLocalPath())) {
									ProjectRepository.INSTANCE.createFile(resolvedTargetPath.getResolvedTarget(), inputStream);
								} 
																
								monitor.worked(1);
							} 
							else {
								return;
							}
						} catch (Exception e) {
							// Any failure aborts the remaining files and comes out of
							// progressDialog.run as an InvocationTargetException, which is logged
							// and shown as one generic error.
							throw new InvocationTargetException(e);
						}
					}
					
					monitor.done();										
				}
			};
			
			ProgressMonitorDialog progressDialog= new ProgressMonitorDialog(FrontEnd.getDefault().getActiveWorkbenchShell());
				
		    try {
		      progressDialog.run(true, true, job);
		      return true;
		    } catch (InvocationTargetException | InterruptedException e) {
		      FrontEnd.getDefault().logException(e);
		      DialogFactory.openExtendedError(null, 
		    		  Messages.DropFileTransferHandler_dndfailed_title, 
		    		  Messages.DropFileTransferHandler_dndfailed_message);
		      return false;
		    }
		}
		
		/**
		 * Adds up byte sizes recursively: regular files count their length, folders are expanded
		 * into child paths and summed, and other paths or unlistable folders add nothing. Example:
		 * a 600 KiB file plus a folder with two 300 KiB files gives 1,228,800 bytes, above
		 * MAX_SIZE.
		 */
		private long sumUpFileSizeOf(String[] files) {
			long totalAmount = 0;
			
			for (String path : files) {
				File localFile = new File(path);
				
				if (localFile.isFile()) {
					totalAmount += localFile.length();
				} 
				else if (localFile.isDirectory()) {
					String[] fileNames = localFile.list();
					if (fileNames == null) {
						continue;
					}
					
					for (int i = 0; i < fileNames.length; i++) {
						// File.list returns bare names, so each is prefixed with the folder's
						// absolute path before recursing.
						fileNames[i] = localFile.getAbsolutePath() + File.separator + fileNames[i];
					}
					
					totalAmount += sumUpFileSizeOf(fileNames);
				}
			}
						
			return totalAmount;
		}
				
		@Override
		public TransferSizeWarning shouldWarnAboutFileSize(Object data) {
			String[] fileNames = (String[]) data;
			long total = sumUpFileSizeOf(fileNames);
			return new TransferSizeWarning(total > MAX_SIZE, total);
		}
		
		@Override
		protected List<ResolvedTargetPath> computeFiles(String[] fileSystemPaths, RepositoryFile destination) {
			List<ResolvedTargetPath> result = new ArrayList<>();
			
			for (String filePath : fileSystemPaths) {
				File currentFile = new File(filePath);
				LocalPath newFilePath = new LocalPath(destination.getProject().getName(), currentFile.isDirectory(), currentFile.getAbsolutePath());
				RepositoryFile file = new RepositoryFile(destination.getProject(), newFilePath);
				
				result.add(new ResolvedTargetPath(file,  destination.getPath().resolve(currentFile.getName(), currentFile.isDirectory())));
			}
			
			return result;
		}
		
		@Override
		public boolean validate(Object target, int operation, TransferData transferData, int location) {
			boolean supported = super.validate(target, operation, transferData, location);
			
			if (!supported) {
				return false;
			}
			
			NavigatorTreeItem targetItem = (NavigatorTreeItem) target;						
						
			// Drops into library projects are refused; a null project skips this check.
			if (targetItem.getProject() != null && targetItem.getProject().isLibrary()) {
				return false;
			}
			
			String[] fileNames = (String[]) transfer.nativeToJava(transferData);
			
			// On the navigator root only a single file is accepted and the loop below is skipped,
			// so a lone file ending in .x4projecttemplate (any case) or any other lone file
			// passes.
			if (fileNames.length > 1 && target instanceof NavigatorTreeRootItem) {
				return false;
			}
			
			if (fileNames.length == 1 && target instanceof NavigatorTreeRootItem && fileNames[0].toLowerCase().endsWith(".x4projecttemplate")) { //$NON-NLS-1$
				return true;
			}
			
			// Below the root, folders are rejected and each file must pass mayCreate for its path
			// in the target folder; an already existing name is still accepted.
			if (!(targetItem instanceof NavigatorTreeRootItem)) {				
				for (String name : fileNames) {
					File localFile = new File(name);
					
					if (localFile.isDirectory()) {
						return false;
					}
					
					ProjectValidator validator = new ProjectValidatorImpl();
					
					try {
						validator.mayCreate(targetItem.getProject(), targetItem.getFile().getPath().resolve(localFile.getName(), false));
					}
					catch (AlreadyExistsProjectValidationException e) {
						// existing files are allowed as drop targets
					}
					catch (ProjectValidationException e) {
						return false;
					}
				}
			}
																			
			return true;										
		}
	}
