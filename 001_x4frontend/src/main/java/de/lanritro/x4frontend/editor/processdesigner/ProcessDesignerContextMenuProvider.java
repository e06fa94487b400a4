/*
 * Builds the right-click menu of the process designer's graphical viewer from actions held in the
 * registry passed to the constructor. Each time the menu is shown, buildContextMenu adds a
 * creation submenu that depends on the model type, then a layout submenu, then the standard GEF
 * group markers, and then a fixed sequence of registry actions split by separators. appendAction
 * decides for each entry whether a disabled action is still listed. getAction is the only lookup
 * into the registry, so every id used here must be registered before the menu opens.
 */
package de.lanritro.x4frontend.editor.processdesigner;

import de.lanritro.x4frontend.Messages;
import de.lanritro.x4frontend.action.processdesigner.ShowSchemaAction;
import de.lanritro.x4frontend.model.process.BpmProcessModel;
import de.lanritro.x4frontend.model.process.ProcessLandscapeModel;
import de.lanritro.x4frontend.model.process.WorkflowProcessModel;
import de.lanritro.x4frontend.part.ProcessEditPart;
import de.lanritro.x4frontend.ui.Icons;
import de.lanritro.x4frontend.ui.menumanager.CreateBpmComponentMenuManager;
import de.lanritro.x4frontend.ui.menumanager.CreateWrfComponentMenuManager;
import de.lanritro.x4frontend.util.Utils;

import java.util.Optional;

import org.eclipse.gef.ContextMenuProvider;
import org.eclipse.gef.EditPartViewer;
import org.eclipse.gef.ui.actions.ActionRegistry;
import org.eclipse.gef.ui.actions.GEFActionConstants;
import org.eclipse.jface.action.IAction;
import org.eclipse.jface.action.IMenuManager;
import org.eclipse.jface.action.MenuManager;
import org.eclipse.jface.action.Separator;
import org.eclipse.ui.actions.ActionFactory;

class ProcessDesignerContextMenuProvider extends ContextMenuProvider {

    /**
     * The action registry.
     */
    private final ActionRegistry actionRegistry;

    /**
     * Constructs the {@link ProcessDesignerContextMenuProvider}.
     *
     * @param viewer
     *            The viewer.
     * @param ar
     *            The action registry.
     */
    public ProcessDesignerContextMenuProvider(EditPartViewer viewer, ActionRegistry ar) {
        // Java requires the super call first, so the registry check follows it. A null registry is
        // rejected here so that lookups during menu building never hit a missing registry.
        super(viewer);
        if (ar == null) {
            throw new IllegalArgumentException();
        }
        actionRegistry = ar;
    }

    /**
     * Appends an action with the given id from the action registry to the
     * context menu.
     *
     * @param contextMenu
     *            The context menu.
     * @param id
     *            The id.
     * @param shouldActionShownIfDisabled
     *            Defines if the action should be shown if it is disabled.
     */
    private void appendAction(IMenuManager contextMenu, String id, boolean shouldActionShownIfDisabled) {
        // With the flag true the action is added in any state, so a disabled action appears greyed
        // out. With false it is added only when isEnabled() returns true, so entries that depend
        // on the selection are left out instead of being shown disabled.
        IAction action = getAction(id);

        if (shouldActionShownIfDisabled) {
            contextMenu.add(action);
        } else {
            if (action.isEnabled()) {
                contextMenu.add(action);
            }
        }

    }

    /**
     * GEF clears the menu and calls this method before each display, so enablement is re-read and
     * the entries match the current selection every time.
     */
    @Override
    public void buildContextMenu(IMenuManager menu) {
		
		// Determine model which is dealt with currently.
		final Optional<WorkflowProcessModel> modelOpt = Utils
                .castedOptionalOfNullable(ProcessEditPart.class, getViewer().getContents())
                .map(ProcessEditPart::getCastedModel);
		
		// Insert the appropriate "create new component"-menu depending on the process type (BPM or WF) of the model.
		modelOpt
				.filter(Utils.notInstanceOf(ProcessLandscapeModel.class))
				.ifPresent(model -> {
					
					// Runs only when the viewer contents is a ProcessEditPart and its model is not
					// a ProcessLandscapeModel. For a landscape or any other contents no creation
					// submenu is added, and the menu begins with the separator.
					final MenuManager componentSubMenu;
					
					// Every model that is not a BpmProcessModel falls through to the WRF menu.
					if (model instanceof BpmProcessModel) {
						
						componentSubMenu = new CreateBpmComponentMenuManager(getViewer());
						
					} else {
						
						componentSubMenu = new CreateWrfComponentMenuManager(getViewer());
						
					}
					
					componentSubMenu.setMenuText(Messages.ProcessDesignerContextMenuProvider_ComponentSubMenu);
					menu.add(componentSubMenu);
					
				});

        menu.add(new Separator());
        
        // add a submenu for layouting.
        final MenuManager layoutSubMenu = new MenuManager(Messages.Layout);

		// add the option for horizontal aligning.
		layoutSubMenu.add(getAction("de.lanritro.x4frontend.actions.alignHorizontal"));

        // add the option for vertical aligning.
		layoutSubMenu.add(getAction("de.lanritro.x4frontend.actions.alignVertical"));
		
		layoutSubMenu.add(new Separator());
		
		// add the option for horizontal distributing.
		layoutSubMenu.add(getAction("de.lanritro.x4frontend.actions.distributeHorizontal"));
		
		// add the option for vertical distributing.
		layoutSubMenu.add(getAction("de.lanritro.x4frontend.actions.distributeVertical"));
		
		// The four layout actions are added directly rather than through appendAction, so they are
		// listed even when disabled.
		menu.add(layoutSubMenu);

        // Adds the standard GEF group markers. Everything below uses add rather than
        // appendToGroup, so these entries come after all the markers, and anything contributed
        // into those groups appears above them.
        GEFActionConstants.addStandardActionGroups(menu);

        // The undo and redo actions receive the tiny enabled and disabled icons on every build, so
        // the greyed icon shows when there is nothing to undo or redo.
        IAction undoAction = getAction(ActionFactory.UNDO.getId());
        undoAction.setImageDescriptor(Icons.UNDO_ENABLED_TINY.getImageDescriptor());
        undoAction.setDisabledImageDescriptor(Icons.UNDO_DISABLED_TINY.getImageDescriptor());
        IAction redoAction = getAction(ActionFactory.REDO.getId());
        redoAction.setImageDescriptor(Icons.REDO_ENABLED_TINY.getImageDescriptor());
        redoAction.setDisabledImageDescriptor(Icons.REDO_DISABLED_TINY.getImageDescriptor());
        // Undo, redo, cut, copy, paste, delete and select-all pass true and keep their place even
        // when disabled. All other entries pass false and appear only when they apply.
        appendAction(menu, ActionFactory.UNDO.getId(), true);
        appendAction(menu, ActionFactory.REDO.getId(), true);
        menu.add(new Separator());
        appendAction(menu, ActionFactory.CUT.getId(), true);
        appendAction(menu, ActionFactory.COPY.getId(), true);
        appendAction(menu, ActionFactory.PASTE.getId(), true);
        menu.add(new Separator());
        appendAction(menu, "de.lanritro.x4frontend.action.copyProcessDiagramToClipboardAction", false);
        menu.add(new Separator());
        appendAction(menu, ActionFactory.DELETE.getId(), true);
        menu.add(new Separator());
        appendAction(menu, ActionFactory.SELECT_ALL.getId(), true);
        menu.add(new Separator());
        appendAction(menu, ActionFactory.REFRESH.getId(), false);
        menu.add(new Separator());
        appendAction(menu, "breakpoint_On", false);
        appendAction(menu, "de.lanritro.x4frontend.runToElementAction", false);
        menu.add(new Separator());
        appendAction(menu, "de.lanritro.x4frontend.browseDocumentAction", false);
        appendAction(menu, "de.lanritro.x4frontend.editAction", false);
        appendAction(menu, ActionFactory.RENAME.getId(), false);
        appendAction(menu, "de.lanritro.x4frontend.action.packAsNestedProcess", false);
        appendAction(menu, "de.lanritro.x4frontend.action.packAsPrivateSubProcess", false);
        appendAction(menu, "de.lanritro.x4frontend.openProcessAction", false);
        menu.add(new Separator());
        appendAction(menu, "de.lanritro.x4frontend.declareSchemaAction", false);
        // The id is the shared prefix followed by the mode's getName(). This gives one registry
        // entry for input and one for output, and each appears independently of the other.
        appendAction(menu, "de.lanritro.x4frontend.action.showSchema" + ShowSchemaAction.Mode.INPUT.getName(), false);
        appendAction(menu, "de.lanritro.x4frontend.action.showSchema" + ShowSchemaAction.Mode.OUTPUT.getName(), false);
        menu.add(new Separator());
        appendAction(menu, "de.lanritro.x4frontend.selectInRepositoryNavigatorAction", false);
        appendAction(menu, "de.lanritro.x4frontend.viewCallHierarchyAction", false);
        menu.add(new Separator());
		appendAction(menu, "de.lanritro.x4frontend.actions.addLane", false);
        menu.add(new Separator());
        appendAction(menu, "de.lanritro.x4frontend.bringToFrontAction", false);
        appendAction(menu, "de.lanritro.x4frontend.bringForwardAction", false);
        appendAction(menu, "de.lanritro.x4frontend.sendBackwardAction", false);
        appendAction(menu, "de.lanritro.x4frontend.sendToBackAction", false);

    }

    /**
     * Returns the action from the action registry for the given id.
     *
     * @param id
     *            The id.
     * @return The action.
     */
    private IAction getAction(String id) {
        return actionRegistry.getAction(id);
    }
}
