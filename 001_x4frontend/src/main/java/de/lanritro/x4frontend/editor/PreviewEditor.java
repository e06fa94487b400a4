/*
 * A structured text editor for read-only preview, in which both the editor and its input report
 * that they cannot be modified.
 */
package de.lanritro.x4frontend.editor;

import de.lanritro.x4frontend.Messages;

import org.eclipse.wst.sse.ui.StructuredTextEditor;

public class PreviewEditor extends StructuredTextEditor
{
	public static final String	ID		= "de.lanritro.x4frontend.previeweditor";		   //$NON-NLS-1$

	public static final String	NAME	= Messages.PreviewEditor_name;

	@Override
	public boolean isEditable()
	{
		return false;
	}
	
	@Override
	public boolean isEditorInputModifiable()
	{
		return false;
	}
}
