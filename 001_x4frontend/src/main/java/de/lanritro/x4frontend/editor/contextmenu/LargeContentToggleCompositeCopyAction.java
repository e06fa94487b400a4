/*
 * Copy action for the text of a LargeContentToggleComposite, linked to the workbench Copy command
 * id. It starts disabled, and a text-selection listener on the composite enables it only while the
 * selected text is non-empty. run puts the selected text on the clipboard, first showing a warning
 * dialog when the composite reports modified text.
 */
package de.lanritro.x4frontend.editor.contextmenu;

import de.lanritro.x4frontend.FrontEnd;
import de.lanritro.x4frontend.Messages;
import de.lanritro.x4frontend.ui.Icons;
import de.lanritro.x4frontend.ui.widget.LargeContentToggleComposite;
import de.lanritro.x4frontend.util.ClipBoard;

import org.eclipse.jface.action.Action;
import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.ui.actions.ActionFactory;

public class LargeContentToggleCompositeCopyAction extends Action
{
	private LargeContentToggleComposite largeContent;
	
	public LargeContentToggleCompositeCopyAction(LargeContentToggleComposite largeContent)
	{
       setEnabled(false);
       this.setImageDescriptor(Icons.COPY_TINY.getImageDescriptor());
       this.setText("Copy"); 
       this.setActionDefinitionId(ActionFactory.COPY.getCommandId());
       this.largeContent = largeContent;

       this.largeContent.addTextSelectionListener(new SelectionAdapter()
	   {
			@Override
			public void widgetSelected(SelectionEvent e)
			{
				// Recomputed on every text selection event, so clearing the selection to an empty
				// string disables the action again.
				setEnabled(largeContent.getSelectedText().isEmpty() ? false : true);
			}
	   });
	}

	@Override
	public void run()
    {	
		// The warning only informs: there is no return, so once the dialog closes the selected
		// text is still copied.
		if (this.largeContent.isTextModified())
		{
			MessageDialog.openWarning(FrontEnd.getDefault().getActiveWorkbenchShell(), 
					Messages.LargeContent_Warning_TextModified_title,
					Messages.LargeContent_Warning_TextModified_content);
		}
		
		new ClipBoard().setClipboardContents(largeContent.getSelectedText());
    }
}
