/*
 * Lists the standard workbench edit actions whose icons are replaced. Each constant pairs an
 * ActionFactory action id with an enabled icon, a disabled icon and an optional text. Every
 * constant passes null text, so only the icons differ from the editor's defaults.
 */
package de.lanritro.x4frontend.action.repositorynavigator.openx4file;

import de.lanritro.x4frontend.ui.Icons;

import org.eclipse.jface.resource.ImageDescriptor;
import org.eclipse.ui.actions.ActionFactory;

public enum EditorActionIcons
{
  SAVE (ActionFactory.SAVE.getId(),
        Icons.SAVE_ENABLED_TINY.getImageDescriptor(),
        Icons.SAVE_DISABLED_TINY.getImageDescriptor(),
        null),
  UNDO (ActionFactory.UNDO.getId(),
        Icons.UNDO_ENABLED_TINY.getImageDescriptor(),
        Icons.UNDO_DISABLED_TINY.getImageDescriptor(),
        null),
  REDO (ActionFactory.REDO.getId(),
        Icons.REDO_ENABLED_TINY.getImageDescriptor(),
        Icons.REDO_DISABLED_TINY.getImageDescriptor(),
        null),
  COPY (ActionFactory.COPY.getId(),
        Icons.COPY_TINY.getImageDescriptor(),
        Icons.COPY_DISABLED_TINY.getImageDescriptor(),
        null),
  CUT (ActionFactory.CUT.getId(),
        Icons.CUT_TINY.getImageDescriptor(),
        Icons.CUT_DISABLED_TINY.getImageDescriptor(),
        null),
  PASTE (ActionFactory.PASTE.getId(),
        Icons.PASTE_TINY.getImageDescriptor(),
        Icons.PASTE_DISABLED_TINY.getImageDescriptor(),
        null);
  
	/**
	 * The id used to look up the matching action in a text editor.
	 */
	private final String actionId;
	private final ImageDescriptor icon;
	private final ImageDescriptor disabledIcon;
	/**
	 * Null for every constant here. The helper that applies these values leaves an action's label
	 * unchanged when the text is null.
	 */
	private final String text;

	private EditorActionIcons(String actionId, ImageDescriptor icon, ImageDescriptor disabledIcon,
			String text)
	{
		this.actionId = actionId;
		this.icon = icon;
		this.disabledIcon = disabledIcon;
		this.text = text;
	}

	public String getActionId()
	{
		return actionId;
	}

	public ImageDescriptor getIcon()
	{
		return icon;
	}

	public ImageDescriptor getDisabledIcon()
	{
		return disabledIcon;
	}

	public String getText()
	{
		return text;
	}
	
}
