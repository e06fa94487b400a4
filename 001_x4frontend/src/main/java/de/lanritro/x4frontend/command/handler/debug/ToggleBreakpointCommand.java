/*
 * Runs the active process designer editor's "breakpoint_On" action as a command; it does nothing
 * when another kind of editor is active or the action is disabled.
 */
package de.lanritro.x4frontend.command.handler.debug;

import de.lanritro.x4frontend.FrontEnd;
import de.lanritro.x4frontend.editor.processdesigner.ProcessDesignerEditor;

import org.eclipse.core.commands.AbstractHandler;
import org.eclipse.core.commands.ExecutionEvent;
import org.eclipse.core.commands.ExecutionException;
import org.eclipse.jface.action.IAction;
import org.eclipse.ui.IEditorPart;

/**
 * ToggleBreakpointCommand-Handler
 *
 */
public class ToggleBreakpointCommand extends AbstractHandler
{
  public Object execute(ExecutionEvent event) throws ExecutionException {
    IEditorPart activeEditor = 
        FrontEnd.getDefault()
            .getActiveWorkbenchWindow()
            .getActivePage().getActiveEditor();

    if (activeEditor instanceof ProcessDesignerEditor) {
      ProcessDesignerEditor processEditor = (ProcessDesignerEditor) activeEditor;

      // The action is fetched by id from the editor's registry and used without a null check, so
      // that id must be registered.
      IAction toggleAction = processEditor.getActionRegistry()
          .getAction("breakpoint_On");
      if (toggleAction.isEnabled()) {
        toggleAction.run();
      }
    }

    // The handler always returns null as its result.
    return null;
  }
}
