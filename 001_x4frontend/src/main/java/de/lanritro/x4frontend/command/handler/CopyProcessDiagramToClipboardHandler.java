/*
 * Runs the copy-diagram-to-clipboard action for the active editor, but only when that editor is a
 * process designer editor. When there is no active editor or it is another kind, nothing happens.
 */
package de.lanritro.x4frontend.command.handler;

import de.lanritro.x4frontend.action.processdesigner.CopyProcessDiagramToClipboardAction;
import de.lanritro.x4frontend.editor.processdesigner.ProcessDesignerEditor;

import org.eclipse.core.commands.AbstractHandler;
import org.eclipse.core.commands.ExecutionEvent;
import org.eclipse.core.commands.ExecutionException;
import org.eclipse.ui.IEditorPart;
import org.eclipse.ui.handlers.HandlerUtil;

/**
 * Handler for copying a process diagram to the clipboard
 * @see CopyProcessDiagramToClipboardAction
 */
public class CopyProcessDiagramToClipboardHandler extends AbstractHandler {

	@Override
	public Object execute(final ExecutionEvent event) throws ExecutionException {
		IEditorPart part = HandlerUtil.getActiveEditor(event);
		if ((part != null) && (part instanceof ProcessDesignerEditor)) {
			// A new action is created on each invocation, bound to the editor that is active at
			// that moment.
			CopyProcessDiagramToClipboardAction action = new CopyProcessDiagramToClipboardAction((ProcessDesignerEditor) part);
			action.run();
		}
		return null;
	}
}
