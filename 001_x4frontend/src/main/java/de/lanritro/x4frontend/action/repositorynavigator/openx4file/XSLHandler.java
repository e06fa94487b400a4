/*
 * Opens a repository file in the multi-page XSLT editor, or brings forward an XSLT editor that
 * already shows it. The single shared instance first checks the connection. It then scans the
 * page's editors for one with a matching repository path. If none is found, it reads the file once
 * to check that it parses as XML, then reads it a second time to build the editor input. All
 * editor work runs later in scheduled UIJobs. A parse or read failure either reports a missing
 * item or lets the user choose to open the file through the XML handler instead.
 */
package de.lanritro.x4frontend.action.repositorynavigator.openx4file;

import de.lanritro.common.CommonActivator;
import de.lanritro.x4frontend.FrontEnd;
import de.lanritro.x4frontend.Messages;
import de.lanritro.x4frontend.editor.input.RepositoryFileInput;
import de.lanritro.x4frontend.editor.xslt.FEXSLTEditorMultiPage;
import de.lanritro.x4frontend.server.fs.RepositoryFile;
import de.lanritro.x4frontend.server.io.RepositoryInputStream;
import de.lanritro.x4frontend.ui.DialogFactory;
import de.lanritro.x4frontend.util.Utils;

import java.io.IOException;
import java.io.InputStream;

import org.dom4j.DocumentException;
import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Status;
import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.ui.IEditorInput;
import org.eclipse.ui.IEditorPart;
import org.eclipse.ui.IEditorReference;
import org.eclipse.ui.IWorkbenchPage;
import org.eclipse.ui.PartInitException;
import org.eclipse.ui.progress.UIJob;

public class XSLHandler {
	/**
	 * Editor that was last opened or brought to the top. It is assigned inside the UI jobs, so it
	 * is only set after a scheduled job has run, not when handleOpeningXSL returns.
	 */
	IEditorPart openedEditor;

	private static XSLHandler instance;
	
	/**
	 * Creates the shared instance on the first call and returns that same object on every later
	 * call.
	 */
	public static XSLHandler getInstance() {
		if (instance==null) {
			instance=new XSLHandler();
		}
		return instance;
	}

	private XSLHandler() {
		
	}

	public void handleOpeningXSL(final RepositoryFile file, final IWorkbenchPage page) throws PartInitException {
		// When not connected, the method returns without opening anything or telling the user.
		if (!FrontEnd.getDefault().isConnected()) return; 
		

		
		// Schau ob das XSLT schon im XSLT-Editor geöffnet ist ...
		// dann wird dieser Editor nach vorne geholt

		IEditorReference editors[] = page.getEditorReferences();
		for (IEditorReference er : editors) {

			if ("de.lanritro.x4frontend.xslteditorMultiPage".equals(er.getId())
					&&  er.getEditorInput() instanceof RepositoryFileInput
					&& ((RepositoryFileInput)er.getEditorInput()).getRepositoryFile() != null) {

				RepositoryFile rf = ((RepositoryFileInput)er.getEditorInput()).getRepositoryFile();
				// Counts how many leading segments of the open editor's path equal the requested
				// path. For /a/b against /a/b the result is 2, which equals the segment count, so
				// it matches.
				int match = rf.getFullPath().matchingFirstSegments(file.getFullPath());
				if (match == rf.getFullPath().segmentCount()) {

					new UIJob(Messages.OpenX4File_opening+file.getName()+Messages.OpenX4File_1) {

						@Override
						public IStatus runInUIThread(IProgressMonitor monitor) {
							 // Passing true restores the editor part if it has not been created
							 // yet, so bringToTop gets a real editor.
							 openedEditor = er.getEditor(true);
							 FrontEnd.getDefault().getActiveWorkbenchWindow().getActivePage().bringToTop(openedEditor);
							return Status.OK_STATUS;
						}
					}.schedule();
					// Stops at the first matching editor and skips the parse-and-open path
					// entirely.
					return;
				}
			}
		}
		

		
		
		// Ansonsten: Versuche das XSL als XML zu parsen
		// wenn das gelingt, wird es im XSLT-Editor geöffnet, sonst lassen
		// wir den user wählen, ob er es als XML öffnen will

		try {
			try (InputStream xmlStream=new RepositoryInputStream(file))
			{
				// The parsed result is discarded; this call only checks the file. A
				// DocumentException or IOException jumps straight to the catch block below.
				Utils.readXML(xmlStream);

				// A fresh stream is needed because the parse above has consumed the first one.
				try (InputStream stream=new RepositoryInputStream(file))
				{
					// The stream is closed when this try block exits, whenever the scheduled job
					// later runs.
					IEditorInput input = new RepositoryFileInput(stream,file);
					new UIJob(Messages.OpenX4File_opening+file.getName()+Messages.OpenX4File_1) {

						@Override
						public boolean belongsTo(Object family) {
							// Putting the job in the "OpenEditor" family lets callers find, wait
							// for or cancel these open jobs through the job manager.
							return "OpenEditor".equals(family);
						}

						@Override
						public IStatus runInUIThread(IProgressMonitor monitor) {
							openedEditor=FrontEnd.getDefault().openEditor(input,"de.lanritro.x4frontend.xslteditorMultiPage");

							// Assumes this editor id yields an FEXSLTEditorMultiPage and adjusts
							// the action icons of its page at index 1.
							EditorHelper.overrideActionIcons( (((FEXSLTEditorMultiPage)openedEditor).getEditor(1)) );
							
							return Status.OK_STATUS;
						}
					}.schedule();
				}
			}
		} catch (DocumentException | IOException e) {
			// Evaluated here and captured as final so the anonymous job can read it.
			final boolean finalItemNotFound = Utils.isItemNotFoundExceptionInstance(e);
			// fails → propose the user to open the file as xml


			
			new UIJob(Messages.OpenX4File_opening+file.getName()+Messages.OpenX4File_1) {
				@Override
				public IStatus runInUIThread(IProgressMonitor monitor) {

					// When the item is missing, only an error is shown and opening the file as XML
					// is not offered.
					if (finalItemNotFound) {
						MessageDialog.openError(
								CommonActivator.getActiveWorkbenchShell(), 
								Messages.ERROR, 
								Messages.Error_ItemNotFound_message);
						return Status.OK_STATUS;

					}

						boolean result = DialogFactory.openConfirm(FrontEnd.getDefault()
							.getActiveWorkbenchShell(),
								Messages.OpenX4FileAction_xsl_parse_error,
								Messages.OpenX4FileAction_could_not_parse_xsl);


					if (result) {
						try {
							// If the user confirms, the same file and page go to the XML handler.
							// Its exceptions are logged, not rethrown, so the job still reports
							// OK.
							XMLHandler.getInstance().handleOpeningXML(file, page);							
						} catch (Exception e) {
							FrontEnd.getDefault().logException(e);
						}
					}

					return Status.OK_STATUS;
				}
			}.schedule();

		}

	}
	



}
