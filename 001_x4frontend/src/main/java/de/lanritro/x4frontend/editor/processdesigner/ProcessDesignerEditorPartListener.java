/*
 * Links the workbench context and the mini viewer to one process designer editor's activation.
 * When that editor becomes active, the process designer context is activated and an open process
 * mini viewer is given the editor as input. Deactivating or closing the editor withdraws the
 * context. Events from any other part are ignored. On close, the listener also removes itself from
 * the active window's part service.
 */
package de.lanritro.x4frontend.editor.processdesigner;

import de.lanritro.x4frontend.FrontEnd;
import de.lanritro.x4frontend.view.ProcessMiniViewer;

import org.eclipse.ui.IPartListener;
import org.eclipse.ui.IWorkbenchPart;
import org.eclipse.ui.PlatformUI;
import org.eclipse.ui.contexts.IContextActivation;
import org.eclipse.ui.contexts.IContextService;

public class ProcessDesignerEditorPartListener implements IPartListener {
	
	/**
	 * The process designer editor.
	 */
	private final ProcessDesignerEditor pdEditor;
	
	/**
	 * The context.
	 */
	private final IContextService context;
	
	/**
	 * The activated context.
	 */
	private IContextActivation pdContext;
	
	/**
	 * Constructs the {@link ProcessDesignerEditorPartListener}.
	 * 
	 * @param pde
	 *        The process designer editor.
	 */
	ProcessDesignerEditorPartListener(final ProcessDesignerEditor pde) {
		
		super();
		
		pdEditor = pde;
		context = (IContextService) pdEditor.getSite().getService(IContextService.class);
		
	}

	@Override
	public void partActivated(IWorkbenchPart part) {
		
		if (part != pdEditor) {
			
			return;
			
		}

		// The activation handle is stored so that partDeactivated and partClosed can withdraw
		// exactly this activation.
		pdContext = this.context
				.activateContext("de.lanritro.x4frontend.context.processdesigner");

		final var processMiniViewer = FrontEnd
				.getDefault()
				.getActiveWorkbenchWindow()
				.getActivePage()
				.findView(
						"de.lanritro.x4frontend.views.processMiniViewer");
		
		// findView returns null when the mini viewer is not open in the active page, and then
		// there is nothing to update.
		if (processMiniViewer != null) {
			
			((ProcessMiniViewer) processMiniViewer)
					.setInputEditor(pdEditor);
			
		}
	}

	@Override
	public void partBroughtToTop(IWorkbenchPart part) {}

	@Override
	public void partClosed(IWorkbenchPart part) {
		
		if(part != pdEditor) {
			
			return;
			
		}
		
		// remove context and part listener
		if (pdContext != null) {
			
			context.deactivateContext(pdContext);
			
		}
		
		PlatformUI.getWorkbench().getActiveWorkbenchWindow().getPartService().removePartListener(this);
		
	}

	@Override
	public void partDeactivated(IWorkbenchPart part) {
		
		if(part == pdEditor) {
			
			if (pdContext != null) {
				
				context.deactivateContext(pdContext);
				
			}
			
		}
		
	}

	@Override
	public void partOpened(IWorkbenchPart part) {}
	
}
