/*
 * Context menu action that exports the placeholder configuration by calling the placeholders
 * editor's save-as. When no such editor is found, it does nothing.
 */
package de.lanritro.x4frontend.editor.customplaceholders.contextmenu.actions;

import de.lanritro.x4frontend.Messages;
import de.lanritro.x4frontend.editor.customplaceholders.CustomPlaceholdersEditor;
import de.lanritro.x4frontend.editor.customplaceholders.PlaceholderUtils;
import de.lanritro.x4frontend.ui.Icons;

public class ExportConfigAction extends BasePlaceholderAction {

	public ExportConfigAction() {
		super(Messages.PlaceholderEditor_ExportConfig, Icons.PLACEHOLDER_EXPORT);
	}

	@Override
	public void run() {
		PlaceholderUtils.getEditor().ifPresent(CustomPlaceholdersEditor::doSaveAs);
	}
}
