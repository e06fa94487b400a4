/*
 * Registry of the navigator's actions, keyed by action id and filled once in the constructor.
 * Delete, cut, copy, paste, rename, refresh, import and export are first installed as the view's
 * global action handlers and then read back from the action bars into the map, so the global
 * commands and the lookups by id use the same instances; the other actions are created directly.
 * RepositoryNavigator finds actions by id through getAction, which returns null for an unknown id.
 */
package de.lanritro.x4frontend.view.repositorynavigator;

import de.lanritro.x4frontend.Messages;
import de.lanritro.x4frontend.action.JumpToRepNavigatorAction;
import de.lanritro.x4frontend.action.SaveAsTemplateAction;
import de.lanritro.x4frontend.action.ShiftPressedAction;
import de.lanritro.x4frontend.action.ShiftReleaseAction;
import de.lanritro.x4frontend.action.ViewCallHierarchyAction;
import de.lanritro.x4frontend.action.repositorynavigator.CopyFullPathAction;
import de.lanritro.x4frontend.action.repositorynavigator.CopyX4FileAction;
import de.lanritro.x4frontend.action.repositorynavigator.CopyXstorePathAction;
import de.lanritro.x4frontend.action.repositorynavigator.CutX4FileAction;
import de.lanritro.x4frontend.action.repositorynavigator.DeleteAction;
import de.lanritro.x4frontend.action.repositorynavigator.ExcludeX4FileAction;
import de.lanritro.x4frontend.action.repositorynavigator.ExportAction;
import de.lanritro.x4frontend.action.repositorynavigator.ImportX4FileAction;
import de.lanritro.x4frontend.action.repositorynavigator.IncludeX4FileAction;
import de.lanritro.x4frontend.action.repositorynavigator.PasteX4FileAction;
import de.lanritro.x4frontend.action.repositorynavigator.RefreshX4FileSystemAction;
import de.lanritro.x4frontend.action.repositorynavigator.RenameX4FileAction;
import de.lanritro.x4frontend.action.repositorynavigator.openx4file.ChooseEditorAndOpenX4FileAction;
import de.lanritro.x4frontend.action.repositorynavigator.openx4file.OpenX4FileAction;
import de.lanritro.x4frontend.wizard.WizardUtils;

import java.util.HashMap;
import java.util.Map;

import org.eclipse.jface.action.IAction;
import org.eclipse.swt.SWT;
import org.eclipse.ui.IActionBars;
import org.eclipse.ui.actions.ActionFactory;

public class RepositoryNavigatorActions
{
	/**
	 * Passed to the actions that work on the navigator; its view site must already be set, because
	 * the constructor reads the action bars from it.
	 */
	private final RepositoryNavigator rn;
	/**
	 * Keyed by IAction.getId(); a later action with the same id replaces the earlier entry.
	 */
	private final Map<String, IAction> actionMap = new HashMap<>();
	/**
	 * Null until initWizardActions gets a non-null action from WizardUtils, so a failed lookup is
	 * tried again on the next call.
	 */
	private IAction projectCleanupAction;

	public RepositoryNavigatorActions(RepositoryNavigator rn)
	{
		this.rn = rn;
		// Must run before initOtherActions, which reads these handlers back from the action bars
		// by their ActionFactory ids.
		hookGlobalActions();
		initOtherActions();
	}

	public IAction getAction(String id)
	{
		return actionMap.get(id);
	}

	private void hookGlobalActions()
	{
		IActionBars actionBars = rn.getViewSite().getActionBars();
		actionBars.setGlobalActionHandler(ActionFactory.DELETE.getId(), new DeleteAction(rn));
		actionBars.setGlobalActionHandler(ActionFactory.CUT.getId(), new CutX4FileAction(rn));
		actionBars.setGlobalActionHandler(ActionFactory.COPY.getId(), new CopyX4FileAction(rn));
		actionBars.setGlobalActionHandler(ActionFactory.PASTE.getId(), new PasteX4FileAction(rn));
		actionBars.setGlobalActionHandler(ActionFactory.RENAME.getId(), new RenameX4FileAction(rn));
		// The refresh action is the only global handler built without the navigator.
		actionBars.setGlobalActionHandler(ActionFactory.REFRESH.getId(), new RefreshX4FileSystemAction());

		actionBars.setGlobalActionHandler(ActionFactory.IMPORT.getId(), new ImportX4FileAction(rn));
		actionBars.setGlobalActionHandler(ActionFactory.EXPORT.getId(), new ExportAction(rn));
	}

	private void initOtherActions()
	{
		IAction openFileAction = new OpenX4FileAction(rn, Messages.OPEN, null);
		// Ids are set here so the navigator and menus can look these actions up under these
		// strings.
		openFileAction.setId("de.lanritro.x4frontend.action.openx4file");
		registerToMap(openFileAction);

		IAction chooseEditorAction = new ChooseEditorAndOpenX4FileAction(rn, Messages.RepositoryNavigator_select_editor);
		chooseEditorAction.setId("de.lanritro.x4frontend.action.openx4filechoose");
		registerToMap(chooseEditorAction);

		IActionBars actionBars = rn.getViewSite().getActionBars();
		// Reading the handler back reuses the instance registered in hookGlobalActions instead of
		// creating a second one.
		IAction renameFileAction = actionBars.getGlobalActionHandler(ActionFactory.RENAME.getId());
		registerToMap(renameFileAction);

		IAction copyFullPathAction = new CopyFullPathAction(rn, Messages.RepositoryNavigator_copyFullPathAction_text);
		registerToMap(copyFullPathAction);

		IAction copyXStorePathAction = new CopyXstorePathAction(rn, Messages.RepositoryNavigator_copyXStorePathAction_text);
		registerToMap(copyXStorePathAction);

		IAction cutFilesAction = actionBars.getGlobalActionHandler(ActionFactory.CUT.getId());
		registerToMap(cutFilesAction);

		IAction copyFilesAction = actionBars.getGlobalActionHandler(ActionFactory.COPY.getId());
		registerToMap(copyFilesAction);

		IAction pasteFilesAction = actionBars.getGlobalActionHandler(ActionFactory.PASTE.getId());
		registerToMap(pasteFilesAction);

		IAction removeFilesAction = actionBars.getGlobalActionHandler(ActionFactory.DELETE.getId());
		registerToMap(removeFilesAction);

		IAction repositoryCallHierarchyAction = new ViewCallHierarchyAction(rn);
		registerToMap(repositoryCallHierarchyAction);

		IAction refreshAction = actionBars.getGlobalActionHandler(ActionFactory.REFRESH.getId());
		registerToMap(refreshAction);

		IAction saveAsTemplateAction = new SaveAsTemplateAction(rn);
		registerToMap(saveAsTemplateAction);

		IAction importAction = actionBars.getGlobalActionHandler(ActionFactory.IMPORT.getId());
		registerToMap(importAction);

		IAction exportAction = actionBars.getGlobalActionHandler(ActionFactory.EXPORT.getId());
		registerToMap(exportAction);

		IAction shiftPressedAction = new ShiftPressedAction();
		// Both shift actions use Shift as accelerator; the navigator's key listener also runs them
		// directly on Shift press and release.
		shiftPressedAction.setAccelerator(SWT.SHIFT);
		registerToMap(shiftPressedAction);

		IAction shiftReleasedAction = new ShiftReleaseAction();
		shiftReleasedAction.setAccelerator(SWT.SHIFT);
		registerToMap(shiftReleasedAction);

		// Built from the part of the view's site, not from the navigator object.
		IAction jumpToRepNavAction = new JumpToRepNavigatorAction(rn.getSite().getPart());
		registerToMap(jumpToRepNavAction);

		IAction excludeX4FileAction = new ExcludeX4FileAction(rn);
		registerToMap(excludeX4FileAction);

		IAction includeX4FileAction = new IncludeX4FileAction(rn);
		registerToMap(includeX4FileAction);
	}

	/**
	 * Safe to call repeatedly: once the cleanup action is found and registered, later calls do
	 * nothing.
	 */
	public void initWizardActions()
	{
		if (projectCleanupAction == null)
		{
			projectCleanupAction = WizardUtils.getAction("de.lanritro.x4frontend.action.cleanProjectAction");
			registerToMap(projectCleanupAction);
		}
	}

	private void registerToMap(IAction action)
	{
		// A null action, such as an unset handler or a failed wizard lookup, is skipped and never
		// enters the map.
		if (action == null)
		{
			return;
		}

		actionMap.put(action.getId(), action);
	}
}
