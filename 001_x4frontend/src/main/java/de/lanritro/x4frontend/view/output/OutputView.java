/*
 * Shows one debug or transformation document in a toggle composite, which either previews the
 * document or, for a document too large to preview, shows a size notice and loads it only when
 * asked. Debug state events from the DebugController singleton pick the document reference to
 * show. The reference, the fetched document and a shown flag are copied into the OutputViewState
 * singleton so that partActivated can restore them. The save and pretty-print handlers reach this
 * view through getContent and prettyPrint. createPartControl must run before any other method,
 * because they all use largeContentToggle.
 */
package de.lanritro.x4frontend.view.output;

import de.lanritro.x4.server.shared.debug.DebugDocumentReference;
import de.lanritro.x4.server.shared.debug.DebugProcessCallstack;
import de.lanritro.x4.server.shared.debug.Document;
import de.lanritro.x4.server.shared.project.beans.Project;
import de.lanritro.x4.server.shared.project.beans.RepositoryPath;
import de.lanritro.x4frontend.FrontEnd;
import de.lanritro.x4frontend.Messages;
import de.lanritro.x4frontend.command.handler.debug.DebugController;
import de.lanritro.x4frontend.command.handler.debug.DebugState;
import de.lanritro.x4frontend.command.handler.debug.DebugStateAdapter;
import de.lanritro.x4frontend.command.handler.debug.DebugStateListener;
import de.lanritro.x4frontend.editor.processdesigner.ProcessDesignerEditor;
import de.lanritro.x4frontend.server.exception.ServiceException;
import de.lanritro.x4frontend.server.service.debug.DebugService;
import de.lanritro.x4frontend.server.service.project.ProjectRepository;
import de.lanritro.x4frontend.ui.widget.LargeContentToggleComposite;

import java.util.Optional;

import org.eclipse.core.commands.Command;
import org.eclipse.core.commands.State;
import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Status;
import org.eclipse.jface.layout.GridDataFactory;
import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.BusyIndicator;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Label;
import org.eclipse.ui.IEditorPart;
import org.eclipse.ui.IPartListener2;
import org.eclipse.ui.IWorkbenchPartReference;
import org.eclipse.ui.PlatformUI;
import org.eclipse.ui.commands.ICommandService;
import org.eclipse.ui.handlers.RegistryToggleState;
import org.eclipse.ui.part.ViewPart;
import org.eclipse.ui.progress.UIJob;

public class OutputView extends ViewPart  implements IPartListener2
{
	public static final String ID = "de.lanritro.x4frontend.views.output"; //$NON-NLS-1$
	public static final String NAME = "Output"; //$NON-NLS-1$

	protected LargeContentToggleComposite largeContentToggle;
	/**
	 * Reference last passed to showDebugDocumentReference and reused by the load callback; null
	 * means there is nothing to load, and loading then clears the view.
	 */
	private DebugDocumentReference currentDebugDocumentReference;
	/**
	 * Project context for saving: set only to a non-library project resolved from the debug call
	 * stack, reset to null by clearContent, and left unchanged by transformation output.
	 */
	private Project currentProject;
	private Label mimeTypeAndEncoding;

	private DebugStateListener debugStateListener = new OutputViewDebugStateListener();	

	@Override
	public void createPartControl(Composite parent)
	{
		GridLayout gridLayout = new GridLayout(1, false);
		parent.setLayout(gridLayout);

		mimeTypeAndEncoding = new Label(parent, SWT.NONE);
		GridDataFactory.fillDefaults().grab(true, false).applyTo(mimeTypeAndEncoding);
		mimeTypeAndEncoding.setToolTipText(Messages.OutPutView_MimeTypeEncodingHint);

		largeContentToggle = new LargeContentToggleComposite(parent, SWT.NONE, Messages.OutputView_CurrentOutput, mimeTypeAndEncoding);
		GridDataFactory.fillDefaults().grab(true, true).applyTo(largeContentToggle);
		// Applies the stored toggle state of the pretty-print command, so a new view starts in the
		// mode the toggle currently shows.
		prettyPrint(isPrettyPrintToggleSet());
		
		// Registers the load callback, which fetches whatever currentDebugDocumentReference holds
		// at call time.
		largeContentToggle.addLoadListener(this::loadDebugResultDocument);
		
		DebugController.INSTANCE.addListener(debugStateListener);
		// Replays the current debug state, if there is one, so a view opened during a debug
		// session catches up; the listener schedules a UI job, so this update runs later.
		Optional.ofNullable(DebugController.INSTANCE.getDebugState()).ifPresent(debugStateListener::onDebugStateChanged);
		// The part listener is needed only for partActivated, which restores the last content.
		getViewSite().getPage().addPartListener(this);
	}

	@Override
	public void dispose()
	{
		DebugController.INSTANCE.removeListener(debugStateListener);
		largeContentToggle.dispose();
		getViewSite().getPage().removePartListener(this);
		super.dispose();
	}

	@Override
	public void setFocus()
	{
	}

	@Override
	public void partVisible(IWorkbenchPartReference partRef)
	{
	}

	@Override
	public void partOpened(IWorkbenchPartReference partRef)
	{
	}

	@Override
	public void partInputChanged(IWorkbenchPartReference partRef)
	{
	}

	@Override
	public void partHidden(IWorkbenchPartReference partRef)
	{
	}

	@Override
	public void partDeactivated(IWorkbenchPartReference partRef)
	{
	}

	@Override
	public void partBroughtToTop(IWorkbenchPartReference partRef)
	{
	}

	@Override
	public void partClosed(IWorkbenchPartReference partRef)
	{
	}

	// on activation show the last opened document 
	// on reactivation show the last shown document
	@Override
	public void partActivated(IWorkbenchPartReference partRef)
	{
		// Restores content only while a ProcessDesignerEditor is the active editor; with any other
		// editor the view keeps what it shows.
		IEditorPart editor = partRef.getPage().getActiveEditor();
		if (editor instanceof ProcessDesignerEditor)
		{
			// A shown flag means OutputViewState holds the fetched document, so it is applied
			// again without a service call; otherwise the stored reference goes through the size
			// check again, and a null reference clears the view.
			if(OutputViewState.INSTANCE.isContentShown())
			{
				largeContentToggle.applyContent(OutputViewState.INSTANCE.getDebugDocument());
			}
			else
			{
				showDebugDocumentReference(OutputViewState.INSTANCE.getDebugDocumentReference());
			}
		}
	}

	public OutputViewContent getContent()
	{
		// The project may be null, for example after clearContent or when no project could be
		// resolved; SaveOutputViewHandler.isEnabled checks for this.
		return new OutputViewContent(currentProject, largeContentToggle.getContent());
	}

	/** Shows the result of a mapping's transformation. */
	public void showTransformationOutput(Document document)
	{
		largeContentToggle.applyContent(document);
		// Transformation output is not written to OutputViewState, so a later partActivated can
		// replace it with the last debug content.
		largeContentToggle.displayMimeTypeAndEncoding();
	}

	public void prettyPrint(boolean prettyPrint)
	{
		largeContentToggle.prettyPrint(prettyPrint);
	}	
	
	public void clearContent()
	{
		largeContentToggle.clearContent();
		currentProject = null;
	}

	private boolean isPrettyPrintToggleSet()
	{
		ICommandService commandService = PlatformUI.getWorkbench().getService(ICommandService.class);
		Command command = commandService.getCommand(PrettyPrintOutputViewHandler.ID);
		State state = command.getState(RegistryToggleState.STATE_ID);
		// The command's toggle state value is cast straight to boolean.
		return (boolean) state.getValue();
	}

	private void showDebugDocumentReference(DebugDocumentReference documentOnPipe)
	{
		currentDebugDocumentReference = documentOnPipe;
		// The reference is stored before the size check so that reactivation can repeat the same
		// decision.
		OutputViewState.INSTANCE.setDebugDocumentReference(currentDebugDocumentReference);
		// Example: a 5,000,000-byte document with a 1,000,000-byte preview limit only shows the
		// notice and fetches nothing; a null reference goes to the else branch, where loading
		// clears the view.
		if (currentDebugDocumentReference != null
				&& currentDebugDocumentReference.getDocumentSizeInBytes() > largeContentToggle.getMaxContentPreviewByteSize())
		{
			OutputViewState.INSTANCE.setContentShown(false);
			largeContentToggle.largeContentNotificationAsTopControl(currentDebugDocumentReference.getDocumentSizeInBytes());
		}
		else
		{
			// Fetches and applies the document synchronously, with a busy cursor shown meanwhile.
			BusyIndicator.showWhile(Display.getCurrent(), this::loadDebugResultDocument);
		}
	}

	private void loadDebugResultDocument()
	{
		if (currentDebugDocumentReference == null)
		{
			clearContent();
			return;
		}
		Project newProjectContext = guessCurrentProject();
		// Library projects and unresolved projects leave the previous project context in place.
		if (newProjectContext != null && !newProjectContext.isLibrary())
		{
			currentProject = newProjectContext;
		}
		try
		{
			Document debugDocument = DebugService.INSTANCE.getDebugDocument(currentDebugDocumentReference);
			// State is updated only after a successful fetch; on ServiceException the old content
			// and state stay, and the error is only logged.
			OutputViewState.INSTANCE.setContentShown(true);
			OutputViewState.INSTANCE.setDebugDocument(debugDocument);
			largeContentToggle.applyContent(debugDocument);
			largeContentToggle.displayMimeTypeAndEncoding();
		}
		catch (ServiceException e)
		{
			FrontEnd.getDefault().logException(e);
		}
	}

	private Project guessCurrentProject()
	{
		// Call stack to process path to project name to repository lookup; an empty result at any
		// step yields null.
		return DebugController.INSTANCE.getDebugProcessCallstack()
		                               .map(DebugProcessCallstack::getProcessPath)
									   .map(RepositoryPath::getProject)
									   .flatMap(ProjectRepository.INSTANCE::getProjectByName)
									   .orElse(null);
	}

	private class OutputViewDebugStateListener extends DebugStateAdapter
	{
		@Override
		public void onDebugStateChanged(DebugState debugState)
		{
			// Defers the update to a UIJob, which runs in the UI thread, and applies it only while
			// the debug state reports running.
			new UIJob("update output view")
			{
				@Override
				public IStatus runInUIThread(IProgressMonitor monitor)
				{
					if(debugState.isRunning())
					{
						showContent(debugState);
					}
			    	return Status.OK_STATUS;
				}
			}.schedule();
		}
	
		@Override
		public void onStart(DebugState debugState)
		{
			// Unlike onDebugStateChanged, this updates on the calling thread and does not check
			// isRunning.
			showContent(debugState);
		}
	
		private void showContent(DebugState debugState)
		{
			Optional<DebugDocumentReference> currentDebugDocumentReferenceState = debugState.getDebugProcessCallstack()
					.flatMap(DebugProcessCallstack::getDocumentOnPipe);
			if (currentDebugDocumentReferenceState.isPresent())
			{
				showDebugDocumentReference(currentDebugDocumentReferenceState.get());
			}
			else
			{
				// No document is on the pipe, so the field, the shared state and the view are all
				// reset together.
				OutputView.this.currentDebugDocumentReference = null;
				OutputViewState.INSTANCE.clearDebugState();
				clearContent();
			}
		}
	}
}
