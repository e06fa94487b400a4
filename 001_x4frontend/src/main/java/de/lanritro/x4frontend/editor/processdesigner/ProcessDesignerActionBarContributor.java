/*
 * Extends the process toolbar and menus with debugging actions: toggle breakpoint, remove all
 * breakpoints, quick watch and output. The contributor registers itself with the perspective
 * listener repository in buildActions and unregisters in dispose. It shows the debug items, or
 * hides them when the BPM perspective is current, whenever the perspective changes or an editor
 * becomes active. The toolbar items are inserted at most once, ahead of zoom out, and are
 * afterwards only shown or hidden by their ids in processActions.
 */
package de.lanritro.x4frontend.editor.processdesigner;

import de.lanritro.x4frontend.FrontEnd;
import de.lanritro.x4frontend.action.processdesigner.RemoveAllBreakpoints;
import de.lanritro.x4frontend.action.processdesigner.ToggleBreakpointAction;
import de.lanritro.x4frontend.perspective.PerspectiveListener;
import de.lanritro.x4frontend.perspective.PerspectiveListenerRepository;
import de.lanritro.x4frontend.ui.Icons;

import java.util.HashSet;
import java.util.Set;

import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Status;
import org.eclipse.gef.ui.actions.GEFActionConstants;
import org.eclipse.jface.action.IContributionItem;
import org.eclipse.jface.action.IMenuManager;
import org.eclipse.jface.action.IToolBarManager;
import org.eclipse.jface.action.Separator;
import org.eclipse.ui.IEditorPart;
import org.eclipse.ui.actions.RetargetAction;
import org.eclipse.ui.menus.CommandContributionItem;
import org.eclipse.ui.menus.CommandContributionItemParameter;
import org.eclipse.ui.progress.UIJob;

public class ProcessDesignerActionBarContributor extends ProcessActionBarContributor implements PerspectiveListener {

	private RetargetAction toggleBreakpointAction;
	private RetargetAction removeAllBreakpointAction;
	private CommandContributionItemParameter showQuickWatchContributionParameters;
	private CommandContributionItemParameter showOutputContributionParameters;
	private IToolBarManager toolBarManager;
	/**
	 * These are the ids of the debug toolbar items. enableToolbarActions changes visibility only
	 * for items whose id is in this set.
	 */
	private Set<String> processActions = new HashSet<>();
	/**
	 * This is null when the menu bar has no X4ProcessRun submenu. In that case menu visibility
	 * changes do nothing.
	 */
	private IMenuManager runMenu;
	/**
	 * This is set only by addActionsToToolbar and keeps the debug items from being inserted twice.
	 */
	private boolean actionsAreAddedToToolbar;


	@Override
	protected void buildActions() {
		super.buildActions();
		// The registration is undone in dispose. Until then perspectiveChanged can arrive at any
		// time.
		PerspectiveListenerRepository.INSTANCE.addPerspectiveListener(this);

		removeAllBreakpointAction = new RetargetAction("de.lanritro.x4frontend.command.removeAll", RemoveAllBreakpoints.NAME);
		removeAllBreakpointAction.setImageDescriptor(Icons.REMOVE_ALL_ENABLE.getImageDescriptor());
		removeAllBreakpointAction.setDisabledImageDescriptor(Icons.REMOVE_ALL_DISABLE.getImageDescriptor());
		addRetargetAction(removeAllBreakpointAction);
		processActions.add("de.lanritro.x4frontend.command.removeAll");
		
		// The id breakpoint_On is also the anchor for the next toolbar insert in
		// addActionsToToolbar.
		toggleBreakpointAction = new RetargetAction("breakpoint_On", ToggleBreakpointAction.NAME);
		toggleBreakpointAction.setImageDescriptor(Icons.BREAKPOINT_MENU.getImageDescriptor());
        addRetargetAction(toggleBreakpointAction);
        processActions.add("breakpoint_On");
     
        // Only the parameters are kept. contributeToMenu and addActionsToToolbar each build a
        // fresh CommandContributionItem from them.
        showQuickWatchContributionParameters = new CommandContributionItemParameter(FrontEnd.getDefault().getWorkbench(), "de.lanritro.x4frontend.command.showQuickWatchID",
				"de.lanritro.x4frontend.command.showQuickWatch", null, Icons.QUICKWATCH.getImageDescriptor(), null, null, "Quick Watch", null,
				"Quick Watch", CommandContributionItem.STYLE_PUSH, null, false);
        processActions.add("de.lanritro.x4frontend.command.showQuickWatchID");
        
        showOutputContributionParameters = new CommandContributionItemParameter(FrontEnd.getDefault().getWorkbench(), "de.lanritro.x4frontend.command.showOutputViewID",
				"de.lanritro.x4frontend.command.showOutputView", null, Icons.OUTPUT_VIEW.getImageDescriptor(), null, null, "Output", null,
				"Output", CommandContributionItem.STYLE_PUSH, null, false);
        processActions.add("de.lanritro.x4frontend.command.showOutputViewID");
	}

	@Override
	public void dispose() {
		super.dispose();
		PerspectiveListenerRepository.INSTANCE.removePerspectiveListener(this);
	}
	
	@Override
	public void contributeToMenu(IMenuManager menu) {
		runMenu=menu.findMenuUsingPath("X4ProcessRun");
		if(runMenu!=null){
	    	runMenu.add(new Separator());
	    	runMenu.add(toggleBreakpointAction);
	    	runMenu.add(removeAllBreakpointAction);
	    	runMenu.add(new CommandContributionItem(showQuickWatchContributionParameters));	    	
	    	runMenu.add(new CommandContributionItem(showOutputContributionParameters));	    	
	    	runMenu.add(new Separator());
		}
	}
	
	@Override
	public void contributeToToolBar(IToolBarManager toolBarManager) {
		// The superclass contributes first, so the zoom-out item exists as the anchor for
		// addActionsToToolbar.
		super.contributeToToolBar(toolBarManager);
		this.toolBarManager = toolBarManager;
		// In the BPM perspective nothing is inserted now. enableToolbarActions inserts the items
		// the first time they must be shown.
		if (!PerspectiveListenerRepository.INSTANCE.isBpmPerspective()) {
			addActionsToToolbar();
		}
	
	}
		
    @Override
    public void setActiveEditor(IEditorPart editor) {
        super.setActiveEditor(editor);
        // Visibility is re-applied from the current perspective after the superclass has handled
        // the new editor.
        enableToolbarActions(!PerspectiveListenerRepository.INSTANCE.isBpmPerspective());   
        enableMenuActions(!PerspectiveListenerRepository.INSTANCE.isBpmPerspective());   
    }
    

	@Override
	public void perspectiveChanged(boolean isBpmPerspective) {
		// A true value means BPM, so the debug items and the run menu are hidden.
		enableToolbarActions(!isBpmPerspective);
		enableMenuActions(!isBpmPerspective);
	}

	/**
	 * Each insert anchors on the id of the item placed just before it. The result reads:
	 * separator, toggle breakpoint, remove all, quick watch, output, separator, zoom out, zoom
	 * combo, and so on. toolBarManager must already be set by contributeToToolBar.
	 */
	private void addActionsToToolbar() {
		toolBarManager.insertBefore(GEFActionConstants.ZOOM_OUT, getAction("breakpoint_On"));
		toolBarManager.insertAfter("breakpoint_On", getAction("de.lanritro.x4frontend.command.removeAll"));
		toolBarManager.insertAfter("de.lanritro.x4frontend.command.removeAll", new CommandContributionItem(showQuickWatchContributionParameters));
		toolBarManager.insertAfter(showQuickWatchContributionParameters.id, new CommandContributionItem(showOutputContributionParameters));
		toolBarManager.insertAfter(showOutputContributionParameters.id, new Separator());
		actionsAreAddedToToolbar = true;
	}
	
	/**
	 * Hiding never removes items, while showing inserts them first if they were never added. The
	 * inserted trailing separator has no id in processActions, so it stays visible.
	 */
	private void enableToolbarActions(boolean visible) {
		if(visible && !actionsAreAddedToToolbar) {
			addActionsToToolbar();
		}
		for (IContributionItem item : toolBarManager.getItems()) {
			if(processActions.contains(item.getId())) {
				item.setVisible(visible);
			}
		} 
		// update(true) rebuilds the toolbar inside a system UIJob. The refresh therefore runs on
		// the UI thread and stays out of progress views.
		UIJob uiJob = new UIJob("Update Action Tool Bar") {
			@Override
			public IStatus runInUIThread(IProgressMonitor monitor) {
				toolBarManager.update(true);
				return Status.OK_STATUS;
			}
		};
		uiJob.setSystem(true);
		uiJob.schedule();
	}
	
	private void enableMenuActions(boolean visible) {
		if(runMenu!=null){
			// This hides or shows the whole X4ProcessRun submenu, not only the debug entries.
			runMenu.setVisible(visible);
		}
	}
}
