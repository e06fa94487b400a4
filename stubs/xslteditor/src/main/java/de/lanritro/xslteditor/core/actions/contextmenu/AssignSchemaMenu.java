// Stand-in for the mapping editor library's assign/remove schema menu entry (de.lanritro.xslteditor).
package de.lanritro.xslteditor.core.actions.contextmenu;

import de.lanritro.xslteditor.core.actions.ActionHelper;
import de.lanritro.xslteditor.core.actions.AssignSchema;
import de.lanritro.xslteditor.core.model.xml.Document;
import de.lanritro.xslteditor.core.operations.Executor;
import de.lanritro.xslteditor.core.operations.SetSchema;
import de.lanritro.xslteditor.core.ui.lineviewer.SearchableTreeViewer;

import org.eclipse.jface.action.Action;

public class AssignSchemaMenu extends Action {
	protected final SearchableTreeViewer viewer;
	protected final String actionType;

	public AssignSchemaMenu(SearchableTreeViewer viewer, String actionType, boolean enabled) {
		super(Constants.REMOVE_SCHEMA.equals(actionType) ? "Remove schema" : "Assign schema...");
		this.viewer = viewer;
		this.actionType = actionType;
		setEnabled(enabled);
	}

	@Override
	public void run() {
		Document doc = (Document) viewer.getInput();
		if (Constants.REMOVE_SCHEMA.equals(actionType)) {
			Executor.executeWithHistory(new SetSchema(doc, null));
			return;
		}
		String file = ActionHelper.chooseFileFromWorkspace("Assign schema", "Select an XSD or a sample XML file:");
		if (file != null) {
			new AssignSchema(doc, file).run();
		}
	}
}
