/*
 * Action bar contributor for a GEF process editor. buildActions registers retarget actions for
 * delete, zoom, the standard workbench edit actions and grid toggling, and builds one checkable
 * command item for the process quality index. The menu and toolbar contributions then fetch these
 * actions from the action registry by id. Each time the active editor changes, the quality-index
 * item is removed from the toolbar for a ProcessDesignerEditor whose isWrfEditor is false, and
 * every registered ActionContributionItem gets an enablement refresh queued on the display thread.
 */
package de.lanritro.x4frontend.editor.processdesigner;

import de.lanritro.x4frontend.FrontEnd;
import de.lanritro.x4frontend.Messages;
import de.lanritro.x4frontend.ui.Icons;

import java.util.Iterator;

import org.eclipse.gef.ui.actions.ActionBarContributor;
import org.eclipse.gef.ui.actions.DeleteRetargetAction;
import org.eclipse.gef.ui.actions.GEFActionConstants;
import org.eclipse.gef.ui.actions.ZoomComboContributionItem;
import org.eclipse.gef.ui.actions.ZoomInRetargetAction;
import org.eclipse.gef.ui.actions.ZoomOutRetargetAction;
import org.eclipse.jface.action.ActionContributionItem;
import org.eclipse.jface.action.IAction;
import org.eclipse.jface.action.IMenuManager;
import org.eclipse.jface.action.IToolBarManager;
import org.eclipse.jface.action.MenuManager;
import org.eclipse.jface.action.Separator;
import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Display;
import org.eclipse.ui.IEditorPart;
import org.eclipse.ui.IWorkbenchWindow;
import org.eclipse.ui.actions.ActionFactory;
import org.eclipse.ui.actions.RetargetAction;
import org.eclipse.ui.menus.CommandContributionItem;
import org.eclipse.ui.menus.CommandContributionItemParameter;

public class ProcessActionBarContributor extends ActionBarContributor {

	/**
	 * This item is built once in buildActions, added in contributeToToolBar, and removed by its id
	 * in setActiveEditor.
	 */
	private CommandContributionItem showProcessQualityIndexContributionItem;
	/**
	 * contributeToToolBar saves this manager. setActiveEditor dereferences it when it removes the
	 * quality-index item, so it must be set before that path runs.
	 */
	private IToolBarManager toolBarManager;

	/**
	 * The menu and toolbar methods look these actions up by id, so every action they add must be
	 * registered here.
	 */
	@Override
	protected void buildActions() {
		IWorkbenchWindow iww = getPage().getWorkbenchWindow();

		addRetargetAction(new DeleteRetargetAction());
		addRetargetAction(new ZoomInRetargetAction());
		addRetargetAction(new ZoomOutRetargetAction());

		// Each factory result is cast to RetargetAction so it can go through addRetargetAction.
		addRetargetAction((RetargetAction) ActionFactory.SELECT_ALL.create(iww));
		addRetargetAction((RetargetAction) ActionFactory.UNDO.create(iww));
		addRetargetAction((RetargetAction) ActionFactory.REDO.create(iww));
		addRetargetAction((RetargetAction) ActionFactory.COPY.create(iww));
		addRetargetAction((RetargetAction) ActionFactory.CUT.create(iww));
		addRetargetAction((RetargetAction) ActionFactory.PASTE.create(iww));
		addRetargetAction((RetargetAction) ActionFactory.PRINT.create(iww));

		// This is a checkbox-style retarget action on the GEF grid-visibility id. The active
		// editor's handler does the actual toggling.
		RetargetAction gridAction = new RetargetAction(GEFActionConstants.TOGGLE_GRID_VISIBILITY, Messages.ProcessDesignerActionBarContributor_grid, IAction.AS_CHECK_BOX);
		gridAction.setImageDescriptor(Icons.TOGGLE_GRID.getImageDescriptor());
		gridAction.setToolTipText(Messages.ProcessDesignerActionBarContributor_toggleGrid_tooltip);
		addRetargetAction(gridAction);


		// The zoom actions registered above are fetched back to add the Ctrl+'+' accelerator to
		// zoom in and icons to both.
		IAction zoomInAction = getAction(GEFActionConstants.ZOOM_IN);
		zoomInAction.setAccelerator(SWT.CTRL | '+');
		zoomInAction.setImageDescriptor(Icons.ZOOM_IN_ICON.getImageDescriptor());
		
		IAction zoomOutAction = getAction(GEFActionConstants.ZOOM_OUT);
		zoomOutAction.setImageDescriptor(Icons.ZOOM_OUT_ICON.getImageDescriptor());
		
		
		// The command item is checkbox style and uses the same text for its label and tooltip. It
		// is built once and reused in the toolbar.
		CommandContributionItemParameter showProcessQualityIndexContributionParameters = new CommandContributionItemParameter(FrontEnd.getDefault().getWorkbench(), "de.lanritro.x4frontend.command.showPQI_ID",
				"de.lanritro.x4frontend.command.showPQI", null, Icons.PROCESS_QUALITY_INDEX.getImageDescriptor(), null, null, "Show Process Quality Index", null,
				"Show Process Quality Index", CommandContributionItem.STYLE_CHECK, null, false);
		
		showProcessQualityIndexContributionItem = new CommandContributionItem(showProcessQualityIndexContributionParameters);
		
	}

	@Override
    public void contributeToMenu(IMenuManager menuManager) {
        // The view menu holds the grid toggle and a zoom submenu with zoom in and zoom out.
        MenuManager mnu = new MenuManager(Messages.ProcessDesignerActionBarContributor_view);
        mnu.add(getAction(GEFActionConstants.TOGGLE_GRID_VISIBILITY));
        MenuManager zoomMenu = new MenuManager(Messages.ProcessDesignerActionBarContributor_zoom);
        zoomMenu.add(getAction(GEFActionConstants.ZOOM_IN));
        zoomMenu.add(getAction(GEFActionConstants.ZOOM_OUT));
        mnu.add(zoomMenu);
        // Wenn X4ManagementMenu vorhanden, dann danach einfügen,
        // falls nicht, dann ans Ende der Liste:
        if(menuManager.find("X4ManagementMenu") != null){
        	menuManager.insertAfter("X4ManagementMenu", mnu);
        } else {
        	menuManager.add(mnu);
        }
    }

	@Override
	public void contributeToToolBar(IToolBarManager toolBarManager) {
		// The manager is kept so setActiveEditor can later remove the quality-index item.
		this.toolBarManager = toolBarManager;
		
		// The toolbar order is: separator, zoom out, zoom combo, zoom in, grid toggle, separator,
		// quality-index item. The subclass anchors its own items on the zoom-out id.
		toolBarManager.add(new Separator());
		toolBarManager.add(getAction(GEFActionConstants.ZOOM_OUT));
		toolBarManager.add(new ZoomComboContributionItem(getPage()));
		toolBarManager.add(getAction(GEFActionConstants.ZOOM_IN));
		toolBarManager.add(getAction(GEFActionConstants.TOGGLE_GRID_VISIBILITY));

		toolBarManager.add(new Separator());
		toolBarManager.add(showProcessQualityIndexContributionItem);
		
	}

	@Override
	protected void declareGlobalActionKeys() {
	}

	
	@Override
	public void setActiveEditor(IEditorPart editor) {
		super.setActiveEditor(editor);
		if (ProcessDesignerEditor.class.isInstance(editor) && !((ProcessDesignerEditor) editor).isWrfEditor()) {
			
			toolBarManager.remove(showProcessQualityIndexContributionItem.getId());
		}

		// Only registry entries that are ActionContributionItem instances are refreshed. Each
		// update is queued with asyncExec, so it runs on the display thread after this method
		// returns.
		Iterator<?> actionsIterator = getActionRegistry().getActions();
		while(actionsIterator.hasNext()) {
			Object object = actionsIterator.next();
			if(object instanceof ActionContributionItem){
				Display.getDefault().asyncExec(new Runnable() {
					public void run() {
						((ActionContributionItem) object).update("enabled");
					}
				});
			}
		}
	}

}
