package de.lanritro.x4frontend.action.processdesigner;

import de.lanritro.x4frontend.Messages;
import de.lanritro.x4frontend.command.ElementDeleteCommand;
import de.lanritro.x4frontend.ui.Icons;

import org.eclipse.gef.ui.actions.Clipboard;
import org.eclipse.ui.IWorkbenchPart;
import org.eclipse.ui.actions.ActionFactory;

/**
 * A copy followed by deleting the same selection as one command labeled Cut.
 */
public class CutComponentAction extends CopyComponentAction {

	public CutComponentAction(IWorkbenchPart part) {
		super(part);
	}

	@Override
	protected void init() {
		// The base init runs first and disables the action; only the text, id and icons are
		// replaced here.
		super.init();
		setText(Messages.CUT);
		setId(ActionFactory.CUT.getId());
		setHoverImageDescriptor(Icons.CUT_TINY.getImageDescriptor());
		setImageDescriptor(Icons.CUT_TINY.getImageDescriptor());
		setDisabledImageDescriptor(Icons.CUT_DISABLED_TINY.getImageDescriptor());
	}
	
	@Override
	public void run() {
		// Copying runs before the delete command is built from the same selection. A copy that is
		// refused leaves the clipboard as it was, and then nothing is deleted.
		Object clipboardContents = Clipboard.getDefault().getContents();
		super.run();
		if (Clipboard.getDefault().getContents() == clipboardContents)
			return;
		ElementDeleteCommand command = new ElementDeleteCommand(getSelectedObjects());
		command.setLabel(Messages.CUT);
		execute(command);
	}
}
