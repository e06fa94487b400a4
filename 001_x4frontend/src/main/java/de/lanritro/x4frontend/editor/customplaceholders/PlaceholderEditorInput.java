/*
 * Describes the placeholders editor to the workbench with a fixed name, tooltip and icon, and
 * carries no data.
 */
package de.lanritro.x4frontend.editor.customplaceholders;

import de.lanritro.x4frontend.Messages;
import de.lanritro.x4frontend.ui.Icons;

import org.eclipse.jface.resource.ImageDescriptor;
import org.eclipse.ui.IEditorInput;
import org.eclipse.ui.IPersistableElement;

/**
 * Input of the custom placeholders editor. It names no file: the editor loads the placeholders from
 * the server. All instances are equal, so opening the editor again activates the open one.
 */
public class PlaceholderEditorInput implements IEditorInput
{

	@Override
	public <T> T getAdapter(Class<T> adapter)
	{
		return null;
	}

	@Override
	public boolean exists()
	{
		// False keeps this input off the list of recently opened files.
		return false;
	}

	@Override
	public ImageDescriptor getImageDescriptor()
	{
		return Icons.PLACEHOLDER_GROUP.getImageDescriptor();
	}

	@Override
	public String getName()
	{
		return Messages.PlaceholderEditor_Placeholders;
	}

	@Override
	public IPersistableElement getPersistable()
	{
		// With no persistable element, the editor is not reopened when the workbench restarts.
		return null;
	}

	@Override
	public String getToolTipText()
	{
		return Messages.PlaceholderEditor_Placeholders;
	}

	@Override
	public boolean equals(Object obj)
	{
		return obj instanceof PlaceholderEditorInput;
	}

	@Override
	public int hashCode()
	{
		// The same value for every instance, which matches equals treating all instances as equal.
		return PlaceholderEditorInput.class.hashCode();
	}
}
